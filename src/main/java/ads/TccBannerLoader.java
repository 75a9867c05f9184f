/*
 * Downloads the banner configuration from a remote endpoint on a background thread, saves the raw
 * response to a temporary file, and turns it into BannerSettings: zones keyed by code, each with a
 * list of network AdConfigs and an optional backup. DownloadTask writes to cachePath plus ".tmp"
 * and renames that file over cachePath only when the response has tcc.data, so the cache keeps the
 * last response that carried data. cachePath has to be set before the task runs. onPostExecute
 * stores the parsed settings on the application object.
 */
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

public class TccBannerLoader {
    /**
     * The final cache file. During a download, a sibling with ".tmp" appended is written first.
     */
    public String cachePath;
    public Context context;

    public class DownloadTask extends AsyncTask {
        /**
         * Appended as it is to the query string as the data parameter, and only when it is
         * non-empty.
         */
        public String data;

        public DownloadTask(String str) {
            this.data = str;
        }

        /**
         * Overwrites the temporary file with the whole stream, copied in 4096-byte chunks. The
         * input stream is left open.
         */
        public void saveStream(InputStream inputStream) throws IOException {
            File file = new File(TccBannerLoader.this.cachePath + ".tmp");
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            while (true) {
                int read = inputStream.read(buffer);
                if (read != -1) {
                    fileOutputStream.write(buffer, 0, read);
                } else {
                    fileOutputStream.close();
                    return;
                }
            }
        }

        public Object doInBackground(Object[] params) {
            JSONObject result = null;
            AdvertisingIdClient.Info info = null;
            try {
                // If the advertising ID cannot be read, info stays null and the request goes ahead
                // anyway.
                info = AdvertisingIdClient.getAdvertisingIdInfo(TccBannerLoader.this.context);
            } catch (Exception unused) {
            }
            try {
                if (info != null) {
                    info.getId();
                    info.isLimitAdTrackingEnabled();
                }
                String string = TccBannerLoader.this.context.getResources().getString(R.string.url_code);
                boolean isTablet = TccBannerLoader.this.context.getResources().getBoolean(R.bool.is_tablet);
                StringBuilder sb = new StringBuilder();
                sb.append("https://");
                sb.append(string);
                sb.append(".banner.v1.api.example/");
                sb.append("?os=");
                sb.append(1);
                sb.append("&istablet=");
                sb.append(isTablet);
                StringBuilder urlBuilder = new StringBuilder(sb.toString());
                try {
                    // If the package info cannot be read, the URL simply leaves out the app name
                    // and version.
                    PackageInfo packageInfo = TccBannerLoader.this.context.getPackageManager().getPackageInfo(TccBannerLoader.this.context.getPackageName(), 0);
                    urlBuilder.append("&app_name=");
                    urlBuilder.append(packageInfo.packageName);
                    urlBuilder.append("&app_version=");
                    urlBuilder.append(packageInfo.versionName);
                } catch (Exception ignored) {
                }
                if (this.data != null && this.data.length() > 0) {
                    urlBuilder.append("&data=");
                    urlBuilder.append(this.data);
                }
                saveStream(AppUtils.openConnection(new URL(urlBuilder.toString())));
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
                            JSONObject json = new JSONObject(str2);
                            // Only a response carrying data replaces the cached file
                            if (json.getJSONObject("tcc").has("data")) {
                                file.renameTo(new File(TccBannerLoader.this.cachePath));
                                return json;
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                }
                // Reached when the temporary file is missing, empty, not valid JSON, or has no
                // tcc.data. The previous cache file is left untouched.
                file.delete();
                return null;
            } catch (Exception ignored) {
                // Network and I/O failures also return null, because result is still null
                // here.
                return result;
            }
        }

        /**
         * AsyncTask runs this on the main thread. Only an Activity context gets its application's
         * bannerAd replaced, and a null result changes nothing.
         */
        public void onPostExecute(Object obj) {
            JSONObject json = (JSONObject) obj;
            if (json != null) {
                Context context = TccBannerLoader.this.context;
                if (context instanceof Activity) {
                    TCCApplication application = (TCCApplication) ((Activity) context).getApplication();
                    application.bannerAd = parseConfig(json);
                }
            }
        }
    }

    public TccBannerLoader(Context context) {
        this.context = context;
    }

    /**
     * Always returns a BannerSettings. The first exception stops parsing, keeps the zones added so
     * far, and is reported through trackException when the context is an Activity.
     */
    public BannerSettings parseConfig(JSONObject json) {
        AdConfig backup;
        BannerSettings bannerSettings = new BannerSettings(this.context);
        try {
            if (json.getJSONObject("tcc").has("data")) {
                bannerSettings.data = json.getJSONObject("tcc").getString("data");
            }
            if (json.getJSONObject("tcc").has("seriale")) {
                bannerSettings.serial = json.getJSONObject("tcc").getString("seriale");
            }
            if (json.getJSONObject("tcc").has("zone")) {
                JSONArray zones = json.getJSONObject("tcc").getJSONArray("zone");
                for (int i = 0; i < zones.length(); i++) {
                    JSONObject entry = zones.getJSONObject(i);
                    if (entry.has("zona")) {
                        JSONObject zone = entry.getJSONObject("zona");
                        String string = zone.getString("codice");
                        int i2 = 0;
                        if (zone.has("frequency_cap")) {
                            // Zones without "frequency_cap" get 0.
                            i2 = zone.getInt("frequency_cap");
                        }
                        String size = zone.has("size") ? zone.getString("size") : null;
                        String position = zone.has("position") ? zone.getString("position") : null;
                        if (zone.has("backup")) {
                            // The backup network goes through the same mapping as the listed
                            // networks, so an unknown type makes the backup null.
                            backup = parseNetwork(zone.getJSONObject("backup").getJSONObject("network"));
                        } else {
                            backup = null;
                        }
                        ZoneConfig zoneConfig = new ZoneConfig(string, i2, size, position, backup);
                        if (zone.has("networks")) {
                            JSONArray networks = zone.getJSONArray("networks");
                            for (int i3 = 0; i3 < networks.length(); i3++) {
                                AdConfig parseNetwork = parseNetwork(networks.getJSONObject(i3).getJSONObject("network"));
                                // Networks whose type is not recognised come back null and are
                                // left out of the list.
                                if (parseNetwork != null) {
                                    zoneConfig.networks.add(parseNetwork);
                                }
                            }
                        }
                        // Zones are keyed by "codice", so a later zone with the same code replaces
                        // an earlier one.
                        bannerSettings.zones.put(string, zoneConfig);
                    }
                }
            }
        } catch (Exception e) {
            Context context = this.context;
            if (context instanceof Activity) {
                ((TCCApplication) ((Activity) context).getApplication()).trackException(e.getMessage(), false);
            }
        }
        return bannerSettings;
    }

    /**
     * "html" maps to HtmlBannerProvider, "native" to AdManagerProvider, and "dfp", "adx" or
     * "admob" to AdManagerConfig. Any other type gives null, and a missing "tipo" throws
     * JSONException.
     */
    public final AdConfig parseNetwork(JSONObject json) throws JSONException {
        AdConfig adConfig;
        String string = json.getString("tipo");
        if (string.equals("html")) {
            adConfig = new HtmlBannerProvider(json);
        } else {
            adConfig = null;
        }
        if (string.equals("native")) {
            ContextCompat.getColor(this.context, R.color.tmw_background_dark);
            adConfig = new AdManagerProvider(json);
        }
        if (string.equals("dfp") || string.equals("adx") || string.equals("admob")) {
            return new AdManagerConfig(json);
        }
        return adConfig;
    }
}
