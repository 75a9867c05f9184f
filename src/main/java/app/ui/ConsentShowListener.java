package app.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import f5.a_2;
import f5.e_2;

import app.ads.bridge.e2_2;

import q3.f0_2;
import q3.l_2;
import q3.o_2;
import q3.t0_2;
import q3.u0_2;

/**
 * Shows the consent form in a full-screen translucent dialog, and falls back to the privacy form
 * whenever it cannot be shown.
 */
public class ConsentShowListener implements e_2 {

    public final BaseActivity activity;

    public ConsentShowListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(a_2 consentInfo) {
        // The form is shown only when the stored consent status is 2
        int consentIsRequired = ((t0_2) activity.mAdsConsentInformation).a.a.getInt("consent_status", 0);
        if (consentIsRequired != 2)
            return;

        // A form error reported on dismissal also falls back to the privacy form.
        a_2.a_3 dismissListener = new a_2.a_3() {
            @Override
            public void a(e2_2 formError) {
                BaseActivity.showPrivacyForm(activity);
            }
        };

        l_2 consentForm = (l_2) consentInfo;
        Handler mainHandler = f0_2.a;
        // Must be called on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method must be call on main thread.");
        }
        // compareAndSet lets only the first call show the form; repeat calls log and show the
        // privacy form instead.
        if (!consentForm.h.compareAndSet(false, true)) {
            new u0_2(3, "ConsentForm#show can only be invoked once.").a();
            BaseActivity.showPrivacyForm(activity);
        } else {
            o_2 lifecycleCallbacks = new o_2(consentForm, activity);
            consentForm.a.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            consentForm.k.set(lifecycleCallbacks);
            consentForm.b.a = activity;
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(consentForm.g);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            if (window == null) {
                new u0_2(3, "Activity with null windows is passed in.").a();
                BaseActivity.showPrivacyForm(activity);
            } else {
                // -1 fills the screen in both directions, and color 0 gives a transparent
                // background.
                window.setLayout(-1, -1);
                window.setBackgroundDrawable(new ColorDrawable(0));
                consentForm.j.set(dismissListener);
                dialog.show();
                consentForm.f = dialog;
            }
        }
    }
}
