/*
 * Checks the floating clock from the main screen's switch to the window. The switch starts
 * FloatClockService, whose single AnalogView window is sized from the stored radius and border;
 * turning the switch off stops it and removes the window. Robolectric only records service starts
 * and stops, so start() builds the service from the recorded intent and each test destroys it
 * itself. windows() picks the clock views out of the shadow window manager, which also holds the
 * activities' windows. isRunning and the saved preferences carry the state between the activity
 * and the service.
 */
package com.pn.miniclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Switch;

import com.pn.miniclock.customviews.AnalogView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class FloatClockServiceTest {

	private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	private static Switch clockSwitch(FloatingClockActivity activity) {
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.clockSwitchViewContainer);
		// Takes the container's last child as the switch, so this breaks if another view is added
		// after it.
		return (Switch) container.getChildAt(container.getChildCount() - 1);
	}

	/** Starts the service the intent asks for, as Android would. */
	private static ServiceController<FloatClockService> start(Intent intent) {
		assertEquals(FloatClockService.class.getName(), intent.getComponent().getClassName());
		// Creating the service adds its window, so the window is listed as soon as this returns.
		return Robolectric.buildService(FloatClockService.class, intent).create().startCommand(0, 1);
	}

	/** The clock windows, beside the activities' own. */
	private static List<View> windows(FloatClockService service) {
		// A single window manager holds every added view, including the activities' own windows,
		// hence the filter on AnalogView.
		ShadowWindowManagerImpl windowManager = Shadow.extract(service.getSystemService(WindowManager.class));
		List<View> windows = new ArrayList<>();
		for (View view : windowManager.getViews()) {
			if (view instanceof AnalogView) {
				windows.add(view);
			}
		}
		return windows;
	}

	@Test
	public void switchShowsClockOverOtherAppsAndRemovesIt() {
		FloatingClockActivity activity = Robolectric.buildActivity(FloatingClockActivity.class).setup().get();
		assertFalse(clockSwitch(activity).isChecked());
		clockSwitch(activity).performClick();
		ServiceController<FloatClockService> controller = start(app.getNextStartedService());

		List<View> windows = windows(controller.get());
		assertEquals(1, windows.size());
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) windows.get(0).getLayoutParams();
		// seeded radius, bordersize 2 and borderblursize 3
		int size = 2 * (pref.getInt("radius", 0) + 6 + 2 + 3);
		// The main screen seeds radius as min_clock_size; with 40, for example, the side is 2 *
		// (40 + 6 + 2 + 3) = 102.
		assertEquals(size, params.width);
		assertEquals(size, params.height);
		// The test runs on Oreo or later, so the overlay type is the one expected.
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
		assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
		assertTrue(FloatClockService.isRunning);
		// A newly opened main screen reads isRunning and shows its switch on.
		assertTrue(clockSwitch(Robolectric.buildActivity(FloatingClockActivity.class).setup().get()).isChecked());

		clockSwitch(activity).performClick();
		// Turning the switch off only asks for a stop, which Robolectric records, so destroy is
		// called by hand next.
		assertEquals(FloatClockService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		// Kept before destroy, because the window list no longer holds the view afterwards.
		View clock = windows.get(0);
		controller.destroy();
		assertTrue(windows(controller.get()).isEmpty());
		assertFalse(FloatClockService.isRunning);
		// the removed clock stops ticking
		shadowOf(clock).clearWasInvalidated();
		// Two simulated seconds would include at least one tick if the removed view still
		// scheduled redraws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(shadowOf(clock).wasInvalidated());
	}

	@Test
	public void newSizeShowsAfterTheDialogRestartsTheClock() {
		FloatingClockActivity activity = Robolectric.buildActivity(FloatingClockActivity.class).setup().get();
		// Setting the switch's checked state without a click starts the service too.
		clockSwitch(activity).setChecked(true);
		ServiceController<FloatClockService> controller = start(app.getNextStartedService());
		int before = windows(controller.get()).get(0).getLayoutParams().width;

		activity.findViewById(R.id.btnClockSize).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		SeekBar sbSize = (SeekBar) dialog.findViewById(R.id.sbSize);
		// The radius grows by the bar's progress, so the maximum gives the largest clock.
		sbSize.setProgress(sbSize.getMax());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// OK stops the running clock, so the next create reads the new radius.
		assertEquals(FloatClockService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		controller.destroy();
		// Robolectric records the restart, and the test builds the service again from that intent.
		controller = start(app.getNextStartedService());
		// The window's side grows by twice the radius increase: with a maximum of 40, for example,
		// it becomes before + 80.
		assertEquals(before + 2 * sbSize.getMax(), windows(controller.get()).get(0).getLayoutParams().width);
		controller.destroy();
	}

	@Test
	@GraphicsMode(NATIVE)
	public void clockDrawsSavedShapeAndBackground() {
		// Opening the main screen seeds the radius and border values that the window size is read
		// from.
		Robolectric.buildActivity(FloatingClockActivity.class).setup();
		pref.edit().putBoolean("isCircle", false).putInt("background", Color.BLUE).commit();
		// Started directly rather than through the switch, as only the drawing is tested here.
		ServiceController<FloatClockService> controller = start(new Intent(RuntimeEnvironment.getApplication(), FloatClockService.class));
		View clock = windows(controller.get()).get(0);
		int size = clock.getLayoutParams().width;
		// just inside the corner of the square face
		int corner = size / 2 - (pref.getInt("radius", 0) + 5) + 2;
		assertEquals(Color.BLUE, FloatingClockActivityTest.pixel(clock, size, corner, corner));

		pref.edit().putBoolean("isCircle", true).commit();
		// Only the preference changes, without a restart, and the next draw already shows a
		// circle; the shape follows the stored value, unlike the window size.
		assertNotEquals(Color.BLUE, FloatingClockActivityTest.pixel(clock, size, corner, corner));
		controller.destroy();
	}
}
