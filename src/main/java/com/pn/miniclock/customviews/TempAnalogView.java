/*
 * Draws an analog clock face at a fixed size taken from dimension resources. init reads the time,
 * and the time is read again only when clockRun runs. Each draw rereads background, border and
 * hand colors from the default shared preferences. The shape comes from the public isCircle field,
 * not from a preference. setXY takes the full width and height and halves them.
 */
package com.pn.miniclock.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.Button;

import com.pn.miniclock.R;
import com.pn.miniclock.utils.ClockPaint;

import java.util.Calendar;

public class TempAnalogView extends Button {

	/**
	 * Field default; init replaces it.
	 */
	private int r = 65;
	private float hour;
	private float min;
	private float sec;

	private float x;

	private float y;
	private int circleRadius = r + 5;
	private Handler clockHandler = new Handler();

	/**
	 * Reference to this view, used by clockRun to invalidate.
	 */
	private TempAnalogView analogView;
	private int dashGap;
	private int dashWidth;
	private int borderSize;
	private int borderColor;
	private SharedPreferences pref;
	private Rect rect;
	public boolean isCircle;
	private int blurSize;
	private ClockPaint clockPaint;

	/**
	 * Rereads the time and repaints when run.
	 */
	private Runnable clockRun = new Runnable() {
		public void run() {
			updateTime();
			analogView.invalidate();
		}
	};

	private void init() {
		analogView = this;
		// These r and circleRadius values are replaced at the end of init; only the centre from
		// clock_size is kept.
		r = (int) getResources().getDimension(R.dimen.clock_size_radius);
		circleRadius = r + 5;
		x = getResources().getDimension(R.dimen.clock_size) / 2;
		y = getResources().getDimension(R.dimen.clock_size) / 2;
		pref = PreferenceManager.getDefaultSharedPreferences(analogView
				.getContext());
		updateTime();

		clockPaint = new ClockPaint(getContext());
		// The cast applies to getDimension before the doubling, e.g. 20.6 px becomes 20 and then
		// 40. That gives circleRadius 45 and hands 25, 30 and 35 long.
		r = (int) getResources().getDimension(R.dimen.min_clock_size) * 2;
		circleRadius = r + 5;
	}

	public TempAnalogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TempAnalogView(Context context) {
		super(context);
		init();
	}

	
	private void updateTime() {
		Calendar c = Calendar.getInstance();
		sec = c.get(Calendar.SECOND);
		min = c.get(Calendar.MINUTE);
		hour = c.get(Calendar.HOUR_OF_DAY);		
	}


	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		//get background
		if (!pref.contains("background")) {
			clockPaint.paint.setARGB(155, 255, 255, 255);
		} else {
			clockPaint.paint.setColor(pref.getInt("background", Color.WHITE));
		}

		//get border
		dashGap = pref.getInt("dashgap", 0);
		dashWidth = pref.getInt("dashwidth", 0);
		borderSize = pref.getInt("bordersize", 0);
		blurSize = pref.getInt("borderblursize", 0);
		borderColor = pref.getInt("border", 0);
		
		clockPaint.mBorderPaint.setStrokeWidth(borderSize);
		if(blurSize>0){
			clockPaint.mBorderPaint.setMaskFilter(new BlurMaskFilter(blurSize, BlurMaskFilter.Blur.SOLID));
		}else{
			clockPaint.mBorderPaint.setMaskFilter(null);
		}
		clockPaint.mBorderPaint.setPathEffect(new DashPathEffect(new float[] {
				dashWidth, dashGap }, 0));
		clockPaint.mBorderPaint.setColor(borderColor);

		//get Line_color
		if (!pref.contains("line_color")) {
			clockPaint.mHourPaint.setColor(Color.BLACK);
			clockPaint.mMinPaint.setColor(Color.BLACK);
			clockPaint.mSecPaint.setColor(Color.BLACK);
		} else {
			int color= pref.getInt("line_color", Color.BLACK);
			clockPaint.mHourPaint.setColor(color);
			clockPaint.mMinPaint.setColor(color);
			clockPaint.mSecPaint.setColor(color);
		}

	
		//get Shape
		if (isCircle) {
			if(borderSize>0){
				// The border is one pixel outside the face and drawn before the fill, which covers
				// the stroke's inner part.
				canvas.drawCircle(x, y, circleRadius+1, clockPaint.mBorderPaint);
			}
			canvas.drawCircle(x, y, circleRadius, clockPaint.paint);
		} else {
			// The square runs from x - circleRadius to x + circleRadius on each axis.
			int left = (int) x - circleRadius;
			int top = (int) y - circleRadius;
			int right = (int) x + circleRadius;
			int bottom = (int) y + circleRadius;
			rect = new Rect(left, top, right, bottom);
		
			if(borderSize>0 ){
			canvas.drawRect(rect, clockPaint.mBorderPaint);
			}
			canvas.drawRect(rect, clockPaint.paint);
		}
		

		// HOUR_OF_DAY 18 gives 18 / 12 * 360 - 90 = 450 degrees, the same as 90, pointing straight
		// down like 6 o'clock.
		canvas.drawLine(x, y, (float) (x + (r - 15) * Math.cos(Math.toRadians((hour / 12) * 360 - 90))), 
				(float) (y + (r - 15) * Math.sin(Math.toRadians((hour / 12) * 360 - 90))), clockPaint.mHourPaint);
		canvas.save();
		
		canvas.drawLine(x, y, (float) (x + (r - 10) * Math.cos(Math.toRadians((min / 60) * 360 - 90))),
				(float) (y + (r - 10) * Math.sin(Math.toRadians((min / 60) * 360 - 90))), clockPaint.mMinPaint);
		canvas.save();
		
		// Second 30 gives 30 / 60 * 360 - 90 = 90 degrees, so the tip lies r - 5 below the centre.
		canvas.drawLine(x, y, (float) (x + (r - 5) * Math.cos(Math.toRadians((sec / 60) * 360 - 90))),
				(float) (y + (r - 5) * Math.sin(Math.toRadians((sec / 60) * 360 - 90))), clockPaint.mSecPaint);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	/**
	 * Stores half of the given width and height as the face centre.
	 */
	public void setXY(float x, float y) {
		this.x = x / 2;
		this.y = y / 2;
	}
}
