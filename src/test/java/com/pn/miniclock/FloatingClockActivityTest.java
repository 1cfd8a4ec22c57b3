/*
 * Exercises the main screen. On the first open it seeds the default radius, dash and border values
 * into the default preferences, and later opens keep what is stored. Its radio buttons and
 * previews save the clock style, and three buttons open dialogs for background, hands and size
 * that save only on OK. The helpers open the activity, click a button to get the newest dialog and
 * press a dialog button, idling the main looper so that posted work has run before the asserts.
 * pixel() is shared with the other test classes to read drawn colours.
 */
package com.pn.miniclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdView;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.pn.miniclock.customviews.AnalogSizeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FloatingClockActivityTest {

	private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private FloatingClockActivity open() {
		FloatingClockActivity activity = Robolectric.buildActivity(FloatingClockActivity.class).setup().get();
		// Runs the work that the activity posts to the main looper during setup before the test
		// looks at it.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private AlertDialog openDialog(FloatingClockActivity activity, int button) {
		activity.findViewById(button).performClick();
		// The dialog is found through Robolectric's record of the latest one shown.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// AlertDialog delivers button clicks through a handler message, so the listener runs only
		// once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensWithActionBarAndSeedsDefaultsOnce() {
		FloatingClockActivity activity = open();
		assertTrue(activity.getSupportActionBar().isShowing());
		assertNotNull(activity.findViewById(R.id.action_share));
		int minClockSize = (int) activity.getResources().getDimension(R.dimen.min_clock_size);
		// Seeds are the min_clock_size dimension in pixels for the radius, 0 for dash gap and
		// width, 2 and 3 for border and blur size, and a white border.
		assertEquals(minClockSize, pref.getInt("radius", -1));
		assertEquals(0, pref.getInt("dashgap", -1));
		assertEquals(0, pref.getInt("dashwidth", -1));
		assertEquals(2, pref.getInt("bordersize", -1));
		assertEquals(3, pref.getInt("borderblursize", -1));
		assertEquals(Color.WHITE, pref.getInt("border", -1));

		// These changed values survive a second open, so the defaults are not seeded again over
		// them.
		pref.edit().putInt("radius", minClockSize + 5).putInt("bordersize", 6).commit();
		open();
		assertEquals(minClockSize + 5, pref.getInt("radius", -1));
		assertEquals(6, pref.getInt("bordersize", -1));
	}

	@Test
	public void styleIsSavedFromRadioButtonsAndPreviewsAndRestored() {
		FloatingClockActivity activity = open();
		// The rect radio button stores isCircle false at once, and a click on the circle preview
		// stores true.
		activity.findViewById(R.id.rdRectClock).performClick();
		assertFalse(pref.getBoolean("isCircle", true));
		activity.findViewById(R.id.clockCircleView).performClick();
		assertTrue(pref.getBoolean("isCircle", false));
		// Ends on the square, so a newly opened screen must show the rect button checked from the
		// stored style.
		activity.findViewById(R.id.clockRectView).performClick();

		assertTrue(((RadioButton) open().findViewById(R.id.rdRectClock)).isChecked());
	}

	@Test
	public void backgroundDialogOpensOnSavedColourAndOkSavesIt() {
		pref.edit().putInt("background", Color.GREEN).commit();
		AlertDialog dialog = openDialog(open(), R.id.btnBackground);
		ColorPicker picker = (ColorPicker) dialog.findViewById(R.id.bgpicker);
		assertEquals(Color.GREEN, picker.getColor());
		// The background dialog shows its opacity bar; the hands dialog below hides it.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.opacitybar).getVisibility());

		picker.setColor(Color.RED);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Color.RED, pref.getInt("background", 0));
		// When the picker is set directly, the same colour is stored under background, bg_sat and
		// bg_opacity.
		assertEquals(Color.RED, pref.getInt("bg_sat", 0));
		assertEquals(Color.RED, pref.getInt("bg_opacity", 0));
	}

	@Test
	public void cancelSavesNoColour() {
		AlertDialog dialog = openDialog(open(), R.id.btnBackground);
		((ColorPicker) dialog.findViewById(R.id.bgpicker)).setColor(Color.RED);
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		// Cancel writes no background, even though the picker was changed.
		assertFalse(pref.contains("background"));
	}

	@Test
	public void handsDialogHasNoOpacityAndOkSavesLineColour() {
		AlertDialog dialog = openDialog(open(), R.id.btnClockHand);
		assertEquals(View.GONE, dialog.findViewById(R.id.opacitybar).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.opacityLbl).getVisibility());
		((ColorPicker) dialog.findViewById(R.id.bgpicker)).setColor(Color.BLUE);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Color.BLUE, pref.getInt("line_color", 0));
		assertEquals(Color.BLUE, pref.getInt("line_color_sat", 0));
		// The hands colour goes under the line_color keys and leaves background untouched.
		assertFalse(pref.contains("background"));
	}

	@Test
	@GraphicsMode(NATIVE)
	public void sizeDialogPreviewFollowsBarAndOkSavesRadius() {
		pref.edit().putInt("background", Color.BLUE).commit();
		FloatingClockActivity activity = open();
		int minClockSize = (int) activity.getResources().getDimension(R.dimen.min_clock_size);
		AlertDialog dialog = openDialog(activity, R.id.btnClockSize);
		SeekBar sbSize = (SeekBar) dialog.findViewById(R.id.sbSize);
		AnalogSizeView preview = (AnalogSizeView) dialog.findViewById(R.id.clockView);
		// The bar runs from 0 to min_clock_size and starts at 0 while the stored radius is the
		// seeded min_clock_size, so the radius is min_clock_size plus progress.
		assertEquals(minClockSize, sbSize.getMax());
		assertEquals(0, sbSize.getProgress());

		// A point between the smallest and the largest face, right of the centre.
		int size = preview.getLayoutParams().width;
		// For example, width 300 and min_clock_size 40 put the probe at x = 205, 55 pixels right
		// of the centre: past the smallest face and within the largest.
		int between = size / 2 + minClockSize + 15;
		assertNotEquals(Color.BLUE, pixel(preview, size, between, size / 2));
		sbSize.setProgress(minClockSize);
		// Moving the bar redraws the preview at the new radius before OK is pressed.
		assertEquals(Color.BLUE, pixel(preview, size, between, size / 2));

		press(dialog, AlertDialog.BUTTON_POSITIVE);
		// The bar at min_clock_size gives a radius of 2 * min_clock_size.
		assertEquals(2 * minClockSize, pref.getInt("radius", 0));
		// Saving the size starts no service here, where the floating clock was not running.
		assertNull(shadowOf(activity.getApplication()).getNextStartedService());
	}

	/** Draws the view into a size x size bitmap and reads one pixel; the other tests use it too. */
	static int pixel(View view, int size, int x, int y) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// Real pixels come only under native graphics, which is why the tests using this carry
		// GraphicsMode(NATIVE).
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	@Test
	public void shareSendsPlainText() {
		FloatingClockActivity activity = open();
		shadowOf(activity).clickMenuItem(R.id.action_share);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("text/plain", intent.getType());
		// Sharing sends ACTION_SEND as plain text, with the share_subject and share_text strings
		// as extras.
		assertEquals(activity.getString(R.string.share_subject), intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.share_text), intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void bannerIsFullWidthAndTallerOnLargeScreens() {
		View banner = ((ViewGroup) open().findViewById(R.id.adContainer)).getChildAt(0);
		assertTrue(banner instanceof AdView);
		float density = banner.getResources().getDisplayMetrics().density;
		// The banner's height is its AdSize in dp times the density: 50 dp is 100 pixels at
		// density 2, for example.
		assertEquals(Math.round(50 * density), banner.getHeight());
		assertEquals(((View) banner.getParent()).getWidth(), banner.getWidth());

		// New qualifiers apply only to activities created afterwards, so a fresh screen is opened.
		RuntimeEnvironment.setQualifiers("+large");
		banner = ((ViewGroup) open().findViewById(R.id.adContainer)).getChildAt(0);
		// Large screens get a 90 dp banner; the density is reused on the expectation that the
		// qualifier leaves it unchanged.
		assertEquals(Math.round(90 * density), banner.getHeight());
	}
}
