package com.tcc.android.tmw;

import app.articles.HomeActivity;

/**
 * Launched when the clock widget is tapped; see ClockWidgetProvider.updateWidget.
 */
public class TMWAndroid extends HomeActivity
{
	// Exactly like HomeActivity
}
