/*
 * Tests the market map and detail screens against the server started in setUp. openAtHamburg
 * builds MarketMap for an EAN, feeds it a simulated GPS fix and waits until a
 * MarketItemizedOverlay appears; pins finds that overlay and tap sends a down and up touch.
 * waitFor and waitForDetails poll while idling the main looper because server answers arrive on
 * other threads. Some checks read private overlay fields through reflection, so renaming those
 * fields breaks these tests.
 */
package com.sytavan.kempf.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.sytavan.kempf.R;
import com.sytavan.kempf.view.adapter.MarketItemizedOverlay;
import com.sytavan.kempf.view.widget.MarketOverlay;
import com.sytavan.modules.adapter._ItemizedOverlay;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class MarketMapTest {

	private static final String EAN = "4001234500010";
	/**
	 * This is the id that the first market's pin carries as its snippet and that the detail screen
	 * is opened with.
	 */
	private static final String ILN = "4300000000011";

	@Before
	public void setUp() {
		ServerStandIn.start();
	}

	/** At the user's first fix, and again after a zoom out, the markets carrying the EAN inside the visible box come back as pins, one each. */
	@Test
	public void firstFixShowsMarketsWithTheEanAsPins() throws Exception {
		MarketMap map = openAtHamburg();
		final MarketItemizedOverlay pins = pins(map);
		// At the first fix's zoom, only one market lies inside the visible box.
		assertEquals(1, pins.size());
		assertEquals(ILN, pins.getItem(0).getSnippet());

		MapView view = (MapView) map.findViewById(android.R.id.custom);
		// Zoom 11 widens the visible box, and onChange is called directly so a new search runs,
		// which must add a second pin.
		view.getController().setZoom(11);
		map.onChange(view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pins.size() > 1;
			}
		});
		assertEquals(2, pins.size());
		assertEquals("4300000000028", pins.getItem(1).getSnippet());
	}

	/** A known postcode moves the map there, an unknown one gives the alert. */
	@Test
	public void postcodeMovesTheMapOrAlerts() throws Exception {
		MarketMap map = Robolectric.buildActivity(MarketMap.class, new Intent().putExtra(MarketMap.SELECTED_EAN, EAN)).setup().get();
		final MapView view = (MapView) map.findViewById(android.R.id.custom);
		((EditText) map.findViewById(R.id.EditText01)).setText("20259");
		map.findViewById(R.id.Button01).performClick();
		System.gc(); // the answer must still reach the map
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The center is compared in micro-degrees, and the longitude and zoom 14 are
				// checked once the latitude matches.
				return view.getMapCenter().getLatitudeE6() == 53575000;
			}
		});
		assertEquals(9950000, view.getMapCenter().getLongitudeE6());
		assertEquals(14, view.getZoomLevel());

		((EditText) map.findViewById(R.id.EditText01)).setText("99999");
		map.findViewById(R.id.Button01).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals(map.getString(R.string.plz_not_found), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** A tap selects the pin and shows its callout; a tap on its arrow, or on the selected pin, opens MarketDetails; a tap beside it deselects. */
	@Test
	public void secondTapOnPinOpensDetails() throws Exception {
		final MarketMap map = openAtHamburg();
		MapView view = (MapView) map.findViewById(android.R.id.custom);
		// The pin's pixel position is the base for all tap offsets below.
		Point pin = view.getProjection().toPixels(pins(map).getItem(0).getPoint(), null);
		Field selected = _ItemizedOverlay.class.getDeclaredField("selectedItem");
		Field next = MarketItemizedOverlay.class.getDeclaredField("nextRect");
		selected.setAccessible(true);
		next.setAccessible(true);
		// A tap 5 px above the anchor selects item 0, which is read from the private selectedItem
		// field.
		tap(view, pin.x, pin.y - 5);
		assertEquals(0, selected.getInt(pins(map)));

		// Drawing onto an offscreen bitmap lays out the callout and sets nextRect, the arrow's
		// rectangle relative to the pin.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		RectF arrow = (RectF) next.get(pins(map));
		// the callout's logo is fetched off the drawing thread; the default one stands in meanwhile
		Field logos = MarketItemizedOverlay.class.getDeclaredField("marketLogos");
		Field edeka = MarketItemizedOverlay.class.getDeclaredField("edeka");
		logos.setAccessible(true);
		edeka.setAccessible(true);
		final Map<?, ?> fetched = (Map<?, ?>) logos.get(pins(map));
		final Object standIn = edeka.get(pins(map));
		// Right after drawing, the map entry for this logo is still the same object as the default
		// logo field.
		assertSame(standIn, fetched.get("frischmarkt.png"));
		waitFor(() -> fetched.get("frischmarkt.png") != standIn);
		// The fetched logo is 24 px wide, which tells it apart from the default.
		assertEquals(24, ((Bitmap) fetched.get("frischmarkt.png")).getWidth());
		tap(view, pin.x + (int) arrow.centerX(), pin.y + (int) arrow.centerY());
		assertEquals(ILN, waitForDetails(map).getStringExtra(MarketMap.ILN));

		// A tap on the pin that is already selected also opens the details.
		tap(view, pin.x, pin.y - 5);
		assertEquals(ILN, waitForDetails(map).getStringExtra(MarketMap.ILN));

		// A tap far from any pin resets the selection to -1.
		tap(view, 5, 5);
		assertEquals(-1, selected.getInt(pins(map)));
	}

	/** MarketDetails shows the branch from /branchDetails, its logo from the stand-in (none named: the default one) and a pin at it on the map. */
	@Test
	public void detailsShowTheBranch() throws Exception {
		final MarketDetails details = Robolectric.buildActivity(MarketDetails.class, new Intent().putExtra(MarketMap.ILN, ILN)).setup().get();
		final TextView name = (TextView) details.findViewById(R.id.name);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return name.getText().length() > 0;
			}
		});
		assertEquals("Frischmarkt Altona", name.getText().toString());
		assertEquals("Große Bergstraße 12", text(details, R.id.street));
		assertEquals("22767 Hamburg", text(details, R.id.town));
		assertEquals("Mo-Fr 07:00-21:00", text(details, R.id.time1));
		assertEquals("Sa 08:00-20:00", text(details, R.id.time2));
		// Only two opening-hour lines are expected, so the third view is hidden.
		assertEquals(View.GONE, details.findViewById(R.id.time3).getVisibility());
		assertEquals("Tel.: 040 1234560", text(details, R.id.tel));
		assertEquals("Fax: 040 1234569", text(details, R.id.fax));
		final ImageView logo = (ImageView) ((ViewGroup) details.findViewById(R.id.marketImg)).getChildAt(0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return logo.getDrawable() != null;
			}
		});
		assertEquals(96, logo.getDrawable().getIntrinsicWidth()); // stubs/data/images/logos/frischmarkt.png
		MapView view = (MapView) details.findViewById(android.R.id.custom);
		// The detail map centres on the branch at zoom 16 and adds a MarketOverlay last.
		assertEquals(53551000, view.getMapCenter().getLatitudeE6());
		assertEquals(16, view.getZoomLevel());
		assertTrue(view.getOverlays().get(view.getOverlays().size() - 1) instanceof MarketOverlay);

		MarketDetails noLogo = Robolectric.buildActivity(MarketDetails.class, new Intent().putExtra(MarketMap.ILN, "4300000000028")).setup().get();
		waitFor(() -> text(noLogo, R.id.name).length() > 0);
		// The second market names no logo, so the default image, 60 px wide, is shown once the
		// name has arrived.
		assertEquals(60, ((ImageView) ((ViewGroup) noLogo.findViewById(R.id.marketImg)).getChildAt(0)).getDrawable().getIntrinsicWidth());
	}

	private MarketMap openAtHamburg() throws Exception {
		final MarketMap map = Robolectric.buildActivity(MarketMap.class, new Intent().putExtra(MarketMap.SELECTED_EAN, EAN)).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(53.5510);
		fix.setLongitude(9.9370);
		fix.setTime(System.currentTimeMillis());
		// The time and elapsed realtime are set so the Location is complete when it is simulated.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pins(map) != null;
			}
		});
		return map;
	}

	private static MarketItemizedOverlay pins(Activity map) {
		for (Overlay o : ((MapView) map.findViewById(android.R.id.custom)).getOverlays())
			if (o instanceof MarketItemizedOverlay)
				return (MarketItemizedOverlay) o;
		// This returns null until the first search answer has added the overlay, which is the
		// condition openAtHamburg waits on.
		return null;
	}

	private static void tap(View view, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// The up event follows 50 ms after the down event, so the pair reads as a tap rather than
		// a long press.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static Intent waitForDetails(final Activity map) throws Exception {
		// A one-element array lets the anonymous class hand back the intent it popped.
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(map).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertEquals(MarketDetails.class.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the condition holds (server answers come on AsyncTask threads). */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is checked once before looping so no sleep is spent when it already holds;
		// polling gives up after 2000 tries of 10 ms, about 20 seconds, and the assertion then
		// fails.
		boolean met = condition.call();
		for (int i = 0; i < 2000 && !met; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			met = condition.call();
		}
		assertTrue(met);
	}
}
