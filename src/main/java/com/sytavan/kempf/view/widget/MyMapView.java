/*
 * Map view that turns short single-finger taps into click callbacks and, from its draw pass,
 * checks at most once a second for zoom changes and large moves of the map centre to report to a
 * change listener. Centre, zoom and timestamps are captured at construction and updated as changes
 * are reported. A layout-drawn listener is told after every draw.
 */
package com.sytavan.kempf.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

public class MyMapView extends MapView {

	private OnChangeListener onChangeListener;
	private LandScrollView.OnLayoutDrawListener listener;
	private GeoPoint point;
	private long lastDraw;
	private long lastUpdate;
	/**
	 * Minimum time in milliseconds between two change checks in draw.
	 */
	private static final int drawThreshold = 1000;
	private View.OnClickListener onClickListener;
	private int zoomLevel;

	public interface OnChangeListener {
		public void onChange(MapView mv);
	}

	public MyMapView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	private void init() {

		point = getMapCenter();
		lastUpdate = lastDraw = System.currentTimeMillis();
		zoomLevel = getZoomLevel();
	}

	public MyMapView(final Context context, final AttributeSet attrs) {

		super(context, attrs);

		init();
	}

	public MyMapView(final Context context, final String apiKey) {

		super(context, apiKey);

		init();
	}

	@Override
	public boolean onTouchEvent(final MotionEvent pEvent) {

		if (pEvent.getPointerCount() == 1
				&& pEvent.getAction() == MotionEvent.ACTION_UP) {

			// A tap is an up that follows the last single-finger down within the system tap
			// timeout; the event is passed on to the map either way.
			if (System.currentTimeMillis() - lastUpdate < ViewConfiguration
					.getTapTimeout() && onClickListener != null) {

				onClickListener.onClick(this);
			}
		} else if (pEvent.getPointerCount() == 1
				&& pEvent.getAction() == MotionEvent.ACTION_DOWN)
			lastUpdate = System.currentTimeMillis();

		return super.onTouchEvent(pEvent);
	}

	@Override
	public void draw(final Canvas canvas) {

		super.draw(canvas);
		if (listener != null) {

			listener.onLayoutDrawn();
		}

		// The timer resets on every check even when nothing is reported, so a change made within a
		// second after a check is noticed only on a later redraw.
		if (onChangeListener != null
				&& (lastDraw + drawThreshold < System.currentTimeMillis())) {

			lastDraw = System.currentTimeMillis();

			if (zoomLevel != getZoomLevel()) {

				zoomLevel = getZoomLevel();
				onChangeListener.onChange(this);

			}

			// The stored centre moves only when a report fires, so small pans add up until the
			// total drift exceeds the threshold; a zoom change and a move in the same check give
			// two callbacks.
			if (Math.abs(getMapCenter().getLatitudeE6()
					- point.getLatitudeE6()) > getChangeThresholdLat()
					|| Math.abs(getMapCenter().getLongitudeE6()
							- point.getLongitudeE6()) > getChangeThresholdLo()) {

				point = getMapCenter();
				onChangeListener.onChange(this);
			}

		}
	}

	public OnClickListener getOnClickListener() {
		return onClickListener;
	}

	/**
	 * Stored here rather than passed to View, so clicks reach it only through the tap logic in
	 * onTouchEvent.
	 */
	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public OnChangeListener getOnChangeListener() {

		return onChangeListener;
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {

		this.onChangeListener = onChangeListener;
	}

	public void setOnLayoutDrawnListener(
			final LandScrollView.OnLayoutDrawListener listener) {

		this.listener = listener;
	}

	public LandScrollView.OnLayoutDrawListener getOnLayoutDrawnListener() {

		return listener;
	}

	/**
	 * Latitude span of 100 screen pixels at the current zoom; if they cover 5000 microdegrees, the
	 * centre must move more than 0.005 degrees.
	 */
	private float getChangeThresholdLat() {

		GeoPoint topLeft = getProjection().fromPixels(0, 0);
		GeoPoint bottomLeft = getProjection().fromPixels(0, 100);
		return Math.abs(topLeft.getLatitudeE6() - bottomLeft.getLatitudeE6());
	}

	private float getChangeThresholdLo() {

		GeoPoint topLeft = getProjection().fromPixels(0, 0);
		GeoPoint topRight = getProjection().fromPixels(100, 0);
		return Math.abs(topLeft.getLongitudeE6()
				- topRight.getLongitudeE6());
	}
}
