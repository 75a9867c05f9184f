/*
 * Static helpers the rest of the app calls with a Context. They cover flags read from default
 * shared preferences or resources, connectivity and notification checks, file storage, bitmap
 * scaling, a timed URL open, and analytics hits. The tracking methods build a map of hit
 * parameters keyed by short names such as "&t" and pass it to send. send hands the map to the
 * application's tracker and does nothing when there is no context or no tracker.
 */
package app.ui;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationManagerCompat;

import com.tcc.android.common.TCCApplication;
import com.tcc.android.torinogranata.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import analytics.AnalyticsTracker;

/**
 * Static helpers shared by the whole app: settings flags, storage, network and tracking.
 */
public final class AppUtils {

    /**
     * Private, so the class is never instantiated.
     */
    private AppUtils() {
    }

    /**
     * The stored premium flag; only TCCApplication.setPremium writes it.
     */
    public static boolean isPremium(Context context) {
        // False until a value has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("tccPreferenceIsPremium", false);
    }

    /**
     * Tracking follows the user's acceptance of the privacy notice.
     */
    public static boolean isTrackingEnabled(Context context) {
        // False until the notice is accepted, so tracking starts switched off.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("tccPreferenceIsGDPRAccepted", false);
    }

    public static boolean isCalendarSyncEnabled(Context context) {
        // Read from a build resource, so it is fixed per build and is not a user setting.
        return context.getResources().getBoolean(R.bool.calendar);
    }

    /**
     * More than one synced calendar is a premium feature.
     */
    public static boolean isMultiCalendarEnabled(Context context) {
        return isPremium(context);
    }

    public static boolean canShowNotifications(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean hasConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both give null here, and so false.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isNumeric(String s) {
        // Needs one or more digits and nothing else. "42" is true; "", "-1", "4.2" and null are
        // false.
        return s != null && s.matches("\\d+");
    }

    /**
     * Folder of the app's cached files (banner.xml, sections.xml, playlist.txt).
     */
    public static File getStorageDir(Context context) {
        return context.getFilesDir();
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Passing true filters the scaled pixels. The aspect ratio is kept only if the caller's
        // width and height keep it.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Opens the URL (HTTPS through HttpsURLConnection) and returns its body. A failure is
     * rethrown unchecked.
     */
    public static InputStream openConnection(URL url) {
        try {
            java.net.URLConnection connection = url.openConnection();
            // Connecting may take up to 15 seconds and each read up to 30. A timeout is an
            // IOException, so it is rethrown like any other failure.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            return connection.getInputStream();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets the screen path later hits are sent with.
     */
    public static void initAnalytics(Application application, String path) {
        AnalyticsTracker tracker = getTracker(application);
        // With no tracker the path is simply not set.
        if (tracker != null) tracker.set("&cd", path);
    }

    public static void trackScreen(Context context, String path) {
        // Passes no title, so the hit carries no "&dt" entry.
        trackScreen(context, path, null);
    }

    public static void trackScreen(Context context, String name, String title) {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "screenview");
        hit.put("&cd", name);
        // Optional parameters are left out of the map rather than sent as null.
        if (title != null) hit.put("&dt", title);
        send(context, hit);
    }

    public static void trackEvent(Context context, String category, String action) {
        trackEvent(context, category, action, null);
    }

    public static void trackEvent(Context context, String category, String action, String label) {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "event");
        hit.put("&ec", category);
        hit.put("&ea", action);
        if (label != null) hit.put("&el", label);
        send(context, hit);
    }

    /**
     * The application's tracker (TCCApplication.getTracker makes it while tracking is enabled).
     */
    private static AnalyticsTracker getTracker(Context context) {
        // Casts the application context, which throws ClassCastException if the application is not
        // a TCCApplication.
        return ((TCCApplication) context.getApplicationContext()).getTracker();
    }

    private static void send(Context context, Map<String, String> hit) {
        // A null context skips the lookup, and a null tracker drops the hit without error.
        AnalyticsTracker tracker = context != null ? getTracker(context) : null;
        if (tracker != null) tracker.send(hit);
    }
}
