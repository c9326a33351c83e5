package com.sytavan.modules.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView without fling and with a draw callback
 */
public class _HScrollView extends HorizontalScrollView {

	/**
	 * Null means no callback. onDraw then only draws.
	 */
	private OnLayoutDrawListener listener;

	public _HScrollView(Context context) {
		super(context);
	}

	public _HScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public _HScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// flinging is disabled
	@Override
	public void fling(int velocityX) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// This runs on every onDraw, before the scroll view draws its own content, so the listener
		// must stay cheap.
		if (listener != null)
			listener.onLayoutDrawn();
		super.onDraw(canvas);
	}

	/**
	 * Set the OnLayoutDrawListener
	 * 
	 * @param _listener
	 *            the OnLayoutDrawListener
	 */
	public void setOnLayoutDrawnListener(_HScrollView.OnLayoutDrawListener _listener) {
		listener = _listener;
	}

	/**
	 * Get the OnLayoutDrawnListener
	 * 
	 * @return OnLayoutDrawListener
	 */
	public OnLayoutDrawListener getOnLayoutDrawnListener() {
		return listener;
	}

	/**
	 * OnLayoutDrawListener is a Callback
	 */
	public static interface OnLayoutDrawListener {
		void onLayoutDrawn();
	}
}
