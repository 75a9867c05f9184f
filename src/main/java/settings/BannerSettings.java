/*
 * Holds the parsed banner configuration. zones maps each ad type to its zone configuration, and
 * the LinkedHashMap keeps the zones in insertion order.
 */
package settings;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import ads.ZoneConfig;

/**
 * The banner configuration sent by the server: its data token, the serial sent with tracking hits
 * and the zones keyed by their code (the ad type).
 */
public class BannerSettings {
    public Context context;
    public String data;
    public String serial;
    /**
     * The map starts empty, so getConfig returns null for every type until zones are added.
     */
    public Map<String, ZoneConfig> zones = new LinkedHashMap<>();

    public BannerSettings(Context context) {
        // The context is only stored here.
        this.context = context;
    }

    // Null when the configuration has no zone for this ad type.
    public ZoneConfig getConfig(String adType) {
        return zones.get(adType);
    }
}
