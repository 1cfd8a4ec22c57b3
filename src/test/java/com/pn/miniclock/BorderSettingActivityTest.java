/*
 * Drives BorderSettingActivity under Robolectric. The screen is reached from the main screen's
 * border button, and it loads the dash gap, dash width, border size, blur size and border colour
 * from the default preferences into its bars and colour picker. On save it writes them back and
 * finishes. The tests share the application's preferences through the pref field, and values a
 * test relies on are written with commit before the activity reads them. The last test draws the
 * preview to show that a square face's corner turns border-coloured only once the stroke is wide
 * enough.
 */
package com.pn.miniclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class BorderSettingActivityTest {

	private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private static SeekBar bar(Activity activity, int id) {
		return (SeekBar) activity.findViewById(id);
	}

	@Test
	public void borderButtonOpensScreenOnSavedValuesAndSaveStoresThem() {
		FloatingClockActivity main = Robolectric.buildActivity(FloatingClockActivity.class).setup().get();
		// Written after the main screen has been set up, so the defaults it seeds cannot replace
		// these values.
		pref.edit().putInt("dashgap", 4).putInt("dashwidth", 6).putInt("bordersize", 5)
				.putInt("borderblursize", 2).putInt("border", Color.RED).commit();
		main.findViewById(R.id.btnBorder).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(BorderSettingActivity.class.getName(), intent.getComponent().getClassName());

		Activity activity = Robolectric.buildActivity(BorderSettingActivity.class, intent).setup().get();
		assertEquals(4, bar(activity, R.id.sbDash).getProgress());
		assertEquals(6, bar(activity, R.id.sbDashWidh).getProgress());
		assertEquals(5, bar(activity, R.id.sbBorderSize).getProgress());
		assertEquals(2, bar(activity, R.id.sbBorderBlurSize).getProgress());
		// The size bars' maxima are the border_size and border_blur_size dimensions, cut to whole
		// pixels.
		assertEquals((int) activity.getResources().getDimension(R.dimen.border_size), bar(activity, R.id.sbBorderSize).getMax());
		assertEquals((int) activity.getResources().getDimension(R.dimen.border_blur_size), bar(activity, R.id.sbBorderBlurSize).getMax());
		assertEquals(Color.RED, ((ColorPicker) activity.findViewById(R.id.bgpicker)).getColor());

		// Every new value differs from the stored one, so each saved key shows that the save
		// happened.
		bar(activity, R.id.sbDash).setProgress(7);
		bar(activity, R.id.sbDashWidh).setProgress(3);
		bar(activity, R.id.sbBorderSize).setProgress(1);
		bar(activity, R.id.sbBorderBlurSize).setProgress(0);
		((ColorPicker) activity.findViewById(R.id.bgpicker)).setColor(Color.BLUE);
		activity.findViewById(R.id.btnSave).performClick();
		assertEquals(7, pref.getInt("dashgap", -1));
		assertEquals(3, pref.getInt("dashwidth", -1));
		assertEquals(1, pref.getInt("bordersize", -1));
		assertEquals(0, pref.getInt("borderblursize", -1));
		assertEquals(Color.BLUE, pref.getInt("border", 0));
		// Save stores the picked colour under both border and border_sat; when the picker is set
		// directly, both keys hold the same value.
		assertEquals(Color.BLUE, pref.getInt("border_sat", 0));
		// Saving also closes the screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void dashWidthZeroIsSavedAsOne() {
		Activity activity = Robolectric.buildActivity(BorderSettingActivity.class).setup().get();
		// Robolectric gives each test fresh preferences, so nothing is stored here and the dash
		// width bar opens at 0.
		assertEquals(0, bar(activity, R.id.sbDashWidh).getProgress());
		activity.findViewById(R.id.btnSave).performClick();
		// A width of 0 is never stored; the save raises it to 1.
		assertEquals(1, pref.getInt("dashwidth", -1));
	}

	@Test
	@GraphicsMode(NATIVE)
	public void previewFollowsBorderSizeInSavedStyle() {
		// Square style, red border and dash width 1 are stored before the activity is built, so
		// the preview draws with them.
		pref.edit().putBoolean("isCircle", false).putInt("border", Color.RED).putInt("dashwidth", 1).commit();
		Activity activity = Robolectric.buildActivity(BorderSettingActivity.class).setup().get();
		View preview = activity.findViewById(R.id.borderView);
		// The square's corner: the circle of the same radius does not reach it.
		int size = (int) activity.getResources().getDimension(R.dimen.clock_size);
		// size / 2 - radius - 5 lies on the face's edge on both axes, and the border sits one
		// pixel outside it. For example, size 200 and radius 60 give the point (35, 35).
		int corner = size / 2 - (int) activity.getResources().getDimension(R.dimen.clock_size_radius) - 5;
		assertNotEquals(Color.RED, FloatingClockActivityTest.pixel(preview, size, corner, corner));
		// A 6-pixel stroke spreads to both sides of the border line, so it now covers the corner
		// point.
		bar(activity, R.id.sbBorderSize).setProgress(6);
		assertEquals(Color.RED, FloatingClockActivityTest.pixel(preview, size, corner, corner));
	}
}
