/*
 * Binds an inline banner item to a row built by LoadingRowFactory and checks that the ad ends up
 * as the row's only child.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import banners.LoadingRowFactory;
import settings.BannerSettings;
import ui.ads.BannerAdView;

@RunWith(RobolectricTestRunner.class)
public class InlineRowTest {

    @Test
    public void boundRowLoadsItsAdIntoTheRow() throws Exception {
        Activity activity = AdsTesting.activity();
        BannerSettings config = AdsTesting.fetchedConfig(activity);
        BannerAdView item = new BannerAdView(config, "320x50_inline", "read", "https://m.example/read/1", true, null);
        // cached is already true right after construction with the fetched configuration.
        assertTrue(item.cached);
        // 3 is the priority BannerConfigTest reads for page read in this zone, not the 10 passed
        // here.
        assertEquals(3, item.resolvePriority(10));

        LoadingRowFactory.BannerHolder holder = LoadingRowFactory.createHolder(LayoutInflater.from(activity), new LinearLayout(activity));
        ViewGroup row = (ViewGroup) holder.itemView;
        item.loadRequested = true;
        LoadingRowFactory.bind(holder, item);
        // Binding makes the row the item's container.
        assertSame(row, item.container);
        AdsTesting.await(() -> item.adLayout != null);
        assertTrue(row.getChildAt(0) instanceof WebView);
        // The row holds exactly one child, the WebView, and nothing else.
        assertEquals(1, row.getChildCount());
    }
}
