/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener: the two events the app
 * listens to.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
