/*
 * Test helpers for the ads tests. await pumps the Robolectric main looper until a condition holds,
 * hits filters the stub server's recorded requests by prefix, and fetchedConfig runs the
 * application's first configuration fetch and waits for its result. Recorder keeps controller
 * callbacks for later assertions.
 */
package ads;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;
import com.tcc.android.common.TCCApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import settings.BannerSettings;
import stubserver.StubServerListener;

/** What the ads tests share: waiting on the main looper, the stub server's hits, a fetched config. */
final class AdsTesting {
    /**
     * These are request prefixes for hits(): one for configuration fetches and one for tracking
     * calls.
     */
    static final String CONFIG = "tg.banner.v1.api.example/?os=1";
    static final String TRACK = "tg.banner.v1.api.example/track?net=";

    private AdsTesting() {
    }

    /** Runs the main looper until done holds (10 s at most). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each pass, so one that is already true returns at once.
        // Otherwise each pass idles the main looper and then sleeps 20 ms.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            // The timeout is checked before idling, so a condition that is never met fails after
            // about ten seconds instead of hanging the test.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
        }
    }

    /** The stub server's hits that start with prefix. */
    static List<String> hits(String prefix) {
        List<String> found = new ArrayList<>();
        try {
            for (String hit : StubServerListener.hits()) {
                if (hit.startsWith(prefix)) found.add(hit);
            }
        } catch (Exception e) {
            // Any failure reading the hits becomes an AssertionError, so the test fails instead of
            // declaring a checked exception.
            throw new AssertionError(e);
        }
        return found;
    }

    /** The configuration as the application fetches it on a first start. */
    static BannerSettings fetchedConfig(Activity activity) throws InterruptedException {
        TCCApplication app = (TCCApplication) activity.getApplication();
        BannerSettings first = app.getBanner(activity);
        // Waits until app.bannerAd is a different object from the first answer, which may be null;
        // that is, until the fetched configuration replaces it.
        await(() -> app.bannerAd != first);
        return app.bannerAd;
    }

    static Activity activity() {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Records what a controller reports. */
    static final class Recorder implements AdController.AdCallback {
        /**
         * Only the latest banner view and the latest failed type are kept; native ads are ignored.
         */
        View banner;
        String failed;

        @Override
        public void onNativeAdLoaded(String adType, NativeAd ad) {
        }

        @Override
        public void onBannerLoaded(String adType, View adView) {
            banner = adView;
        }

        @Override
        public void onAdFailed(String adType) {
            failed = adType;
        }
    }
}
