package com.sytavan.modules.widget;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.sytavan.modules.adapter._ItemizedOverlay;
import com.sytavan.modules.utils.Settings;
import com.sytavan.modules.utils.ValUtils;

/**
 * Base MapActivity.
 *
 * <br>The location overlay is disabled in onPause.
 * <br>
 * <br>If an {@link #itemizedoverlay _ItemizedOverlay} is set, a tap on the map clears its selected item.
 * <br>
 * <br>The setting <b>NEAR_BY_SEARCH</b> shows the position of the user on the map.
 * 
 */
public abstract class _MapActivity extends MapActivity implements View.OnClickListener, _MapView.OnChangeListener {
	
	public static final String SHOW_EDIT_TEXT 	= "SHOW_EDIT_TEXT";
	public static final String ITEM				= "__#market_map#__";
	public static final String NEAR_BY_SEARCH	= "NEAR_BY_SEARCH";
	
	private boolean	nearbySearch;
	
	private Handler handler = new Handler();
	/**
	 * This is posted to the main thread after the first fix. It stops location and compass updates
	 * once the map has been centred, then refreshes the overlays.
	 */
	private Runnable runner = new Runnable() {

		@Override
		public void run() {
			if (myLocationOverlay != null) {
				myLocationOverlay.disableMyLocation();
				myLocationOverlay.disableCompass();
			}
			updateOverlays();
		};
	};
	
	protected _ItemizedOverlay 	itemizedoverlay;
	protected MapController 	mapController;
	
	/**
	 * Subclasses must set both ids before calling super.onCreate, because setContentView and
	 * findViewById use them there.
	 */
	protected int				_res_edittext_id;
	protected int				_res_map_id;
				
	protected _MapView			_mapView;	

	private EditText			_editText;
	private MyLocationOverlay	myLocationOverlay;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(_res_map_id);
		
		// Only the exact string "true" turns nearby search on.
		nearbySearch = Settings.get(NEAR_BY_SEARCH, "").equals("true");

		// The layout must contain a _MapView with id android.R.id.custom, otherwise the cast or
		// getController fails.
		_mapView = (_MapView) findViewById(android.R.id.custom);
		mapController = _mapView.getController();

		_editText = (EditText) findViewById(_res_edittext_id);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		_Application application = (_Application) getApplicationContext();
		application.onStart(this);
		if (application.isDebuggable())
			FlurryAgent.onStartSession(this, Settings.getString(_Activity.FLURRY_TEST));
		else
			FlurryAgent.onStartSession(this, Settings.getString(_Activity.FLURRY_STORE));
	}

	@Override
	protected void onStop() {
		super.onStop();
		((_Application) getApplicationContext()).onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onPause() {
		if (myLocationOverlay != null) {
			myLocationOverlay.disableMyLocation();
			myLocationOverlay.disableCompass();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {

		_Application application = (_Application) getApplicationContext();
		application.setCurrentActivity(this);

		// The zoom is reset to 15 on every resume, so a zoom chosen by the user is lost after
		// leaving the activity.
		mapController.setZoom(15);

		_mapView.setBuiltInZoomControls(true);
		_mapView.setOnClickListener(this);
		_mapView.setOnChangeListener(this);

		if (nearbySearch) {
			// The overlay of an earlier resume is replaced, not kept beside the new one.
			_mapView.getOverlays().remove(myLocationOverlay);
			myLocationOverlay = new MyLocationOverlay(this, _mapView);
			_mapView.getOverlays().add(myLocationOverlay);

			myLocationOverlay.runOnFirstFix(new Runnable() {

				@Override
				public void run() {
					// The fix callback may run off the main thread, so the overlay update is
					// posted to the handler.
					mapController.animateTo(myLocationOverlay.getMyLocation());
					handler.post(runner);
				}
			});
			if (myLocationOverlay != null) {
				myLocationOverlay.enableMyLocation();
				myLocationOverlay.enableCompass();
				_mapView.invalidate();
			}
		}

		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (itemizedoverlay != null)
			itemizedoverlay.setSelectedItem(-1);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Get the vertical and horizontal values for the Map Position
	 * 
	 * @return String Array containing the String Values of each corner. The Arraysize is four "UpLat, UpLong, DrLat, DrLong"
	 */
	public String[] getCoordinatesTopLeftAndBottomRightOfVisibleMap() {

		// Spans are in microdegrees and are halved with integer division. For example, centre
		// latitude 48000000 with span 2000000 gives 49.000000 on top and 47.000000 at the bottom.
		// Left longitude is centre minus half the span.
		int latitudeUpSpanE6 = _mapView.getLatitudeSpan();
		int longitudeUpSpanE6 = _mapView.getLongitudeSpan();
		GeoPoint pt = _mapView.getMapCenter();

		// %f follows the default locale, so a decimal comma is replaced by a point.
		String mapUpLat = String.format("%f", (pt.getLatitudeE6() + (latitudeUpSpanE6 / 2)) / 1E6).replace(",", ".");
		String mapUpLong = String.format("%f", (pt.getLongitudeE6() - (longitudeUpSpanE6 / 2)) / 1E6).replace(",", ".");

		String mapDrLat = String.format("%f", (pt.getLatitudeE6() - (latitudeUpSpanE6 / 2)) / 1E6).replace(",", ".");
		String mapDrLong = String.format("%f", (pt.getLongitudeE6() + (longitudeUpSpanE6 / 2)) / 1E6).replace(",", ".");
		Log.v("", mapUpLat + "x" + mapUpLong + "+" + mapDrLat + "+" + mapDrLong);
		return new String[] { mapUpLat, mapUpLong, mapDrLat, mapDrLong };
	}

	@Override
	public void onChange(MapView mapView) {
		updateOverlays();
	}

	/**
	 * Called when the map changed or the first location fix arrived
	 */
	protected abstract void updateOverlays();

	/**
	 * On Edit Text Event. 
	 * Hides the soft keyboard and passes the entered text to {@link #onEditText(String)}.
	 * 
	 * @param v
	 *            View
	 */
	public void onEditText(View v) {

		ValUtils.hideSoftKeyboard(this, _editText.getApplicationWindowToken());
		onEditText(_editText.getText().toString());
	}

	/**
	 * Called on an onEditText Event.
	 * 
	 * @param filter
	 *            the text entered in the EditText
	 */
	protected abstract void onEditText(String filter);
	
	/**
	 * Enable or disable the near by search.
	 * 
	 * @param bool true to show the position of the user on the map
	 */
	public void setNearBySearch(boolean bool) {
		// This is read only in onResume, so a change takes effect on the next resume.
		nearbySearch = bool;
	}
}
