/*
 * Holds one ad network's settings read from a JSON object, and declares the banner, interstitial
 * and lifecycle operations that each network type implements. The constructor calls parse, so an
 * overriding parse in a subclass runs before that subclass's own field initializers. Keys that are
 * absent keep the defaults declared on the fields. copy and clone both go through Object.clone, so
 * copies share the same page lists and coverage map.
 */
package ads;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public abstract class AdConfig implements Cloneable {
    public int coverage = 100;
    /**
     * Stays null unless the JSON has "copertura_map"; see parseCoverageMap for the format.
     */
    public HashMap<Integer, Integer> coverageMap;
    public boolean enabled = false;
    public List<String> excludedPages;
    public List<String> includedPages;
    public String size = null;
    public String track = null;
    public int trackMode = 3;
    public String unit = "";

    public abstract void destroy();

    public abstract void loadBanner(AdController adController, String str);

    public abstract void loadInterstitial(AdController adController, String str);

    public abstract void pause();

    public abstract void resume();

    public abstract boolean showInterstitial(Intent intent);

    /**
     * Object.clone makes a shallow copy, so the lists and the map are shared with the original
     * instead of duplicated.
     */
    public AdConfig copy() {
        try {
            return (AdConfig) super.clone();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // A blank track value counts as no track
    public String getTrack() {
        // A null track also passes through as null. "abc" is returned as is, and "  " becomes
        // null.
        if (this.track == null || this.track.trim().length() != 0) {
            return this.track;
        }
        return null;
    }

    public AdConfig(JSONObject json) {
        parse(json);
    }

    public Object clone() {
        return copy();
    }

    /**
     * Every key is optional. The first exception, such as a value of the wrong type or a bad
     * number in the coverage map, silently skips all the keys after it and keeps the fields
     * already set.
     */
    public void parse(JSONObject json) {
        try {
            if (json.has("unita")) {
                this.unit = json.getString("unita");
            }
            if (json.has("copertura")) {
                this.coverage = json.getInt("copertura");
            }
            if (json.has("copertura_map")) {
                this.coverageMap = parseCoverageMap(json.getString("copertura_map"));
            }
            if (json.has("size")) {
                this.size = json.getString("size");
            }
            if (json.has("track")) {
                this.track = json.getString("track");
            }
            if (json.has("track_mode")) {
                this.trackMode = json.getInt("track_mode");
            }
            if (json.has("pagine_incluse")) {
                // The split does not trim, so "home, read" yields "home" and " read", with a
                // leading space.
                this.includedPages = new ArrayList(Arrays.asList(json.getString("pagine_incluse").split(",")));
            }
            if (json.has("pagine_escluse")) {
                this.excludedPages = new ArrayList(Arrays.asList(json.getString("pagine_escluse").split(",")));
            }
        } catch (Exception unused) {
        }
    }

    // Parses "key|value" pairs separated by commas
    public final HashMap<Integer, Integer> parseCoverageMap(String str) {
        // For example, "1|50,2|30" gives {1=50, 2=30}. An entry with no pipe or with more than one
        // pipe is skipped, and a repeated key keeps the last value. A part that is not an integer
        // throws NumberFormatException, which parse catches.
        ArrayList entries = new ArrayList(Arrays.asList(str.split(",")));
        HashMap<Integer, Integer> map = new HashMap<>();
        // The pipe is a regex metacharacter, so it has to be escaped for split.
        String str2 = "\\|";
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            String[] split = ((String) it.next()).split(str2);
            if (split.length == 2) {
                map.put(Integer.valueOf(Integer.parseInt(split[0])), Integer.valueOf(Integer.parseInt(split[1])));
            }
        }
        return map;
    }
}
