/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.admanager.AdManagerInterstitialAd: load
 * gives an ad for a unit AdRequest.isFilled accepts, else "No fill."; show reports shown, then
 * dismissed (there is no full-screen ad to close here), or a failure to show on an activity that is
 * finishing or gone. Callbacks run on the main thread.
 */
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AdManagerInterstitialAd {
    private FullScreenContentCallback callback;

    AdManagerInterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            AdManagerInterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AdRequest.isFilled(adUnitId)) {
                loadCallback.onAdLoaded(new AdManagerInterstitialAd());
            } else {
                loadCallback.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        FullScreenContentCallback shown = callback;
        // With no callback set nothing happens in this stub, whereas the SDK still shows the ad
        // and only skips the notifications.
        if (shown == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        if (activity.isFinishing() || activity.isDestroyed()) {
            handler.post(() -> shown.onAdFailedToShowFullScreenContent(new AdError(1, "The activity is gone.")));
            return;
        }
        handler.post(shown::onAdShowedFullScreenContent);
        handler.post(shown::onAdDismissedFullScreenContent);
    }
}
