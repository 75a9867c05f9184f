package com.tcc.android.common;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import billing.BillingContext;
import billing.BillingResult;
import billing.BillingResults;
import billing.BillingServiceConnection;
import billing.BillingSetupListener;
import billing.BillingTimeout;
import billing.ConsumeParams;
import billing.PurchaseReceiverHolder;
import billing.PurchaseTokenRequest;
import billing.SkuDetailsRequest;
import billing.SkuParams;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;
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
import util.SkuDetailsResponseListener;

import banner.BannerLoader;

import text.StringUtils;

import org.json.JSONObject;

import analytics.AnalyticsEvent;
import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsHitBuilder;
import analytics.AnalyticsHolder;
import analytics.AnalyticsTracker;

import iap.PurchaseUpdateHandler;

import logging.BillingLogger;

import purchases.ConsumeResponseListener;

import ads.AdConfig;

/**
 * Global Application level properties
 */
public class TCCApplication extends Application {

    public static final int DEFAULT_CODE = 0;

    public BillingClient billingClient;
    public Purchase purchase;
    public SkuDetails skuDetails;
    public AdConfig bannerAd;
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
        billingClient = new BillingClientImpl(null, true, context, purchaseHandler);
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
                            currentValue = StringUtils.concat(currentValue, ",");
                        }
                        currentValue = StringUtils.concat(currentValue, str);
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
            BillingSetupListener billingSetupListener = new BillingSetupListener() {
                @Override
                public void onSetupFinished(BillingResult billingResult) {
                    // SKU details are requested only on response code 0; any other result,
                    // including CLIENT_CONNECTING, does nothing further.
                    if (billingResult.responseCode == 0) {
                        // query the subscription details
                        ArrayList<String> skuList = new ArrayList<>();
                        skuList.add("premium_1");
                        ArrayList<String> skus = new ArrayList<>(skuList);
                        BillingClient currentClient = TCCApplication.this.billingClient;
                        SkuDetailsResponseListener skuListener = new SkuDetailsResponseListener(this, 0);
                        BillingClientImpl clientImpl = (BillingClientImpl) currentClient;
                        if (!clientImpl.a()) {
                            skuListener.onSkuDetailsResponse(BillingResults.NOT_CONNECTED, null);
                        } else if (TextUtils.isEmpty("subs")) {
                            BillingLogger.warn("BillingClient", "Please fix the input params. SKU type can't be empty.");
                            skuListener.onSkuDetailsResponse(BillingResults.EMPTY_SKU_TYPE, null);
                        } else {
                            ArrayList<SkuParams> skuParams = new ArrayList<>();
                            for (String sku : skus) {
                                if (TextUtils.isEmpty(sku)) {
                                    // An empty SKU throws instead of being skipped; the list here
                                    // only ever holds "premium_1".
                                    throw new IllegalArgumentException("SKU must be set.");
                                }
                                skuParams.add(new SkuParams(sku));
                            }
                            // When e returns null, the listener is answered at once with the
                            // result of d(); otherwise the answer comes later from the request or
                            // from BillingTimeout.
                            if (clientImpl.e(new SkuDetailsRequest(clientImpl, "subs", skuParams, skuListener), 30000L,
                                    new BillingTimeout(skuListener, null), clientImpl.b()) == null) {
                                skuListener.onSkuDetailsResponse(clientImpl.d(), null);
                            }
                        }
                    }
                }
            };
            final BillingClientImpl client = (BillingClientImpl) billingClient;
            if (client.a()) {
                BillingLogger.info("BillingClient", "Service connection is valid. No need to re-initialize.");
                billingSetupListener.onSetupFinished(BillingResults.OK);
            } else if (client.a == 1) {
                BillingLogger.warn("BillingClient", "Client is already in the process of connecting to billing service.");
                billingSetupListener.onSetupFinished(BillingResults.CLIENT_CONNECTING);
            } else if (client.a == 3) {
                BillingLogger.warn("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                billingSetupListener.onSetupFinished(BillingResults.NOT_CONNECTED);
            } else {
                // The state is set to 1 before binding, so a second call during the bind is
                // answered with CLIENT_CONNECTING instead of binding twice.
                client.a = 1;
                BillingContext billingContext = client.d;
                PurchaseReceiverHolder receiverHolder = (PurchaseReceiverHolder) billingContext.receiver;
                Context context = (Context) billingContext.context;
                IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // The flag keeps repeated connection attempts from registering the same receiver
                // more than once.
                if (!receiverHolder.registered) {
                    context.registerReceiver((PurchaseReceiverHolder) receiverHolder.owner.receiver, intentFilter);
                    receiverHolder.registered = true;
                }
                BillingLogger.info("BillingClient", "Starting in-app billing setup.");
                client.g = new BillingServiceConnection(client, billingSetupListener);
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                List<ResolveInfo> queryIntentServices = client.e.getPackageManager().queryIntentServices(intent, 0);
                // Only the first resolved service is used, and only when it belongs to the
                // com.android.vending package and has a name.
                if (queryIntentServices != null && !queryIntentServices.isEmpty()) {
                    ServiceInfo serviceInfo = queryIntentServices.get(0).serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String serviceName = serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && serviceName != null) {
                            Intent intent2 = new Intent(intent);
                            intent2.setComponent(new ComponentName(packageName, serviceName));
                            intent2.putExtra("playBillingLibraryVersion", client.b);
                            if (client.e.bindService(intent2, client.g, 1)) {
                                BillingLogger.info("BillingClient", "Service was bonded successfully.");
                                // After a successful bind the setup result is not reported here;
                                // it goes through the BillingServiceConnection that holds the
                                // listener.
                                return;
                            }
                            BillingLogger.warn("BillingClient", "Connection to Billing service is blocked.");
                        } else {
                            BillingLogger.warn("BillingClient", "The device doesn't have valid Play Store.");
                        }
                    }
                }
                // Every path where binding did not succeed ends here. Resetting the state to 0
                // lets a later call, such as reconnectRunnable, try again; state 3 never reaches
                // this branch.
                client.a = 0;
                BillingLogger.info("BillingClient", "Billing service unavailable on device.");
                billingSetupListener.onSetupFinished(BillingResults.BILLING_UNAVAILABLE);
            }
        }
    }

    /**
     * Returns the banner configuration, reading the cached one when needed
     *
     * @param activity calling activity
     */
    public AdConfig getBanner(Activity activity) {
        // Premium users get null, and any stored config is dropped.
        if (isPremium) {
            bannerAd = null;
        } else if (bannerAd == null) {
            BannerLoader loader = new BannerLoader(activity);
            AdConfig config = new AdConfig(activity);
            //
            loader.cachePath = AppUtils.getStoragePath(loader.context) + "/banner.xml";
            File file = new File(loader.cachePath);
            // A missing or empty cache file leaves the default AdConfig. A read or parse error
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
            // config while BannerTask loads from config.url.
            bannerAd = config;
            BannerLoader.BannerTask connection = loader.new BannerTask((String) config.url);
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
        AppUtils.isTrackingEnabled(this);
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
        // Purchases not in PURCHASED state, or for which c() is true, are ignored and the listener
        // is never called.
        if (purchase.a() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.c()) {
                JSONObject jsonObject = purchase.c;
                // "token" is tried first, then "purchaseToken". When neither key is present the
                // result is empty, which is answered below with EMPTY_PURCHASE_TOKEN.
                String token = jsonObject.optString("token", jsonObject.optString("purchaseToken"));
                if (token == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                ConsumeParams params = new ConsumeParams();
                params.purchaseToken = token;
                final BillingClient currentClient = billingClient;
                final ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener(this, purchase);
                final BillingClientImpl client = (BillingClientImpl) currentClient;
                // Each failing check reports through the listener and returns, in this order:
                // connection, token, then the k flag.
                if (!client.a()) {
                    consumeResponseListener.onConsumeResponse(BillingResults.NOT_CONNECTED);
                    return;
                }
                if (TextUtils.isEmpty(params.purchaseToken)) {
                    BillingLogger.warn("BillingClient", "Please provide a valid purchase token.");
                    consumeResponseListener.onConsumeResponse(BillingResults.EMPTY_PURCHASE_TOKEN);
                    return;
                } else if (!client.k) {
                    consumeResponseListener.onConsumeResponse(BillingResults.UNSUPPORTED);
                    return;
                } else if (client.e(new PurchaseTokenRequest(client, params, consumeResponseListener), 30000L, new BillingTimeout(consumeResponseListener), client.b()) == null) {
                    consumeResponseListener.onConsumeResponse(client.d());
                    return;
                } else {
                    return;
                }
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
