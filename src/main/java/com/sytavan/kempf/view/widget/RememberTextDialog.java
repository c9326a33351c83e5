/*
 * Shows a text field for the reminder text: the caller fills it with setText, OK passes the dialog
 * to the listener, and the listener reads the field with getText. The OK button calls only the
 * listener and does not dismiss the dialog itself.
 */
package com.sytavan.kempf.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sytavan.kempf.R;

/**
 * Dialog for editing the reminder text; the OK button reports to the listener given here.
 */
public class RememberTextDialog extends Dialog {

	private EditText mText;

	public RememberTextDialog(Context context,
			final DialogInterface.OnClickListener listener) {

		super(context);
		// The layout must be set before the findViewById calls below, or the button and the field
		// would not be found.
		setContentView(R.layout.remember_text_dialog);

		setTitle(R.string.reminder_text_change);

		Button button = (Button) findViewById(R.id.ok);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes 2 as the which argument; frequency passes 0 and amount 1.
				listener.onClick(RememberTextDialog.this, 2);
			}
		});

		mText = (EditText) findViewById(R.id.rember_text_input);
	}

	public String getText() {
		return mText.getText().toString();
	}

	public void setText(String text) {
		mText.setText(text);
	}

}
