package com.tcc.android.common.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.tcc.android.torinogranata.R;

import java.util.HashMap;
import java.util.Map;

import app.ui.BaseActivity;

/**
 * The configuration screen for the ClockWidget.
 */
public class ClockWidgetConfigure extends BaseActivity {

	/**
	 * Keys must equal the hand spinner's item labels exactly. Values are the codes updateWidget
	 * tests ("1", "2", "3"). "0" matches none of them, so no hand view is made visible.
	 */
	public static final Map<String, String> handColorValues = new HashMap<>();
	public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	public Spinner bulletColorSpinner;
	public Spinner handColorSpinner;
	/**
	 * Values are six hex digits without "#", which updateWidget prepends. The empty string makes
	 * it skip drawing ticks altogether.
	 */
	public static final Map<String, String> bulletColorValues;
	
	static
	{
		// Initialize hands colors map
		handColorValues.put("Trasparante", "0");
		handColorValues.put("Bianco", "1");
		handColorValues.put("Giallo", "2");
		handColorValues.put("Nero", "3");
		// Initialize bullet colors map
		bulletColorValues = new HashMap<>();
		bulletColorValues.put("Trasparante", "");
		bulletColorValues.put("Bianco", "ffffff"); // white (no alpha)
		bulletColorValues.put("Giallo", "f2bf00"); // yellow (no alpha)
		bulletColorValues.put("Nero", "444444"); // black (no alpha)
	}
	
	public View.OnClickListener saveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A label missing from the maps yields null, and storing null removes the key, so
			// updateWidget falls back to its white defaults.
			final Context context = ClockWidgetConfigure.this;
			// Save preferences
			savePreference(context, appWidgetId, "clock_bullet_color_", bulletColorValues.get(bulletColorSpinner.getSelectedItem().toString()));
			savePreference(context, appWidgetId, "clock_hand_color_", handColorValues.get(handColorSpinner.getSelectedItem().toString()));

			// Push widget update to display change
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// Pushed directly so the new colors show at once. apply() has already updated the
			// in-memory preferences this reads.
			ClockWidgetProvider.updateWidget(context, appWidgetManager, appWidgetId);

			// Make sure we pass back the original appWidgetId
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			setResult(RESULT_OK, resultValue);
			finish();
		}
	};

	/**
	 * The key is prefix plus widget id, in a file named after ClockWidgetProvider. Both must match
	 * what the provider reads and what onDeleted removes.
	 */
	public static void savePreference(final Context context, final int appWidgetId, final String key, final String val) {
		SharedPreferences prefs = context.getSharedPreferences(ClockWidgetProvider.class.getName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString(key + appWidgetId, val);
		prefsEditor.apply();
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Set the result to CANCELED.  This will cause the widget host to cancel
		// out of the widget placement if they press the back button.
		setResult(RESULT_CANCELED);

		setContentView(R.layout.clock_configure);
		setupToolbar(icicle, false, true);
		Resources resources = getResources();
		// set the title text
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle("Configurazione orologio");
		}
		bulletColorSpinner = findViewById(R.id.clock_bullet_color);
		handColorSpinner = findViewById(R.id.clock_hand_color);
		// The default resource strings must hold integer spinner positions, or parseInt throws.
		bulletColorSpinner.setSelection(Integer.parseInt(resources.getString(R.string.clock_bullet_default)));
		handColorSpinner.setSelection(Integer.parseInt(resources.getString(R.string.clock_hand_default)));
		findViewById(R.id.save_button).setOnClickListener(saveClickListener);

		// Find the widget id from the intent. 
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// If they gave us an intent without the widget id, just bail.
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
	}
}
