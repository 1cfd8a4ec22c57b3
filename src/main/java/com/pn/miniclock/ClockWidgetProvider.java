/*
 * Starts ClockWidgetService on every widget update the system sends and stops it once the last
 * widget is gone. The service therefore runs exactly while at least one widget is placed.
 */
package com.pn.miniclock;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * The home-screen widget. ClockWidgetService draws the clock into it while any widget is placed.
 */
public class ClockWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Each update starts the service again, even when it already runs. ClockWidgetTest checks
		// that such a second start still gives one redraw a second.
		context.startService(new Intent(context, ClockWidgetService.class));
	}

	@Override
	public void onDisabled(Context context) {
		// Called when the last widget is removed.
		context.stopService(new Intent(context, ClockWidgetService.class));
	}
}
