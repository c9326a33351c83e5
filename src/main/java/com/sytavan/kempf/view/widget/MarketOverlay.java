/*
 * Map overlay that draws a pin bitmap at one fixed geographic point, with the pin's bottom centre
 * on that spot.
 */
package com.sytavan.kempf.view.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.sytavan.kempf.App;
import com.sytavan.kempf.R;

public class MarketOverlay extends Overlay {

	private GeoPoint geopoint;

	public MarketOverlay(GeoPoint point) {
		this.geopoint = point;
		mPoint = new Point();
		// Decoded once per overlay from the app's resources and reused on every draw.
		bitmap = BitmapFactory.decodeResource(App.getInstance().getResources(),
				R.drawable.ic_maps_pin);
	}

	private Bitmap bitmap;
	private final Point mPoint;

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);

		// Reuses mPoint for the pixel position; a 40×60 pin at pixel (200, 300) is drawn with its
		// top left at (180, 240).
		mapView.getProjection().toPixels(geopoint, mPoint);

		float y = mPoint.y - bitmap.getHeight();

		canvas.drawBitmap(bitmap, mPoint.x - bitmap.getWidth() / 2, y,
				new Paint());
	}

	final RectF mRect = new RectF();

}
