/*
 * Stand-in for Google Analytics' static list of tasks waiting for the service.
 */
package analytics;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Analytics' static list of tasks waiting for the service. */
public class AnalyticsEvent {
    public static final List<Runnable> pendingTasks = new ArrayList<>();
}
