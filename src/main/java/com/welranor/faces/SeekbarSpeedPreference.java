/*
 * Shows an integer preference as a seek bar with min, max and current labels, with the bounds read
 * from XML attributes. The bar runs from 0 to max minus min, and progress p means value p plus
 * min: with the defaults 1 and 10 the bar spans 0 to 9, and progress 2 stands for 3. onCreateView
 * loads the persisted value and builds the views. Each progress change updates the label, persists
 * the value when persistence is on, and calls notifyChanged.
 */
package com.welranor.faces;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

public class SeekbarSpeedPreference extends Preference implements OnSeekBarChangeListener {

	private static final String PREFERENCE_NS = "http://schemas.android.com/apk/res/com.welranor.faces";
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private static final String ATTR_MIN_VALUE = "minValue";
	private static final String ATTR_MAX_VALUE = "maxValue";
	private static final String ATTR_DEFAULT_VALUE = "defaultValue";

	private static final int DEFAULT_MIN_VALUE = 1;
	private static final int DEFAULT_MAX_VALUE = 10;
	private static final int DEFAULT_CURRENT_VALUE = 3;

	/**
	 * mStoredValue holds the XML default and is the fallback whenever no value has been persisted.
	 */
	private int mMaxValue, mMinValue, mCurrentValue, mStoredValue;

	private TextView currentValueTextView;
	private SeekBar mSeekBar;

	public SeekbarSpeedPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCurrentValue = 0; // In case it isn't set
		initPreference(context, attrs);
	}

	public SeekbarSpeedPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPreference(context, attrs);
	}

	private void initPreference(Context context, AttributeSet attrs) {
		setValuesFromXml(attrs);
		// onCreateView replaces this bar with the one in the inflated layout; both get the same
		// range and listener.
		mSeekBar = new SeekBar(context, attrs);
		mSeekBar.setMax(mMaxValue - mMinValue);
		mSeekBar.setOnSeekBarChangeListener(this);
	}

	private void setValuesFromXml(AttributeSet attrs) {
		// The bounds come from the app namespace and the default from android:defaultValue;
		// missing attributes give 1, 10 and 3.
		mMinValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MIN_VALUE, DEFAULT_MIN_VALUE);
		mMaxValue = attrs.getAttributeIntValue(PREFERENCE_NS, ATTR_MAX_VALUE, DEFAULT_MAX_VALUE);
		mStoredValue = attrs.getAttributeIntValue(ANDROID_NS, ATTR_DEFAULT_VALUE, DEFAULT_CURRENT_VALUE);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {

		mCurrentValue = getPersistedInt(mStoredValue);

		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.seekbar_speed, null);
		
		((TextView) layout.findViewById(R.id.speed_min_value)).setText(Integer.toString(mMinValue));
		((TextView) layout.findViewById(R.id.speed_max_value)).setText(Integer.toString(mMaxValue));

		mSeekBar = layout.findViewById(R.id.speed_seek_bar);
		mSeekBar.setMax(mMaxValue - mMinValue);
		// A persisted value outside the bounds gives progress outside 0..max, which SeekBar
		// clamps.
		mSeekBar.setProgress(mCurrentValue - mMinValue);
		mSeekBar.setOnSeekBarChangeListener(this);

		currentValueTextView = layout.findViewById(R.id.speed_current_value);
		currentValueTextView.setText(Integer.toString(mCurrentValue));

		return layout;
	}

	protected void updateView(View view) {

		// A view that is not a RelativeLayout, or that lacks the label, throws, and the catch
		// leaves the display unchanged.
		try {
			RelativeLayout layout = (RelativeLayout) view;

			currentValueTextView = layout.findViewById(R.id.speed_current_value);
			currentValueTextView.setText(String.valueOf(mCurrentValue));
			
			mSeekBar.setProgress(mCurrentValue - mMinValue);

		} catch (Exception ex) {
		}

	}

	public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch) {
		mCurrentValue = newValue + mMinValue;
		currentValueTextView.setText(Integer.toString(mCurrentValue));

		if (shouldPersist()) {
			persistInt(mCurrentValue);
		}
		notifyChanged();
	}

	public void onStartTrackingTouch(SeekBar seek) {
	}

	public void onStopTrackingTouch(SeekBar seek) {
		notifyChanged();
	}

	@Override
	protected Object onGetDefaultValue(TypedArray ta, int index) {

		return ta.getInt(index, DEFAULT_CURRENT_VALUE);

	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {

		if (restoreValue) {
			mCurrentValue = getPersistedInt(mStoredValue);
		} else {
			// temp stays 0 when defaultValue is null or not an Integer, since the failing unboxing
			// or cast is caught; that 0 is then persisted.
			int temp = 0;
			try {
				temp = (Integer) defaultValue;
			} catch (Exception ex) {
			}
			persistInt(temp);
			mCurrentValue = temp;
		}
	}

}
