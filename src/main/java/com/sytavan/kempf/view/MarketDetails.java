/*
 * Shows one market's name, address, opening hours, phone, fax and logo, plus a pin at its location
 * on a map. On each resume the ILN from the intent is sent to a BranchDetails request, which hands
 * the resulting Market back through onTaskComplete. That callback fills the text views, starts the
 * logo download and centres the map on the market. The logo then either arrives in
 * onDownloadComplete or falls back to a bundled drawable.
 */
package com.sytavan.kempf.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.Overlay;
import com.sytavan.kempf.App;
import com.sytavan.kempf.Market;
import com.sytavan.kempf.R;
import com.sytavan.kempf.serverinterface.BranchDetails;
import com.sytavan.kempf.utils.BitmapAsyncDownloader;
import com.sytavan.kempf.utils.ImageLoader;
import com.sytavan.kempf.view.widget.LoadImageLayoutExt;
import com.sytavan.kempf.view.widget.MarketOverlay;
import com.sytavan.modules.serverinterface.ServerInterfaceUser;
import com.sytavan.modules.utils.Settings;
import com.sytavan.modules.widget._MapActivity;

import java.util.HashMap;
import java.util.List;

public class MarketDetails extends _MapActivity implements ServerInterfaceUser<Market>, BitmapAsyncDownloader.AsyncDownloaderUser , View.OnClickListener {
	public static final String SELECTED_MARKET = "__#selected_market#__";

	private Market market;
	private TextView mName;
	private TextView mStreet;
	private TextView mTown;
	private TextView mTime1;
	private TextView mTime2;
	private TextView mTime3;
	private TextView mTel;
	private TextView mFax;
	private LoadImageLayoutExt mMarketLogo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// No setContentView appears here, so the views found below come from the layout named by
		// _res_map_id, which must be set before super.onCreate.
		_res_map_id = R.layout.market_details;
		super.onCreate(savedInstanceState);
		
		mName = (TextView) findViewById(R.id.name);
		mStreet = (TextView) findViewById(R.id.street);
		mTown = (TextView) findViewById(R.id.town);
		mTime1 = (TextView) findViewById(R.id.time1);
		mTime2 = (TextView) findViewById(R.id.time2);
		mTime3 = (TextView) findViewById(R.id.time3);
		mTel = (TextView) findViewById(R.id.tel);
		mFax = (TextView) findViewById(R.id.fax);
		mMarketLogo = (LoadImageLayoutExt) findViewById(R.id.marketImg);

		findViewById(R.id.overlayMap).setOnClickListener(this);
		
		setNearBySearch(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Without the extra, an empty ILN is sent to the request.
		String iln = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey(MarketMap.ILN)) {
			iln = extras.getString(MarketMap.ILN);
		}

		new BranchDetails<Market>(this, iln,App.get());
	}

	@Override
	public boolean onTaskComplete(Market obj) {
		
		market = obj;
		
		FlurryAgent.logEvent("Marktdetails anzeigen", new HashMap<String, String>() {{put("name", market.getName()); put("iln", market.getIln()); }});

		mName.setText(market.getName());
		mStreet.setText(market.getStreet());
		mTown.setText(market.getPostal_code() + " " + market.getTown());
		
		String imagePath = obj.getLogo();
		// A null or empty logo path shows the bundled drawable. Otherwise the path is appended to
		// a base URL from Settings, falling back to a default base.
		if(imagePath != null && !imagePath.equals("")){
			imagePath = Settings.getString("MARKET_LOGO_URL_BASE", "http://cdn.retailpartner.example/images/") + imagePath;

			ImageLoader.getInstance().get(imagePath,mMarketLogo, this);
		}else{
			mMarketLogo.setUrl("");
			mMarketLogo.setImageDrawable(getResources().getDrawable(R.drawable.logo_edeka_klein),"");
		}
		
		// Up to three newline-separated lines fill the time rows, and unused rows are hidden. An
		// empty string still splits into one element, so the first row always gets text.
		String[] timeArray = market.getShop_times().split("\n");
		
		int timeArrayLength = timeArray.length;
		switch(timeArrayLength){
			case 3:
				mTime1.setText(timeArray[0]);
				mTime2.setText(timeArray[1]);
				mTime3.setText(timeArray[2]);
				break;
			case 2:
				mTime1.setText(timeArray[0]);
				mTime2.setText(timeArray[1]);
				mTime3.setVisibility(View.GONE);
				break;
			case 1:
				mTime1.setText(timeArray[0]);
				mTime2.setVisibility(View.GONE);
				mTime3.setVisibility(View.GONE);
				break;
		}
		
		mTel.setText(getString(R.string.tel)+market.getTel());
		mFax.setText(getString(R.string.fax)+market.getFax());
		
		// Degrees become the integer microdegrees GeoPoint takes; for example, 48.137154 becomes
		// 48137154, truncated toward zero.
		GeoPoint point = new GeoPoint((int) (market.getGeo_lat() * 1E6),(int) (market.getGeo_lon() * 1E6));

		MarketOverlay overlay = new MarketOverlay(point);
		List<Overlay> mapOverlays = _mapView.getOverlays();
        mapOverlays.add(overlay);

        // Street-level zoom centred on the market, closer than MarketMap's postcode jump to 14.
        mapController.setZoom(16);
	    mapController.setCenter(point);

		return true;
	}

	@Override
	protected void updateOverlays() {
		
	}

	@Override
	protected void onEditText(String text) {
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onDownloadComplete(int position, Bitmap bitmap, String url) {
		// A failed download (null bitmap) shows the same bundled drawable as a missing logo path.
		if(bitmap != null){
			mMarketLogo.setImageBitmap(bitmap,url);
		} else{
			mMarketLogo.setUrl("");
			mMarketLogo.setImageDrawable(getResources().getDrawable(R.drawable.logo_edeka_klein),"");
		}
	}

	public void onClickHeaderMenuBtn(View v) {
		Intent intent = new Intent(this, Startscreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
