/*
 * Places a ClockWidgetProvider widget through Robolectric's widget manager, runs the
 * ClockWidgetService that this starts, and reads the bitmap pushed into the widget's image view.
 * The nested shadow counts updates sent by provider and forwards each one to the widget ids. This
 * lets the test count redraws over one simulated second and see a new bitmap each time. Delivering
 * the disabled broadcast must then stop the service.
 */
package com.pn.miniclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.RemoteViews;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClockWidgetTest.ShadowWidgetHost.class)
public class ClockWidgetTest {

	/** Hands an update for the provider on to each of its widgets, as the home screen does. */
	@Implements(AppWidgetManager.class)
	public static class ShadowWidgetHost extends ShadowAppWidgetManager {

		/**
		 * Static, so the test can read and zero it without the shadow instance. It is zeroed just
		 * before the measured second, because the first draws already add to it.
		 */
		static int updates;

		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updates++;
			// Robolectric keeps the shown views per widget id, so forwarding is what lets
			// getViewFor(id) return what the service pushed by provider.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private static Bitmap shown(ShadowAppWidgetManager widgets, int id) {
		ImageView image = (ImageView) widgets.getViewFor(id).findViewById(R.id.imageView);
		// Casts the image's drawable to a BitmapDrawable, so a widget showing anything other than
		// a bitmap fails the test here.
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	@Test
	@GraphicsMode(NATIVE)
	public void placedWidgetShowsTickingClockUntilRemoved() {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("background", Color.BLUE).commit();
		// The manifest's receiver for widget updates must be the provider, with clock_widget_info
		// as its widget metadata; get(0) takes the first match.
		ActivityInfo receiver = app.getPackageManager().queryBroadcastReceivers(
				new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE), PackageManager.GET_META_DATA).get(0).activityInfo;
		assertEquals(ClockWidgetProvider.class.getName(), receiver.name);
		assertEquals(R.xml.clock_widget_info, receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Creating the widget runs the provider's onUpdate, which asks for the service; the intent
		// it recorded is read next.
		int id = widgets.createWidget(ClockWidgetProvider.class, R.layout.clock_widget_view);

		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(ClockWidgetService.class.getName(), intent.getComponent().getClassName());
		// Robolectric only records started services, so the test builds and starts the service
		// itself from the recorded intent.
		ServiceController<ClockWidgetService> service = Robolectric.buildService(ClockWidgetService.class, intent).create().startCommand(0, 1);
		// Lets the service's first draw run on the main looper before the bitmap is read.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap bitmap = shown(widgets, id);
		int size = (int) app.getResources().getDimension(R.dimen.clock_size);
		// With a clock_size of 300, the probe below sits at x = 150 + 100 + 1 = 251. That is 101
		// pixels from the centre: inside the face's 105 and beyond the hands' 95.
		assertEquals(size, bitmap.getWidth());
		assertEquals(size, bitmap.getHeight());
		// inside the face (radius size / 3 + 5), beyond the longest hand (size / 3 - 5)
		assertEquals(Color.BLUE, bitmap.getPixel(size / 2 + size / 3 + 1, size / 2));

		// a second start, as when another widget is placed, keeps one redraw a second
		service.startCommand(0, 2);
		shadowOf(Looper.getMainLooper()).idle();
		// Zeroed after the second start's own draws have run, so only the ticks within the next
		// second are counted.
		ShadowWidgetHost.updates = 0;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, ShadowWidgetHost.updates);
		// Each tick pushes a new bitmap rather than drawing into the one already shown.
		assertNotSame(bitmap, shown(widgets, id));

		// Sends the disabled broadcast straight to the provider, as removing the last widget
		// would.
		widgets.getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertEquals(ClockWidgetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
