/*
 * Reacts to billing purchase updates. When the response code is 0 (OK) and a purchase list is
 * present, it restarts the application's billing connection so the premium state is queried
 * afresh. A failed or cancelled update, or one with a null list, changes nothing.
 */
package iap;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.tcc.android.common.TCCApplication;

import java.util.List;

/**
 * Purchases made or changed through the billing flow: on OK the application queries its
 * subscription and purchases again, which sets premium from the store's answer.
 */
public class PurchaseUpdateHandler implements PurchasesUpdatedListener {

    public final TCCApplication application;

    public PurchaseUpdateHandler(TCCApplication application) {
        this.application = application;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            application.startBillingConnection();
        }
    }
}
