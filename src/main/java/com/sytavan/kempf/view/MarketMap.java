/*
 * Map of the markets returned for the EAN passed in the intent, refreshed for whatever area is
 * visible. Each map change calls updateOverlays, which asks BranchesByLocation for markets within
 * the visible corners. Results arrive in onTaskComplete, where each new ILN gets one pin in a
 * single shared itemized overlay; tapping a pin opens MarketDetails for that market. A postcode
 * typed into the edit text is resolved by GeoDataForPLZ, and the map either moves there or a
 * dialog reports it was not found.
 */
package com.sytavan.kempf.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.sytavan.kempf.App;
import com.sytavan.kempf.GeoData;
import com.sytavan.kempf.Market;
import com.sytavan.kempf.R;
import com.sytavan.kempf.serverinterface.BranchesByLocation;
import com.sytavan.kempf.serverinterface.GeoDataForPLZ;
import com.sytavan.kempf.view.adapter.MarketItemizedOverlay;
import com.sytavan.kempf.view.widget.EdekaOverlayItem;
import com.sytavan.kempf.view.widget.MyMapView;
import com.sytavan.modules.serverinterface.ServerInterfaceUser;
import com.sytavan.modules.widget._MapActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class MarketMap extends _MapActivity implements
		View.OnClickListener, ServerInterfaceUser<ArrayList<Market>>, MyMapView.OnChangeListener {
	
	public static final String ITEM = "__#market_map#__";
	/**
	 * Extra key under which MarketDetails reads the tapped market's ILN.
	 */
	public static final String ILN = "__#market_iln#__";
	
	public static final String SELECTED_EAN = "__#marketmap#selected#ean#__"; 
	/**
	 * Stays empty when no EAN extra was given, and is passed unchanged to every location request.
	 */
	public String actEAN = "";
	/** ILNs of the markets already on the map */
	private HashSet<String> shownIlns = new HashSet<String>();
	/** The postcode lookup's user; the ServerInterface holds it only weakly. */
	private ServerInterfaceUser<GeoData> geoDataUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both resource ids are set before super.onCreate, which builds the map screen from them.
		_res_map_id = R.layout.marketmap;
		_res_edittext_id = R.id.EditText01;

		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();

		if (extras != null && extras.containsKey(SELECTED_EAN)) {
			actEAN = extras.getString(SELECTED_EAN);
		}
	}

	@Override
	protected void updateOverlays() {
		// Every call starts a new request for the current visible corners, and all results merge
		// into the same overlay.
		new BranchesByLocation<ArrayList<Market>>(this,actEAN,getCoordinatesTopLeftAndBottomRightOfVisibleMap(),App.get());
	}

	@Override
	public boolean onTaskComplete(ArrayList<Market> obj) {

		if (obj != null && obj.size() > 0) {
			boolean first = false;

			// The overlay is created on the first non-empty result and added to the map once;
			// later results only add items to it.
			if (itemizedoverlay == null) {
				first = true;

				Drawable drawable = getResources().getDrawable(R.drawable.ic_maps_pin);
				itemizedoverlay = new MarketItemizedOverlay(drawable, this, new ServerInterfaceUser<Market>() {
					
					// A null market opens nothing and returns false.
					@Override
					public boolean onTaskComplete(Market obj) {
						if (obj != null) {
							Intent intent = new Intent(MarketMap.this, MarketDetails.class);
							intent.putExtra(ILN, obj.getIln());
							startActivity(intent);
							return true;
						} else
							return false;
					}
				});

			}

			for (Market market : obj) {
				// Every refresh sends the markets already shown again; each gets one pin.
				if (!shownIlns.add(market.getIln()))
					continue;
				// Converted to microdegrees, as in MarketDetails.
				GeoPoint point = new GeoPoint((int) (market.getGeo_lat() * 1E6),(int) (market.getGeo_lon() * 1E6));

				itemizedoverlay.addOverlay(new EdekaOverlayItem(point, market.getName(), market.getIln(), market.getLogo_klein()));
			}
			
			if (first) {
				// Later results skip this step because the overlay is already on the map.
				_mapView.getOverlays().add(itemizedoverlay);
				_mapView.invalidate();
			}

			return true;
		} else
			return true;
	}

	@Override
	public void onChange(MapView mapView) {
		updateOverlays();
	}

	@Override
	protected void onEditText(final String code) {
		Log.v("Flurry","PLZ manuell eingegeben code : "+code);
		FlurryAgent.onEvent("PLZ manuell eingegeben",new HashMap<String, String>() {{put("plz", code);}});
		
		// The listener is stored in geoDataUser so it stays reachable while the lookup runs; each
		// new postcode replaces it.
		new GeoDataForPLZ<GeoData>(geoDataUser = new ServerInterfaceUser<GeoData>() {

			@Override
			public boolean onTaskComplete(GeoData geo) {
				if (geo != null) {
					double lat = Double.parseDouble(geo.getGeo_lat());
					double lon = Double.parseDouble(geo.getGeo_lon());

					GeoPoint point = new GeoPoint((int) (lat * 1E6),(int) (lon * 1E6));
					_mapView.getController().animateTo(point);
					// Zooms to 14 on the postcode's coordinates, a wider view than the market
					// detail's 16.
					_mapView.getController().setZoom(14);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(MarketMap.this);
					builder.setTitle(R.string.hint);
					builder.setMessage(App.get().getString(R.string.plz_not_found));
					builder.setCancelable(false);
					
					builder.setNeutralButton(MarketMap.this.getString(R.string.ok), null);
					AlertDialog alert = builder.create();
					alert.show();
				}
				
				return false;
			}
		}, code, App.get());
	}
	
	public void onClickHeaderMenuBtn(View v) {
		Intent intent = new Intent(this, Startscreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
