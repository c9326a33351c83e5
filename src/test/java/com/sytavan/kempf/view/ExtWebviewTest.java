/*
 * Tests ExtWebview's link handling and its JavaScript bridge. open builds the activity on a start
 * URL and keeps its WebView, and follow asks the WebViewClient to handle a link and returns the
 * URL of the ExtWebview it started. nativeApi fetches the object registered as Native, and
 * fromPage calls it from another thread as a page script would. The start URL decides whether
 * bridge calls take effect: the default host acts, and a page on another host does nothing.
 */
package com.sytavan.kempf.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.sytavan.kempf.App;
import com.sytavan.kempf.Article;
import com.sytavan.kempf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExtWebviewTest {

	private static final String DETAIL = "http://localhost:18080/app/wasser.php?type=android&ean=";

	private ExtWebview page;
	private WebView web;

	private void open() {
		// This default start page is on the host where the native API acts.
		open("http://www.waterguide.example/app/");
	}

	private void open(String url) {
		Intent i = new Intent(App.getInstance(), ExtWebview.class).putExtra(ExtWebview.EXTERNAL_URL, url);
		page = Robolectric.buildActivity(ExtWebview.class, i).setup().get();
		web = (WebView) page.findViewById(R.id.webview);
	}

	private String follow(String url) {
		// A true result means the WebView does not load the link itself and the activity starts a
		// new ExtWebview instead.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(ExtWebview.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra(ExtWebview.EXTERNAL_URL);
	}

	private ExtWebview.JSAPI nativeApi() {
		return (ExtWebview.JSAPI) shadowOf(web).getJavascriptInterface("Native");
	}

	/** Calls the page's native API as its script does, on the bridge thread, then runs the UI thread. */
	static void fromPage(Runnable call) throws InterruptedException {
		Thread bridge = new Thread(call);
		bridge.start();
		// Joining before idling makes sure the bridge call has posted its UI work before the main
		// looper runs it.
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A link opens a new page; an EAN link says whether the article can still be added. */
	@Test
	public void linksOpenNewPageWithShowAdd() {
		open();
		assertEquals("http://localhost:18080/app/katalog.php", follow("http://localhost:18080/app/katalog.php"));
		assertEquals("http://localhost:18080/app/ocean", follow("http://localhost:18080/app/ocean"));
		// A detail link for an EAN that is not yet saved gets showAdd=1 appended.
		assertEquals(DETAIL + "4001234500010&showAdd=1", follow(DETAIL + "4001234500010"));
		nativeApi().addArticleToFavorites("Quellwasser Still", "4001234500010", "", "[]");
		// Once the EAN is saved the same link gets showAdd=0, and an existing query keeps its
		// parameters with the flag added last.
		assertEquals(DETAIL + "4001234500010&showAdd=0", follow(DETAIL + "4001234500010"));
		assertEquals(DETAIL + "4001234500010&lang=de&showAdd=0", follow(DETAIL + "4001234500010&lang=de"));
	}

	/** The page saves articles with their icons; the first becomes the favourite; an EAN is saved once; another site's page saves none. */
	@Test
	public void addArticleToFavorites() throws InterruptedException {
		open();
		// Icons arrive as a JSON array string and are stored as a set.
		fromPage(() -> nativeApi().addArticleToFavorites("Quellwasser Still", "4001234500010", "http://localhost:18080/images/articles/4001234500010.png", "[\"sport-icon\",\"kopf-icon\"]"));
		assertEquals("Quellwasser Still wurde zu Ihren Favoriten hinzugefügt.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		fromPage(() -> nativeApi().addArticleToFavorites("Mineralwasser Medium", "4001234500027", "", "[]"));
		// Repeating the first EAN must not add a row.
		fromPage(() -> nativeApi().addArticleToFavorites("Quellwasser Still", "4001234500010", "", "[]"));
		open("http://other.example/");
		// A call from another host is ignored, so only two articles are stored.
		fromPage(() -> nativeApi().addArticleToFavorites("Fremdwasser", "4001234500034", "", "[]"));

		List<Article> saved = App.getInstance().getArticleDao().loadAll();
		assertEquals(2, saved.size());
		assertEquals(new HashSet<String>(List.of("sport-icon", "kopf-icon")), saved.get(0).getIcons());
		// The first saved article becomes favourite and the second does not take the flag over.
		assertTrue(saved.get(0).getFavorite());
		assertTrue(!saved.get(1).getFavorite());
		assertEquals("4001234500010", App.getInstance().getFavArtManager().getFavoriteArticle().getEan());
	}

	/** showMarkets opens the market map for the EAN. */
	@Test
	public void showMarketsOpensMap() throws InterruptedException {
		open();
		fromPage(() -> nativeApi().showMarkets("4001234500010"));
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(MarketMap.class.getName(), next.getComponent().getClassName());
		assertEquals("4001234500010", next.getStringExtra(MarketMap.SELECTED_EAN));

		open("http://other.example/");
		// From the other host, showMarkets starts nothing.
		fromPage(() -> nativeApi().showMarkets("4001234500010"));
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}
