package com.sytavan.kempf.view.widget;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * Class for Edeka items in maps. Contains e.g. the small logo of the market to
 * reuse in map panel.
 * 
 */
public class EdekaOverlayItem extends OverlayItem {

	/**
	 * Starts as an empty string, so getLogoKlein returns null only after null was set.
	 */
	private String logo_klein = "";

	public EdekaOverlayItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}

	public EdekaOverlayItem(GeoPoint point, String title, String snippet,
			String _logo) {
		super(point, title, snippet);

		// Goes through the setter so both constructors fill the same field the same way.
		setLogoKlein(_logo);
	}

	public String getLogoKlein() {
		return logo_klein;
	}

	public void setLogoKlein(String logo_klein) {
		this.logo_klein = logo_klein;
	}

}
