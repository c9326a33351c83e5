/*
 * TextView subclass that adds no behaviour of its own; each of its three constructors passes its
 * arguments straight to the matching TextView constructor.
 */
package com.sytavan.kempf.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class _TextView extends TextView {

	public _TextView(final Context context) {

		super(context);
	}

	public _TextView(final Context context, final AttributeSet attrs) {

		super(context, attrs);
	}

	public _TextView(final Context context, final AttributeSet attrs,
			final int defStyle) {

		super(context, attrs, defStyle);
	}
}
