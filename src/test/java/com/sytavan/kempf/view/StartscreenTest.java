/*
 * Drives the start screen and the web page screen under Robolectric. It checks that the app's
 * managers exist and that the six buttons are laid out two per row. It counts come-from-background
 * calls across a rotation and a full stop. It follows each button's intent into ExtWebview to read
 * the URL that the page loads. It also feeds a page error through the WebView client to reach the
 * retry alert, then lets the page's own script report an error. Each test builds fresh activities
 * from scratch.
 */
package com.sytavan.kempf.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sytavan.kempf.App;
import com.sytavan.kempf.R;
import com.sytavan.modules.widget._Application;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class StartscreenTest {

	/**
	 * Listed in reading order: index i sits in row i / 2, in the left cell (label) for even i and
	 * the right cell (label1) for odd i. For example, Scanner at index 4 is the left label of row
	 * 2.
	 */
	private static final String[] LABELS = {"Katalog", "Empfehlungen", "Vergleich", "Favoriten", "Scanner", "Trinktagebuch"};

	/** The app opens its database and managers, the start screen shows six labelled buttons and the info button. */
	@Test
	public void startShowsSixLabelledButtonsAndInfo() {
		App app = App.getInstance();
		assertNotNull(app.getArticleDao());
		assertNotNull(app.getFavArtManager());
		assertNotNull(app.getWatermanger());

		Startscreen start = Robolectric.buildActivity(Startscreen.class).setup().get();
		ViewGroup table = (ViewGroup) start.findViewById(R.id.content_table);
		// Six buttons at two per row give three rows; any other count means the layout and the
		// loop's row arithmetic no longer match.
		assertEquals(3, table.getChildCount());
		for (int i = 0; i < LABELS.length; i++) {
			View row = table.getChildAt(i / 2);
			TextView label = (TextView) row.findViewById(i % 2 == 0 ? R.id.label : R.id.label1);
			assertEquals(LABELS[i], label.getText().toString());
		}
		assertEquals(View.VISIBLE, start.findViewById(R.id.infoButton).getVisibility());
	}

	/** The application, counting its come-from-background calls. */
	public static class CountingApp extends App {
		/**
		 * Package-private so the test reads it directly. The override does not call super, so
		 * App's own come-from-background work never runs under this application.
		 */
		int fromBackground;

		@Override
		public void applicationComeFromBackground() {
			fromBackground++;
		}
	}

	/** The first start comes from the background, a rotation does not, a return after the last screen stopped does. */
	@Test
	@Config(application = CountingApp.class)
	public void rotationDoesNotComeFromBackground() throws Exception {
		// The field is private, so it is reached by reflection; it is static, which is why setInt
		// takes null as its target object.
		Field started = _Application.class.getDeclaredField("startedActivities");
		started.setAccessible(true);
		started.setInt(null, 0); // screens of earlier tests stay counted
		CountingApp app = (CountingApp) App.getInstance();
		ActivityController<Startscreen> start = Robolectric.buildActivity(Startscreen.class).setup();
		assertEquals(1, app.fromBackground);
		// recreate() destroys and rebuilds the activity as a rotation does; the count must stay at
		// 1, so a configuration change is not taken as a return from the background.
		start.recreate();
		assertEquals(1, app.fromBackground);
		// Pausing and stopping the only screen drops the started count to zero, so the start that
		// follows is expected to be the second come-from-background call.
		start.pause().stop().start();
		assertEquals(2, app.fromBackground);
	}

	/** Catalogue, recommendations, comparison and imprint load the URLs 0, 2, 1 and 3. */
	@Test
	public void buttonsOpenTheirPages() {
		Startscreen start = Robolectric.buildActivity(Startscreen.class).setup().get();
		ViewGroup table = (ViewGroup) start.findViewById(R.id.content_table);
		// getNextStartedActivity hands out intents in start order and removes each one, so every
		// assert reads the intent of the click just before it.
		table.getChildAt(0).findViewById(R.id.col1).performClick();
		assertEquals("http://www.waterguide.example/app/katalog.php?type=android", loadedUrl(shadowOf(start).getNextStartedActivity()));
		table.getChildAt(0).findViewById(R.id.col2).performClick();
		assertEquals("http://www.waterguide.example/app/?type=android", loadedUrl(shadowOf(start).getNextStartedActivity()));
		table.getChildAt(1).findViewById(R.id.col1).performClick();
		assertEquals("http://www.waterguide.example/app/vergleich.php?type=android", loadedUrl(shadowOf(start).getNextStartedActivity()));
		start.findViewById(R.id.infoButton).performClick();
		// Only the end of the imprint URL is compared, unlike the three full URLs above.
		assertTrue(loadedUrl(shadowOf(start).getNextStartedActivity()).endsWith("/impressum_android.html"));
	}

	/** A page error blanks the page and shows the retry/cancel alert; retry loads the page again. */
	@Test
	public void pageErrorOffersRetry() throws InterruptedException {
		// The catalogue selection makes the activity load a real page on setup, which the error is
		// then reported for.
		Intent intent = new Intent().putExtra(ExtWebview.SELECTED_URL, ExtWebview.SELECTED_CATALOGE);
		ExtWebview page = Robolectric.buildActivity(ExtWebview.class, intent).setup().get();
		WebView webview = (WebView) page.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(webview);
		String url = shadow.getLastLoadedUrl();
		// An error followed by page-finished for the same URL is the sequence after which the page
		// is expected to show about:blank.
		shadow.getWebViewClient().onReceivedError(webview, -2, "offline", url);
		shadow.getWebViewClient().onPageFinished(webview, url);
		assertEquals("about:blank", shadow.getLastLoadedUrl());

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(page.getString(R.string.cancel), alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the retry click posted to the main thread, so the reload is seen
		// before the last loaded URL is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(url, shadow.getLastLoadedUrl());

		// the page's own script reports the error title
		ExtWebview.JSAPI api = (ExtWebview.JSAPI) shadow.getJavascriptInterface("Native");
		// The error title reported by the page must blank it again and open a new alert; the
		// identity check below rules out the first alert being reused.
		ExtWebviewTest.fromPage(() -> api.setTitle("Webseite nicht verfügbar", url));
		assertEquals("about:blank", shadow.getLastLoadedUrl());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != alert);
	}

	/**
	 * Asserts that the intent targets ExtWebview, then builds that activity from the very same
	 * intent so its extras choose the page. It returns what the WebView loaded during setup;
	 * Robolectric's shadow WebView records the URL rather than fetching it.
	 */
	private static String loadedUrl(Intent intent) {
		assertEquals(ExtWebview.class.getName(), intent.getComponent().getClassName());
		ExtWebview page = Robolectric.buildActivity(ExtWebview.class, intent).setup().get();
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
	}
}
