/*
 * A list item that reserves space for an ad and fills it once an ad arrives. The constructor reads
 * the zone settings for the format, turns their "WxH" dp size into pixels, can ask the
 * AdController to prepare a cached ad, and inflates an empty placeholder of that size. Other code
 * sets container and loadRequested and then calls maybeLoad, which makes this object the
 * controller's callback and requests the ad once. The callbacks put the native or banner view into
 * container and refresh the adapter.
 */
package ui.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.nativead.NativeAd;
import com.tcc.android.torinogranata.R;

import app.ui.BaseItemAdapter;

import ads.AdConfig;
import ads.AdController;
import ads.AdManagerProvider;
import ads.ZoneConfig;

import items.ListItem;

import settings.BannerSettings;

public class BannerAdView extends ListItem implements AdController.AdCallback {

    /**
     * Looked up in the zone's priorities by placement name; null when the zone or that entry is
     * absent.
     */
    public Integer priority;
    public String size;

    /**
     * Pixel sizes; 0 means unknown, and the placeholder then uses MATCH_PARENT for that side.
     */
    public int width = 0;
    public int height = 0;
    public boolean loadRequested = false;
    public boolean loaded = false;
    public boolean cached = false;
    public boolean adShown = false;
    public AdController loader;
    public View container;
    public View adLayout;
    public View bannerView;

    public DisplayMetrics metrics;

    public BaseItemAdapter adapter;
    public String formatName;
    public String placement;

    public BannerAdView(BannerSettings config, String formatName, String placementName, String placementLocation, boolean preload, BaseItemAdapter adapter) {

        this.formatName = formatName;
        this.placement = placementLocation;
        this.adapter = adapter;

        // Without config or context, only the three fields above are set; loader, metrics and
        // bannerView stay null.
        if (config == null || config.context == null) return;
        metrics = config.context.getResources().getDisplayMetrics();
        ZoneConfig adPlace = config.getConfig(formatName);

        if (adPlace != null) {
            this.size = adPlace.size;
            this.priority = adPlace.priorities.get(placementName);

            // Example: "300x250" at density 2.0 gives width 600 and height 500 pixels; a part that
            // is not a number makes parseInt throw.
            if (adPlace.size != null && adPlace.size.contains("x")) {
                String[] sizes = adPlace.size.split("x");
                if (sizes.length == 2) {
                    this.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(sizes[0]), metrics);
                    this.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(sizes[1]), metrics);
                }
            }
        }

        loader = new AdController(config, formatName, placementName);
        if (preload) {
            // Only when prepare reports a cached ad does that ad's size replace the zone size.
            cached = loader.prepare();
            if (cached) {
                AdConfig ad = loader.loadedBanner;
                size = ad.size;
                adShown = ad.enabled;

                if (size != null) {
                    String[] sizes = size.split("x");
                    if (sizes.length == 2) {
                        DisplayMetrics metrics = config.context.getResources().getDisplayMetrics();
                        width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(sizes[0]), metrics);
                        height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(sizes[1]), metrics);
                    }
                } else if (adShown) {
                    boolean isTablet = config.context.getResources().getBoolean(R.bool.is_tablet);
                    DisplayMetrics metrics = config.context.getResources().getDisplayMetrics();
                    width = 0;
                    height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, isTablet ? 103 : 73, metrics);
                }

            }
        }
        // The placeholder is built only when at least one side is known; otherwise bannerView
        // stays null and takeView returns null.
        if (this.width > 0 || this.height > 0) {
            LayoutInflater inflater = ((LayoutInflater) config.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            LinearLayout container = (LinearLayout) inflater.inflate(R.layout.banner_empty, null, false);
            int width = this.width > 0 ? this.width : LinearLayout.LayoutParams.MATCH_PARENT;
            int height = this.height > 0 ? this.height : LinearLayout.LayoutParams.MATCH_PARENT;
            container.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            bannerView = container;
        }
    }


    public View takeView() {
        if (bannerView != null) {
            // Removing all children of the old parent lets the view be added to a new one, because
            // Android refuses to add a view that still has a parent.
            if (bannerView.getParent() != null && bannerView.getParent() instanceof ViewGroup)
                ((ViewGroup) bannerView.getParent()).removeAllViews();
        }
        return bannerView;
    }

    /**
     * Example: with priority null and format "300x250_inline" the result is 3; a stored 7 with
     * default 5 is replaced by the format value; a stored 4 with default 5 is kept; an unknown
     * format keeps the stored value or 0.
     */
    public int resolvePriority(int defaultValue) {
        int priority = this.priority != null ? this.priority : 0;
        if (formatName != null && (this.priority == null || priority > defaultValue)) {
            switch (formatName) {
                case "list_inline":
                    priority = 5;
                    break;
                case "300x250_inline":
                    priority = 3;
                    break;
                case "320x50_inline":
                    priority = 2;
                    break;
            }
        }
        return priority;
    }

    public void maybeLoad() {
        if(!loadRequested || container == null) return;
        if (!loaded) {
            loader.callback = this;
            loader.requestAd(placement);
            // Set right after the request, before any callback, so later calls never request a
            // second ad.
            loaded = true;
        }
    }

    @Override
    public void onAdFailed(String name) {

    }

    @Override
    public void onNativeAdLoaded(String name, NativeAd nativeAd) {
        // Records that a native ad was delivered; onBannerLoaded sets this back to false.
        adShown = true;
        if (container == null || !(container instanceof ViewGroup)) {
            return;
        }
        ViewGroup bannerContainer = (ViewGroup) container;
        FrameLayout layout = AdManagerProvider.createNativeView(nativeAd, width, height, bannerContainer);
        // When either side is unknown, the layout keeps whatever params createNativeView gave it.
        if (width != 0 && height != 0)
        layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        adLayout = layout;
        bannerContainer.removeAllViews();
        bannerContainer.addView(layout);

        // Lets the list redraw the row at its new content and size.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onBannerLoaded(String name, View adView) {
        adShown = false;
        if (container == null || !(container instanceof ViewGroup)) {
            return;
        }
        ViewGroup bannerContainer = (ViewGroup) container;

        // Detaches adView from any earlier parent so addView below does not fail.
        if (adView.getParent() != null && adView.getParent() instanceof ViewGroup)
            ((ViewGroup) adView.getParent()).removeAllViews();


        if (loader.loadedBanner != null && loader.loadedBanner.size != null) {
            String[] parts = loader.loadedBanner.size.split("x");
            // A height of 100 forces a width of 320, so "0x100" becomes 320x100 dp.
            if (parts[1].equals("100")) parts[0] = "320";

            // Resizing is skipped if either side is "0" or metrics is missing, and the view keeps
            // its own params.
            if (!parts[0].equals("0") && !parts[1].equals("0") && metrics != null) {
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(parts[0]), metrics);
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(parts[1]), metrics);

                adView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            }
        }

        adLayout = adView;

        bannerContainer.removeAllViews();
        bannerContainer.addView(adView);

        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
