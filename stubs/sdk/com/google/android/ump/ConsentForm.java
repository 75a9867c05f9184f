/*
 * Stand-in for the User Messaging Platform's ConsentForm: a plain dialog in place of the server's
 * form.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Stand-in for the User Messaging Platform's ConsentForm: a plain dialog in place of the server's
 * form. Accepting stores OBTAINED; the dismissed listener is told either way. It can be shown once.
 */
public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private final ConsentInformation information;
    private boolean shown;

    ConsentForm(ConsentInformation information) {
        this.information = information;
    }

    public void show(Activity activity, final OnConsentFormDismissedListener dismissedListener) {
        if (shown) {
            dismissedListener.onConsentFormDismissed(new FormError(3, "ConsentForm#show can only be invoked once."));
            return;
        }
        shown = true;
        new AlertDialog.Builder(activity)
                .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        information.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
                        dismissedListener.onConsentFormDismissed(null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining leaves the status unchanged in this stub; in the UMP SDK,
                        // completing the form with either choice sets OBTAINED.
                        dismissedListener.onConsentFormDismissed(null);
                    }
                })
                .show();
    }
}
