/*
 * Loads Google Ad Manager ads on behalf of an AdController: interstitials through
 * AdManagerInterstitialAd, and banners through an AdLoader, which also accepts native ads for
 * types other than 320x50. Each load stores the controller, and every result goes back through it.
 * Successes save the request time, reach the controller's callback and are tracked with
 * reportEvent; failures are tracked and make the controller load its next provider. When prebidIds
 * is set and its first entry is the expected server name, the i7 request classes run first and the
 * Google load starts from their completion callback. destroy sets cancelled, which makes later
 * banner and native callbacks do nothing.
 */
package ads;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.p_2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.formats.OnAdManagerAdViewLoadedListener;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.tcc.android.torinogranata.R;

import i7.a_2;
import i7.e_2;
import i7.m_2;
import i7.o_2;
import i7.q_2;
import i7.v_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdManagerProvider extends AdConfig {
	public AdManagerInterstitialAd interstitialAd;
	/**
	 * Set by destroy; the banner and native listeners check it so results arriving after destroy
	 * are ignored.
	 */
	public boolean cancelled = false;
	public String[] prebidIds = null;		// "appnexus" followed by the ids used for the prebid request
	/**
	 * Controller of the latest load, read by the asynchronous callbacks and by showInterstitial.
	 */
	public AdController controller = null;

	public AdManagerProvider(JSONObject json) {
		super(json);
		// enabled is forced to true after super(json).
		enabled = true;

		try {
			if (json.has("prebid") && json.getString("prebid").trim().length() > 0) {
				// The load methods read prebidIds[1] and prebidIds[2], so a usable value has at
				// least three '|'-separated parts. The character class keeps '|' literal instead
				// of acting as regex alternation.
				prebidIds = json.getString("prebid").split("[\\|]");
				// throws when there are fewer than two parts, skipping the rest of the parsing
				String serverName = prebidIds[0];
				String firstId = prebidIds[1];
			}
			if (json.has("google_contenturl")) {
				String google_content_url = json.getString("google_content_url");
			}
		} catch (Exception e) {}
	}

	/**
	 * Builds a native ad view from the banner_native_google layout. htmlWidth and htmlHeight are
	 * in pixels. A non-zero pair sets layout params, and any value of 0 or below becomes
	 * MATCH_PARENT, so 0x300 gives full width and 300 px. The height in dp decides which assets
	 * appear.
	 */
	public static NativeAdView createNativeView(NativeAd ad, int htmlWidth, int htmlHeight, ViewGroup parent) {
		// Inflate the native ad layout without attaching it to the parent.
		LayoutInflater inflater = (LayoutInflater)parent.getContext()
				.getSystemService(parent.getContext().LAYOUT_INFLATER_SERVICE);
		NativeAdView adView = (NativeAdView)inflater.inflate(
				R.layout.banner_native_google, parent, false);

		if(htmlWidth != 0 || htmlHeight != 0) {
			ViewGroup.LayoutParams layoutParams =
					new LinearLayout.LayoutParams(htmlWidth > 0 ? htmlWidth : ViewGroup.LayoutParams.MATCH_PARENT, htmlHeight > 0 ? htmlHeight : ViewGroup.LayoutParams.MATCH_PARENT);
			adView.setLayoutParams(layoutParams);
		}

		ImageView logoView = (ImageView)adView.findViewById(R.id.contentad_logo);
		TextView headlineView = (TextView)adView.findViewById(R.id.contentad_headline);
		TextView advertiserView = (TextView)adView.findViewById(R.id.contentad_body);
		TextView cta = (TextView)adView.findViewById(R.id.contentad_action);
		MediaView mediaView = adView.findViewById(R.id.contentad_media);

		List<NativeAd.Image> images = ad.getImages();
		NativeAd.Image icon = ad.getIcon();

		// Example: 750 px at density 3.0 gives 250 dp, enough for the media view and the call to
		// action; a height of 0 shows neither.
		int htmlHeightDp = Math.round(htmlHeight / parent.getResources().getDisplayMetrics().density);

		if (logoView != null) {
			if(icon != null) {
				logoView.setImageDrawable(icon.getDrawable());
			}
			else if(images.size() > 0) {
				if(htmlHeightDp >= 250)
					logoView.setVisibility(View.GONE);
				logoView.setImageDrawable(images.get(0).getDrawable());
			}
			adView.setIconView(logoView);
		}

		// The media view is only used when there is room for it
		if(mediaView != null && htmlHeightDp >= 250) {
			adView.setMediaView(mediaView);
			mediaView.setVisibility(View.VISIBLE);
		}

		// Populate the Headline asset.
		if(headlineView != null) {
			headlineView.setText(ad.getHeadline());
			adView.setHeadlineView(headlineView);
		}

		// Populate the body asset.
		if(advertiserView != null) {
			advertiserView.setText(ad.getBody());
			adView.setBodyView(advertiserView);
		}

		// The call to action is hidden on short banners
		if(cta != null) {
			if(htmlHeightDp < 100)
				cta.setVisibility(View.GONE);
			else {
				cta.setText(ad.getCallToAction());
				adView.setCallToActionView(cta);
			}
		}

		// The asset views are registered above, before the ad is bound to the view.
		adView.setNativeAd(ad);

		return adView;
	}

	@Override
	public void loadInterstitial(AdController controller, final String track) {
		this.controller = controller;
		try {
			final AdManagerAdRequest request = new AdManagerAdRequest.Builder().build();
			AdManagerInterstitialAdLoadCallback callback = new AdManagerInterstitialAdLoadCallback() {
				@Override
				public void onAdFailedToLoad(LoadAdError adError) {
					// Handle the error
					AdController controller = AdManagerProvider.this.controller;
					controller.reportEvent(trackMode, getTrack(), null, adError.getMessage());
					AdManagerProvider.this.controller.loadInterstitial(track);
					interstitialAd = null;
				}

				@Override
				public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
					AdManagerProvider.this.interstitialAd = interstitialAd;
				}
			};
			// With a prebid setting, the static q_2 fields and an m_2 request are set up from
			// prebidIds, and the Google load waits for the o_2 callback.
			if(prebidIds != null && prebidIds[0].equals("appnexus")) {
				q_2.e = 1;
				q_2.b = false;
				q_2.a = 2000;
				q_2.d = prebidIds[1];
				m_2 requestLoader = new m_2(prebidIds[2], 50, 70);
				requestLoader.a(request, new o_2() {
					@Override
					public void a(v_2 result) {
						AdManagerInterstitialAd.load(AdManagerProvider.this.controller.context, unit, request, callback);
					}
				});
			}
			else {
				AdManagerInterstitialAd.load(controller.context, unit, request, callback);
			}
		} catch (Throwable ignored) {}
	}

	@Override
	@SuppressWarnings("deprecation")
	public void loadBanner(AdController controller, final String track) {
		this.controller = controller;
		final String placement = controller.placement;
		try {
			AdSize[] adSizes;
			// Sizes 320x100 and 0x100 request the type's own size plus a standard banner.
			if(size.equals("320x100") || size.equals("0x100"))
				adSizes = new AdSize[] {adSizeFor(controller.adType), AdSize.BANNER};
			else if(controller.adType.equals("320x50")) {
				adSizes = new AdSize[2];
				final Activity currentActivity = (Activity)controller.context;
				final Display display = currentActivity.getWindowManager().getDefaultDisplay();
				DisplayMetrics outMetrics = new DisplayMetrics();
				display.getMetrics(outMetrics);
				float widthPixels = outMetrics.widthPixels;
				float density = outMetrics.density;
				int width = (int) (widthPixels / density);
				adSizes[0] = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(controller.context, width);
				adSizes[1] = AdSize.BANNER;
			}
			else
				adSizes = new AdSize[] {adSizeFor(controller.adType)};

			AdLoader.Builder builder = new AdLoader.Builder(controller.context, unit)
					.forAdManagerAdView(new OnAdManagerAdViewLoadedListener() {
						@Override
						public void onAdManagerAdViewLoaded(final AdManagerAdView view) {
							if(!cancelled) {
								// The j7 helpers collect the WebViews inside the banner and
								// evaluate the body HTML of the last one. The banner is still
								// reported as loaded whether or not a WebView is found, and even
								// when view is null.
								j7.c_2.a_2 result = new j7.c_2.a_2() {};
								if (view == null) {
									p_2.j("The view doesn't include WebView");
								}
								else {
									ArrayList<WebView> webViewList = new ArrayList<>(2);
									j7.c_2.b(view, webViewList);
									if (webViewList.size() == 0) {
										p_2.j("The view doesn't include WebView");
									}
									else {
										p_2.a("webViewList size:" + webViewList.size());

										final int index = webViewList.size() - 1;
										final WebView webView = webViewList.get(index);
										webView.evaluateJavascript("document.body.innerHTML", new j7.b_2(webView, index, webViewList, result));
									}
								}

								AdController controller = AdManagerProvider.this.controller;
								controller.saveRequestTime();
								AdController.AdCallback callback = controller.callback;
								if(callback != null)
									callback.onBannerLoaded(controller.adType, view);
								controller.reportEvent(trackMode, getTrack(), placement, null);
							}
						}
					}, adSizes)
			.withAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(LoadAdError adError) {
					if(!cancelled) {
						// This provider is already out of the controller's list, so the retry
						// picks another provider or the backup.
						AdManagerProvider.this.controller.loadBanner(track, true);
						AdManagerProvider.this.controller.reportEvent(trackMode, getTrack(), placement, adError.getMessage());
					}
				}
			});

			if(!controller.adType.equals("320x50")) {
				builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
					@Override
					public void onNativeAdLoaded(NativeAd nativeAd) {
						if(!cancelled) {
							AdController controller = AdManagerProvider.this.controller;
							controller.saveRequestTime();
							AdController.AdCallback callback = controller.callback;
							if (callback != null)
								callback.onNativeAdLoaded(controller.adType, nativeAd);
							AdManagerProvider.this.controller.reportEvent(trackMode, getTrack(), placement, null);
						}
					}
				});

				NativeAdOptions adOptions = new NativeAdOptions.Builder()
					.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_LEFT).build();
				builder.withNativeAdOptions(adOptions);
			}

			final AdLoader loader = builder.build();

			AdManagerAdRequest.Builder requestBuilder = new AdManagerAdRequest.Builder();
			// The track string doubles as the request's content URL.
			if(track != null && track.length() > 0)
				requestBuilder.setContentUrl(track);
			final AdManagerAdRequest request = requestBuilder.build();

			if(prebidIds != null && prebidIds[0].equals("appnexus")) {
				q_2.e = 1;
				q_2.b = false;
				q_2.a = 2000;
				q_2.d = prebidIds[1];

				// The size setting selects the dimensions of the prebid request: 300x250 for 0x250
				// and 300x250, 320x50 for 0x50 and 320x50, and 320x50 plus an added 320x100 a_2
				// for 0x100 and 320x100. Other sizes load without the prebid step.
				if(size.equals("0x250") || size.equals("300x250")) {
					e_2 prebidBannerRequest = new e_2(prebidIds[2], 300, 250);
					prebidBannerRequest.a(request, new o_2() {
						@Override
						public void a(v_2 result) {
							loader.loadAd(request);
						}
					});
				}
				else if(size.equals("0x50") || size.equals("320x50")) {
					e_2 prebidBannerRequest = new e_2(prebidIds[2], 320, 50);
					prebidBannerRequest.a(request, new o_2() {
						@Override
						public void a(v_2 result) {
							loader.loadAd(request);
						}
					});
				}
				else if(size.equals("0x100") || size.equals("320x100")) {
					e_2 prebidBannerRequest = new e_2(prebidIds[2], 320, 50);
					prebidBannerRequest.f.add(new a_2(320, 100));
					prebidBannerRequest.a(request, new o_2() {
						@Override
						public void a(v_2 result) {
							loader.loadAd(request);
						}
					});
				}
				else
					loader.loadAd(request);
			}
			else
				loader.loadAd(request);
		} catch (Throwable e) {
			Log.e("Brightfield", "Error showBanner", e);
		}
	}

	/**
	 * Maps the controller's ad type, refined by this entry's size, to a fixed AdSize; unknown
	 * types get the standard banner. Example: list_inline with size 300x250 gives
	 * MEDIUM_RECTANGLE, and with 320x100 gives LARGE_BANNER.
	 */
	public final AdSize adSizeFor(String controllerAdType) {
		AdSize adSize = AdSize.BANNER;
		switch (controllerAdType) {
			case "300x250_inline":
				adSize = AdSize.MEDIUM_RECTANGLE;
				break;
			case "320x50_inline":
				if(size != null && size.equals("320x100"))
					adSize = AdSize.LARGE_BANNER;
				else if(size != null && size.equals("0x100"))
					adSize = AdSize.LARGE_BANNER;
				break;
			case "list_inline":
				if(size != null && size.equals("320x100"))
					adSize = AdSize.LARGE_BANNER;
				else if(size != null && size.equals("300x250"))
					adSize = AdSize.MEDIUM_RECTANGLE;
				break;
			case "320x50":
				adSize = AdSize.SMART_BANNER;
				break;
		}
		return adSize;
	}

	@Override
	public boolean showInterstitial(final Intent intent) {
		if(interstitialAd == null || controller == null)
			return false;

		// The intent starts once the ad is dismissed or fails to show, so the user reaches the target after
		// the ad.
		interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
			@Override
			public void onAdDismissedFullScreenContent() {
				// Called when fullscreen content is dismissed.
				controller.context.startActivity(intent);
			}

			@Override
			public void onAdFailedToShowFullScreenContent(AdError adError) {
				// An ad that can't be shown still lets the user go on.
				controller.context.startActivity(intent);
			}

			@Override
			public void onAdShowedFullScreenContent() {
				// Clearing the ad here makes each loaded interstitial show only once; later calls
				// return false until another load succeeds.
				interstitialAd = null;

				controller.saveRequestTime();
				controller.reportEvent(trackMode, getTrack(), null, null);
			}
		});
		// Showing requires the controller's context to be an Activity.
		interstitialAd.show((Activity)controller.context);
		return true;
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void destroy() {
		cancelled = true;
	}

	@Override
	public AdConfig copy() {
		AdConfig clone;
		try {
			clone = (AdManagerProvider)super.copy();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return clone;
	}

	@Override
	public Object clone() {
		return copy();
	}
}
