/*
 * Checks the clock widget's configuration screen and provider, with Robolectric's widget manager
 * standing in for the home screen. Creating a widget runs the provider's update. Saving the
 * configuration stores two colour preferences keyed by widget id, redraws the widget and finishes
 * with RESULT_OK. Deleting the widget must clear those keys.
 */
package premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import com.tcc.android.common.widget.ClockWidgetConfigure;
import com.tcc.android.common.widget.ClockWidgetProvider;
import com.tcc.android.torinogranata.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home screen that hosts the widget is Robolectric's AppWidgetManager. */
@RunWith(RobolectricTestRunner.class)
public class ClockWidgetTest {
    final Application app = RuntimeEnvironment.getApplication();
    final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
    /**
     * Preferences file named after the provider class. It holds one bullet and one hand colour per
     * widget, keyed by prefix plus widget id, e.g. clock_hand_color_7.
     */
    final SharedPreferences prefs = app.getSharedPreferences(ClockWidgetProvider.class.getName(), 0);

    @Test
    public void configuringStoresTheColoursAndShowsThemAndTransparentDotsThePlainDial() {
        // placing the widget sends it an update, drawn with the default white hands
        int id = host.createWidget(ClockWidgetProvider.class, R.layout.clock);
        assertEquals(View.VISIBLE, host.getViewFor(id).findViewById(R.id.appwidget_clock_white).getVisibility());
        Intent intent = new Intent(app, ClockWidgetConfigure.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ClockWidgetConfigure configure = Robolectric.buildActivity(ClockWidgetConfigure.class, intent).setup().get();
        // Bullet entry 3 is stored as the string "444444", while hand entry 2 is stored as its
        // index "2".
        configure.bulletColorSpinner.setSelection(3);
        configure.handColorSpinner.setSelection(2);
        configure.findViewById(R.id.save_button).performClick();

        assertEquals("444444", prefs.getString("clock_bullet_color_" + id, null));
        assertEquals("2", prefs.getString("clock_hand_color_" + id, null));
        View widget = host.getViewFor(id);
        // Hand entry 2 shows the yellow hand set.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.appwidget_clock_yellow).getVisibility());
        // the host re-applies the new views onto the shown ones: the white hands must go
        assertEquals(View.GONE, widget.findViewById(R.id.appwidget_clock_white).getVisibility());
        // A configuration activity must return RESULT_OK with EXTRA_APPWIDGET_ID, or the host
        // drops the newly placed widget.
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(id, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(configure.isFinishing());

        // transparent dots: the plain dial replaces the ticks of the colour before
        configure = Robolectric.buildActivity(ClockWidgetConfigure.class, intent).setup().get();
        configure.bulletColorSpinner.setSelection(0);
        configure.findViewById(R.id.save_button).performClick();
        // The dial's drawable is checked by the resource id it was created from.
        ImageView dial = host.getViewFor(id).findViewById(R.id.appwidget_clock_image);
        assertEquals(R.drawable.clock_dial_base, shadowOf(dial.getDrawable()).getCreatedFromResId());
    }

    /**
     * Widget 7's preferences are written directly, then the delete broadcast goes to onReceive,
     * which AppWidgetProvider turns into onDeleted for that id.
     */
    @Test
    public void deletingTheWidgetClearsItsPreferences() {
        ClockWidgetConfigure.savePreference(app, 7, "clock_bullet_color_", "f2bf00");
        ClockWidgetConfigure.savePreference(app, 7, "clock_hand_color_", "3");
        new ClockWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        assertFalse(prefs.contains("clock_bullet_color_7"));
        assertFalse(prefs.contains("clock_hand_color_7"));
    }
}
