/*
 * Chooses and drives ad providers for one ad slot, identified by its ad type and page placement.
 * The constructor copies the zone's provider list. requestAd, or prepare followed by loadBanner,
 * checks the refresh interval kept in shared preferences, draws a provider by its coverage
 * percentage and hands this controller to it. The provider then calls back into saveRequestTime,
 * reportEvent, notifyBannerLoaded, or loadBanner and loadInterstitial again to fall back. Each
 * picked provider is removed from the list, so repeated fallbacks walk through the remaining
 * providers and finally through the one-shot backup provider.
 */
package ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;
import com.tcc.android.torinogranata.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import settings.BannerSettings;

public class AdController {
	public String adType;
	public String placement;
	public List<AdConfig> providers = new ArrayList<>();
	public Context context;
	/**
	 * Set by each isRefreshDue call; saveRequestTime stores nothing until this is above zero.
	 */
	public int refreshSeconds = 0;
	/**
	 * True after prepare(), so the next loadBanner uses the provider chosen there instead of
	 * drawing again.
	 */
	public boolean prepared = false;
	public AdConfig backupProvider;
    /**
     * Provider for the pending banner load: a fresh copy from pickProvider or a copy of the
     * backup.
     */
    public AdConfig loadedBanner;
	/**
	 * Interstitial provider last loaded; openIntent asks it to show its ad.
	 */
	public AdConfig shownBanner;
	public AdCallback callback;
	public ZoneConfig config;
	public String serial;

	public AdController(final BannerSettings bannerSettings, final String type, final String placement) {
		this.context = bannerSettings.context;
		this.adType = type;
		this.placement = placement;
		this.serial = bannerSettings.serial;

		config = bannerSettings.getConfig(adType);
		if (config != null) {
			backupProvider = config.backupProvider;
			providers = new ArrayList<>(config.networks);		//must be a copy for multiprovider banner
		}
	}

	/**
	 * Returns whether enough time has passed since the last recorded request for this ad type. The
	 * time is kept under a key built from the capitalized type, so "interstitial" uses the suffix
	 * "Interstitial". A zero interval always allows a request. Example: with an interval of 60 and
	 * a last request 30 s ago, 30000 > 60000 is false.
	 */
	public final boolean isRefreshDue(int refreshS) {
		refreshSeconds = refreshS;

		if (refreshSeconds == 0)
			return true;

		if (adType == null || adType.trim().length() == 0)
			return false;

		String prefName = adType.substring(0, 1).toUpperCase() + adType.substring(1);

		Date now = new Date();
		long lastRequest = PreferenceManager.getDefaultSharedPreferences(context)
			.getLong("tccPreferenceBannerLastRequest" + prefName, 0);

		// The first interstitial check records the current time, so no interstitial is due until a
		// full interval has passed after first use.
		if (lastRequest == 0 && adType.equals("interstitial")) {
			saveRequestTime();
			lastRequest = now.getTime();
		}

		long ms = now.getTime() - lastRequest;

		boolean m = ms > refreshSeconds * 1000;

		return m;
	}

	/**
	 * Returns false without loading when there is no zone config or the interval has not passed.
	 * 320x50 banners are also gated by the show_banner_320_50 resource flag.
	 */
	public boolean requestAd(final String track) {	//PUBLIC FUNCTION
		if (config == null || !isRefreshDue(config.refreshSeconds))
			return false;

		if (adType.equals("interstitial")) {
			return loadInterstitial(track);
		}
		else if ((!adType.equals("320x50")) || context.getResources().getBoolean(R.bool.show_banner_320_50)) {
				return loadBanner(track, false);
		}
		return false;
	}

	/**
	 * Gives the load to the next eligible provider and remembers that provider for openIntent; the
	 * ad itself arrives asynchronously through the provider.
	 */
	public boolean loadInterstitial(final String track) {
		AdConfig provider = pickProvider();

		if (provider != null) {
			provider.loadInterstitial(this, track);
			shownBanner = provider;
			return true;
		}
		else if (callback != null)
			callback.onAdFailed(adType);

		return false;
	}

	public void notifyBannerLoaded(View view) {
		saveRequestTime();
		if(callback != null)
			callback.onBannerLoaded(adType, view);
	}

	/**
	 * Picks the banner provider ahead of time for the next loadBanner. It returns false when
	 * nothing was picked but still marks the controller prepared, so that loadBanner finds a null
	 * provider and does not draw again.
	 */
	public boolean prepare() {	//PUBLIC FUNCTION
		AdConfig provider = null;

		if (config != null && isRefreshDue(config.refreshSeconds)) {
			provider = pickProvider();
		}
		loadedBanner = provider;
		prepared = true;

		return provider != null;
	}

	/**
	 * Walks providers in list order and stops at the first one that matches the placement and wins
	 * its random draw. A roll of 0-99 must fall below the coverage, so coverage 30 passes on rolls
	 * 0-29. An entry for the current hour in coverageMap replaces the coverage. The winner is
	 * removed from the list, so a later fallback cannot pick it again. A copy is returned so each
	 * load keeps its own state.
	 */
	public final AdConfig pickProvider() {
		AdConfig provider = null;

		Random random = new Random();
		int index = 0;
		while(providers.size() > index && provider == null) {
			AdConfig sampleProvider = providers.get(index);

			// se è specificata la pagina e le condizioni che devono essere rispettate non lo sono
			if (placement != null) {
				boolean pageMatches = true;
				List<String> pages = sampleProvider.includedPages;
				// When includedPages is present it decides alone; otherwise excludedPages rejects
				// the placements it lists.
				if (pages != null || sampleProvider.excludedPages != null)
					pageMatches = pages != null ? pages.contains(placement) : !sampleProvider.excludedPages.contains(placement);
				if (!pageMatches) {
					index++;
					continue;
				}
			}

			int coincidence = random.nextInt(100);
			int targetSample = sampleProvider.coverage;
			if (sampleProvider.coverageMap != null) {
				Calendar calendar = Calendar.getInstance();
				int anHour = calendar.get(Calendar.HOUR_OF_DAY);
				//adjust coverage depending on hour
				if(sampleProvider.coverageMap.containsKey(anHour)) {
					targetSample = sampleProvider.coverageMap.get(anHour);
				}
			}

			if (coincidence < targetSample) {
				provider = sampleProvider;
			}

			index++;
		}

		if (provider != null) {
			providers.remove(provider);
			provider = provider.copy();
		}

		return provider;
	}

	/**
	 * Sends a fire-and-forget tracking hit on a new thread. A trackMode of 0 or a null track
	 * disables it, and a null errcode marks a success.
	 */
	public void reportEvent(int trackMode, final String itemTrack, final String pagina, final String errcode) {	//PUBLIC FUNCTION
		if (itemTrack == null || trackMode == 0){
			return;
		}

		// bit 1 enables tracking of successes, bit 2 tracking of errors
		if (errcode == null && (trackMode & 1) != 1) {
			return;
		}
		if (errcode != null && (trackMode & 2) != 2) {
			return;
		}


		Runnable eventRunnable = new Runnable() {
			@Override
			public void run() {
				String appname = "";
				String version = "";
				String data = "?";

				try {
					PackageInfo info = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);

					appname = "&app_name=" + info.packageName;
					version = "&app_version=" + info.versionName;
				} catch (Exception e2) {}

				try {
					String dataPagina = (pagina != null && pagina.trim().length() > 0)? "&pagina=" + pagina : "";
					String dataSeriale = serial.trim().length() > 0 ? "&seriale=" + serial : "";
					// start the query string only if the track URL has none yet
					if(itemTrack.contains("?")) data = "";

					String surCampo = "";
					// Example: a track with no '?' becomes track + "?&os=1", followed by the
					// optional serial, app name, version and page parameters.
					surCampo = itemTrack + data + "&os=1" + dataSeriale + appname + version + dataPagina;

					if (errcode != null) {
						surCampo += "&errcode=" + URLEncoder.encode(errcode, "UTF-8");
					}

					URL url = new URL(surCampo);
					HttpURLConnection connection = (HttpURLConnection)url.openConnection();
					connection.setConnectTimeout(5000);		// 5 seconds
					connection.setReadTimeout(2000);		// 2 seconds
					connection.connect();

					// Reading the response message makes the request complete before
					// disconnecting; all errors are swallowed.
					connection.getResponseMessage();
					connection.disconnect();
				} catch (Exception e) {
				}
			}
		};
		new Thread(eventRunnable).start();
	}

	/**
	 * Stores the current time as the last request under the same key that isRefreshDue reads;
	 * apply() writes in the background.
	 */
	public void saveRequestTime() {
		if(adType == null || adType.trim().length() == 0 || refreshSeconds <= 0)
			return;

		String prefName = adType.substring(0, 1).toUpperCase() + adType.substring(1);

		Date now = new Date();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("tccPreferenceBannerLastRequest" + prefName, now.getTime());
		editor.apply();
	}

	/**
	 * Shows the loaded interstitial, if any, before the target screen, and the provider then
	 * starts the intent itself. Otherwise the activity starts at once, with NEW_TASK because the
	 * context may not be an Activity.
	 */
	public void openIntent(Intent intent) {	//PUBLIC FUNCTION
		boolean shown = false;

		if (shownBanner != null) {
			try {
				shown = shownBanner.showInterstitial(intent);
			} catch (Exception ignored) {}
		}

		if (!shown) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * fallingBack is true when a provider reports a failed load. When no provider is left in the
	 * list, the backup is copied and used, then cleared so it runs at most once. With no provider
	 * at all, the callback gets onAdFailed.
	 */
	public boolean loadBanner(final String track, boolean fallingBack) {	//PUBLIC FUNCTION
		AdConfig provider;

		if (!prepared) {
			loadedBanner = pickProvider();
		}
		prepared = false;
		provider = loadedBanner;

		if (provider != null) {
			provider.loadBanner(this, track);
			return true;
		}
		else if (fallingBack && backupProvider != null) {
			loadedBanner = backupProvider.copy();
			backupProvider = null;
			provider = loadedBanner;

			provider.loadBanner(this, track);
			return true;
		}
		else if (callback != null)
			callback.onAdFailed(adType);

		return false;
	}

	/**
	 * Receives load results for the controller's adType; providers call it when their ad arrives,
	 * and the controller calls it when it gives up.
	 */
	public interface AdCallback {
		void onNativeAdLoaded(String adType, NativeAd ad);
		void onBannerLoaded(String adType, View adView);
		void onAdFailed(String adType);
	}
}
