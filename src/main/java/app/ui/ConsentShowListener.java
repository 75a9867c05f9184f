package app.ui;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Shows the loaded consent form while consent is required, and falls back to the privacy form
 * whenever it cannot be shown.
 */
public class ConsentShowListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {

    public final BaseActivity activity;

    public ConsentShowListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
        // The form is shown only when the stored consent status is 2
        int consentStatus = activity.consentInformation.getConsentStatus();
        if (consentStatus != ConsentInformation.ConsentStatus.REQUIRED)
            return;

        // A form error reported on dismissal also falls back to the privacy form.
        ConsentForm.OnConsentFormDismissedListener dismissListener = new ConsentForm.OnConsentFormDismissedListener() {
            @Override
            public void onConsentFormDismissed(FormError formError) {
                BaseActivity.showPrivacyForm(activity);
            }
        };

        // The SDK lets only the first call show the form; it reports a repeat call, or an
        // activity without a window, to the dismissed listener, which shows the privacy form.
        consentForm.show(activity, dismissListener);
    }
}
