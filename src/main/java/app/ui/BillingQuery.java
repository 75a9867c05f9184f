package app.ui;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.tcc.android.common.TCCApplication;

import java.util.Iterator;
import java.util.List;

public final class BillingQuery {
    public final TCCApplication.BillingStateListener owner;

    // Purchases query result
    public void a(c2.d_2 result, List purchasesList) {
        // Premium is true only for a "premium_1" purchase whose c() is true. Other "premium_1"
        // purchases are passed to consumePurchase. If several match, the last one wins.
        TCCApplication.BillingStateListener listener = owner;
        boolean consumed = false;
        Purchase purchase = null;

        Iterator check = purchasesList.iterator();
        while (check.hasNext()) {
            Purchase check1 = (Purchase) check.next();
            for (String sku : check1.b()) {
                if (sku.equals("premium_1")) {
                    if (!check1.c()) {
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
    public void b(c2.d_2 result, List skuDetailsList) {
        TCCApplication.BillingStateListener listener = owner;

        if (null != skuDetailsList) {
            for (SkuDetails details : (List<SkuDetails>) skuDetailsList) {
                if (details.a().equals("premium_1")) {
                    listener.application.skuDetails = details;
                    break;
                }
            }
        }

        // Queries the purchased subscriptions
        com.android.billingclient.api.a_2 billingClient = listener.application.billingClient;
        // The int argument is not used by the constructor.
        BillingQuery purchasesQuery = new BillingQuery(listener, 1);
        com.android.billingclient.api.b_2 client = (com.android.billingclient.api.b_2) billingClient;
        // Each branch that fails at once reports to purchasesQuery.a directly.
        if (!client.a()) {
            purchasesQuery.a(c2.j_2.l, t3.n_2.d);
        } else if (TextUtils.isEmpty("subs")) {
            t3.a_2.f("BillingClient", "Please provide a valid SKU type.");
            purchasesQuery.a(c2.j_2.f, t3.n_2.d);
        } else if (client.e(new com.android.billingclient.api.c_2(client, "subs", purchasesQuery), 30000L,
                new c2.g_2(purchasesQuery), client.b()) == null) {
            purchasesQuery.a(client.d(), t3.n_2.d);
        }
    }

    public BillingQuery(final TCCApplication.BillingStateListener owner, final int n) {
        super();
        this.owner = owner;
    }
}
