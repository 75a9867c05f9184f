/*
 * Stand-in for Google Analytics' Tracker: it keeps its parameters and the hits it was given; no
 * network.
 */
package analytics;

import com.google.android.gms.internal.gtm.zzbv;
import com.google.android.gms.internal.gtm.zzfr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker: it keeps its parameters and the hits it was given; no
 * network.
 */
public class AnalyticsTracker {
    public final zzbv service;
    public final Map<String, String> params = new HashMap<>();
    public final List<Map<String, String>> hits = new ArrayList<>();

    public AnalyticsTracker(zzbv service, String trackingId, Object unused) {
        this.service = service;
        if (trackingId != null) params.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        params.put(key, value);
    }

    /** Takes over the values of the tracker config; ga_trackingId becomes &tid. */
    public void applyConfig(zzfr config) {
        for (Map.Entry<String, String> e : config.values.entrySet())
            params.put(e.getKey().equals("ga_trackingId") ? "&tid" : e.getKey(), e.getValue());
    }

    /** Initialize: this stand-in has no dispatch to start. */
    public void zzX() {
    }

    /** Records the hit with the tracker's parameters. */
    public void send(Map<String, String> hit) {
        // Unlike Google Analytics' Tracker, which hands each hit to its dispatcher for upload, the
        // merged hit is only appended to hits here.
        Map<String, String> all = new HashMap<>(params);
        all.putAll(hit);
        hits.add(all);
    }
}
