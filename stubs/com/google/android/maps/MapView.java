// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which is not served: only the
// members the app calls.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A map without tiles: a centre and a zoom level, with its overlays drawn over it. The projection
 * is linear: at zoom z, 256 * 2^z pixels span 360 degrees, in latitude as in longitude. A tap (a
 * touch that does not move) is handed to the overlays, topmost (last) first, until one takes it.
 */
public class MapView extends ViewGroup {

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private float downX, downY;

	private final Projection projection = new Projection() {

		@Override
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null)
				out = new Point();
			out.x = getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - center.getLongitudeE6()) / e6PerPixel());
			out.y = getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - center.getLatitudeE6()) / e6PerPixel());
			return out;
		}

		@Override
		public GeoPoint fromPixels(int x, int y) {
			return new GeoPoint(center.getLatitudeE6() - (int) Math.round((y - getHeight() / 2) * e6PerPixel()),
					center.getLongitudeE6() + (int) Math.round((x - getWidth() / 2) * e6PerPixel()));
		}
	};

	public MapView(Context context, String apiKey) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	private double e6PerPixel() {
		return 360E6 / (256 << zoom);
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	/**
	 * @return the latitude covered by the view's height, in microdegrees
	 */
	public int getLatitudeSpan() {
		return (int) Math.round(getHeight() * e6PerPixel());
	}

	/**
	 * @return the longitude covered by the view's width, in microdegrees
	 */
	public int getLongitudeSpan() {
		return (int) Math.round(getWidth() * e6PerPixel());
	}

	/**
	 * Does nothing here; in the add-on, passing true shows the built-in zoom buttons.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Each overlay is drawn once, with shadow false; the add-on's MapView first makes a shadow
		// pass with true.
		for (Overlay overlay : overlays)
			overlay.draw(canvas, this, false);
	}

	/**
	 * @return false for the end of a tap that no overlay took, else true
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A drag does not pan the map here, unlike the add-on's MapView; only taps are used.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(ev.getX() - downX) <= slop && Math.abs(ev.getY() - downY) <= slop) {
				GeoPoint p = projection.fromPixels((int) ev.getX(), (int) ev.getY());
				for (int i = overlays.size() - 1; i >= 0; i--)
					if (overlays.get(i).onTap(p, this))
						return true;
				return false;
			}
		}
		return true;
	}
}
