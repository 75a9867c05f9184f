/*
 * Stand-in for Play services' GoogleApiAvailability (not served): the messaging stand-in works on
 * any device, so it always answers SUCCESS (0).
 */
package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Play services' GoogleApiAvailability (not served): the messaging stand-in works on
 * any device, so it always answers SUCCESS (0).
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
