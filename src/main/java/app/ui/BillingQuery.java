package app.ui;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.tcc.android.common.TCCApplication;

import java.util.Iterator;
import java.util.List;

/**
 * Follows the subscription details answer with the purchases query, and sets premium from the
 * purchases answer.
 */
public final class BillingQuery implements SkuDetailsResponseListener, PurchasesResponseListener {
    public final TCCApplication.BillingStateListener owner;

    // Purchases query result
    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchasesList) {
        // Premium is true only for an acknowledged "premium_1" purchase. Other "premium_1"
        // purchases are passed to consumePurchase. If several match, the last one wins.
        TCCApplication.BillingStateListener listener = owner;
        boolean consumed = false;
        Purchase purchase = null;

        Iterator check = purchasesList.iterator();
        while (check.hasNext()) {
            Purchase check1 = (Purchase) check.next();
            for (String sku : check1.getSkus()) {
                if (sku.equals("premium_1")) {
                    if (!check1.isAcknowledged()) {
                        listener.application.consumePurchase(check1);
                    } else {
                        purchase = check1;
                        consumed = true;
                    }
                    break;
                }
            }
        }
        //The app use only a premium subscription
        listener.application.purchase = purchase;

        //Update premium status  if state is changed
        if (listener.application.isPremium != consumed) {
            // setPremium runs only when the state actually changes.
            listener.application.setPremium(consumed);
        }
    }

    // SKU details query result
    @Override
    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
        TCCApplication.BillingStateListener listener = owner;

        if (null != skuDetailsList) {
            for (SkuDetails details : (List<SkuDetails>) skuDetailsList) {
                if (details.getSku().equals("premium_1")) {
                    listener.application.skuDetails = details;
                    break;
                }
            }
        }

        // Queries the purchased subscriptions
        BillingClient billingClient = listener.application.billingClient;
        // The int argument is not used by the constructor.
        BillingQuery purchasesQuery = new BillingQuery(listener, 1);
        billingClient.queryPurchasesAsync("subs", purchasesQuery);
    }

    public BillingQuery(final TCCApplication.BillingStateListener owner, final int n) {
        super();
        this.owner = owner;
    }
}
