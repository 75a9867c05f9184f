/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback.
 */
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.LoadAdError;

/**
 * Unlike Mobile Ads' class, it does not extend AdLoadCallback.
 */
public abstract class AdManagerInterstitialAdLoadCallback {
    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
