/*
 * A billing callback for consuming one purchase. It keeps the application and purchase it was made
 * for, and its response handler ignores both the result and the token.
 */
package purchases;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.tcc.android.common.TCCApplication;

/**
 * Answer of consuming a purchase that was not acknowledged. The purchase never made the user
 * premium, so nothing changes here.
 */
public class ConsumeResponseListener implements com.android.billingclient.api.ConsumeResponseListener {

    public final TCCApplication application;
    public final Purchase purchase;

    /**
     * Stores both references; the callback reads neither of them.
     */
    public ConsumeResponseListener(TCCApplication application, Purchase purchase) {
        this.application = application;
        this.purchase = purchase;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
    }
}
