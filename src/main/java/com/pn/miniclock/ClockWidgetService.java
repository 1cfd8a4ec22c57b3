/*
 * Keeps a home screen clock widget current by drawing an analog face into a bitmap once per second
 * and pushing it to every ClockWidgetProvider instance. onStartCommand sizes the face from a
 * dimension resource and starts a Handler loop. Each pass calls draw, which re-reads shape, colors
 * and border settings from the default preferences, so changes saved by the settings screens
 * appear on the next tick. onDestroy removes the pending callback, ending the loop.
 */
package com.pn.miniclock;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.pn.miniclock.utils.ClockPaint;

import java.util.Calendar;

public class ClockWidgetService extends Service {

	/**
	 * These initial radii are replaced in onStartCommand, which derives r and circleRadius from
	 * the clock size before any drawing.
	 */
	private int r = 25;
	private float hour;
	private float min;
	private float sec;
	private float x;
	private float y;
	private SharedPreferences pref;
	private ClockPaint clockPaint;
	private Rect rect;
	private int circleRadius = r + 5;
	private boolean isChangeShape;
	private int dashWidth;
	private int dashGap;
	private int borderSize;
	private int blurSize;
	private int borderColor;
	private int size;
	Handler handle = new Handler();
	/**
	 * Each run builds a fresh ARGB bitmap, replaces the widget's image through RemoteViews, and
	 * reposts itself one second later, so the loop runs until the callback is removed.
	 */
	Runnable runnable = new Runnable() {
	
		@Override
		public void run() {
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			draw(canvas);
			canvas.save();
				
			RemoteViews rviews=new RemoteViews(getPackageName(),R.layout.clock_widget_view);
			rviews.setImageViewBitmap(R.id.imageView, bitmap);
			ComponentName thiswidget = new ComponentName(ClockWidgetService.this, ClockWidgetProvider.class); 
			AppWidgetManager manager = AppWidgetManager.getInstance(ClockWidgetService.this); 
			manager.updateAppWidget(thiswidget, rviews);
			
			handle.postDelayed(this, 1000);
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		clockPaint = new ClockPaint(this);
		// For example, a clock_size of 150 px gives a center of 75,75, a hand radius r of 50 and a
		// face radius of 55; the divisions are integer, so 151 px also gives center 75.
		size = (int) getResources().getDimension(R.dimen.clock_size);
		x = size / 2;
		y = size / 2;
		r = size / 3;
		circleRadius = r + 5;
		// A later start restarts the one redraw loop instead of adding another.
		handle.removeCallbacks(runnable);
		handle.post(runnable);
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		handle.removeCallbacks(runnable);
	}
	
	protected void draw(Canvas canvas) {
		
		// The time fields are refreshed on each call; HOUR_OF_DAY runs 0 to 23 and only whole
		// hours are used, so the hour hand moves once per hour.
		Calendar c = Calendar.getInstance();
        sec = c.get(Calendar.SECOND);
        min = c.get(Calendar.MINUTE);
        hour = c.get(Calendar.HOUR_OF_DAY);
        
        if (!pref.contains("background")) {
        	// Without a saved background the face is white at alpha 155, partly transparent.
        	clockPaint.paint.setARGB(155, 255, 255, 255);
        }
        else  {
        	clockPaint.paint.setColor(pref.getInt("background", Color.WHITE));
        }
        
        /**
         * Create border paint
         */
        dashGap = pref.getInt("dashgap", 0);
        dashWidth = pref.getInt("dashwidth", 0);
        borderSize = pref.getInt("bordersize", 0);
        blurSize = pref.getInt("borderblursize", 0);
        borderColor = pref.getInt("border", 0);
        clockPaint.mBorderPaint.setStrokeWidth(borderSize);
        // The border paint is reused between ticks, so a zero blur must clear the previous mask
        // filter explicitly.
        if (blurSize > 0) {
        	clockPaint.mBorderPaint.setMaskFilter(new BlurMaskFilter(blurSize, Blur.SOLID));
        }
        else {
        	clockPaint.mBorderPaint.setMaskFilter(null);
        }
        clockPaint.mBorderPaint.setPathEffect(new DashPathEffect(new float[] { 
        	dashWidth, dashGap }, 0));
        clockPaint.mBorderPaint.setColor(borderColor);
        
        if (!pref.contains("line_color")) {
        	clockPaint.mHourPaint.setColor(Color.BLACK);
        	clockPaint.mMinPaint.setColor(Color.BLACK);
        	clockPaint.mSecPaint.setColor(Color.BLACK);
        }
        else {
        	int color = pref.getInt("line_color", Color.BLACK);
        	clockPaint.mHourPaint.setColor(color);
        	clockPaint.mMinPaint.setColor(color);
        	clockPaint.mSecPaint.setColor(color);
        }
        
        if (pref.getBoolean("isCircle", true)) {
        	// The border is painted before the face, so the face is drawn over the inner part of
        	// the stroke.
        	if (borderSize > 0) {
        		canvas.drawCircle(x, y, circleRadius + 1, clockPaint.mBorderPaint);
        	}
        	canvas.drawCircle(x, y, circleRadius, clockPaint.paint);
			isChangeShape = true;
		}
        else {
        	int left = (int) x - circleRadius;
			int top = (int) y - circleRadius;
			int right = (int) x + circleRadius;
			int bottom = (int) y + circleRadius;
			rect = new Rect(left, top, right, bottom);
			
			isChangeShape = false;
			
	        if (borderSize > 0) {
	        	canvas.drawRect(rect, clockPaint.mBorderPaint);
			}
			canvas.drawRect(rect, clockPaint.paint);
        	
        }
        // Angles subtract 90 degrees because canvas angle 0 points right and y grows downward;
        // hour 15 gives 15/12*360-90 = 360, pointing right at three o'clock, and minute 30 gives
        // 90, pointing straight down. The hands are r-15, r-10 and r-5 long.
        canvas.drawLine(x, y, (float)(x+(r-15)*Math.cos(Math.toRadians(hour/12*360-90))), (float)(y+(r-15)*Math.sin(Math.toRadians(hour/12*360-90))), clockPaint.mHourPaint);
		canvas.save();
		canvas.drawLine(x, y, (float)(x+(r-10)*Math.cos(Math.toRadians(min/60*360-90))), (float)(y+(r-10)*Math.sin(Math.toRadians(min/60*360-90))), clockPaint.mMinPaint);
		canvas.save();
		canvas.drawLine(x, y, (float)(x+(r-5)*Math.cos(Math.toRadians(sec/60*360-90))), (float)(y+(r-5)*Math.sin(Math.toRadians(sec/60*360-90))), clockPaint.mSecPaint);

	}

}
