/*
 * Opens TCCPreferencesActivity under Robolectric to check the privacy notice and the settings
 * list. The notice is a DialogFragment found by its tag. It shows until its positive button stores
 * tccPreferenceIsGDPRAccepted, and a second activity built after that shows none. The settings
 * test reads the text size ListPreference from activity.fragment and follows a change of value
 * into the stored preference and the summary.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.tcc.android.common.preferences.TCCPreferencesActivity;
import com.tcc.android.torinogranata.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The first screen that runs: the privacy notice on first start and the settings. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /**
     * Robolectric gives each test a fresh application, so these preferences start empty: no text
     * size is stored and the notice is not accepted.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void privacyNoticeShowsUntilAccepted() {
        TCCPreferencesActivity activity = Robolectric.buildActivity(TCCPreferencesActivity.class).setup().get();
        DialogFragment notice = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("GDPRDialogFragment");
        assertNotNull(notice);
        AlertDialog dialog = (AlertDialog) notice.getDialog();
        assertTrue(dialog.isShowing());

        // The privacy link only opens the privacy URL; the notice stays unaccepted until the
        // button is pressed.
        dialog.findViewById(R.id.privacy).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.url_privacy), link.getDataString());
        assertFalse(prefs.getBoolean("tccPreferenceIsGDPRAccepted", false));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so that work posted by the button's handler runs before the
        // preference is read.
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getBoolean("tccPreferenceIsGDPRAccepted", false));

        TCCPreferencesActivity again = Robolectric.buildActivity(TCCPreferencesActivity.class).setup().get();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("GDPRDialogFragment"));
    }

    @Test
    public void settingsShowTextSizeAndStoreAChange() {
        TCCPreferencesActivity activity = Robolectric.buildActivity(TCCPreferencesActivity.class).setup().get();
        assertEquals(activity.getString(R.string.i18n_settings), activity.getSupportActionBar().getTitle());
        ListPreference textSize = (ListPreference) activity.fragment.findPreference("tccPreferenceGeneralTextSize");
        String[] names = activity.getResources().getStringArray(R.array.i18n_prefs_general_text_size);
        // With nothing stored, the summary shows the first entry name.
        assertEquals(names[0], textSize.getSummary());

        textSize.setValue("2");
        assertEquals("2", prefs.getString("tccPreferenceGeneralTextSize", null));
        // The stored value "2" shows names[2], just as the default showed names[0].
        assertEquals(names[2], textSize.getSummary());

        shadowOf(activity).clickMenuItem(R.id.menu_help);
        // Help opens the help URL with the settings anchor appended.
        assertEquals(activity.getString(R.string.url_help) + "#settings",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
