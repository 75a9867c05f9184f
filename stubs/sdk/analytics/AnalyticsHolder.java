/*
 * Stand-in for Google Analytics' GoogleAnalytics (the library is not served): it only hands out
 * the service its trackers are made with.
 */
package analytics;

import com.google.android.gms.internal.gtm.zzbv;

/**
 * Stand-in for Google Analytics' GoogleAnalytics (the library is not served): it only hands out
 * the service its trackers are made with.
 */
public class AnalyticsHolder {
    public final zzbv service;

    public AnalyticsHolder(zzbv service) {
        this.service = service;
    }
}
