package ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.tcc.android.common.TCCApplication;
import com.tcc.android.torinogranata.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import app.ui.AppUtils;
import settings.BannerSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the banner configuration JSON, keeps the last good response at cachePath and turns it
 * into BannerSettings.
 */
public class TccBannerLoader {
    public String cachePath;
    public Context context;

    public class DownloadTask extends AsyncTask {
        public String data;

        public DownloadTask(String str) {
            this.data = str;
        }

        public void saveStream(InputStream inputStream) throws IOException {
            // The download goes to a .tmp sibling, so the file at cachePath is replaced only by a
            // response that passes the checks in doInBackground.
            File file = new File(TccBannerLoader.this.cachePath + ".tmp");
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            byte[] bArr = new byte[4096];
            while (true) {
                // read returns -1 at end of stream; any other count is written as is, including
                // short reads.
                int read = inputStream.read(bArr);
                if (read != -1) {
                    fileOutputStream.write(bArr, 0, read);
                } else {
                    fileOutputStream.close();
                    return;
                }
            }
        }

        /**
         * Runs off the main thread. Returns the parsed JSON only when the body parses and tcc
         * holds data; otherwise returns null.
         */
        public Object doInBackground(Object[] objArr) {
            JSONObject jSONObject = null;
            AdvertisingIdClient.Info info = null;
            try {
                // A failed advertising ID lookup is ignored and info stays null.
                info = AdvertisingIdClient.getAdvertisingIdInfo(TccBannerLoader.this.context);
            } catch (Exception unused) {
            }
            try {
                if (info != null) {
                    info.getId();
                    info.isLimitAdTrackingEnabled();
                }
                String string = TccBannerLoader.this.context.getResources().getString(R.string.url_code);
                boolean z = TccBannerLoader.this.context.getResources().getBoolean(R.bool.is_tablet);
                StringBuilder sb = new StringBuilder();
                sb.append("https://");
                sb.append(string);
                sb.append(".banner.v1.api.example/");
                sb.append("?os=");
                sb.append(1);
                sb.append("&istablet=");
                sb.append(z);
                StringBuilder sb2 = new StringBuilder(sb.toString());
                try {
                    // If package info cannot be read, app_name and app_version are left out and
                    // the request still goes out.
                    PackageInfo packageInfo = TccBannerLoader.this.context.getPackageManager().getPackageInfo(TccBannerLoader.this.context.getPackageName(), 0);
                    sb2.append("&app_name=");
                    sb2.append(packageInfo.packageName);
                    sb2.append("&app_version=");
                    sb2.append(packageInfo.versionName);
                } catch (Exception unused2) {
                }
                String str = this.data;
                // data is appended as given, and only when it is non-empty.
                if (str != null && str.length() > 0) {
                    sb2.append("&data=");
                    sb2.append(this.data);
                }
                saveStream(AppUtils.openConnection(new URL(sb2.toString())));
                File file = new File(TccBannerLoader.this.cachePath + ".tmp");
                if (file.exists()) {
                    BufferedReader bufferedReader = new BufferedReader(new FileReader(TccBannerLoader.this.cachePath + ".tmp"));
                    String str2 = "";
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        } else if (!readLine.equals("false")) {
                            str2 = str2 + readLine;
                        }
                    }
                    bufferedReader.close();
                    if (!str2.equals("")) {
                        try {
                            JSONObject jSONObject2 = new JSONObject(str2);
                            // Only a response carrying data replaces the cached file
                            if (jSONObject2.getJSONObject("tcc").has("data")) {
                                // Moves the temporary file into place as the new cache file.
                                file.renameTo(new File(TccBannerLoader.this.cachePath));
                                return jSONObject2;
                            }
                        } catch (JSONException unused3) {
                        }
                    }
                }
                // Reached on an empty body, invalid JSON, or a missing tcc or tcc.data. The
                // existing cache file is left as it was.
                file.delete();
                return null;
            } catch (Exception unused4) {
                // Network and I/O failures also return null, because jSONObject is still null
                // here.
                return jSONObject;
            }
        }

        /**
         * Runs on the main thread. Settings are stored only when context is an Activity, and its
         * application is cast to TCCApplication.
         */
        public void onPostExecute(Object obj) {
            JSONObject jSONObject = (JSONObject) obj;
            if (jSONObject != null) {
                Context context = TccBannerLoader.this.context;
                if (context instanceof Activity) {
                    TCCApplication tCCApplication = (TCCApplication) ((Activity) context).getApplication();
                    TccBannerLoader tccBannerLoader = new TccBannerLoader((Activity) TccBannerLoader.this.context);
                    tCCApplication.bannerAd = tccBannerLoader.parseConfig(jSONObject);
                }
            }
        }
    }

    public TccBannerLoader(Context context2) {
        this.context = context2;
    }

    /**
     * Parsing stops at the first error. Zones parsed before the error are kept and the partial
     * settings are returned. The error is reported only when context is an Activity.
     */
    public BannerSettings parseConfig(JSONObject jSONObject) {
        AdConfig backup;
        BannerSettings bannerSettings = new BannerSettings(this.context);
        try {
            if (jSONObject.getJSONObject("tcc").has("data")) {
                bannerSettings.data = jSONObject.getJSONObject("tcc").getString("data");
            }
            if (jSONObject.getJSONObject("tcc").has("seriale")) {
                bannerSettings.serial = jSONObject.getJSONObject("tcc").getString("seriale");
            }
            if (jSONObject.getJSONObject("tcc").has("zone")) {
                JSONArray jSONArray = jSONObject.getJSONObject("tcc").getJSONArray("zone");
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                    // Array entries without a zona object are skipped.
                    if (jSONObject2.has("zona")) {
                        JSONObject jSONObject3 = jSONObject2.getJSONObject("zona");
                        // codice is required; a zona without it throws and ends parsing of all
                        // later zones.
                        String string = jSONObject3.getString("codice");
                        int i2 = 0;
                        // A missing frequency_cap defaults to 0.
                        if (jSONObject3.has("frequency_cap")) {
                            i2 = jSONObject3.getInt("frequency_cap");
                        }
                        String string2 = jSONObject3.has("size") ? jSONObject3.getString("size") : null;
                        String string3 = jSONObject3.has("position") ? jSONObject3.getString("position") : null;
                        if (jSONObject3.has("backup")) {
                            // backup is null when its network tipo is not recognised.
                            backup = parseNetwork(jSONObject3.getJSONObject("backup").getJSONObject("network"));
                        } else {
                            backup = null;
                        }
                        ZoneConfig zoneConfig = new ZoneConfig(string, i2, string2, string3, backup);
                        if (jSONObject3.has("networks")) {
                            JSONArray jSONArray2 = jSONObject3.getJSONArray("networks");
                            for (int i3 = 0; i3 < jSONArray2.length(); i3++) {
                                AdConfig parseNetwork = parseNetwork(jSONArray2.getJSONObject(i3).getJSONObject("network"));
                                // Networks with an unrecognised tipo are skipped rather than
                                // stored as null.
                                if (parseNetwork != null) {
                                    zoneConfig.networks.add(parseNetwork);
                                }
                            }
                        }
                        // Zones are keyed by codice, so a later zone with the same code replaces
                        // the earlier one.
                        bannerSettings.zones.put(string, zoneConfig);
                    }
                }
            }
        } catch (Exception e) {
            Context context2 = this.context;
            if (context2 instanceof Activity) {
                ((TCCApplication) ((Activity) context2).getApplication()).trackException(e.getMessage(), false);
            }
        }
        return bannerSettings;
    }

    /**
     * Maps tipo as follows: html to HtmlBannerProvider, native to AdManagerProvider, dfp/adx/admob
     * to AdManagerConfig. Any other tipo gives null, and a missing tipo throws JSONException.
     */
    public final AdConfig parseNetwork(JSONObject jSONObject) throws JSONException {
        AdConfig adConfig;
        String string = jSONObject.getString("tipo");
        if (string.equals("html")) {
            adConfig = new HtmlBannerProvider(jSONObject);
        } else {
            adConfig = null;
        }
        if (string.equals("native")) {
            ContextCompat.getColor(this.context, R.color.tmw_background_dark);
            adConfig = new AdManagerProvider(jSONObject);
        }
        if (string.equals("dfp") || string.equals("adx") || string.equals("admob")) {
            return new AdManagerConfig(jSONObject);
        }
        return adConfig;
    }
}
