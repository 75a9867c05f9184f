/*
 * Handler for a failed consent info update that does nothing with the error or the given activity.
 */
package app.ui;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

public class NoOpListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {

    public NoOpListener(BaseActivity activity) {
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
    }

}
