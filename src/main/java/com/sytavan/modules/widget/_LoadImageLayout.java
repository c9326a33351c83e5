/*
 * Shows one image from a load with a spinner while it loads, both children centered. setUrl names
 * the load this view is waiting for, and the url-taking setters show a non-null image only when
 * its url matches that one; a null image for any url clears the view and brings the spinner back.
 * Those setters call equals on the given url, so it must not be null.
 */
package com.sytavan.modules.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class _LoadImageLayout extends RelativeLayout {

	protected ImageView 	imageView;
	protected String 		url;

	private ProgressBar progressBar;

	public _LoadImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public _LoadImageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public _LoadImageLayout(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context c, AttributeSet attrs) {

		// When inflated from XML, the same attribute set goes to both children, so both also get
		// the layout's XML attributes.
		imageView = attrs == null ? new ImageView(c) : new ImageView(c, attrs);
		addView(imageView);

		// addView gave the child RelativeLayout params, so the cast holds; the params are changed
		// in place.
		LayoutParams imageViewParams = (LayoutParams) imageView.getLayoutParams();
		imageViewParams.height = LayoutParams.WRAP_CONTENT;
		imageViewParams.width = LayoutParams.WRAP_CONTENT;
		imageViewParams.addRule(CENTER_IN_PARENT);

		progressBar = attrs == null ? new ProgressBar(c) : new ProgressBar(c, attrs);
		addView(progressBar);

		LayoutParams progressBarParams = (LayoutParams) progressBar.getLayoutParams();
		progressBarParams.addRule(CENTER_IN_PARENT);
	}

	/**
	 * Recycle old image handle
	 */
	protected void doRecycle() {
	}

	/**
	 * Checks the parent so that repeated calls do nothing.
	 */
	protected void removeProgressBar() {

		if (progressBar.getParent() != null)
			removeView(progressBar);
	}

	public void setImageBitmap(Bitmap bm, String _url) {

		// A non-null image for another url is dropped, so a late result cannot replace the current
		// one: after setUrl("b"), setImageBitmap(bm, "a") does nothing, while setImageBitmap(null,
		// "a") still clears the image and shows the spinner.
		if (_url.equals(url)) {
			doRecycle();
			imageView.setImageBitmap(bm);
			if (bm == null) {
				addProgressBar();
			} else {
				removeProgressBar();
			}
		} else if (bm == null) {
			doRecycle();
			imageView.setImageBitmap(null);
			addProgressBar();
		}
	}

	public void setImageDrawable(Drawable drawable, String _url) {

		if (_url.equals(url)) {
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

	/**
	 * addView throws if the view already has a parent, so the check keeps repeated calls harmless.
	 */
	protected void addProgressBar() {
		if (progressBar.getParent() == null) {
			addView(progressBar);
		}
	}

	public Drawable getDrawable() {
		return imageView.getDrawable();
	}

	public void setImageDrawable(Drawable _drawable) {
		imageView.setImageDrawable(_drawable);
	}

	public void setAdjustViewBounds(boolean _adjustViewBounds) {
		imageView.setAdjustViewBounds(_adjustViewBounds);
	}

	public void setScaleType(ImageView.ScaleType _scaleType) {
		imageView.setScaleType(_scaleType);
	}

	public void setMaxWidth(int _maxWidth) {
		imageView.setMaxWidth(_maxWidth);
	}

	public void setMaxHeight(int _maxHeight) {
		imageView.setMaxHeight(_maxHeight);
	}

	public void setImageMinimumHeight(int _minHeight) {
		imageView.setMinimumHeight(_minHeight);
	}

	public void setImageMinimumWidth(int _minWidth) {
		imageView.setMinimumWidth(_minWidth);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * true stretches the image to fill the layout with bounds kept to its aspect ratio; false
	 * returns to wrap-content as set in init.
	 */
	public void setFill_Parent(boolean fillParent) {
		if (fillParent) {
			LayoutParams imageViewParams = (LayoutParams) imageView.getLayoutParams();
			imageViewParams.height = LayoutParams.FILL_PARENT;
			imageViewParams.width = LayoutParams.FILL_PARENT;
			imageView.setLayoutParams(imageViewParams);
			imageView.setAdjustViewBounds(true);
		} else {
			LayoutParams imageViewParams = (LayoutParams) imageView.getLayoutParams();
			imageViewParams.height = LayoutParams.WRAP_CONTENT;
			imageViewParams.width = LayoutParams.WRAP_CONTENT;
			imageView.setLayoutParams(imageViewParams);
			imageView.setAdjustViewBounds(false);
		}
	}

	public Matrix getImageMatrix() {
		return imageView.getImageMatrix();
	}
}
