/*
 * Variant of the loading image layout that shows a shared watermark drawable instead of an empty
 * image while waiting, with the same url matching as its parent.
 */
package com.sytavan.kempf.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class LoadImageLayoutExt extends LoadImageLayout {

	public LoadImageLayoutExt(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public LoadImageLayoutExt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public LoadImageLayoutExt(Context context) {
		super(context);
	}

	/**
	 * Static, so one placeholder is shared by every instance; while it is null, waiting views show
	 * no image.
	 */
	public static Drawable watermark;

	@Override
	public void setImageBitmap(final Bitmap bitmap, final String url) {

		if (url.equals(this.url)) {

			doRecycle();
			if (bitmap == null) {

				imageView.setImageDrawable(watermark);
				addProgressBar();
			} else {

				imageView.setImageBitmap(bitmap);
				removeProgressBar();
			}
		} else if (bitmap == null) {

			doRecycle();
			imageView.setImageDrawable(watermark);
			addProgressBar();
		}
	}

	@Override
	public void setImageDrawable(final Drawable drawable, final String url) {

		// Unlike the parent, a null drawable shows the watermark rather than clearing the image,
		// and the spinner is added over it.
		if (url.equals(this.url)) {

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
