/*
 * Shows one clock style, given by the "type" argument, with a checkbox that records whether that
 * style is chosen. Every instance shares the default-preferences key "isCircle": a "circle"
 * instance stores the checkbox state as is, and any other type stores its inverse.
 */
package com.pn.miniclock.fragments;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.pn.miniclock.R;
import com.pn.miniclock.customviews.TempAnalogView;

public class ClockViewFragment extends Fragment {

	private TempAnalogView clockView;
	private CheckBox chkClockSet;
	private View view;
	private SharedPreferences pref;
	private Bundle args;

	/**
	 * Create fragments through this factory. The click listener and onRefreshView both call equals
	 * on the "type" argument, so a fragment without it would fail there.
	 */
	public static ClockViewFragment getInstance(String type) {

		ClockViewFragment fragment = new ClockViewFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

		this.view = inflater.inflate(R.layout.clock_fragment_layout, null);

		// OnClickListener
		OnClickListener listner = new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = pref.edit();

				// Example: on a "square" instance, checking the box writes false, which selects
				// the square style.
				if (args.getString("type").equals("circle")) {
					editor.putBoolean("isCircle", chkClockSet.isChecked());
				} else {
					editor.putBoolean("isCircle", !chkClockSet.isChecked());
				}
				Log.e("Clockfrag",
						"new value is circle "
								+ pref.getBoolean("isCircle", true));

				editor.commit();
			}
		};

		chkClockSet = (CheckBox) view.findViewById(R.id.chkClockSelect);
		chkClockSet.setOnClickListener(listner);

		clockView = (TempAnalogView) view.findViewById(R.id.clockView);
		clockView.setBackgroundColor(Color.TRANSPARENT);

		// This must be read before onRefreshView runs. The listener reads args only on click,
		// which comes after this line.
		args = getArguments();

		onRefreshView();

		return view;
	}

	public void onRefreshView() {

		Log.e("Clockfrag", "is circle " + pref.getBoolean("isCircle", true));

		if (args.getString("type").equals("circle")) {
			// An unset preference defaults to true, so at first the box is checked on the circle
			// instance and unchecked on the others.
			chkClockSet.setChecked(pref.getBoolean("isCircle", true));
		} else {
			chkClockSet.setChecked(!pref.getBoolean("isCircle", true));
		}

		if (args.getString("type").equals("circle")) {
			clockView.isCircle = true;
		} else {
			clockView.isCircle = false;
		}
	}
}
