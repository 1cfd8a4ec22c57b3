/*
 * Puts an AnalogView on screen as a window over other apps when the service is created and takes
 * it off when the service is destroyed. The static isRunning flag follows whether that window is
 * up. The window is square, and its side is worked out once from the stored radius and border
 * settings.
 */
package com.pn.miniclock;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.pn.miniclock.customviews.AnalogView;

/**
 * Shows the live clock over other apps while it runs. The window size is read from the
 * preferences when the service is created, so a new radius shows only after a restart.
 */
public class FloatClockService extends Service {

	private static final int OREO_VERSION = Build.VERSION_CODES.O;
	private static final int CURRENT_VERSION = Build.VERSION.SDK_INT;

	/**
	 * Static, so the main screen can read it without binding; FloatClockServiceTest checks that a
	 * newly opened main screen shows its switch on while this is true.
	 */
	public static boolean isRunning;

	private WindowManager windowManager;
	private AnalogView analogView;

	@Override
	public IBinder onBind(Intent intent) {
		// No binding is offered; the service is only started and stopped.
		return null;
	}

	/**
	 * The lint check objects to TYPE_APPLICATION_OVERLAY, a constant of a newer API; the version
	 * check below uses it only from Oreo on.
	 */
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate() {
		super.onCreate();
		// With radius 25, bordersize 2 and borderblursize 3, the window is 2 * (25 + 6 + 2 + 3) =
		// 72 pixels square; with none of these stored, the defaults give 2 * 31 = 62.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// The face reaches radius + 5, the border one pixel further, and the stroke and its blur
		// past that on each side.
		int size = 2 * (pref.getInt("radius", 25) + 6 + pref.getInt("bordersize", 0)
				+ pref.getInt("borderblursize", 0));
		// From Oreo on, app overlay windows must use TYPE_APPLICATION_OVERLAY; older versions take
		// TYPE_PHONE.
		int type = CURRENT_VERSION >= OREO_VERSION ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		// Not focusable, so the apps beneath keep their keys.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size, type,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

		analogView = new AnalogView(this);
		analogView.setBackgroundColor(Color.TRANSPARENT);
		analogView.setXY(size, size);
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager.addView(analogView, params);
		// Set only after addView has returned, so the flag turns true only once the window is up.
		isRunning = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the same view added in onCreate; FloatClockServiceTest checks that the removed
		// clock no longer redraws.
		windowManager.removeView(analogView);
		isRunning = false;
	}
}
