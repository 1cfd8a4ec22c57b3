/*
 * Shows the clock border on its own as a preview. init loads the size from dimension resources and
 * the border settings from the default shared preferences once. After that the setters replace
 * single values and repaint, so unsaved edits show. onDraw applies the current values to one
 * reused Paint and strokes a circle or a square only when borderSize is positive.
 */
package com.pn.miniclock.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

import com.pn.miniclock.R;

public class BorderView extends View {

	private SharedPreferences pref;

	private int dashGap;
	private int dashWidth;
	private int borderSize;
	private int borderColor;
	private int blurSize;
	private Rect rect;
	/**
	 * True when the "type" preference is "circle" or unset; any other value gives a square border.
	 */
	public boolean isCircle;

	private int r = 65;
	private int circleRadius = r + 5;

	private float x;
	private float y;

	private Paint mBorderPaint;

	public BorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BorderView(Context context) {
		this(context, null);
		init();
	}

	private void init() {

		// The radius and centre follow dimension resources, with the centre at half of clock_size
		// on both axes.
		r = (int) getResources().getDimension(R.dimen.clock_size_radius);
		circleRadius = r + 5;

		x = getResources().getDimension(R.dimen.clock_size) / 2;
		y = getResources().getDimension(R.dimen.clock_size) / 2;

		pref = PreferenceManager.getDefaultSharedPreferences(getContext());

		dashGap = pref.getInt("dashgap", 0);
		dashWidth = pref.getInt("dashwidth", 0);
		borderSize = pref.getInt("bordersize", 0);
		blurSize = pref.getInt("borderblursize", 0);
		borderColor = pref.getInt("border", 0);

		mBorderPaint = new Paint();
		mBorderPaint.setStrokeCap(Paint.Cap.ROUND);
		mBorderPaint.setStrokeJoin(Paint.Join.ROUND);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setAntiAlias(true);

		isCircle = pref.getString("type", "circle").equals("circle");

	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mBorderPaint.setStrokeWidth(borderSize);
		// The reused paint must drop an earlier blur when the blur size is set back to zero.
		if (blurSize > 0) {
			mBorderPaint.setMaskFilter(new BlurMaskFilter(blurSize,
					BlurMaskFilter.Blur.SOLID));
		} else {
			mBorderPaint.setMaskFilter(null);
		}
		// The dash pattern is rebuilt on each draw from the current width and gap.
		mBorderPaint.setPathEffect(new DashPathEffect(new float[] { dashWidth,
				dashGap }, 0));
		mBorderPaint.setColor(borderColor);

		if (borderSize > 0) {
			if (isCircle) {
				// Stroked at circleRadius + 1, matching where the clock views draw their circle
				// border.
				canvas.drawCircle(x, y, circleRadius + 1, mBorderPaint);
			} else {
				// The square border sits at circleRadius itself, with no one-pixel offset.
				int left = (int) x - circleRadius;
				int top = (int) y - circleRadius;
				int right = (int) x + circleRadius;
				int bottom = (int) y + circleRadius;
				rect = new Rect(left, top, right, bottom);
				canvas.drawRect(rect, mBorderPaint);
			}
		}

	}

	public void setDashGap(int dashGap) {
		this.dashGap = dashGap;
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	/**
	 * Halves the full width and height given, storing the border centre.
	 */
	public void setXY(float x, float y) {
		this.x = x / 2;
		this.y = y / 2;

	}

	public void setDashWidth(int dashWidth) {
		this.dashWidth = dashWidth;
		invalidate();
	}

	/**
	 * A size of zero hides the border, since onDraw strokes only when the size is positive.
	 */
	public void setBorderSize(int progress) {
		borderSize = progress;

		invalidate();

	}

	public void setBorderBlurSize(int blurSize) {
		this.blurSize = blurSize;

		invalidate();

	}

	public void setBorderColor(int color) {
		borderColor = color;
		invalidate();

	}
}
