package com.tcc.android.common.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.RemoteViews;

import com.tcc.android.tmw.TMWAndroid;
import com.tcc.android.torinogranata.R;

/**
 * The ClockWidget.
 */
public class ClockWidgetProvider extends AppWidgetProvider {

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		// Update broadcasts are handled here rather than through onUpdate, and a missing or empty
		// id array draws nothing. Other actions go to the base class, which dispatches deletion to
		// onDeleted.
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
			final int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);

			if (appWidgetIds != null && appWidgetIds.length > 0) {
				final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

				for (int appWidgetId : appWidgetIds) {
					updateWidget(context, appWidgetManager, appWidgetId);
				}
			}
		} else {
			super.onReceive(context, intent);
		}
	}
	
	/**
	 * Rebuilds the whole RemoteViews on every call. The stored bullet color tints the dial ticks
	 * and the stored hand code picks which hand image shows. Missing settings default to white for
	 * both.
	 */
	static public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.clock);

		// Set the on-click intent for our clock
		views.setOnClickPendingIntent(R.id.clock, PendingIntent.getActivity(context, 0,
				new Intent(context, TMWAndroid.class).setComponent(new ComponentName(context, TMWAndroid.class)), PendingIntent.FLAG_IMMUTABLE));

		String bulletColor = context.getSharedPreferences(ClockWidgetProvider.class.getName(), Context.MODE_PRIVATE).getString("clock_bullet_color_" + appWidgetId, null);
		if(bulletColor == null) bulletColor = "ffffff"; // white base

		String handColor = context.getSharedPreferences(ClockWidgetProvider.class.getName(), Context.MODE_PRIVATE).getString("clock_hand_color_" + appWidgetId, null);
		if(handColor == null) handColor = "1"; // white base

		// An empty bullet color (the transparent choice) sets the plain dial. Any other
		// value must be six hex digits or parseColor throws; six digits give an opaque color.
		bulletColor = bulletColor.trim();
		handColor = handColor.trim();
		if (bulletColor.length() > 0) {
			Resources res = context.getResources();
			final float scale = res.getDisplayMetrics().density;
			// The decoded resource is immutable and Canvas needs a mutable bitmap, hence the
			// ARGB_8888 copy.
			Bitmap baseBitmap =
					BitmapFactory.decodeResource(res, R.drawable.clock_dial_base)
							.copy(Bitmap.Config.ARGB_8888, true);
			// Shadow first, 1 dp down and right, then the colored ticks on top. Reversing the
			// order would lay the shadow over the colored ticks.
			drawClockTicks(baseBitmap, scale, offsetShadowColor, 1);
			drawClockTicks(baseBitmap, scale, Color.parseColor("#" + bulletColor), 0);
			views.setImageViewBitmap(R.id.appwidget_clock_image, baseBitmap);
		} else {
			views.setImageViewResource(R.id.appwidget_clock_image, R.drawable.clock_dial_base);
		}
		// Every hand view is set, as the host re-applies these views onto the ones it shows: a new
		// colour hides the previous hands. Code "0" or any unknown value hides all three.
		views.setViewVisibility(R.id.appwidget_clock_white, handColor.equals("1") ? View.VISIBLE : View.GONE);
		views.setViewVisibility(R.id.appwidget_clock_yellow, handColor.equals("2") ? View.VISIBLE : View.GONE);
		views.setViewVisibility(R.id.appwidget_clock_black, handColor.equals("3") ? View.VISIBLE : View.GONE);
		// Tell the AppWidgetManager to perform an update on the current app widget.
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	/**
	 * Draws four oval ticks at top, left, bottom and right, plus eight small dots beside them.
	 * Every bound is shifted by offset dp on both axes. The radius comes from the height alone, so
	 * the bitmap is treated as square.
	 */
	public static void drawClockTicks(Bitmap canvasBitmap, float scale, int color, int offset) {
		// compute measures
		final int radius = canvasBitmap.getHeight() / 2;

        final int offsetPixels = (int)(offset * scale + 0.5f);

		// Example at density 2.0: half is 8 px and end is 24 px, so the top tick is a 16x16 oval
		// spanning y 24..40 centred on x = radius. The dots use half 4, end 56 and start 50,
		// giving 8x8 dots centred at (radius±56, 50). An offset of 1 becomes 2 px.
		final int halfNormalTickLength = (int)(4 * scale + 0.5f);
		final int endNormalTickLength = (int)(12 * scale + 0.5f);

		final int halfHalfQuarterTickLength = (int)(2 * scale + 0.5f);
		final int endHalfQuarterTickLength = (int)(28 * scale + 0.5f);
		final int startHalfQuarterTickLength = (int)(25 * scale + 0.5f);

		final Canvas canvas = new Canvas(canvasBitmap);
		final ShapeDrawable tickDrawable = new ShapeDrawable(new OvalShape());
		tickDrawable.getPaint().setColor(color);

		// draw four normal ticks, all shifted by offsetPixels
		tickDrawable.setBounds(radius - halfNormalTickLength + offsetPixels,         // left
				endNormalTickLength + offsetPixels,                   // start
				radius + halfNormalTickLength + offsetPixels,         // right
				endNormalTickLength + halfNormalTickLength + halfNormalTickLength + offsetPixels); // end
		tickDrawable.draw(canvas); // top normal tick
		tickDrawable.setBounds(endNormalTickLength + offsetPixels,                   // left
				radius - halfNormalTickLength + offsetPixels,         // start
				endNormalTickLength + halfNormalTickLength + halfNormalTickLength + offsetPixels,  // right
				radius + halfNormalTickLength + offsetPixels);        // end
		tickDrawable.draw(canvas); // left normal tick
		tickDrawable.setBounds(radius - halfNormalTickLength + offsetPixels,         // left
				canvasBitmap.getHeight() - endNormalTickLength - halfNormalTickLength - halfNormalTickLength + offsetPixels,   // start
				radius + halfNormalTickLength + offsetPixels,         // right
				canvasBitmap.getHeight() - endNormalTickLength + offsetPixels);       // end
		tickDrawable.draw(canvas); // bottom normal tick
		tickDrawable.setBounds(canvasBitmap.getHeight() - endNormalTickLength - halfNormalTickLength - halfNormalTickLength + offsetPixels,   // left
				radius - halfNormalTickLength + offsetPixels,         // start
				canvasBitmap.getHeight() - endNormalTickLength + offsetPixels,        // right
				radius + halfNormalTickLength + offsetPixels);        // end
		tickDrawable.draw(canvas); // right normal tick

		// draw eight half-quarter-ticks for greater accuracy
		tickDrawable.setBounds(radius + endHalfQuarterTickLength - halfHalfQuarterTickLength + offsetPixels, // left
				startHalfQuarterTickLength - halfHalfQuarterTickLength + offsetPixels,   // start
				radius + endHalfQuarterTickLength + halfHalfQuarterTickLength + offsetPixels, // right
				startHalfQuarterTickLength + halfHalfQuarterTickLength + offsetPixels);  // end
		tickDrawable.draw(canvas); // top right upper half-quarter-tick
		tickDrawable.setBounds(canvasBitmap.getHeight() - startHalfQuarterTickLength - halfHalfQuarterTickLength + offsetPixels, // left
				radius - endHalfQuarterTickLength - halfHalfQuarterTickLength + offsetPixels,   // start
				canvasBitmap.getHeight() - startHalfQuarterTickLength + halfHalfQuarterTickLength + offsetPixels, // right
				radius - endHalfQuarterTickLength + halfHalfQuarterTickLength + offsetPixels);  // end
		tickDrawable.draw(canvas); // right upper half-quarter-tick
		tickDrawable.setBounds(radius - endHalfQuarterTickLength - halfHalfQuarterTickLength + offsetPixels, // left
				startHalfQuarterTickLength - halfHalfQuarterTickLength + offsetPixels,   // start
				radius - endHalfQuarterTickLength + halfHalfQuarterTickLength + offsetPixels,     // right
				startHalfQuarterTickLength + halfHalfQuarterTickLength + offsetPixels);  // end
		tickDrawable.draw(canvas); // top left upper half-quarter-tick
		tickDrawable.setBounds(startHalfQuarterTickLength - halfHalfQuarterTickLength + offsetPixels, // left
				radius - endHalfQuarterTickLength - halfHalfQuarterTickLength + offsetPixels,   // start
				startHalfQuarterTickLength + halfHalfQuarterTickLength + offsetPixels, // right
				radius - endHalfQuarterTickLength + halfHalfQuarterTickLength + offsetPixels);  // end
		tickDrawable.draw(canvas); // left upper half-quarter-tick
		tickDrawable.setBounds(radius + endHalfQuarterTickLength - halfHalfQuarterTickLength + offsetPixels, // left
				canvasBitmap.getHeight() - startHalfQuarterTickLength - halfHalfQuarterTickLength + offsetPixels,   // start
				radius + endHalfQuarterTickLength + halfHalfQuarterTickLength + offsetPixels,     // right
				canvasBitmap.getHeight() - startHalfQuarterTickLength + halfHalfQuarterTickLength + offsetPixels);  // end
		tickDrawable.draw(canvas); // bottom right lower half-quarter-tick
		tickDrawable.setBounds(canvasBitmap.getHeight() - startHalfQuarterTickLength - halfHalfQuarterTickLength + offsetPixels, // left
				radius + endHalfQuarterTickLength - halfHalfQuarterTickLength + offsetPixels,   // start
				canvasBitmap.getHeight() - startHalfQuarterTickLength + halfHalfQuarterTickLength + offsetPixels, // right
				radius + endHalfQuarterTickLength + halfHalfQuarterTickLength + offsetPixels);  // end
		tickDrawable.draw(canvas); // right lower half-quarter-tick
		tickDrawable.setBounds(radius - endHalfQuarterTickLength - halfHalfQuarterTickLength + offsetPixels, // left
				canvasBitmap.getHeight() - startHalfQuarterTickLength - halfHalfQuarterTickLength + offsetPixels,   // start
				radius - endHalfQuarterTickLength + halfHalfQuarterTickLength + offsetPixels,     // right
				canvasBitmap.getHeight() - startHalfQuarterTickLength + halfHalfQuarterTickLength + offsetPixels);  // end
		tickDrawable.draw(canvas); // bottom left lower half-quarter-tick
		tickDrawable.setBounds(startHalfQuarterTickLength - halfHalfQuarterTickLength + offsetPixels, // left
				radius + endHalfQuarterTickLength - halfHalfQuarterTickLength + offsetPixels,   // start
				startHalfQuarterTickLength + halfHalfQuarterTickLength + offsetPixels, // right
				radius + endHalfQuarterTickLength + halfHalfQuarterTickLength + offsetPixels);  // end
		tickDrawable.draw(canvas); // left lower half-quarter-tick
	}

	/**
	 * Alpha 0x77 of 0xFF, about 47% opaque.
	 */
	private static final int offsetShadowColor = 0x77000000;  // semi-transparent black

	/**
	 * Drops both stored colors for every removed widget, so no settings outlive it.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			SharedPreferences prefs = context.getSharedPreferences(ClockWidgetProvider.class.getName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.remove("clock_bullet_color_" + appWidgetId);
			prefsEditor.remove("clock_hand_color_" + appWidgetId);
			prefsEditor.apply();
		}
	}
}
