/*
 * Handler for a failed consent form load that ignores the error; it does not keep the activity it
 * is given.
 */
package app.ui;

import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class ConsentDismissListener implements UserMessagingPlatform.OnConsentFormLoadFailureListener {
    public ConsentDismissListener(BaseActivity activity) {
    }

    @Override
    public void onConsentFormLoadFailure(FormError formError) {
    }
}
