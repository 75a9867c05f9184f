/*
 * Stand-in for Google Analytics' HitBuilders.HitBuilder: the hit's parameters.
 */
package analytics;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Analytics' HitBuilders.HitBuilder: the hit's parameters. */
public class AnalyticsHitBuilder {
    public final Map<String, String> params = new HashMap<>();

    public Map<String, String> build() {
        return new HashMap<>(params);
    }
}
