/*
 * Stand-in for the User Messaging Platform's entry point.
 */
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the User Messaging Platform's entry point. */
public final class UserMessagingPlatform {

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    /** Must be called on the main thread; the form is handed over on the main thread. */
    public static void loadConsentForm(Context context, final OnConsentFormLoadSuccessListener successListener,
            OnConsentFormLoadFailureListener failureListener) {
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new IllegalStateException("Method must be call on main thread.");
        // In this stub a form is always delivered and the failure listener is never called; the
        // UMP SDK reports a failure when no form is available.
        final ConsentForm form = new ConsentForm(getConsentInformation(context));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                successListener.onConsentFormLoadSuccess(form);
            }
        });
    }
}
