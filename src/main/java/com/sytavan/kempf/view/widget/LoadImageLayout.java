/*
 * Centers an image over a progress spinner and shows the spinner while the expected image is
 * missing. setUrl names the image the view is waiting for, and later setImageBitmap or
 * setImageDrawable calls carrying that same url replace the image. Calls for another url are
 * dropped unless they carry null, which clears the view back to the loading state. doRecycle runs
 * before each such replacement as a hook for subclasses.
 */
package com.sytavan.kempf.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class LoadImageLayout extends RelativeLayout {
	protected ImageView imageView;
	private ProgressBar progressBar;
	protected String url;

	public LoadImageLayout(final Context context, final AttributeSet attrs) {

		super(context, attrs);
		init(context, attrs);
	}

	public LoadImageLayout(final Context context, final AttributeSet attrs,
			final int defStyle) {

		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public LoadImageLayout(final Context context) {

		super(context);
		init(context, null);
	}

	private void init(final Context context, final AttributeSet attrs) {

		// Layout attributes given to this view are also passed to the child image view and, below,
		// to the progress bar.
		imageView = attrs == null ? new ImageView(context) : new ImageView(
				context, attrs);
		addView(imageView);
		// The cast works because addView gave the child RelativeLayout params; they are edited in
		// place and keep the image centered.
		RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) imageView
				.getLayoutParams();
		imageViewParams.height = LayoutParams.WRAP_CONTENT;
		imageViewParams.width = LayoutParams.WRAP_CONTENT;
		imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		progressBar = attrs == null ? new ProgressBar(context)
				: new ProgressBar(context, attrs);

		addView(progressBar);
		RelativeLayout.LayoutParams progressBarParams = (RelativeLayout.LayoutParams) progressBar
				.getLayoutParams();
		progressBarParams.addRule(CENTER_IN_PARENT);
	}

	protected void removeProgressBar() {

		if (progressBar.getParent() != null) {

			this.removeView(progressBar);
		}
	}

	public void setImageBitmap(final Bitmap bitmap, final String url) {

		// With setUrl("a") done, a bitmap for "a" is shown and the spinner removed, while a bitmap
		// for "b" is ignored; a null for either url clears the image and shows the spinner.
		if (url.equals(this.url)) {

			doRecycle();
			imageView.setImageBitmap(bitmap);
			if (bitmap == null) {

				addProgressBar();
			} else {

				removeProgressBar();
			}
		} else if (bitmap == null) {

			doRecycle();
			imageView.setImageBitmap(null);
			addProgressBar();
		}
	}

	public void setImageDrawable(final Drawable drawable, final String url) {

		if (url.equals(this.url)) {

			doRecycle();
			imageView.setImageDrawable(drawable);
			if (drawable == null) {

				addProgressBar();
			} else {

				removeProgressBar();
			}
		} else if (drawable == null) {

			doRecycle();
			imageView.setImageBitmap(null);
			addProgressBar();
		}
	}

	protected void addProgressBar() {

		// addView would throw if the spinner were still attached, so it is added only when it has
		// no parent.
		if (progressBar.getParent() == null) {
			addView(progressBar);
		}
	}

	protected void doRecycle() {
		// do nothing
	}

	public Drawable getDrawable() {

		return imageView.getDrawable();
	}

	/**
	 * Sets the image directly, without the url check or any change to the spinner.
	 */
	public void setImageDrawable(final Drawable drawable) {

		imageView.setImageDrawable(drawable);
	}

	public void setAdjustViewBounds(boolean b) {
		imageView.setAdjustViewBounds(b);
	}

	public void setScaleType(ImageView.ScaleType scaleType) {

		imageView.setScaleType(scaleType);
	}

	public void setMaxWidth(int width) {
		imageView.setMaxWidth(width);
	}

	public void setMaxHeight(int height) {
		imageView.setMaxHeight(height);
	}

	public void setImageMinimumHeight(int height) {
		imageView.setMinimumHeight(height);
	}

	public void setImageMinimumWidth(int width) {
		imageView.setMinimumWidth(width);
	}

	/**
	 * bitmap should be set after
	 * 
	 * @param url
	 */
	public void setUrl(final String url) {

		this.url = url;
	}

	/**
	 * Switches the image between filling this layout and wrapping its content; setLayoutParams
	 * requests a new layout, and the centering rule stays because the same params object is
	 * reused.
	 */
	public void setFill_Parent(final boolean value) {

		if (value) {

			RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) imageView
					.getLayoutParams();
			imageViewParams.height = LayoutParams.FILL_PARENT;
			imageViewParams.width = LayoutParams.FILL_PARENT;
			imageView.setLayoutParams(imageViewParams);
		} else {

			RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) imageView
					.getLayoutParams();
			imageViewParams.height = LayoutParams.WRAP_CONTENT;
			imageViewParams.width = LayoutParams.WRAP_CONTENT;
			imageView.setLayoutParams(imageViewParams);
		}
	}

	public Matrix getImageMatrix() {

		return imageView.getImageMatrix();
	}
}
