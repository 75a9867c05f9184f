/*
 * Creates view holders for inline ad rows and binds a BannerAdView to a possibly recycled row.
 * Binding moves the ad's view into the row, records the row as the ad's container, then asks the
 * ad to load.
 */
package banners;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tcc.android.torinogranata.R;

import app.ui.BaseViewHolder;
import ui.ads.BannerAdView;

/**
 * Builds and binds the inline ad rows of the lists (view type 994): the row is a banner_default
 * container that holds the ad once loaded, or the placeholder that keeps its space until then.
 */
public class LoadingRowFactory {

    public static class BannerHolder extends BaseViewHolder {
        public BannerHolder(View view) {
            super(view);
        }
    }

    public static BannerHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        return new BannerHolder(inflater.inflate(R.layout.banner_default, parent, false));
    }

    /**
     * Moves the loaded ad, or else the placeholder, into this row's container, then lets the row
     * request its ad (BannerAdView.maybeLoad requests once, and only once a load was asked for).
     */
    public static void bind(BannerHolder holder, BannerAdView item) {
        ViewGroup container = (ViewGroup) holder.itemView;
        View content = item.adLayout != null ? item.adLayout : item.takeView();
        // Clears whatever a recycled row showed for an earlier item.
        container.removeAllViews();
        if (content != null) {
            // A view can have only one parent, and adding it while it is attached elsewhere throws
            // IllegalStateException, so it is detached first.
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            container.addView(content);
        }
        // Set before maybeLoad, so the load starts with this row as the ad's current container.
        item.container = container;
        item.maybeLoad();
    }
}
