/*
 * Shows a dialog with hour and minute pickers for a repeat interval and reports the OK press to
 * the caller's listener with which set to 0. The typed text drives only the hour picker, and the
 * caller reads both parts back through getHour and getMinute.
 */
package com.sytavan.kempf.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sytavan.kempf.R;

public class FrequencePickerDialog extends Dialog {

	public FrequencePickerDialog(Context context,
			final DialogInterface.OnClickListener listener) {

		super(context);
		setContentView(R.layout.frequence_picker_dialog);

		setTitle(R.string.frequenz);

		button = (Button) findViewById(R.id.ok);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(FrequencePickerDialog.this, 0);

			}
		});

		hourPicker = (NumberPicker) findViewById(R.id.hourpicker);
		hourPicker.setRange(0, 3);
		hourPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);

		// Bounds of 0 and 45 with a step of 15, so stepping up from 00 visits 15, 30 and 45.
		minutePicker = (NumberPicker) findViewById(R.id.minutepicker);
		minutePicker.setRange(0, 45);
		minutePicker.setIncDecStep(15f);
		minutePicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);

		mText = (EditText) findViewById(R.id.timepicker_input);
		mText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				String text = mText.getText().toString();
				try {
					// Unparsable text is ignored; a parsed number goes to the hour picker only,
					// and only when it differs from the current hour.
					int curr = Integer.valueOf(text);
					if (curr != getHour())
						setHour(curr);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Declared after the constructor but with no initializer, so the value assigned there is kept.
	 */
	private Button button;

	private NumberPicker hourPicker;
	private NumberPicker minutePicker;

	private EditText mText;

	public int getButtonId() {
		return button.getId();
	}

	public int getHour() {
		// Truncates the picker's float value to a whole hour.
		return (int) hourPicker.getCurrent();
	}

	public void setHour(int hour) {
		hourPicker.setCurrent(hour);
	}

	public int getMinute() {
		return (int) minutePicker.getCurrent();
	}

	public void setMinute(int min) {
		minutePicker.setCurrent(min);
	}

}
