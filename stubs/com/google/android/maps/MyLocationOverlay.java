// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which is not served: only the
// members the app calls.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;

/**
 * Shows the user's position, taken from the LocationManager's enabled providers. There is no
 * compass here.
 */
public class MyLocationOverlay extends Overlay implements LocationListener {

	private final MapView mapView;
	private final LocationManager manager;
	private final ArrayList<Runnable> onFirstFix = new ArrayList<Runnable>();
	private GeoPoint myLocation;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean enableMyLocation() {
		for (String provider : manager.getProviders(true))
			manager.requestLocationUpdates(provider, 0, 0, this);
		return !manager.getProviders(true).isEmpty();
	}

	public void disableMyLocation() {
		manager.removeUpdates(this);
	}

	public boolean enableCompass() {
		return false;
	}

	public void disableCompass() {
	}

	/**
	 * @return the last fix, or null before the first one
	 */
	public GeoPoint getMyLocation() {
		return myLocation;
	}

	/**
	 * Runs the runnable on the first fix, or at once if there is one already.
	 * 
	 * @return true if it ran at once
	 */
	public boolean runOnFirstFix(Runnable runnable) {
		if (myLocation != null) {
			runnable.run();
			return true;
		}
		onFirstFix.add(runnable);
		return false;
	}

	@Override
	public void onLocationChanged(Location location) {
		myLocation = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
		for (Runnable runnable : onFirstFix)
			runnable.run();
		onFirstFix.clear();
		mapView.postInvalidate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Only a plain blue dot is drawn; the add-on's overlay also draws a circle for the fix's
		// accuracy.
		if (myLocation != null) {
			Paint paint = new Paint();
			paint.setColor(Color.BLUE);
			Point p = mapView.getProjection().toPixels(myLocation, null);
			canvas.drawCircle(p.x, p.y, 8, paint);
		}
	}
}
