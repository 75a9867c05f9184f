/* Stand-in for Prebid Mobile's background thread pool (not served by a registry): b = its executor. */
package l7;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();
    public final Executor b = Executors.newSingleThreadExecutor();

    public static b_2 a() {
        return INSTANCE;
    }
}
