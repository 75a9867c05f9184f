/*
 * Checks the banner configuration cycle. A first start downloads the configuration, writes
 * banner.xml and parses its zones. A later start reads that cache at once and sends its data value
 * back, and a "false" answer leaves both the cache and the settings untouched.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tcc.android.common.TCCApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.ui.AppUtils;
import settings.BannerSettings;

@RunWith(RobolectricTestRunner.class)
public class BannerConfigTest {

    @Test
    public void firstStartFetchesCachesAndParsesNextStartSendsDataBack() throws Exception {
        Activity activity = AdsTesting.activity();
        TCCApplication app = (TCCApplication) activity.getApplication();
        File cache = new File(AppUtils.getStorageDir(activity), "banner.xml");
        // The cache must be absent, so the first call has to download.
        assertFalse(cache.exists());

        BannerSettings config = AdsTesting.fetchedConfig(activity);
        assertTrue(cache.exists());
        assertEquals("20261201-0007", config.data);
        ZoneConfig zone = config.getConfig("320x50");
        // The 320x50 zone parses into two networks in this order, plus an HTML backup provider.
        assertTrue(zone.networks.get(0) instanceof AdManagerConfig);
        assertTrue(zone.networks.get(1) instanceof HtmlBannerProvider);
        assertTrue(zone.backupProvider instanceof HtmlBannerProvider);
        assertTrue(config.getConfig("list_inline").networks.get(0) instanceof AdManagerProvider);
        // Priorities are keyed by page name.
        assertEquals(Integer.valueOf(3), config.getConfig("320x50_inline").priorities.get("read"));

        // The next start reads the cache at once and sends its data back; the server has nothing
        // newer ("false"), so the cached file and settings stay.
        app.bannerAd = null;
        BannerSettings cached = app.getBanner(activity);
        assertEquals("20261201-0007", cached.data);
        assertEquals(2, cached.getConfig("320x50").networks.size());
        // The cached data value must come back as the last query parameter of a configuration
        // request.
        AdsTesting.await(() -> AdsTesting.hits(AdsTesting.CONFIG).stream().anyMatch(h -> h.endsWith("&data=20261201-0007")));
        // The short sleep and the looper pass let the server's answer be handled before the test
        // checks that nothing was replaced.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertSame(cached, app.bannerAd);
        assertTrue(cache.exists());
        // No temporary copy of the cache is left behind.
        assertFalse(new File(cache.getPath() + ".tmp").exists());
    }
}
