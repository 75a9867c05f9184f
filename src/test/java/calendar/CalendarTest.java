/*
 * Drives the calendar icon of the tournaments list under Robolectric and checks what reaches the
 * calendar provider and the default shared preferences. Each test installs the stub
 * CalendarProvider under the calendar authority, clears the service's static sync adapter and
 * builds the account the app syncs with. sync() stands in for the system sync manager: it creates
 * CalendarService and hands its adapter the extras of the app's last sync request. Results are
 * read back through column(), which sorts by the queried column, so every expected list is
 * alphabetical rather than in insert order.
 */
package calendar;

import static fixtures.FixturesTest.row;
import static fixtures.FixturesTest.tournaments;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;

import com.tcc.android.common.calendar.CalendarService;
import com.tcc.android.common.premium.PremiumActivity;
import com.tcc.android.common.tccdb.TorneiActivity;
import com.tcc.android.torinogranata.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import app.tournament.GroupsFragment;
import stubhost.CalendarProvider;

/** The calendar icon of the tournaments list, with the app's sync adapter run on the stub's data. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same default preferences the app writes its calendar keys to, so tests can read the
     * stored selection and sync state directly.
     */
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    Account account;

    @Before
    public void setUp() {
        // Every query, insert and delete on CalendarContract URIs in these tests goes to the stub
        // provider registered here.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        // The field is static, so it outlives a test; clearing it keeps one test's adapter from
        // being reused by the next, and sync() relies on the service's create() to set it again.
        CalendarService.syncAdapter = null;
        // getStatus in sync() is keyed by account and authority, so this account must equal the
        // one the app requested the sync for, built from the same title and package_name strings.
        account = new Account(app.getString(R.string.title), app.getString(R.string.package_name));
    }

    /** Runs the sync the app last requested, as the system's sync manager would. */
    void sync() {
        Robolectric.buildService(CalendarService.class).create();
        // getStatus returns null when the app never requested a sync for this account, and reading
        // syncExtras then throws; sync() must therefore follow a click that requested one.
        CalendarService.syncAdapter.onPerformSync(account,
                ShadowContentResolver.getStatus(account, CalendarContract.AUTHORITY).syncExtras,
                CalendarContract.AUTHORITY, null, new SyncResult());
    }

    /**
     * Reads one column of every row at uri; no rows gives an empty list, which the removal tests
     * compare with List.of().
     */
    List<String> column(Uri uri, String column) {
        List<String> values = new ArrayList<>();
        // The fifth argument is the sort order, so values come back ordered by the column itself;
        // the try block closes the cursor even when an assertion fails later.
        try (Cursor c = app.getContentResolver().query(uri, new String[] {column}, null, null, column)) {
            while (c.moveToNext()) values.add(c.getString(0));
        }
        return values;
    }

    GroupsFragment open() throws Exception {
        return tournaments(Robolectric.buildActivity(TorneiActivity.class).setup().get());
    }

    @Test
    public void theCalendarIconAddsTheTournamentsMatches() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // row() from FixturesTest finds the Serie A row of the opened list; the click only
        // requests a sync, and nothing is written until sync() runs it.
        row(open(), "Serie A").calendarIcon.performClick();
        sync();
        assertEquals(List.of("Serie A 2024/2025"), column(CalendarContract.Calendars.CONTENT_URI, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));
        // One event per match, sorted by title; the two played matches carry their score in the
        // title, the others only the teams.
        assertEquals(List.of("Inter-Torino", "Juventus-Inter", "Juventus-Milan", "Milan-Inter 0-0", "Torino-Juventus 2-1", "Torino-Milan"),
                column(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.TITLE));
        assertEquals("c10", prefs.getString("tccPreferenceCalendarSynced", ""));
    }

    @Test
    public void tappingAgainRemovesIt() throws Exception {
        // Both permissions are granted up front so each click goes straight to toggling the
        // calendar.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        GroupsFragment groups = open();
        row(groups, "Serie A").calendarIcon.performClick();
        sync();
        // A second click on the same row toggles the calendar off, and the second sync deletes the
        // calendar and its events.
        row(groups, "Serie A").calendarIcon.performClick();
        sync();
        assertEquals(List.of(), column(CalendarContract.Calendars.CONTENT_URI, CalendarContract.Calendars.NAME));
        assertEquals(List.of(), column(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.TITLE));
        // The "-" default tells a cleared selection, stored as an empty string, apart from a key
        // that was never written.
        assertEquals("", prefs.getString("tccPreferenceCalendarSelelected", "-"));
    }

    @Test
    public void withoutPermissionItAsksAndWritesNothing() throws Exception {
        // No permission is granted in this test, so the click must ask for them instead of
        // requesting a sync.
        GroupsFragment groups = open();
        row(groups, "Serie A").calendarIcon.performClick();
        // Request code 1 is the code the activity is answered with below.
        assertEquals(1, shadowOf(groups.getActivity()).getLastRequestedPermission().requestCode);
        // A null status proves no sync was requested before permission was given, and the
        // selection stays empty.
        assertNull(ShadowContentResolver.getStatus(account, CalendarContract.AUTHORITY));
        assertEquals("", prefs.getString("tccPreferenceCalendarSelelected", ""));

        // Both permissions denied: the activity shows the permission toast and the provider stays
        // empty.
        groups.getActivity().onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR}, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.i18n_calendar_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), column(CalendarContract.Calendars.CONTENT_URI, CalendarContract.Calendars.NAME));
    }

    @Test
    public void aSecondCalendarWithoutPremiumOpensThePremiumScreen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // A different calendar is already selected; with no premium flag stored, the click opens
        // PremiumActivity instead of adding Serie A and leaves this selection as it was.
        prefs.edit().putString("tccPreferenceCalendarSelelected", "c20").commit();
        GroupsFragment groups = open();
        row(groups, "Serie A").calendarIcon.performClick();
        assertEquals(PremiumActivity.class.getName(),
                shadowOf(groups.getActivity()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("c20", prefs.getString("tccPreferenceCalendarSelelected", ""));
    }
}
