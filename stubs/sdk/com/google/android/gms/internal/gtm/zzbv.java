/*
 * Stand-in for Google Analytics' internal service (zzbv.zzg = getInstance): one per application,
 * keeping the initialized tracker.
 */
package com.google.android.gms.internal.gtm;

import android.content.Context;

import analytics.AnalyticsHolder;
import analytics.AnalyticsTracker;

/**
 * Stand-in for Google Analytics' internal service (zzbv.zzg = getInstance): one per application,
 * keeping the initialized tracker.
 */
public class zzbv {
    public static zzbv instance;

    public final Context context;
    public final AnalyticsHolder analytics;
    public AnalyticsTracker tracker;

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
