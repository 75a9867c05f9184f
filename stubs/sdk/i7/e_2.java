/*
 * Stand-in for Prebid Mobile's org.prebid.mobile.BannerAdUnit(configId, width, height), under the
 * shrinker's name: f = the additional sizes, a(request, listener) = fetchDemand. No Prebid server
 * can be reached here, so every demand request completes with NO_BIDS, on the main thread.
 */
package i7;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class e_2 {
    public final String configId;
    public final Set<a_2> f = new HashSet<>();

    public e_2(String configId, int width, int height) {
        this.configId = configId;
        f.add(new a_2(width, height));
    }

    public void a(Object request, o_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(v_2.NO_BIDS));
    }
}
