/*
 * EditText subclass that adds no behaviour of its own; each of its three constructors passes its
 * arguments straight to the matching EditText constructor.
 */
package com.sytavan.kempf.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class _EditText extends EditText {

	public _EditText(final Context context) {

		super(context);
	}

	public _EditText(final Context context, final AttributeSet attrs) {

		super(context, attrs);
	}

	public _EditText(final Context context, final AttributeSet attrs,
			final int defStyle) {

		super(context, attrs, defStyle);
	}
}
