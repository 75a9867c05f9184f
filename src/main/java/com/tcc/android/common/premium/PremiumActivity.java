/*
 * Shows the premium status and starts the subscription purchase. onCreate binds the views and the
 * buy button. Every onResume redraws from the stored flag, so a purchase confirmed while the
 * screen was in the background shows on return. Both the price and the purchase depend on the
 * billing client and skuDetails held by TCCApplication. buy only launches the flow; its outcome
 * reaches the application's purchase listener, not this activity.
 */
package com.tcc.android.common.premium;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.tcc.android.common.TCCApplication;
import com.tcc.android.torinogranata.R;

import app.ui.AppUtils;
import app.ui.BaseActivity;

/**
 * Premium screen: tells whether the app is premium and, when it is not, offers the "premium_1"
 * subscription through the application's billing client. Only a purchase sets premium.
 */
public class PremiumActivity extends BaseActivity {

    public TextView statusView;
    public TextView subscriptionView;
    public Button buyButton;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.premium);
        setupToolbar(bundle, false, true);

        statusView = findViewById(R.id.premium_status);
        subscriptionView = findViewById(R.id.premium_subscription);
        buyButton = findViewById(R.id.premium_buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });

        // The action bar may be absent, so up navigation and the title are set only when it
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.premium_title));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateView();
    }

    //
    // Mostra lo stato premium e, se non attivo, l'abbonamento con il suo prezzo
    //
    public void updateView() {
        TCCApplication app = (TCCApplication) getApplication();
        // The stored flag alone picks the layout: premium hides the offer, free shows it.
        if (AppUtils.isPremium(this)) {
            statusView.setText(getResources().getString(R.string.i18n_premium_version_pay));
            subscriptionView.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
        } else {
            statusView.setText(getResources().getString(R.string.i18n_premium_version_free));
            // The price is known only once billing has answered with the details of premium_1.
            String price = app.skuDetails != null ? app.skuDetails.getPrice()
                    : getResources().getString(R.string.premium_price_unknown);
            // The text is the subscription label, a newline, then either the store's price or the
            // unknown-price text.
            subscriptionView.setText(getResources().getString(R.string.premium_subscription) + "\n" + price);
            subscriptionView.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.VISIBLE);
        }
    }

    //
    // Avvia l'acquisto dell'abbonamento premium_1; l'esito arriva al listener degli acquisti
    //
    public void buy() {
        TCCApplication app = (TCCApplication) getApplication();
        // Starts as unavailable, so a missing client or skuDetails ends in the same toast as a
        // failed launch.
        int responseCode = BillingClient.BillingResponseCode.BILLING_UNAVAILABLE;
        // Without the details of premium_1 no purchase can start.
        if (app.billingClient != null && app.skuDetails != null) {
            BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(app.skuDetails).build();
            BillingResult result = app.billingClient.launchBillingFlow(this, params);
            responseCode = result.getResponseCode();
        }
        // Any code other than OK shows the same message. OK only means the purchase flow was
        // launched, not that anything was bought.
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Toast.makeText(this, getResources().getString(R.string.premium_billing_unavailable),
                    Toast.LENGTH_LONG).show();
        }
    }

}
