package app.ui;

import com.google.android.ump.ConsentInformation;

/**
 * Consent information updated: loads the consent form for the owning activity.
 */
public class ActivityHolderListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {

    public final BaseActivity activity;

    public ActivityHolderListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        BaseActivity.showPrivacyForm(activity);
    }

}
