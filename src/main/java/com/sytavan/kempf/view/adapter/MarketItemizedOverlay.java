/*
 * Draws map pins for markets and, for the selected pin, a callout bubble above it: a black rounded
 * border, a gray fill, a market logo, the item title and an arrow bitmap. Heights and fixed widths
 * come from font and bitmap metrics once in init; each draw adds the text width. Logos are fetched
 * asynchronously by name, cached, and the map is redrawn when one arrives. A single tap makes the
 * next draw center the map on the item, hitTest counts taps on the arrow as hits, and a double tap
 * starts a branch details request for the item's snippet, reported to user.
 */
package com.sytavan.kempf.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.sytavan.kempf.App;
import com.sytavan.kempf.Market;
import com.sytavan.kempf.R;
import com.sytavan.kempf.serverinterface.BranchDetails;
import com.sytavan.kempf.utils.BitmapAsyncDownloader;
import com.sytavan.kempf.utils.ImageLoader;
import com.sytavan.kempf.utils.KempfUtils;
import com.sytavan.kempf.view.widget.EdekaOverlayItem;
import com.sytavan.modules.adapter._ItemizedOverlay;
import com.sytavan.modules.serverinterface.ServerInterfaceUser;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class MarketItemizedOverlay extends _ItemizedOverlay {

	private Point mPoint;
	private Paint textPaint, backPaint, frameBackPaint;
	private RectF nextRect;
	/**
	 * The pin's height is used to place the bubble right above it.
	 */
	private Bitmap bitmap = BitmapFactory.decodeResource(App.get().getResources(), R.drawable.ic_maps_pin);
	private Bitmap next = BitmapFactory.decodeResource(App.get().getResources(), R.drawable.kreis_pfeil_button);
	private Bitmap edeka = BitmapFactory.decodeResource(App.get().getResources(), R.drawable.logo_edeka_klein_shoppinglist);
	/**
	 * Built when the class loads, so App.get() must already return a context with resources by
	 * then.
	 */
	private static final String MARKET_LOGO_BASE_URL = App.get().getResources().getString(R.string.urlBase) + "images/24x24/";
	/**
	 * Holds only the logo chosen during the current draw call.
	 */
	private Bitmap marketLogo = null;
	/**
	 * Logos are cached by name; the default logo stands for one that is still being fetched. A null
	 * result from the download is stored as well, so that name is not fetched again.
	 */
	private HashMap<String, Bitmap> marketLogos = new HashMap<String, Bitmap>();
	
	/**
	 * Pixel sizes converted from dp once; r is the corner radius of both rounded rectangles.
	 */
	private int fontheight, imageWidth, innerHeight, outerHeight,
			borderW = (KempfUtils.dpToPx(1)), r = (KempfUtils.dpToPx(3)), padding = (KempfUtils.dpToPx(3)),
			spacer = (KempfUtils.dpToPx(4));

	private ServerInterfaceUser<Market> user;
	/**
	 * Set by onSingleTap and cleared in draw after centering, so the map centers once per tap.
	 */
	private boolean first;

	public MarketItemizedOverlay(Drawable defaultMarker, Context context, ServerInterfaceUser<Market> user) {
		// boundCenterBottom anchors the marker's bottom centre on its geo point.
		super(boundCenterBottom(defaultMarker));
		this.user = user;
		init();
	}

	private void init() {
		nextRect = new RectF();
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		textPaint.setFakeBoldText(true);
		textPaint.setTextSize(KempfUtils.dpToPx(14));
		backPaint = new Paint();
		backPaint.setColor(Color.GRAY);
		backPaint.setAntiAlias(true);
		frameBackPaint = new Paint();
		frameBackPaint.setColor(Color.BLACK);
		frameBackPaint.setAntiAlias(true);
		mPoint = new Point();
		// ascent() is negative, so this is its size rounded up: an ascent of -13.2 gives
		// round(13.7) = 14.
		fontheight = Math.round(-textPaint.ascent() + 0.5f);
		int imageMaxHeight = Math.max(next.getHeight(), edeka.getHeight());
		innerHeight = Math.max(fontheight, imageMaxHeight);
		// Padding and border appear on both sides: a padding of 3, a border of 1 and an inner
		// height of 30 give 6 + 2 + 30 = 38.
		outerHeight = (padding << 1) + (borderW << 1) + innerHeight;
		// Width of everything except the text: the default logo, the arrow and the two spacers
		// between them and the text.
		imageWidth = (edeka.getWidth() + next.getWidth() + (spacer << 1));
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		// -1 means nothing is selected; setSelectedItem sets the value.
		if (selectedItem > -1) {
			EdekaOverlayItem eoi = (EdekaOverlayItem) mOverlays.get(selectedItem);
			String text = eoi.getTitle();
			if (first) {
				first = false;
				mapView.getController().setCenter(eoi.getPoint());
			}
			mapView.getProjection().toPixels(eoi.getPoint(), mPoint);
			int textWidth = Math.round(textPaint.measureText(text) + 0.5f);
			int innerWidth = textWidth + imageWidth;
			int outerWidth = (padding << 1) + innerWidth + (borderW << 1);
			// The bubble's bottom edge sits on the pin's top; x centres it, so an outer width of
			// 100 at pin x 200 starts at 150.
			int y = mPoint.y - bitmap.getHeight() - outerHeight;
			int x = mPoint.x - (outerWidth >> 1);

			RectF border = new RectF(x, y, x + outerWidth, y + outerHeight);
			canvas.drawRoundRect(border, r, r, frameBackPaint);

			RectF container = new RectF(border.left + borderW, border.top + borderW, border.right - borderW, border.bottom
					- borderW);
			canvas.drawRoundRect(container, r, r, backPaint);
			x = (int) (container.left + padding);
			y = (int) container.top;
			String marketLogoName = eoi.getLogoKlein();
			if(marketLogoName != null && !marketLogoName.equals("")){
				URL url = null;
				// On a cache miss the default logo is stored first, so draws before the download
				// ends show it and start no second fetch.
				if(!marketLogos.containsKey(marketLogoName)){
					marketLogo = null;
					try {
						url = new URL(MARKET_LOGO_BASE_URL + marketLogoName);
					} catch (MalformedURLException e) {
						// The default logo is drawn now but nothing is cached, so the next draw
						// tries this name again; marketLogo stays null, so no second logo is drawn
						// below.
						canvas.drawBitmap(edeka, x, y + (((int) (container.bottom - container.top - edeka.getHeight())) >> 1), new Paint());
					}
					if (url != null) {
						// Fetched off the UI thread; the map is drawn again once the logo is there.
						marketLogos.put(marketLogoName, edeka);
						final String logoName = marketLogoName;
						final MapView map = mapView;
						ImageLoader.getInstance().get(url.toString(), new BitmapAsyncDownloader.AsyncDownloaderUser() {
							@Override
							public void onDownloadComplete(int position, Bitmap logo, String logoUrl) {
								marketLogos.put(logoName, logo);
								map.invalidate();
							}
						});
						// Reads back the cache, which holds the default logo unless the callback
						// has already replaced it.
						marketLogo = marketLogos.get(marketLogoName);
					}
				} else{
					marketLogo = marketLogos.get(marketLogoName);
				}
				// Null when the download gave no bitmap; the logo slot is then left empty.
				if (marketLogo != null) {
					canvas.drawBitmap(marketLogo, x+3, y + (((int) (container.bottom - container.top - marketLogo.getHeight())) >> 1), new Paint());
				}
			} else {
				canvas.drawBitmap(edeka, x, y + (((int) (container.bottom - container.top - edeka.getHeight())) >> 1), new Paint());
			}
			// The text always starts after the default logo's width, whatever the width of the
			// logo actually drawn.
			x += (edeka.getWidth() + spacer);
			// Baseline is the container top, plus half the spare height, plus the ascent size.
			canvas.drawText(text, x, y + (((int) (container.bottom - container.top - fontheight)) >> 1) + -textPaint.ascent(),
					textPaint);
			x += (textWidth + spacer);
			// The arrow is placed at the padding below the container top rather than centred.
			y += padding;
			canvas.drawBitmap(next, x, y, new Paint());
			// Stored relative to the pin's pixel point, because hitTest receives tap coordinates
			// as offsets from the item's location.
			nextRect.set(x - mPoint.x, y - mPoint.y, x - mPoint.x + next.getWidth(), y - mPoint.y + next.getHeight());
		}
	}

	@Override
	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
	}

	@Override
	protected boolean onDoubleTap(int index) {
		// The snippet serves as the id for the request; user receives the loaded market.
		String iln = mOverlays.get(index).getSnippet();
		new BranchDetails<Market>(user, iln, App.get());
		return false;
	}

	@Override
	protected boolean onSingleTap(int index) {
		// Only arms the one-time centering; the selection itself is set elsewhere through
		// setSelectedItem.
		first = true;
		return false;
	}

	@Override
	protected boolean hitTest(OverlayItem item, Drawable drawable, int x, int y) {
		// While any item is selected, a tap inside the arrow rectangle counts as a hit for
		// whichever item is being tested.
		if (selectedItem > -1 && nextRect.contains(x, y))
			return true;
		return super.hitTest(item, drawable, x, y);
	}

}
