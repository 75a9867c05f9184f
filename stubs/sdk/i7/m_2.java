/*
 * Stand-in for Prebid Mobile's org.prebid.mobile.InterstitialAdUnit(configId, minWidthPerc,
 * minHeightPerc), under the shrinker's name: a(request, listener) = fetchDemand, which completes
 * with NO_BIDS on the main thread (no Prebid server can be reached here).
 */
package i7;

import android.os.Handler;
import android.os.Looper;

public class m_2 {
    public final String configId;

    /**
     * Percentages ignored here; Prebid's InterstitialAdUnit keeps them for its requests.
     */
    public m_2(String configId, int minWidthPerc, int minHeightPerc) {
        this.configId = configId;
    }

    public void a(Object request, o_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(v_2.NO_BIDS));
    }
}
