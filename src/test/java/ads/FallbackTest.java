/*
 * Checks that AdController moves down a zone's networks when one gets no fill and falls back to
 * the zone's backup when none is left. Also checks that an Ad Manager banner requested with a
 * content URL loads.
 */
package ads;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import settings.BannerSettings;

@RunWith(RobolectricTestRunner.class)
public class FallbackTest {

    @Test
    public void whenTheFirstNetworkFailsTheNextOrTheBackupIsTried() throws Exception {
        Activity activity = AdsTesting.activity();
        BannerSettings config = AdsTesting.fetchedConfig(activity);

        // 320x50 on "home": the Ad Manager unit gets no fill, the HTML network is next.
        AdController banner = new AdController(config, "320x50", "home");
        AdsTesting.Recorder top = new AdsTesting.Recorder();
        // The callback is set before requestAd, so no result is missed.
        banner.callback = top;
        assertTrue(banner.requestAd(null));
        // Waits up to about ten seconds for onBannerLoaded.
        AdsTesting.await(() -> top.banner != null);
        // A WebView result shows the HTML network answered.
        assertTrue(top.banner instanceof WebView);
        // its error hit carries Mobile Ads' message whole
        AdsTesting.await(() -> AdsTesting.hits(AdsTesting.TRACK + "dfp_320x50&os=1").stream().anyMatch(h -> h.endsWith("&errcode=No+fill.")));

        // list_inline on "live": the native network (after its Prebid step) gets no fill and is
        // the only one, so the zone's backup shows.
        AdController list = new AdController(config, "list_inline", "live");
        AdsTesting.Recorder row = new AdsTesting.Recorder();
        list.callback = row;
        // Here a content URL is passed along with the request.
        assertTrue(list.requestAd("https://m.example/live/1"));
        AdsTesting.await(() -> row.banner != null);
        assertTrue(row.banner instanceof WebView);
        // An HTML tracking hit for the list zone confirms the backup ran.
        AdsTesting.await(() -> !AdsTesting.hits(AdsTesting.TRACK + "html_list&os=1").isEmpty());
    }

    @Test
    public void adManagerBannerWithContentUrlKeyLoads() throws Exception {
        // google_contenturl was tested but google_content_url read: the banner never loaded.
        BannerSettings config = AdsTesting.fetchedConfig(AdsTesting.activity());
        AdController controller = new AdController(config, "300x250_inline", "read");
        AdsTesting.Recorder recorder = new AdsTesting.Recorder();
        controller.callback = recorder;
        assertTrue(controller.requestAd("https://m.example/read/1"));
        AdsTesting.await(() -> recorder.banner != null);
        // With a content URL given, the result must be an Ad Manager view rather than an HTML
        // fallback.
        assertTrue(recorder.banner instanceof AdManagerAdView);
    }
}
