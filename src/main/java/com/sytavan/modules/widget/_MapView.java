/*
 * Turns short single-finger taps into click callbacks and reports map changes while drawing. At
 * most once per drawThreshold milliseconds, draw compares the zoom level and the map center with
 * the last reported values and calls onChange when the zoom differs or the center moved more than
 * the span of 100 pixels.
 */
package com.sytavan.modules.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

public class _MapView extends MapView {

	/**
	 * Minimum milliseconds between two change checks in draw.
	 */
	private static final int drawThreshold = 1000;
	
	
	private View.OnClickListener onClickListener;
	private OnChangeListener onChangeListener;
	private _HScrollView.OnLayoutDrawListener listener;
	
	/**
	 * Time of the last single-finger DOWN, used to tell a tap from a press or drag.
	 */
	private long lastUpdate;
	private long lastDraw;
	private int zoomLevel;
	/**
	 * Map center at the last reported move; the next check measures movement from here.
	 */
	private GeoPoint point;

	
	
	
	public _MapView(Context context, String apiKey) {
		super(context, apiKey);
		init();
	}

	public _MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public _MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		point 		= this.getMapCenter();

		lastDraw 	= System.currentTimeMillis();
		lastUpdate 	= lastDraw;
		
		zoomLevel 	= getZoomLevel();

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// A single-finger UP within the tap timeout of the last single-finger DOWN counts as a
		// click, unless an overlay took the tap (the map hands it to them first). Longer presses
		// and drags reach only the map.
		if (ev.getPointerCount() == 1 && ev.getAction() == MotionEvent.ACTION_UP) {
			// super.onTouchEvent runs first in every case; the click fires only if it returned
			// false.
			if (!super.onTouchEvent(ev) && System.currentTimeMillis() - lastUpdate < ViewConfiguration.getTapTimeout() && onClickListener != null)
				onClickListener.onClick(this);
			return true;
		} else {
			if (ev.getPointerCount() == 1 && ev.getAction() == MotionEvent.ACTION_DOWN)
				lastUpdate = System.currentTimeMillis();
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public void draw(Canvas canvas) {
		
		super.draw(canvas);
		
		if (listener != null)
			listener.onLayoutDrawn();
		
		// With lastDraw at 0, a draw at 500 ms skips the check and one at 1200 ms runs it and sets
		// lastDraw to 1200.
		if(onChangeListener != null && lastDraw + drawThreshold < System.currentTimeMillis()) {
			lastDraw = System.currentTimeMillis();
			
			// Check for ZoomChange
			if(zoomLevel != getZoomLevel()) {
				zoomLevel = getZoomLevel();
				onChangeListener.onChange(this);
			}
			// Check for lat/lon Change
			if(Math.abs(getMapCenter().getLatitudeE6() - point.getLatitudeE6()) > getChangeThresholdLat() ||
					Math.abs(getMapCenter().getLongitudeE6() - point.getLongitudeE6()) > getChangeThresholdLo()) {
				point = getMapCenter();
				onChangeListener.onChange(this);
			}
		}
	}
	
	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}
	
	/**
	 * The listener is kept here rather than given to View, so clicks come only from onTouchEvent.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	public OnChangeListener getOnChangeListener() {
		return onChangeListener;
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}
	
	/**
	 * Set the OnLayoutDrawListener
	 * 
	 * @param _listener the OnLayoutDrawListener
	 */
	public void setOnLayoutDrawnListener(_HScrollView.OnLayoutDrawListener _listener) {
		listener = _listener;
	}

	/**
	 * Get the OnLayoutDrawnListener
	 * @return OnLayoutDrawListener 
	 */
	public _HScrollView.OnLayoutDrawListener getOnLayoutDrawnListener() {
		return listener;
	}

	/**
	 * Latitude difference in E6 units between pixel rows 0 and 100 at the current zoom, so the
	 * move threshold scales with zoom.
	 */
	private float getChangeThresholdLat() {
		return Math.abs(getProjection().fromPixels(0 , 0).getLatitudeE6()- 
				getProjection().fromPixels(0, 100).getLatitudeE6());
	}
	
	private float getChangeThresholdLo() {
		return Math.abs(getProjection().fromPixels(0 , 0).getLongitudeE6()- 
				getProjection().fromPixels(100, 0).getLongitudeE6());
	}
	
	public static interface OnChangeListener {
		public void onChange(MapView mapView);
	}
}
