/*
 * Works on the application Robolectric builds from the manifest, whose first onCreate has already
 * run before each test. The tests call onCreate again by hand to show that the saved-tournaments
 * list is migrated only when the stored version differs. They also drive the billing client to
 * show that an unavailable service leaves the user unpaid until setPremium(true), which also drops
 * the banner.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.tcc.android.common.TCCApplication;
import com.tcc.android.common.preferences.TCCPreferencesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.ui.AppUtils;
import settings.BannerSettings;

/** The application as the manifest starts it: the list migration and billing. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void migratesSavedTournamentsOnlyOnVersionChange() {
        TCCApplication app = (TCCApplication) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        SharedPreferences version = app.getSharedPreferences("tccShareUtilName", 0);
        // the first start stored the installed version
        assertEquals(1, version.getInt("tccShareUtilAppVersion", -1));
        prefs.edit().putString("tccPreferenceTornei", "500,528,600").commit();

        app.onCreate();
        assertEquals("500,528,600", prefs.getString("tccPreferenceTornei", null));

        // Forcing the stored version to 0 makes the next onCreate see a change. The migration then
        // drops 500, turning "500,528,600" into "528,600", and writes version 1 back so that a
        // later start leaves the list alone.
        version.edit().putInt("tccShareUtilAppVersion", 0).commit();
        app.onCreate();
        assertEquals("528,600", prefs.getString("tccPreferenceTornei", null));
        assertEquals(1, version.getInt("tccShareUtilAppVersion", -1));
    }

    @Test
    public void billingUnavailableKeepsUnpaidUntilSetPremium() {
        TCCApplication app = (TCCApplication) RuntimeEnvironment.getApplication();
        // -100 is a sentinel, so the assertion also proves that the callback ran.
        final int[] answer = {-100};
        app.billingClient.startConnection(app.new BillingStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                answer[0] = billingResult.getResponseCode();
                // Calling super keeps the application's own handling, whose effects the assertions
                // below check.
                super.onBillingSetupFinished(billingResult);
            }
        });
        // The setup result is delivered through the main looper, so the looper is idled before the
        // result is read.
        ShadowLooper.idleMainLooper();
        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, answer[0]);
        assertFalse(app.billingClient.isReady());
        assertNull(app.skuDetails);
        assertFalse(app.isPremium);
        assertFalse(AppUtils.isPremium(app));

        TCCPreferencesActivity activity = Robolectric.buildActivity(TCCPreferencesActivity.class).setup().get();
        // A non-null banner is put in place first, so the assertNull below shows that
        // setPremium(true) cleared it.
        app.bannerAd = new BannerSettings(app);
        app.setPremium(true);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("tccPreferenceIsPremium", false));
        activity.loadBannerAd("settings", null);
        assertNull(activity.googleBanner);
        assertNull(app.bannerAd);
    }
}
