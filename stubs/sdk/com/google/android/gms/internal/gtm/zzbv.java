/*
 * Stand-in for Google Analytics' internal service (zzbv.zzg = getInstance): one per application.
 */
package com.google.android.gms.internal.gtm;

import android.content.Context;

import analytics.AnalyticsHolder;

/**
 * Stand-in for Google Analytics' internal service (zzbv.zzg = getInstance): one per application.
 */
public class zzbv {
    public static zzbv instance;

    public final Context context;
    public final AnalyticsHolder analytics;

    public zzbv(Context context) {
        this.context = context;
        analytics = new AnalyticsHolder(this);
    }

    public static synchronized zzbv zzg(Context context) {
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new zzbv(context.getApplicationContext());
        return instance;
    }

    public AnalyticsHolder zzc() {
        return analytics;
    }
}
