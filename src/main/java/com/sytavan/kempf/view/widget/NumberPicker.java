/*
 * Keeps the value in mCurrent, bounded by mStart and mEnd, and shows it in mText through the
 * optional Formatter. Typed text is taken over through validateInput on a click, on focus loss and
 * on detach. Button steps go through changeCurrent, which rounds the value and wraps it at the
 * ends. A long click posts mRepeater on mHandler, and it keeps stepping every REPEAT_DELAY while
 * the button stays pressed. mStart and mEnd start at 0, so setRange must come before setCurrent,
 * which otherwise ignores any value other than 0.
 */
package com.sytavan.kempf.view.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sytavan.kempf.R;

import java.util.Locale;

/**
 * Picker of float values between a start and an end: an input field between an increment and a
 * decrement button (layout number_picker). A step past either end wraps round to the other end.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, View.OnFocusChangeListener {

	/**
	 * Turns the current value into the text shown in the input field.
	 */
	public interface Formatter {
		String toString(float value);
	}

	/** Whole values with at least two digits, 5 gives "05". */
	public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
		@Override
		public String toString(float value) {
			// Math.round of a float gives an int, which %02d needs; 7.6 gives "08".
			return String.format(Locale.US, "%02d", Math.round(value));
		}
	};

	/** Whole values, 250.0 gives "250". */
	public static final Formatter INTEGER_FORMATTER = new Formatter() {
		@Override
		public String toString(float value) {
			return String.valueOf(Math.round(value));
		}
	};

	/** Delay between two steps while a button is held, in ms */
	private static final long REPEAT_DELAY = 200;

	protected EditText mText;
	protected float mCurrent;

	private float mStart;
	private float mEnd;
	/**
	 * Defaults of one: without setters, a click steps by 1 and holding steps by 1 every
	 * REPEAT_DELAY.
	 */
	private float mIncDecStep = 1;
	private float mIncDecStepSpeed = 1;
	private Formatter mFormatter;

	private View mIncrementButton;
	private View mDecrementButton;

	/**
	 * Made with the constructing thread's looper, the UI thread for a view, so mRepeater runs
	 * there.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Set by onLongClick so that mRepeater knows which button to check and which way to step.
	 */
	private boolean mIncrement;

	/**
	 * Steps on while the held button stays pressed; it stops with the first check after release.
	 */
	private final Runnable mRepeater = new Runnable() {
		@Override
		public void run() {
			View held = mIncrement ? mIncrementButton : mDecrementButton;
			if (!held.isPressed())
				return;
			// E.g. a step of 0.5 and a speed of 2 add 1.0 every 200 ms.
			float step = mIncDecStep * getIncDecStepSpeed();
			changeCurrent(mIncrement ? mCurrent + step : mCurrent - step);
			// Reposts itself; the chain ends at the first run after the button is released.
			mHandler.postDelayed(this, REPEAT_DELAY);
		}
	};

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
		// Attaching the inflated layout to this view makes the findViewById calls below find its
		// buttons and field.
		LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);

		mIncrementButton = findViewById(R.id.increment);
		mIncrementButton.setOnClickListener(this);
		mIncrementButton.setOnLongClickListener(this);
		mDecrementButton = findViewById(R.id.decrement);
		mDecrementButton.setOnClickListener(this);
		mDecrementButton.setOnLongClickListener(this);

		mText = (EditText) findViewById(R.id.timepicker_input);
		mText.setOnFocusChangeListener(this);

		// With no formatter yet, the field first shows String.valueOf(0.0f), "0.0".
		updateView();
	}

	/**
	 * Sets the bounds (both included) and moves the current value to the start.
	 */
	public void setRange(float start, float end) {
		mStart = start;
		mEnd = end;
		mCurrent = start;
		updateView();
	}

	/**
	 * Amount one click on a button adds or takes away.
	 */
	public void setIncDecStep(float step) {
		mIncDecStep = step;
	}

	/**
	 * Steps made each REPEAT_DELAY while a button is held; 0: holding a button does nothing more
	 * than a click.
	 */
	public void setIncDecStepSpeed(float speed) {
		mIncDecStepSpeed = speed;
	}

	public float getIncDecStepSpeed() {
		return mIncDecStepSpeed;
	}

	public void setFormatter(Formatter formatter) {
		mFormatter = formatter;
		updateView();
	}

	/**
	 * The typed number when it lies inside the range, so a value typed just before OK counts; else
	 * the current value.
	 */
	public float getCurrent() {
		try {
			// A comma is accepted as decimal point, so "1,5" reads as 1.5.
			float typed = Float.parseFloat(String.valueOf(mText.getText()).replace(',', '.'));
			// Both bounds are included; NaN fails both comparisons and falls back to mCurrent.
			if (typed >= mStart && typed <= mEnd)
				return typed;
		} catch (NumberFormatException e) {
		}
		return mCurrent;
	}

	/**
	 * A value outside the range is ignored, so a half typed number leaves the picker as it was.
	 */
	public void setCurrent(float current) {
		if (current < mStart || current > mEnd)
			return;
		mCurrent = current;
		updateView();
	}

	@Override
	public void onClick(View v) {
		// Takes over typed input first, so the step starts from what the user entered.
		validateInput(mText);
		// Focusing the field means a later loss of focus runs validateInput again.
		if (!mText.hasFocus())
			mText.requestFocus();

		if (R.id.increment == v.getId())
			changeCurrent(mCurrent + mIncDecStep);
		else if (R.id.decrement == v.getId())
			changeCurrent(mCurrent - mIncDecStep);
	}

	@Override
	public boolean onLongClick(View v) {
		// Without a speed the long click is not taken, and the button reports a normal click.
		if (getIncDecStepSpeed() == 0)
			return false;
		validateInput(mText);
		mIncrement = (v == mIncrementButton);
		// The first step runs on the next pass of the message loop, and mRepeater continues from
		// there.
		mHandler.post(mRepeater);
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only losing focus validates; gaining focus leaves the text untouched.
		if (!hasFocus)
			validateInput(v);
	}

	/**
	 * A closing dialog takes the typed value as the current one, as a field losing focus does.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		validateInput(mText);
	}

	/**
	 * Moves to the given value; past the end it wraps to the start and below the start to the end.
	 */
	protected void changeCurrent(float current) {
		// Rounded, so that adding 0.1 steps does not drift (7.9 + 0.1 must be 8, not 8.0000001).
		current = Math.round(current * 1000) / 1000f;
		// Wraps to the opposite end rather than carrying the excess: in range 0 to 10, 10 + 1
		// gives 0 and 0 − 1 gives 10.
		if (current > mEnd)
			current = mStart;
		else if (current < mStart)
			current = mEnd;
		mCurrent = current;
		updateView();
	}

	/**
	 * Takes the typed text as the current value when it is a number inside the range; else the
	 * field shows the current value again.
	 */
	protected void validateInput(View v) {
		// getCurrent gives the typed number if it lies in the range, otherwise the old value;
		// updateView then shows the result in that value's format.
		mCurrent = getCurrent();
		updateView();
	}

	private void updateView() {
		mText.setText(mFormatter == null ? String.valueOf(mCurrent) : mFormatter.toString(mCurrent));
		// Puts the cursor after the text so typing continues at the end.
		mText.setSelection(mText.getText().length());
	}
}
