/*
 * Settings screen for a floating clock. It seeds default preferences on first launch and starts or
 * stops FloatClockService from a Switch on Ice Cream Sandwich and later, or from a CheckBox below
 * that. It saves the circle or rectangle style and opens dialogs that write colors and size into
 * the default SharedPreferences. The colorFor field is shared state: onClick sets it before
 * showDialog, and both showColorDialog and its OK listener read it to choose which keys to load
 * and save. The banner ad's resume, pause and destroy follow the activity's own lifecycle.
 */
package com.pn.miniclock;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.pn.miniclock.customviews.AnalogSizeView;
import com.pn.miniclock.customviews.TempAnalogView;
import com.pn.miniclock.utils.Utils;

public class FloatingClockActivity extends ActionBarActivity implements View.OnClickListener {

	private static final int HONEYCOMB_VERSION = Build.VERSION_CODES.HONEYCOMB;

	private static final int ICS_VERSION = Build.VERSION_CODES.ICE_CREAM_SANDWICH;

	/**
	 * Read once from the device when the class loads, and compared with the two thresholds above
	 * to choose the action bar overlay and which toggle control to build.
	 */
	private static final int CURRENT_VERSION = Build.VERSION.SDK_INT;

	/**
	 * These four values serve both as dialog ids for showDialog and as the values of colorFor; 0
	 * to 2 lead to the color dialog and 3 to the size dialog.
	 */
	private static final int BACKGROUND_COLOR = 0;

	private static final int BORDER_COLOR = 1;

	private static final int CLOCK_INDICATOR_COLOR = 2;

	private static final int CLOCK_SIZE = 3;

	/**
	 * Smallest clock radius in pixels, taken from a dimension resource; the stored "radius" is
	 * this value plus the seek bar's extra amount.
	 */
	private int minClockSize;
	/**
	 * The color target chosen by the most recent button press; showColorDialog and its OK listener
	 * read it to choose preference keys.
	 */
	private int colorFor;

	private SharedPreferences pref;

	/**
	 * Assigned only below Ice Cream Sandwich, while switchView is assigned only on that version
	 * and later; the size dialog checks the same version before reading one of them.
	 */
	private CheckBox chkClkService;

	private AdView mAdView;

	@SuppressLint("NewApi")
	@TargetApi(HONEYCOMB_VERSION)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, otherwise the framework
		// throws.
		if (CURRENT_VERSION >= HONEYCOMB_VERSION) {
			requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		}
		setContentView(R.layout.activity_floating_clock);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		pref = PreferenceManager.getDefaultSharedPreferences(this);

		minClockSize = (int) getResources().getDimension(R.dimen.min_clock_size);

		// "radius" serves as the first-launch marker: if it is present, none of these defaults are
		// written again. For example, a fresh install stores radius = minClockSize, a 2 px border
		// with a 3 px blur, and a white border.
		if (!pref.contains("radius")) {

			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("radius", minClockSize);
			editor.putInt("dashgap", 0);
			editor.putInt("dashwidth", 0);
			editor.putInt("bordersize", 2);
			editor.putInt("borderblursize", 3);
			editor.putInt("border", Color.WHITE);
			editor.commit();
		}

		if (CURRENT_VERSION >= ICS_VERSION) {
			LinearLayout ll = (LinearLayout) findViewById(R.id.clockSwitchViewContainer);
			switchView = new Switch(this);
			switchView.setTextOff("No");
			switchView.setTextOn("Yes");
			ll.addView(switchView);

			// The toggle starts out showing the service's static isRunning flag; after that, each
			// change starts or stops the service.
			switchView.setChecked(FloatClockService.isRunning);
			switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						startService(new Intent(FloatingClockActivity.this, FloatClockService.class));
					}
					else {
						stopService(new Intent(FloatingClockActivity.this, FloatClockService.class));
					}
				}
			});
		}
		else {

			chkClkService = (CheckBox) findViewById(R.id.chkClockServcie);
			chkClkService.setChecked(FloatClockService.isRunning);
			chkClkService.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (chkClkService.isChecked()) {
						startService(new Intent(FloatingClockActivity.this, FloatClockService.class));
					}
					else {
						stopService(new Intent(FloatingClockActivity.this, FloatClockService.class));
					}
				}
			});
		}

		// The four buttons are routed to this activity's onClick.
		findViewById(R.id.btnBackground).setOnClickListener(this);
		findViewById(R.id.btnBorder).setOnClickListener(this);
		findViewById(R.id.btnClockHand).setOnClickListener(this);
		findViewById(R.id.btnClockSize).setOnClickListener(this);

		final TempAnalogView circleTempView = (TempAnalogView) findViewById(R.id.clockCircleView);
		// isCircle tells each preview view whether to draw the round or the square clock.
		circleTempView.isCircle = true;

		final TempAnalogView rectTempView = (TempAnalogView) findViewById(R.id.clockRectView);
		rectTempView.isCircle = false;

		final RadioButton rbClockCirlce = (RadioButton) findViewById(R.id.rdCircleClock);
		final RadioButton rbClockRect = (RadioButton) findViewById(R.id.rdRectClock);

		// A missing key defaults to the circle style.
		if (pref.getBoolean("isCircle", true)) {
			rbClockCirlce.setChecked(true);
		}
		else {
			rbClockRect.setChecked(true);
		}

		RadioGroup rdGrpClockStyle = (RadioGroup) findViewById(R.id.rdGrpClockStyle);
		// The listener is attached after the saved choice is restored above, so restoring it does
		// not trigger a write.
		rdGrpClockStyle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				SharedPreferences.Editor editor = pref.edit();
				switch (checkedId) {
				case R.id.rdCircleClock:
					editor.putBoolean("isCircle", true);
					break;
				case R.id.rdRectClock:
					editor.putBoolean("isCircle", false);
					break;
				}
				Log.e("Clockfrag", "new value is circle " + pref.getBoolean("isCircle", true));
				editor.commit();
			}
		});

		// Tapping a preview checks the matching radio button, which fires the group listener and
		// saves the style.
		circleTempView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rbClockCirlce.setChecked(true);
			}
		});
		rectTempView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rbClockRect.setChecked(true);
			}
		});
		
		FrameLayout adContainer = (FrameLayout) findViewById(R.id.adContainer);
		mAdView = Utils.getAdView(this);
		adContainer.addView(mAdView);

		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The null checks guard the ad calls in case onCreate stopped before mAdView was assigned.
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	@Override
	protected void onPause() {
		// The ad is paused, and later destroyed, before the superclass call, which reverses the
		// order used in onResume.
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}

	private Switch switchView;

	@Override
	public void onClick(View v) {
		// The color buttons set colorFor before showDialog because the color dialog reads it. The
		// border button opens BorderSettingActivity instead, and the size button leaves colorFor
		// unchanged.
		switch (v.getId()) {
		case R.id.btnBackground:
			colorFor = BACKGROUND_COLOR;
			showDialog(colorFor);
			break;
		case R.id.btnBorder:
			colorFor = BORDER_COLOR;
			Intent intent = new Intent(this, BorderSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.btnClockHand:
			colorFor = CLOCK_INDICATOR_COLOR;
			showDialog(colorFor);
			break;
		case R.id.btnClockSize:
			showDialog(CLOCK_SIZE);
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case BACKGROUND_COLOR:
			dialog = showColorDialog();
			dialog.show();
			break;
		case BORDER_COLOR:
			dialog = showColorDialog();
			dialog.show();
			break;
		case CLOCK_INDICATOR_COLOR:
			dialog = showColorDialog();
			dialog.show();
			break;
		case CLOCK_SIZE:
			dialog = showSizeDialog();
			dialog.show();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	private AlertDialog showSizeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		View view = LayoutInflater.from(this).inflate(R.layout.clock_size_dialog, null);

		final SeekBar sbRadius = (SeekBar) view.findViewById(R.id.sbSize);
		final AnalogSizeView asView = (AnalogSizeView) view.findViewById(R.id.clockView);

		// The preview square is eight times the minimum size; for example, a 50 px minimum gives a
		// 400 by 400 view.
		int size = minClockSize * 8;
		ViewGroup.LayoutParams params = asView.getLayoutParams();
		params.height = size;
		params.width = size;
		asView.setLayoutParams(params);

		sbRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The preview radius follows the seek bar live and is only saved on OK.
				asView.setRadius(minClockSize + progress);
			}
		});

		ViewGroup.LayoutParams param = asView.getLayoutParams();
		Log.e("FloatingActivity", "size " + param.width + "," + param.height);
		// The preview gets the width and height that were just written into its layout params.
		asView.setXY(param.width, param.height);
		// Because the maximum equals minClockSize, the radius ranges from min to 2 × min. With min
		// 50 and a stored 70, the bar opens at 20.
		sbRadius.setMax(minClockSize);
		// the stored radius includes the minimum size, the seek bar only the extra part
		sbRadius.setProgress(pref.getInt("radius", minClockSize) - minClockSize);
		builder.setView(view);
		builder.setTitle(R.string.clock_size);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@TargetApi(ICS_VERSION)
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Saves min + progress, then restarts the service only when the toggle shows it
				// running, so it picks up the new size. An interrupted sleep is only printed, and
				// the start still happens.
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("radius", minClockSize + sbRadius.getProgress());
				editor.commit();
				boolean isRestart;
				if (CURRENT_VERSION >= ICS_VERSION) {
					isRestart = switchView.isChecked();
				}
				else {
					isRestart = chkClkService.isChecked();
				}
				if (isRestart) {
					stopService(new Intent(FloatingClockActivity.this, FloatClockService.class));
					try {
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					startService(new Intent(FloatingClockActivity.this, FloatClockService.class));
				}
			}
		});

		builder.setNegativeButton(android.R.string.cancel, null);

		return builder.create();
	}

	/**
	 * Builds the color picker for the target in colorFor. The opacity bar is attached only for the
	 * background; for the border and hands it and its label are hidden.
	 */
	private AlertDialog showColorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		View view = LayoutInflater.from(this).inflate(R.layout.color_picker_dialog, null);

		final ColorPicker picker = (ColorPicker) view.findViewById(R.id.bgpicker);
		final OpacityBar opacityBar = (OpacityBar) view.findViewById(R.id.opacitybar);
		final SaturationBar saturationBar = (SaturationBar) view.findViewById(R.id.saturationbar);
		picker.addSaturationBar(saturationBar);
		picker.setShowOldCenterColor(true);

		switch (colorFor) {

		case BACKGROUND_COLOR:
			picker.addOpacityBar(opacityBar);
			// When the key is missing, the picker starts at the default and the saturation bar
			// copies it; otherwise both the color and the saturation are restored.
			if (!pref.contains("background")) {
				picker.setColor(Color.WHITE);
				saturationBar.setColor(picker.getColor());
			}
			else {
				picker.setColor(pref.getInt("background", picker.getColor()));
				saturationBar.setColor(pref.getInt("bg_sat", picker.getColor()));
			}
			// Opacity is restored even when no background has been saved, falling back to the
			// picker's current color.
			opacityBar.setColor(pref.getInt("bg_opacity", picker.getColor()));
			builder.setTitle("Set background color");

			break;

		case BORDER_COLOR:
			view.findViewById(R.id.opacityLbl).setVisibility(View.GONE);
			opacityBar.setVisibility(View.GONE);
			if (!pref.contains("border")) {
				picker.setColor(Color.BLUE);
				saturationBar.setColor(picker.getColor());
			}
			else {
				// "border" is seeded white on first launch, so this branch normally runs instead
				// of the blue default.
				picker.setColor(pref.getInt("border", picker.getColor()));
				saturationBar.setColor(pref.getInt("border_sat", picker.getColor()));
			}
			builder.setTitle("Set border color");
			break;

		case CLOCK_INDICATOR_COLOR:
			view.findViewById(R.id.opacityLbl).setVisibility(View.GONE);
			opacityBar.setVisibility(View.GONE);
			if (!pref.contains("line_color")) {
				picker.setColor(Color.BLACK);
				saturationBar.setColor(picker.getColor());
			}
			else {
				picker.setColor(pref.getInt("line_color", picker.getColor()));
				saturationBar.setColor(pref.getInt("line_color_sat", picker.getColor()));
			}
			builder.setTitle("Hands color");
			break;
		}

		builder.setView(view);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// colorFor is read when OK is clicked, which selects the keys to write. Only the
				// background also saves opacity.
				SharedPreferences.Editor editor = pref.edit();
				switch (colorFor) {
				case BACKGROUND_COLOR:
					editor.putInt("background", picker.getColor());
					editor.putInt("bg_sat", saturationBar.getColor());
					editor.putInt("bg_opacity", opacityBar.getColor());
					break;

				case BORDER_COLOR:
					editor.putInt("border", picker.getColor());
					editor.putInt("border_sat", saturationBar.getColor());
					break;

				case CLOCK_INDICATOR_COLOR:
					editor.putInt("line_color", picker.getColor());
					editor.putInt("line_color_sat", saturationBar.getColor());
					break;
				}
				editor.commit();
			}
		});

		builder.setNegativeButton(android.R.string.cancel, null);

		return builder.create();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.floating_clock, menu);
		// Returning true makes the menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consume;
		// Handle item selection
		if (item.getItemId() == R.id.action_share) {

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
			intent.setType("text/plain");
			startActivity(intent);
			consume = true;
		}
		else {
			consume = super.onOptionsItemSelected(item);
		}
		return consume;
	}

}
