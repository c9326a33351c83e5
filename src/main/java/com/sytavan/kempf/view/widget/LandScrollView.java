/*
 * Horizontal scroll view that drops momentum scrolling and tells an optional listener each time it
 * draws, before its own content is painted.
 */
package com.sytavan.kempf.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class LandScrollView extends HorizontalScrollView {

	private OnLayoutDrawListener listener;

	public interface OnLayoutDrawListener {

		public void onLayoutDrawn();
	}

	public LandScrollView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}

	public LandScrollView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public LandScrollView(final Context context) {
		super(context);
	}

	/**
	 * Left empty so a swipe does not keep the view moving after the finger lifts; scrolling
	 * follows the finger only.
	 */
	@Override
	public void fling(int velocityX) {

	}

	@Override
	protected void onDraw(final Canvas canvas) {

		if (listener != null) {

			listener.onLayoutDrawn();
		}

		super.onDraw(canvas);
	}

	public void setOnLayoutDrawnListener(final OnLayoutDrawListener listener) {

		this.listener = listener;
	}

	public OnLayoutDrawListener getOnLayoutDrawnListener() {

		return listener;
	}
}
