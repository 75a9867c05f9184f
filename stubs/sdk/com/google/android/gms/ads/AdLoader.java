/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdLoader and its Builder. A request for
 * a filled unit (AdRequest.isFilled) hands an AdManagerAdView of the first size to the banner
 * listener; any other request, or one with no banner listener, reports "No fill." to the
 * AdListener. Results arrive on the main thread, as from the SDK.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.formats.OnAdManagerAdViewLoadedListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final Builder builder;

    AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Fill is decided by the unit id alone in this stub, with no request sent, while the
            // SDK's AdLoader asks the ad server.
            if (AdRequest.isFilled(builder.adUnitId) && builder.bannerListener != null) {
                AdManagerAdView view = new AdManagerAdView(builder.context);
                view.setAdUnitId(builder.adUnitId);
                view.setAdSizes(builder.sizes);
                builder.bannerListener.onAdManagerAdViewLoaded(view);
            } else if (builder.adListener != null) {
                builder.adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    public static class Builder {
        final Context context;
        final String adUnitId;
        OnAdManagerAdViewLoadedListener bannerListener;
        AdSize[] sizes;
        AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forAdManagerAdView(OnAdManagerAdViewLoadedListener listener, AdSize... sizes) {
            this.bannerListener = listener;
            this.sizes = sizes;
            return this;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            // The listener is ignored in this stub, so native ads never arrive, unlike the SDK,
            // which calls it when a native ad loads.
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
