// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which is not served: only the
// members the app calls.
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Something drawn over a MapView that may take taps.
 */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * @return true if the tap was taken; the overlays below then do not get it
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
