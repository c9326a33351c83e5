/*
 * Number picker whose buttons step through preset drink sizes instead of using a fixed step.
 */
package com.sytavan.kempf.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sytavan.kempf.R;

public class RecentlyDrunkNumberPicker extends NumberPicker {

	public RecentlyDrunkNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public RecentlyDrunkNumberPicker(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {

		validateInput(mText);
		if (!mText.hasFocus())
			mText.requestFocus();

		// now perform the increment/decrement
		if (R.id.increment == v.getId()) {

			changeCurrent(mCurrent + getIncStep());

		} else if (R.id.decrement == v.getId()) {

			changeCurrent(mCurrent - getDecStep());
		}

	}

	/**
	 * Going up, 100 becomes 200, 200 becomes 500, and 500 to 2000 rise by 500; any other value,
	 * such as 300, rises by 100. The int cast drops fractions before matching.
	 */
	private float getIncStep() {

		float inc = 100.0f;
		switch ((int) this.mCurrent) {
		case 100:
			inc = 100.0f;
			break;
		case 200:
			inc = 300.0f;
			break;
		case 500:
		case 1000:
		case 1500:
		case 2000:
			inc = 500.0f;
			break;
		} 
		return inc;
	}

	/**
	 * Going down, 2000, 1500 and 1000 fall by 500 and 500 falls to 200, reversing the up path; 200
	 * falls by 100 and 100 by 500.
	 */
	private float getDecStep() {

		float dec = 100.0f;
		switch ((int) this.mCurrent) {
		case 100:
		case 1000:
		case 1500:
		case 2000:
			dec = 500.0f;
			break;
		case 200:
			dec = 100.0f;
			break;
		case 500:
			dec = 300.0f;
			break;
		}
		return dec;

	}

	@Override
	public float getIncDecStepSpeed() {

		return 0f;
	}
}
