/*
 * Hosts ClockPageAdapter in a plain FragmentActivity's ViewPager and checks its two pages. Page 0
 * shows a circle TempAnalogView and page 1 a square one, and each page has a checkbox that stores
 * isCircle in the default preferences. A click saves the choice at once, and both boxes follow the
 * stored value after onRefreshFragment.
 */
package com.pn.miniclock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import com.pn.miniclock.adapters.ClockPageAdapter;
import com.pn.miniclock.customviews.TempAnalogView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClockPageAdapterTest {

	@Test
	public void pagesTickTheStyleAndRefreshFollowsTheSavedOne() {
		// The caller's pager: no screen of the app hosts one.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		// A pager hosting fragments needs an id of its own, so the fragment manager can attach the
		// page fragments to it.
		pager.setId(View.generateViewId());
		activity.setContentView(pager);
		ClockPageAdapter adapter = new ClockPageAdapter(activity.getSupportFragmentManager());
		pager.setAdapter(adapter);
		// Runs the pending fragment transactions, so both pages have views before getView is
		// called below.
		shadowOf(Looper.getMainLooper()).idle();

		View circlePage = adapter.getItem(0).getView();
		View squarePage = adapter.getItem(1).getView();
		assertTrue(((TempAnalogView) circlePage.findViewById(R.id.clockView)).isCircle);
		assertFalse(((TempAnalogView) squarePage.findViewById(R.id.clockView)).isCircle);
		CheckBox circle = (CheckBox) circlePage.findViewById(R.id.chkClockSelect);
		CheckBox square = (CheckBox) squarePage.findViewById(R.id.chkClockSelect);
		// Nothing is stored, so isCircle reads as true and only the circle page's box starts
		// checked.
		assertTrue(circle.isChecked());
		assertFalse(square.isChecked());

		square.performClick();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		assertFalse(pref.getBoolean("isCircle", true));
		// The boxes are compared only after the refresh, which reads the saved style back into
		// both pages.
		adapter.onRefreshFragment();
		assertFalse(circle.isChecked());
		assertTrue(square.isChecked());

		circle.performClick();
		assertTrue(pref.getBoolean("isCircle", false));
	}
}
