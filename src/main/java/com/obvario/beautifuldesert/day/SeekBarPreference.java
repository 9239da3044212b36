/*
 * A preference row that puts a seek bar into its widget frame and keeps one integer value.
 * onSetInitialValue fills iValue from the store or the default before the row is shown, and
 * onBindView builds the bar from iMax and iValue. Dragging changes only the bar. Releasing it
 * offers the new value to the change listener, and the bar returns to iValue if the listener
 * rejects it.
 */
package com.obvario.beautifuldesert.day;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

/**
 * A row with a seek bar from 0 to android:max. When the bar is let go, the change listener gets
 * the value as an Integer, and if it accepts it the value is persisted as an int.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
	/**
	 * Read once from the android:max attribute, and 10 when the attribute is absent. The bar's
	 * range is 0 to this value.
	 */
	private final int iMax;
	/**
	 * The last accepted value. It is 0 until onSetInitialValue runs, and it is what a rejected
	 * drag snaps back to.
	 */
	private int iValue;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		iMax = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 10);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		ViewGroup widgetFrame = view.findViewById(android.R.id.widget_frame);
		SeekBar seekBar = new SeekBar(getContext());
		seekBar.setMax(iMax);
		seekBar.setProgress(iValue);
		seekBar.setEnabled(isEnabled());
		seekBar.setOnSeekBarChangeListener(this);
		// Each bind builds a new bar, so the frame is cleared first and holds exactly one bar.
		// PreferencesTest reads it as child 0.
		widgetFrame.removeAllViews();
		// The width is 160 dp converted to pixels: at density 2.0 that is 320 px.
		widgetFrame.addView(seekBar, (int) (160 * getContext().getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT);
		widgetFrame.setVisibility(View.VISIBLE);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (restorePersistedValue) {
			// If nothing is stored under the key, the current iValue, normally 0, is kept.
			iValue = getPersistedInt(iValue);
		} else {
			iValue = (Integer) defaultValue;
			persistInt(iValue);
		}
	}

	/**
	 * Intermediate positions are ignored; only the release in onStopTrackingTouch commits a value.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		if (callChangeListener(Integer.valueOf(progress))) {
			iValue = progress;
			persistInt(progress);
		} else {
			// The listener refused the value, so the bar shows the last accepted one again.
			seekBar.setProgress(iValue);
		}
	}
}
