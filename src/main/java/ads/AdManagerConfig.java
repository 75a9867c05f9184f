/*
 * Implements AdConfig for Google Ad Manager. It loads a banner view or an interstitial for the
 * configured unit, reports each outcome to the AdController host, and hands control back to the
 * host when a load fails. loadBanner and loadInterstitial store the host, and the callbacks,
 * showInterstitial and adaptiveSize all read it later. A loaded interstitial is kept in a field
 * until it is shown or a load fails. pause, resume and destroy act only on a banner view that
 * loadBanner has created.
 */
package ads;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import org.json.JSONObject;

public class AdManagerConfig extends AdConfig {
    public AdManagerAdView bannerView;
    /**
     * Comma-separated placement names taken from "google_contenturl", or "home, read" when the key
     * is absent. loadBanner checks it with a substring test, not by splitting it.
     */
    public String contentUrl;
    public AdController host;
    /**
     * Non-null only between a successful load and the moment the ad is shown, so showInterstitial
     * uses it as a readiness flag.
     */
    public AdManagerInterstitialAd interstitial;

    public void destroy() {
        AdManagerAdView adManagerAdView = this.bannerView;
        if (adManagerAdView != null) {
            adManagerAdView.destroy();
        }
    }

    public AdConfig copy() {
        try {
            return super.copy();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Object clone() {
        try {
            return super.copy();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public AdManagerConfig(JSONObject json) {
        super(json);
    }

    /**
     * The load is asynchronous, so this returns before either callback runs. Any exception thrown
     * while building or starting the request is swallowed.
     */
    public void loadInterstitial(AdController adController, String str) {
        this.host = adController;
        try {
            AdManagerAdRequest build = new AdManagerAdRequest.Builder().build();
            AdManagerInterstitialAdLoadCallback callback = new AdManagerInterstitialAdLoadCallback() {
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    AdManagerConfig.this.host.reportEvent(AdManagerConfig.this.trackMode, AdManagerConfig.this.getTrack(), null, loadAdError.getMessage());
                    // Gives control back to the host with the same argument, and clears any
                    // earlier ad so that showInterstitial returns false.
                    AdManagerConfig.this.host.loadInterstitial(str);
                    AdManagerConfig.this.interstitial = null;
                }

                public void onAdLoaded(AdManagerInterstitialAd adManagerInterstitialAd) {
                    AdManagerConfig.this.interstitial = adManagerInterstitialAd;
                }
            };
            // Reads host.context, so the host assignment above has to happen first.
            AdManagerInterstitialAd.load(this.host.context, this.unit, build, callback);
        } catch (Throwable unused) {
        }
    }

    /**
     * This runs from the AdConfig constructor through super(json), so contentUrl is set before the
     * object is fully built.
     */
    public void parse(JSONObject json) {
        super.parse(json);
        try {
            if (json.has("google_contenturl")) {
                this.contentUrl = json.getString("google_contenturl");
            } else {
                this.contentUrl = "home, read";
            }
        } catch (Exception unused) {
        }
    }

    public void pause() {
        AdManagerAdView adManagerAdView = this.bannerView;
        if (adManagerAdView != null) {
            adManagerAdView.pause();
        }
    }

    public void resume() {
        AdManagerAdView adManagerAdView = this.bannerView;
        if (adManagerAdView != null) {
            adManagerAdView.resume();
        }
    }

    public void loadBanner(AdController adController, String str) {
        this.host = adController;
        // The placement is captured so the listener can report it after the asynchronous load
        // ends.
        final String str2 = adController.placement;
        try {
            this.bannerView = new AdManagerAdView(this.host.context);
            this.bannerView.setAdUnitId(this.unit);
            // adSizes reads the host's adType and may need the host context for the adaptive size,
            // so the host has to be assigned before this line.
            this.bannerView.setAdSizes(adSizes(this.host.adType));
            AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
            // The content URL is only passed for placements listed in contentUrl
            if (!(str2 == null || str == null || str.length() <= 0)) {
                // The test matches substrings. With "home, read", the placement "read" matches,
                // and so does "ead", and so would "home, read" itself.
                if (this.contentUrl.contains(str2)) {
                    builder.setContentUrl(str);
                }
            }
            AdManagerAdRequest build = builder.build();
            this.bannerView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    AdManagerConfig.this.host.notifyBannerLoaded(AdManagerConfig.this.bannerView);
                    AdManagerConfig.this.host.reportEvent(AdManagerConfig.this.trackMode, AdManagerConfig.this.getTrack(), str2, null);
                }

                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // As for the interstitial: the error is reported and the next network (or the
                    // backup) is tried.
                    AdManagerConfig.this.host.reportEvent(AdManagerConfig.this.trackMode, AdManagerConfig.this.getTrack(), str2, loadAdError.getMessage());
                    // The true argument goes to the host's loadBanner together with the original
                    // content URL. What it selects is up to the host.
                    AdManagerConfig.this.host.loadBanner(str, true);
                }
            });
            this.bannerView.loadAd(build);
        } catch (Throwable unused) {
        }
    }

    /**
     * Returns false without starting the intent when no interstitial is ready or no host is set.
     * When it returns true, the intent starts once the ad is dismissed or fails to show.
     */
    public boolean showInterstitial(Intent intent) {
        if (this.interstitial == null || this.host == null) {
            return false;
        }
        FullScreenContentCallback callback = new FullScreenContentCallback() {
            public void onAdDismissedFullScreenContent() {
                AdManagerConfig.this.host.context.startActivity(intent);
            }

            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // An ad that can't be shown still lets the user go on.
                AdManagerConfig.this.host.context.startActivity(intent);
            }

            public void onAdShowedFullScreenContent() {
                // Clearing the ad here means each loaded interstitial is shown only once, and a
                // second show returns false until a new one loads.
                AdManagerConfig.this.interstitial = null;
                AdManagerConfig.this.host.saveRequestTime();
                AdManagerConfig.this.host.reportEvent(AdManagerConfig.this.trackMode, AdManagerConfig.this.getTrack(), null, null);
            }
        };
        this.interstitial.setFullScreenContentCallback(callback);
        // The cast needs host.context to be an Activity. A ClassCastException here is not caught.
        this.interstitial.show((Activity) this.host.context);
        return true;
    }

    /**
     * Maps the ad type to the requested sizes. "320x50_inline" gives LARGE_BANNER when size is
     * "320x100" or "0x100". "300x250_inline" always gives MEDIUM_RECTANGLE. "list_inline" gives
     * LARGE_BANNER for "320x100" and MEDIUM_RECTANGLE for "300x250". Every other case returns the
     * adaptive size plus BANNER. A null ad type makes the switch throw NullPointerException.
     */
    public final AdSize[] adSizes(String str) {
        String str2;
        // The adaptive size is computed before the switch, even when it is not returned, so every
        // call needs an Activity context.
        AdSize[] defaultSizes = {adaptiveSize(), AdSize.BANNER};
        char c = 65535;
        switch (str) {
            case "320x50_inline":
                c = 0;
                break;
            case "300x250_inline":
                c = 1;
                break;
            case "list_inline":
                c = 2;
                break;
        }
        if (c != 0) {
            if (c == 1) {
                return new AdSize[]{AdSize.MEDIUM_RECTANGLE};
            }
            return c != 2 ? defaultSizes : (str2 = this.size) == null ? defaultSizes : str2.equals("320x100") ? new AdSize[]{AdSize.LARGE_BANNER} : str2.equals("300x250") ? new AdSize[]{AdSize.MEDIUM_RECTANGLE} : defaultSizes;
        } else if (this.size != null && this.size.equals("320x100")) {
            return new AdSize[]{AdSize.LARGE_BANNER};
        } else {
            if (this.size != null && this.size.equals("0x100")) {
                return new AdSize[]{AdSize.LARGE_BANNER};
            }
            return defaultSizes;
        }
    }

    // Anchored adaptive banner as wide as the screen in dp
    public final AdSize adaptiveSize() {
        Display display = ((Activity) this.host.context).getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Converts pixels to dp and truncates. For example, 1080 px at density 2.75 gives 392 dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.host.context, (int) (((float) metrics.widthPixels) / metrics.density));
    }
}
