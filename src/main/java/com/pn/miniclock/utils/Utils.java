/*
 * Helpers that check screen size and build a full-width banner AdView fitted to the device.
 */
package com.pn.miniclock.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pn.miniclock.R;

@SuppressLint("NewApi")
public class Utils {
	// determine whether the screen size is large or bigger
	public static boolean isTablet(Context context) {
		// Masking keeps only the size bits. Both LARGE and XLARGE compare at or above LARGE, so
		// both count as tablets.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static AdView getAdView(Context context) {

		// add ads
		AdView mAdView = new AdView(context);

		if (Utils.isTablet(context)) {
			// Tablets get a banner 90dp tall, and other screens get one 50dp tall.
			mAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 90));
		} else
			mAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 50));

		mAdView.setAdUnitId(context.getString(R.string.banner_ad_unit_id));

		return mAdView;
	}
}
