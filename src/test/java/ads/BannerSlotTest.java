/*
 * Runs a screen that has the 320x50 slot. Without premium, the configured HTML banner fills the
 * slot and its tracking hit names the page. With premium, neither a configuration fetch nor an ad
 * happens.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.tcc.android.common.TCCApplication;
import com.tcc.android.torinogranata.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.ui.BaseActivity;

@RunWith(RobolectricTestRunner.class)
public class BannerSlotTest {

    /** A screen with the 320x50 slot that loads the "home" banner, as the app's screens do. */
    public static class Screen extends BaseActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The slot is the whole content view and carries the id the tests read the banner
            // from.
            LinearLayout slot = new LinearLayout(this);
            slot.setId(R.id.tccbanner_320x50);
            setContentView(slot);
            setupToolbar(savedInstanceState, false, false);
            // Requests the banner for page "home", which the tracking hit below must end with.
            loadBannerAd("home", null);
        }
    }

    @Test
    public void slotShowsTheHtmlBannerAndCallsItsTrackingUrl() throws Exception {
        // Fetches and stores the configuration first, so the screen finds it already loaded.
        AdsTesting.fetchedConfig(AdsTesting.activity());
        String track = AdsTesting.TRACK + "html_320x50&os=1&seriale=TG-A1B2C3&";
        // Hits from earlier steps are counted, so only new ones are checked.
        int tracked = AdsTesting.hits(track).size();
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        ViewGroup slot = screen.findViewById(R.id.tccbanner_320x50);

        // The Ad Manager network has no fill here, so the HTML network that follows shows.
        AdsTesting.await(() -> slot.getChildCount() > 0);
        // The first child added to the slot must be the HTML banner's WebView.
        WebView banner = (WebView) slot.getChildAt(0);
        assertTrue(Shadows.shadowOf(banner).getLastLoadData().data.contains("Abbonati a Torino Granata Premium"));
        AdsTesting.await(() -> AdsTesting.hits(track).size() > tracked);
        // The first new hit, at index tracked, must end with the page parameter.
        assertTrue(AdsTesting.hits(track).get(tracked).endsWith("&pagina=home"));
    }

    @Test
    public void premiumFetchesNoConfigurationAndShowsNoAd() throws Exception {
        TCCApplication app = (TCCApplication) AdsTesting.activity().getApplication();
        // Premium is set before the screen is built, so the screen's banner loading already sees
        // it.
        app.setPremium(true);
        int fetched = AdsTesting.hits(AdsTesting.CONFIG).size();

        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertNull(app.getBanner(screen));
        assertNull(screen.googleBanner);
        // The sleep and the looper pass give any stray loading a chance to run before the test
        // asserts the slot is still empty.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.tccbanner_320x50)).getChildCount());
        // No configuration request was made while premium was on.
        assertEquals(fetched, AdsTesting.hits(AdsTesting.CONFIG).size());
    }
}
