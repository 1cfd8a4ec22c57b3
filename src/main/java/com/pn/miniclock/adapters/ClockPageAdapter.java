/*
 * Supplies a two-page pager: page 0 holds a circle clock fragment and page 1 a square one. Each
 * fragment is created on first request and kept in a field, and those same fields let
 * onRefreshFragment pass a refresh to whichever pages exist.
 */
package com.pn.miniclock.adapters;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pn.miniclock.fragments.ClockViewFragment;

public class ClockPageAdapter extends FragmentPagerAdapter {

	/**
	 * Page titles; the array length also sets the page count.
	 */
	private static final String [] CONTENT = new String [] {"Received", "Sent"};
	public static final int NUM_TITLES = CONTENT.length;
	private ClockViewFragment circleClockFrag;
	private ClockViewFragment squareClockFrag;

	public ClockPageAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f = null;
		switch (position) {
		case 0 :
			// The fragment is built once and then reused; positions other than 0 or 1 return null.
			if (circleClockFrag==null) {
				circleClockFrag = ClockViewFragment.getInstance("circle");
			}
			f = circleClockFrag;
			break;
		case 1 :
			if (squareClockFrag==null) {
				squareClockFrag = ClockViewFragment.getInstance("square");
			}
			f = squareClockFrag;
			break;
		}
		return f;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps any non-negative position in range, e.g. 3 % 2 = 1 gives "SENT".
		return CONTENT[position % CONTENT.length].toUpperCase();
	}

	@Override
	public int getCount() {
		return CONTENT.length;
	}

	public void onRefreshFragment() {
		// The null checks skip pages the pager has not asked for yet.
		if (circleClockFrag!=null) {
			circleClockFrag.onRefreshView();
		}
		if (squareClockFrag!=null) {
			squareClockFrag.onRefreshView();
		}
	}
}
