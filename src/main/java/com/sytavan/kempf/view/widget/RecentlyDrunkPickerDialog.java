/*
 * Shows a dialog with a number picker for a recently drunk amount in millilitres and a text field,
 * and reports the OK press to the caller's listener with which set to 0. The caller reads the
 * value through getAmount.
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

public class RecentlyDrunkPickerDialog extends Dialog {
	
	
	public RecentlyDrunkPickerDialog(Context context,
			final DialogInterface.OnClickListener listener) {
		
		super(context);
		setContentView(R.layout.recently_drunk_picker_dialog);

		setTitle(R.string.amount);

		button = (Button) findViewById(R.id.ok);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(RecentlyDrunkPickerDialog.this, 0);

			}
		});
		
		 amountPicker = (NumberPicker)findViewById(R.id.amountpicker);
		 amountPicker.setFormatter(NumberPicker.INTEGER_FORMATTER);
		 // Amounts are bounded to 100 and 2000 millilitres.
		 amountPicker.setRange(100, 2000);
		 
		 ((TextView)findViewById(R.id.amountUnit)).setText("ml");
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
						// Only whole numbers are applied; empty or non-numeric text throws and is
						// ignored, and typing 250 while the picker holds 250 changes nothing.
						int curr = Integer.valueOf(text);
						if (curr != getAmount())
							setAmount(curr);
					} catch (Exception e) {
					}
				}
			});
	}
	
	/**
	 * Fields declared after the constructor have no initializers, so the views assigned there are
	 * kept.
	 */
	private Button button;
	private NumberPicker amountPicker;
	private EditText mText;
	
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
