/*
 * Draws a still analog clock face for previewing a chosen radius. The time is read once when the
 * view is built and never moves forward. Each draw rereads colors, border and shape from the
 * default shared preferences. The radius comes from the "radius" preference at construction and
 * from setRadius after that. setXY takes the full width and height and halves them to centre the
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
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.Button;

import com.pn.miniclock.utils.ClockPaint;

import java.util.Calendar;

public class AnalogSizeView extends Button {

	/**
	 * Base length for the hands, which are r - 15, r - 10 and r - 5 long, so the default 25 gives
	 * 10, 15 and 20.
	 */
	private int r = 25;
	private float hour;
	private float min;
	private float sec;

	private float x;

	private float y;
	/**
	 * Half-size of the face, meaning the circle radius or half the square's side; it is kept at r
	 * + 5.
	 */
	private int circleRadius = r + 5;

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
		x = 0.0F;
		y = 0.0F;
		pref = PreferenceManager.getDefaultSharedPreferences(getContext());
		updateTime();
		clockPaint = new ClockPaint(getContext());
        // Replaces the field default with the saved radius, and circleRadius must be recomputed
        // right after so the face matches it.
        r = pref.getInt("radius", 25);
		circleRadius = r + 5;
	}

	
	public AnalogSizeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AnalogSizeView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		init();
	}

	public AnalogSizeView(Context context) {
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
			// With no saved background the face is white at alpha 155, so it is partly
			// see-through.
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
		// clockPaint is reused between draws, so an earlier blur has to be cleared when the size
		// is zero.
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
			// The border is stroked one pixel outside the face before the fill, so the fill covers
			// whatever part of the stroke lies inside the face.
			canvas.drawCircle(x, y, circleRadius+1, clockPaint.mBorderPaint);
			}
			canvas.drawCircle(x, y, circleRadius, clockPaint.paint);
			isChangeShape = true;
		} else {
			// A square of side 2 * circleRadius centred on (x, y); a centre of 100 and a
			// circleRadius of 30 give edges at 70 and 130.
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

		// The angle hour/12 * 360 - 90 puts 0 at twelve o'clock. hour is 0-23, so 15 gives 360°,
		// pointing at three. Minutes are not added, so the hand moves only on the hour.
		canvas.drawLine(x, y, (float) (x + (r - 15)
				* Math.cos(Math.toRadians((hour / 12) * 360 - 90))), (float) (y
				+ (r - 15) * Math.sin(Math.toRadians((hour / 12) * 360 - 90))),
				clockPaint.mHourPaint);
		canvas.save();

		// The angle is min / 60 * 360 - 90 degrees, and y grows downward. Minute 0 gives -90,
		// putting the tip at (x, y - (r - 10)), straight up. Minute 15 gives 0, pointing right.
		canvas.drawLine(x, y, (float) (x + (r - 10)
				* Math.cos(Math.toRadians((min / 60) * 360 - 90))), (float) (y
				+ (r - 10) * Math.sin(Math.toRadians((min / 60) * 360 - 90))),
				clockPaint.mMinPaint);
		canvas.save();

		canvas.drawLine(x, y, (float) (x + (r - 5)
				* Math.cos(Math.toRadians((sec / 60) * 360 - 90))), (float) (y
				+ (r - 5) * Math.sin(Math.toRadians((sec / 60) * 360 - 90))),
				clockPaint.mSecPaint);
	}

	/**
	 * There is nothing to lay out; the face position comes only from x and y.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	/**
	 * Stores the centre of the given size, e.g. 200 by 200 gives (100, 100).
	 */
	public void setXY(float x, float y) {
		this.x = x / 2;
		this.y = y / 2;
	}

	/**
	 * Changes the hand lengths and the face size together, then repaints. The preference itself is
	 * not written here.
	 */
	public void setRadius(int progress) {
		r = progress;
		circleRadius = r + 5;
		invalidate();
	}

}
