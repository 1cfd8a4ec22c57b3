/*
 * Builds the Paint objects used to draw a clock: a fill paint, a border stroke paint, and one
 * paint for each hand. All of them are antialiased and use round caps and joins.
 */
package com.pn.miniclock.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import com.pn.miniclock.R;

@SuppressLint("NewApi")
public class ClockPaint {

	/**
	 * Neither paint nor mBorderPaint gets a color or stroke width here, so they keep the Paint
	 * defaults until a caller sets them.
	 */
	public Paint mBorderPaint, paint, mHourPaint, mMinPaint, mSecPaint;

	@SuppressLint("NewApi")
	public ClockPaint(Context context) {
		// The inside paint
		paint = new Paint();
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		// Border paint
		mBorderPaint = new Paint();
		mBorderPaint.setStrokeCap(Paint.Cap.ROUND);
		mBorderPaint.setStrokeJoin(Paint.Join.ROUND);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setAntiAlias(true);

		// Hand stroke width
		float paintSize = context.getResources().getDimension(
				R.dimen.clock_hand_width);

		// Hour Paint
		mHourPaint = new Paint();
		mHourPaint.setColor(Color.BLACK);
		mHourPaint.setStrokeCap(Paint.Cap.ROUND);
		mHourPaint.setStrokeJoin(Paint.Join.ROUND);
		mHourPaint.setStrokeWidth(paintSize);
		mHourPaint.setStyle(Style.FILL_AND_STROKE);
		mHourPaint.setAntiAlias(true);

		// min Paint
		mMinPaint = new Paint();
		mMinPaint.setColor(Color.BLACK);
		mMinPaint.setStrokeCap(Paint.Cap.ROUND);
		mMinPaint.setStrokeJoin(Paint.Join.ROUND);
		// The minute and second hands are one pixel thinner than the hour hand. With a 4px
		// dimension, the hour hand is 4px and these two are 3px.
		mMinPaint.setStrokeWidth(paintSize - 1);
		mMinPaint.setStyle(Style.FILL_AND_STROKE);
		mMinPaint.setAntiAlias(true);

		// second handPaint
		mSecPaint = new Paint();
		mSecPaint.setColor(Color.RED);
		mSecPaint.setStrokeCap(Paint.Cap.ROUND);
		mSecPaint.setStrokeJoin(Paint.Join.ROUND);
		mSecPaint.setStrokeWidth(paintSize - 1);
		mSecPaint.setStyle(Style.FILL_AND_STROKE);
		mSecPaint.setAntiAlias(true);

	}
}
