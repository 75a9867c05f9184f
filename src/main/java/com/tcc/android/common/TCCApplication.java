package com.tcc.android.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.gtm.zzbv;
import com.google.android.gms.internal.gtm.zzfq;
import com.google.android.gms.internal.gtm.zzfr;
import com.google.android.gms.internal.gtm.zzfs;
import com.tcc.android.torinogranata.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.AppUtils;
import app.ui.BillingQuery;

import ads.TccBannerLoader;

import org.json.JSONObject;

import analytics.AnalyticsEvent;
import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsHitBuilder;
import analytics.AnalyticsHolder;
import analytics.AnalyticsTracker;

import iap.PurchaseUpdateHandler;

import purchases.ConsumeResponseListener;

import settings.BannerSettings;

/**
 * Global Application level properties
 */
public class TCCApplication extends Application {

    public static final int DEFAULT_CODE = 0;

    public BillingClient billingClient;
    public Purchase purchase;
    public SkuDetails skuDetails;
    public BannerSettings bannerAd;
    public boolean isPremium = false;
    // starts the billing connection when run
    public final Runnable reconnectRunnable;

    public TCCApplication() {
        new Handler();
        // Runs startBillingConnection on the existing client. If that client is in state 3, this
        // only reports NOT_CONNECTED.
        reconnectRunnable = new Runnable() {
            @Override
            public void run() {
                startBillingConnection();
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // preload the AsyncTask class
        try {
            // Loads the class during startup on the application's thread. Any failure is ignored
            // so startup continues.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }

        // user premium ?
        isPremium = AppUtils.isPremium(getApplicationContext());
        // In-App purchase
        PurchaseUpdateHandler purchaseHandler = new PurchaseUpdateHandler(this);
        Context context = getApplicationContext();
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // The client must exist before startBillingConnection, which does nothing while
        // billingClient is null.
        billingClient = BillingClient.newBuilder(context).setListener(purchaseHandler).enablePendingPurchases().build();
        startBillingConnection();

        // if app is updated, set needUpdate...

        boolean needUpdate = false;
        Integer appVersion = null;
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // version not available: no update check
        }
        // Without a version code the version check and the list migration are skipped.
        if (appVersion != null) {
            SharedPreferences versionPreferences = getSharedPreferences("tccShareUtilName", 0);
            // Integer.MIN_VALUE as the default makes a first install count as a version change, so
            // the migration also runs then.
            if (versionPreferences.getInt("tccShareUtilAppVersion", Integer.MIN_VALUE) != appVersion) {
                SharedPreferences.Editor versionEditor = versionPreferences.edit();
                versionEditor.putInt("tccShareUtilAppVersion", appVersion);
                versionEditor.apply();
                needUpdate = true;
            }
        }
        // Runs at most once per version change. Only entries equal to 528 or at least 593 are
        // kept, in their order: "500,528,600" becomes "528,600". Every entry must be a plain
        // integer, since each is read with Integer.parseInt.
        if (needUpdate) {
            // Migrate the saved tournaments list
            // Read shared preferences
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Get preferences
            String values = sharedPreferences.getString("tccPreferenceTornei", "");
            // if not empty
            if (!values.isEmpty()) {
                // initialize
                String currentValue = "";
                // create a list
                ArrayList<String> list = new ArrayList<>(Arrays.asList(values.split(",")));
                // iterate list
                for (String str : list) {
                    // convert to integer
                    Integer itemInt = Integer.parseInt(str);
                    if (itemInt == 528 || itemInt >= 593) {
                        // add to list
                        if (!currentValue.equals("")) {
                            currentValue = currentValue.concat(",");
                        }
                        currentValue = currentValue.concat(str);
                    }
                }
                // change values
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Stores an empty string when no entry passes the filter.
                editor.putString("tccPreferenceTornei", currentValue);
                editor.apply();
            }
        }
    }

    public final void startBillingConnection() {
        // Start billing connection
        if (billingClient != null) {
            BillingStateListener billingSetupListener = new BillingStateListener();
            billingClient.startConnection(billingSetupListener);
        }
    }

    /**
     * Answer of the billing connection: on OK it queries the subscription details, which
     * BillingQuery follows with the purchases.
     */
    public class BillingStateListener implements BillingClientStateListener {
        public final TCCApplication application = TCCApplication.this;

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            // SKU details are requested only on response code 0; any other result,
            // including BILLING_UNAVAILABLE, does nothing further.
            if (billingResult.getResponseCode() == 0) {
                // query the subscription details
                ArrayList<String> skuList = new ArrayList<>();
                skuList.add("premium_1");
                ArrayList<String> skus = new ArrayList<>(skuList);
                BillingClient currentClient = TCCApplication.this.billingClient;
                BillingQuery skuListener = new BillingQuery(this, 0);
                currentClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType("subs").build(), skuListener);
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
        }
    }

    /**
     * Returns the banner configuration, reading the cached one when needed
     *
     * @param activity calling activity
     */
    public BannerSettings getBanner(Activity activity) {
        // Premium users get null, and any stored config is dropped.
        if (isPremium) {
            bannerAd = null;
        } else if (bannerAd == null) {
            TccBannerLoader loader = new TccBannerLoader(activity);
            BannerSettings config = new BannerSettings(activity);
            //
            loader.cachePath = AppUtils.getStorageDir(loader.context) + "/banner.xml";
            File file = new File(loader.cachePath);
            // A missing or empty cache file leaves the default BannerSettings. A read or parse error
            // does the same and is only reported when the loader's context is an Activity.
            if (file.exists() && file.length() > 0) {
                try {
                    String buffer = "";
                    BufferedReader reader = new BufferedReader(new FileReader(loader.cachePath));
                    String currentLine;
                    // Read lines
                    while ((currentLine = reader.readLine()) != null) {
                        buffer += currentLine;
                    }
                    reader.close();
                    //
                    config = loader.parseConfig(new JSONObject(buffer));
                } catch (Exception e) {
                    Context context = loader.context;
                    if (context instanceof Activity) {
                        ((TCCApplication) ((Activity) context).getApplication()).trackException(e.getMessage(), false);
                    }
                }
            }
            // The config is stored before the task starts, so callers get the cached or default
            // config while DownloadTask loads from config.data.
            bannerAd = config;
            TccBannerLoader.DownloadTask connection = loader.new DownloadTask(config.data);
            connection.execute();
        }
        return bannerAd;
    }

    /**
     * Analytics tracker...
     */
    public AnalyticsTracker tracker;

    /**
     * Synchronized so that concurrent callers create only one tracker. Returns null while tracking
     * is disabled and no tracker exists; once created, the tracker is returned even if tracking is
     * later turned off.
     */
    public final synchronized AnalyticsTracker getTracker() {
        // check user preferences
        if (tracker == null && AppUtils.isTrackingEnabled(this)) {
            List<Runnable> pendingTasks = AnalyticsEvent.pendingTasks;
            AnalyticsHolder analytics = zzbv.zzg(this).zzc();
            AnalyticsTracker newTracker;
            synchronized (analytics) {
                newTracker = new AnalyticsTracker(analytics.service, null, null);
                zzfr trackerConfig = new zzfq(analytics.service).zza(R.xml.ga_tracker);
                // Without a config from R.xml.ga_tracker the tracker keeps its default settings.
                if (trackerConfig != null) {
                    newTracker.applyConfig(trackerConfig);
                }
                newTracker.zzX();
            }
            tracker = newTracker;
        }
        return tracker;
    }

    /**
     * Consume purchase
     *
     * @param purchase purchase
     */
    public final void consumePurchase(Purchase purchase) {
        // Purchases not in PURCHASED state, or already acknowledged, are ignored and the listener
        // is never called.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                String token = purchase.getPurchaseToken();
                if (token == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(token).build();
                final BillingClient currentClient = billingClient;
                final ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener(this, purchase);
                currentClient.consumeAsync(params, consumeResponseListener);
            }
        }
    }

    /**
     * Track exception on Google Analytics
     *
     * @param text  description
     * @param fatal is fatal?
     */
    public void trackException(String text, boolean fatal) {
        // get tracking
        AnalyticsTracker t = getTracker();
        // Nothing is sent while tracking is disabled, because getTracker then returns null.
        if (t != null) {
            AnalyticsHitBuilder builder = new AnalyticsEventBuilder();
            // description and fatal flag
            builder.params.put("&exd", text);
            builder.params.put("&exf", zzfs.zzc(fatal));
            t.send(builder.build());
        }
    }

    /**
     * enable/disable ads
     *
     * @param premium premium
     */
    public final void setPremium(boolean premium) {
        // Preferences are written only when the value changes. getBanner drops the stored banner
        // on its next call after this becomes true.
        if (isPremium != premium) {
            isPremium = premium;

            Context context = getApplicationContext();
            boolean premiumValue = isPremium;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("tccPreferenceIsPremium", premiumValue);
                editor.apply();
            }
        }
    }
}
