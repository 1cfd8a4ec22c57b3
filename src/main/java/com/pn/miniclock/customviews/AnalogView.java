/*
 * Draws a live analog clock whose hands move once a second. A Handler loop rereads the time and
 * invalidates the view; onAttachedToWindow restarts that loop and onDetachedFromWindow stops it.
 * Each draw rereads radius, colors, border style and shape from the default shared preferences, so
 * a saved change shows on the next tick. setXY must get the full width and height to centre the
 * face.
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

import com.pn.miniclock.utils.ClockPaint;

import java.util.Calendar;

public class AnalogView extends Button {

	private int r = 25;
	private float hour;
	private float min;
	private float sec;

	private float x;

	private float y;
	private int circleRadius = r + 5;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the view, and the posted
	 * clockRun runs on that thread.
	 */
	private Handler clockHandler = new Handler();

	/**
	 * Reference to this view, used by clockRun to invalidate.
	 */
	private AnalogView analogView;
	private int dashGap;
	private int dashWidth;
	private int borderSize;
	private int borderColor;
	private SharedPreferences pref;
	private Rect rect;
	private boolean isChangeShape;
	private int blurSize;

	private ClockPaint clockPaint;

	private void init() {
		analogView = this;

		x = 0.0F;
		y = 0.0F;

		pref = PreferenceManager.getDefaultSharedPreferences(analogView
				.getContext());

		// Field initializers, including clockHandler and clockRun, run before the constructor body
		// calls init, so both exist when this first post happens.
		updateTime();
		clockPaint = new ClockPaint(getContext());
	}

	public AnalogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AnalogView(Context context) {
		super(context);
		init();
	}

	private void updateTime() {
		Calendar c = Calendar.getInstance();
		sec = c.get(Calendar.SECOND);
		min = c.get(Calendar.MINUTE);
		hour = c.get(Calendar.HOUR_OF_DAY);
		// Each call schedules clockRun, and clockRun calls this method again. The first call from
		// init therefore starts a repaint that repeats once a second, until the view is detached.
		clockHandler.postDelayed(clockRun, 1000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Clears the post left by init or an earlier attach before starting again, so only one
		// loop runs.
		clockHandler.removeCallbacks(clockRun);
		updateTime();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the loop so no runnable stays queued after the view leaves the window.
		clockHandler.removeCallbacks(clockRun);
	}

	private Runnable clockRun = new Runnable() {
		public void run() {
			updateTime();
			analogView.invalidate();
		}
	};

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		//get Radius
		r = pref.getInt("radius", 25);
		circleRadius = r + 5;

		//get background
		if (!pref.contains("background")) {
			// With no saved background the face is white at alpha 155.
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
		// The shared paint must drop an earlier blur when the size is zero.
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
		if (pref.getBoolean("isCircle", true)) {
			if(borderSize>0){
			// The border circle is one pixel larger than the face and drawn first, so the fill
			// covers the stroke's inner part.
			canvas.drawCircle(x, y, circleRadius+1, clockPaint.mBorderPaint);
			}
			canvas.drawCircle(x, y, circleRadius, clockPaint.paint);
			isChangeShape = true;
		} else {
			int left = (int) x - circleRadius;
			int top = (int) y - circleRadius;
			int right = (int) x + circleRadius;
			int bottom = (int) y + circleRadius;
			rect = new Rect(left, top, right, bottom);
			isChangeShape = false;
			if(borderSize>0 ){
			canvas.drawRect(rect, clockPaint.mBorderPaint);
			}
			canvas.drawRect(rect, clockPaint.paint);
		}

		// HOUR_OF_DAY counts whole hours only: 13 gives 13 / 12 * 360 - 90 = 300 degrees, the same
		// direction as 1 o'clock.
		canvas.drawLine(x, y, (float) (x + (r - 15)
				* Math.cos(Math.toRadians((hour / 12) * 360 - 90))), (float) (y
				+ (r - 15) * Math.sin(Math.toRadians((hour / 12) * 360 - 90))),
				clockPaint.mHourPaint);
		canvas.save();

		canvas.drawLine(x, y, (float) (x + (r - 10)
				* Math.cos(Math.toRadians((min / 60) * 360 - 90))), (float) (y
				+ (r - 10) * Math.sin(Math.toRadians((min / 60) * 360 - 90))),
				clockPaint.mMinPaint);
		canvas.save();

		// The second hand is the longest at r - 5, i.e. 20 units from the centre when r is 25.
		canvas.drawLine(x, y, (float) (x + (r - 5)
				* Math.cos(Math.toRadians((sec / 60) * 360 - 90))), (float) (y
				+ (r - 5) * Math.sin(Math.toRadians((sec / 60) * 360 - 90))),
				clockPaint.mSecPaint);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	/**
	 * Halves the full width and height given, storing the face centre.
	 */
	public void setXY(float x, float y) {
		this.x = x / 2;
		this.y = y / 2;
	}
}
