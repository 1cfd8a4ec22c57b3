/*
 * Lets the user tune the clock border (dash gap, dash width, stroke size, blur and color) against
 * a live BorderView preview, with a banner ad in the layout. Each control's listener pushes its
 * value straight into the preview. The stored preference is then applied through setProgress or
 * setColor, so the preview opens with the saved look. Nothing is written until the save button
 * stores every value under the keys the widget service reads on each redraw, then closes the
 * screen.
 */
package com.pn.miniclock;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.ColorPicker.OnColorChangedListener;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.SaturationBar.OnSaturationChangedListener;
import com.pn.miniclock.customviews.BorderView;
import com.pn.miniclock.utils.Utils;

public class BorderSettingActivity extends ActionBarActivity {
	
	private static final int HONEYCOMB_VERSION = Build.VERSION_CODES.HONEYCOMB;
	private static final int ICS_VERSION = Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	private static final int CURRENT_VERSION = Build.VERSION.SDK_INT;
	private SharedPreferences pref;
	private SeekBar sbDashGap;
	private SeekBar sbDashWidth;
	private BorderView borderView;
	private SeekBar sbBorderSize;
	private SeekBar sbBlurSize;
	private AdView mAdView;
	private static final int BORDER_COLOR = 1;
	
	@TargetApi(HONEYCOMB_VERSION)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The overlay feature has to be requested before setContentView below; it lets the layout
		// run under the transparent action bar configured next.
		if (CURRENT_VERSION >= HONEYCOMB_VERSION) {
			this.requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		}	
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		setContentView(R.layout.activity_border_setting);
		
		FrameLayout adContainer = (FrameLayout) findViewById(R.id.adContainer);
		// The ad view is kept in a field so onResume, onPause and onDestroy can forward the
		// activity lifecycle to it.
		mAdView = Utils.getAdView(this);
		adContainer.addView(mAdView);
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		
		mAdView.loadAd(adRequest);
		
		borderView = (BorderView) findViewById(R.id.borderView);
		// A shape flag that was never saved counts as a circle, the same default the widget
		// service uses.
		if (pref.getBoolean("isCircle", true)) {
			borderView.isCircle = true;
		}
		else {
			borderView.isCircle = false;
		}
		sbDashGap = (SeekBar) findViewById(R.id.sbDash);
		// Each listener is attached before its setProgress call, so restoring the saved value also
		// fires onProgressChanged and shows it in the preview.
		sbDashGap.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				borderView.setDashGap(progress);
				
			}
		});
		sbDashGap.setProgress(pref.getInt("dashgap", 0));
		
		sbDashWidth = (SeekBar) findViewById(R.id.sbDashWidh);
		sbDashWidth.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// A width of 0 is raised to 1 for the preview, and the save handler stores the
				// same floor.
				if (progress == 0) progress = 1;
				borderView.setDashWidth(progress);
			}
		});
		sbDashWidth.setProgress(pref.getInt("dashwidth", 0));
		
		sbBorderSize = (SeekBar) findViewById(R.id.sbBorderSize);
		sbBorderSize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				borderView.setBorderSize(progress);
				
			}
		});
		// The maximum is set before the saved progress so a stored value above the layout's
		// default maximum is not clamped; getDimension returns pixels, so the slider range is in
		// pixels.
		sbBorderSize.setMax((int) getResources().getDimension(R.dimen.border_size));
		sbBorderSize.setProgress(pref.getInt("bordersize", 0));
		
		sbBlurSize = (SeekBar) findViewById(R.id.sbBorderBlurSize);
		sbBlurSize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				borderView.setBorderBlurSize(progress);
				
			}
		});
		sbBlurSize.setMax((int) getResources().getDimension(R.dimen.border_blur_size));
		sbBlurSize.setProgress(pref.getInt("borderblursize", 1));
		
		final ColorPicker picker = (ColorPicker) findViewById(R.id.bgpicker);
		final SaturationBar saturationBar = (SaturationBar) findViewById(R.id.saturationbar);
		picker.addSaturationBar(saturationBar);
		picker.setShowOldCenterColor(true);

		/* Listen for user telling that Color has changed */
		picker.setOnColorChangedListener(new OnColorChangedListener() {
			
			@Override
			public void onColorChanged(int color) {
				borderView.setBorderColor(color);
				
			}
		});
		// Moving the saturation bar re-reads the picker's current color instead of using the
		// saturation value it receives, and sends that color to the preview.
		saturationBar.setOnSaturationChangedListener(new OnSaturationChangedListener() {
			
			@Override
			public void onSaturationChanged(int saturation) {
				borderView.setBorderColor(picker.getColor());
				
			}
		});
		
		// With no saved border color the picker starts at blue; otherwise the picker and the
		// saturation bar each get their own saved value, falling back to the picker's current
		// color.
		if (!pref.contains("border")) {
			picker.setColor(Color.BLUE);
			saturationBar.setColor(picker.getColor());
		}
		else {
			picker.setColor(pref.getInt("border", picker.getColor()));
			saturationBar.setColor(pref.getInt("border_sat", picker.getColor()));
		}
		
		findViewById(R.id.btnSave).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every setting goes out in one commit, which writes synchronously, before finish
				// closes the screen; the widget service picks the values up on its next per-second
				// redraw.
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("dashgap", sbDashGap.getProgress());
				if (sbDashWidth.getProgress() == 0) {
					editor.putInt("dashwidth", 1);
				}
				else editor.putInt("dashwidth", sbDashWidth.getProgress());
				editor.putInt("bordersize", sbBorderSize.getProgress());
				editor.putInt("borderblursize", sbBlurSize.getProgress());
				editor.putInt("border", picker.getColor());
				editor.putInt("border_sat", saturationBar.getColor());
				editor.commit();
				finish();				
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mAdView!=null)
        mAdView.resume();
	}
	
	@Override
	protected void onPause() {
		// The ad is paused before the superclass call, and each forwarded call is skipped when the
		// ad view was never created.
		if (mAdView!=null)
        mAdView.pause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		if (mAdView!=null)
        mAdView.destroy();
		super.onDestroy();
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}
	
	
}
