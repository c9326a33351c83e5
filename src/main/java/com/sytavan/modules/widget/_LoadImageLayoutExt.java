/*
 * Follows the same url-matching rules as _LoadImageLayout, but whenever the image is null it shows
 * the shared watermark drawable rather than an empty view, alongside the spinner.
 */
package com.sytavan.modules.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

public class _LoadImageLayoutExt extends _LoadImageLayout {

	/**
	 * Static, so every instance shows the same drawable; if it is null the image is simply left
	 * empty.
	 */
	public static Drawable			watermark;

	public _LoadImageLayoutExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public _LoadImageLayoutExt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public _LoadImageLayoutExt(Context context) {
		super(context);
	}

	@Override
	public void setImageBitmap(Bitmap bm, String _url) {
		// An already-recycled bitmap is only logged; it is still passed on below.
		if (bm != null && bm.isRecycled()) {
			Log.d("", "Recyled");
		}
		if (_url.equals(url)) {
			doRecycle();
			if (bm == null) {
				imageView.setImageDrawable(watermark);
				addProgressBar();
			} else {
				imageView.setImageBitmap(bm);
				removeProgressBar();
			}
		} else if (bm == null) {
			doRecycle();
			imageView.setImageDrawable(watermark);
			addProgressBar();
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable, String _url) {

		if (_url.equals(url)) {
			doRecycle();
			if (drawable == null) {
				imageView.setImageDrawable(watermark);
				addProgressBar();
			} else {
				imageView.setImageDrawable(drawable);
				removeProgressBar();
			}
		} else if (drawable == null) {
			doRecycle();
			imageView.setImageDrawable(watermark);
			addProgressBar();
		}
	}
}
