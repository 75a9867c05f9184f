package analytics;

/** Stand-in for Google Analytics' HitBuilders.ExceptionBuilder (hit type exception). */
public class AnalyticsEventBuilder extends AnalyticsHitBuilder {
    public AnalyticsEventBuilder() {
        params.put("&t", "exception");
    }
}
