/*
 * Shows a dialog with a number picker for a drink amount in litres and a text field, and reports
 * the OK press to the caller's listener. Typed whole numbers are pushed into the picker, and the
 * caller reads the chosen value back through getAmount.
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
import android.widget.TextView;

import com.sytavan.kempf.R;

public class AmountPickerDialog extends Dialog {

	private NumberPicker amountPicker;
	private EditText mText;

	public AmountPickerDialog(Context context,
			final DialogInterface.OnClickListener listener) {

		super(context);
		setContentView(R.layout.amount_picker_dialog);

		setTitle(R.string.amount);

		button = (Button) findViewById(R.id.ok);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes this dialog and 1 as the which value; the dialog is not dismissed here.
				listener.onClick(AmountPickerDialog.this, 1);

			}
		});

		amountPicker = (NumberPicker) findViewById(R.id.amountpicker);
		amountPicker.setRange(1, 8);
		amountPicker.setIncDecStep(0.1f);
		amountPicker.setIncDecStepSpeed(1);

		((TextView) findViewById(R.id.amountUnit)).setText("l");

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
					// Empty or non-numeric text, or a decimal such as 1.5, throws and is ignored,
					// leaving the picker unchanged.
					int curr = Integer.valueOf(text);
					// Compares the int against the float amount, so typing 2 while the picker
					// holds 2.0 does nothing, while typing 3 over 2.5 sets 3.
					if (curr != getAmount())
						setAmount(curr);
				} catch (Exception e) {
				}
			}
		});
	}

	private Button button;

	public int getButtonId() {
		return button.getId();
	}

	public float getAmount() {
		return amountPicker.getCurrent();
	}

	public void setAmount(float am) {
		amountPicker.setCurrent(am);
	}

}
