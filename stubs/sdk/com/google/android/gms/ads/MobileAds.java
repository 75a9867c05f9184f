/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds (play-services-ads is not
 * served by a registry): the calls the app makes at start-up, keeping the values given.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    static float appVolume = 1f;
    static boolean appMuted;

    /**
     * Empty in this stub; the SDK starts its initialization here.
     */
    public static void initialize(Context context) {
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }
}
