// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which is not served: only the
// members the app calls.
package com.google.android.maps;

/**
 * Moves and zooms its MapView. animateTo moves at once (no animation here).
 */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * @return the zoom level set, kept between 1 and 21
	 */
	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(1, Math.min(21, zoomLevel));
		mapView.invalidate();
		return mapView.zoom;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}
}
