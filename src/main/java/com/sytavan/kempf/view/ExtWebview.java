/*
 * Hosts a WebView that shows either one of a fixed set of menu pages or a URL passed in an intent
 * extra, and opens every link the page follows in a new instance of this same activity. An inner
 * WebViewClient tracks each load, flags network and certificate errors, and on success calls back
 * into the page's script to report its title through the JavaScript bridge named "Native". The
 * bridge also lets pages on the host of the first menu URL open the market map or save an article
 * as a favourite in the local database. A failed load blanks the view and offers a retry dialog.
 */
package com.sytavan.kempf.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.sytavan.kempf.App;
import com.sytavan.kempf.Article;
import com.sytavan.kempf.ArticleDao;
import com.sytavan.kempf.R;
import com.sytavan.kempf.utils.KempfUtils;
import com.sytavan.modules.widget._Activity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("SetJavaScriptEnabled")
public class ExtWebview extends _Activity {

	/**
	 * Sentinel used as getInt's default. An extra stored under SELECTED_URL with this value counts
	 * as no selection, so the EXTERNAL_URL branch is tried instead.
	 */
	private static final int NO_SELECTION = -1;
	public static final String SELECTED_URL = "__#extwebview#selected#url#__";
	public static final String EXTERNAL_URL = "__#extwebview#external#url#__";

	/**
	 * Indexed by the SELECTED_* constants, but only 0 to 3 have entries: SELECTED_FAVORITES (4) is
	 * past the end, so onResume loads nothing for it. isOwnPage also takes its reference host from
	 * entry 0.
	 */
	private static final String URLS[] = {
			"http://www.waterguide.example/app/katalog.php?type=android",
			"http://www.waterguide.example/app/vergleich.php?type=android",
			"http://www.waterguide.example/app/?type=android",
			"http://cdn.retailpartner.example/Mineralwasser/web/impressum_android.html"
	};

	public static final int SELECTED_CATALOGE = 0;
	public static final int SELECTED_COMPARISON = 1;
	public static final int SELECTED_ADVISE = 2;
	public static final int SELECTED_INFO = 3;
	public static final int SELECTED_FAVORITES = 4;

	private WebView webview;
	/**
	 * Last URL requested through loadUrl. onResume compares against it to avoid reloading, and
	 * isOwnPage reads its host. Links followed in the page open new activities, so it never tracks
	 * in-page navigation.
	 */
	private String current_url;
	
	/**
	 * Case-insensitive, literally quoted phrase. A page title containing it makes setTitle treat
	 * the page as failed.
	 */
	Pattern german_error_title = Pattern.compile(Pattern.quote("webseite nicht verfügbar"), Pattern.CASE_INSENSITIVE);
	/**
	 * Captures the first ean parameter's value up to the next & or #. For example,
	 * "...?type=android&ean=4001&x=1" yields "4001".
	 */
	private static final Pattern EAN_PARAMETER = Pattern.compile("[?&]ean=([^&#]*)");


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.extwebview);
		webview = (WebView) findViewById(R.id.webview);
		webview.setWebViewClient(new ExtWebViewClient());
		webview.getSettings().setJavaScriptEnabled(true);
		// Exposes JSAPI to page scripts as window.Native; the script built in onPageFinished
		// depends on this exact name.
		webview.addJavascriptInterface(new JSAPI(), "Native");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The bar is registered on resume and cleared on pause, so the client's show and gone
		// calls drive this activity's bar while it is in front.
		App.get().setProgressBar((ProgressBar) findViewById(R.id.progressbar));

		Bundle extras = getIntent().getExtras();
		// A valid index wins over EXTERNAL_URL. An out-of-range index loads nothing and does not
		// fall back to the external URL.
		if (extras != null && extras.containsKey(SELECTED_URL) && extras.getInt(SELECTED_URL, NO_SELECTION) != NO_SELECTION) {
			int selected_menu = extras.getInt(SELECTED_URL);
			if (selected_menu>=0 && selected_menu < URLS.length) loadUrl(URLS[selected_menu]);
		}
		else if (extras != null && extras.containsKey(EXTERNAL_URL)) {
			loadUrl(extras.getString(EXTERNAL_URL));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		App.get().setProgressBar(null);
	}

	private void loadUrl(String url) {
		// Requesting the same URL again, as each onResume with an unchanged intent does, keeps the
		// page as it is instead of reloading it.
		if (current_url == null || !current_url.equals(url)) {
			current_url = url;
			webview.loadUrl(current_url);
		}
	}
	
	private static String toJsStringLiteral(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 2);
		sb.append('\'');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 128 && Character.isLetterOrDigit(c)) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				// Left-pads with zeros to four digits. A char never exceeds 0xFFFF, so the hex is
				// never longer than four.
				for (int p = hex.length(); p < 4; p++) sb.append('0');
				sb.append(hex);
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	/**
	 * Blanks the view first so the failed page does not stay visible behind the dialog. Retry
	 * reloads the failing URL directly without touching current_url; cancel finishes the activity.
	 */
	private void onError(final String url) {
		webview.loadUrl("about:blank");
		
		DialogInterface.OnClickListener positiveClicklistener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				webview.loadUrl(url);
			}
		};
		
		DialogInterface.OnClickListener negativeClicklistener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		};
		
		KempfUtils.connectionRetryAlert(ExtWebview.this, R.string.network_error, R.string.retry, positiveClicklistener, R.string.cancel, negativeClicklistener);		
	}
	

	private class ExtWebViewClient extends WebViewClient {

		/**
		 * Set by either error callback and reset when the next page starts, so onPageFinished can
		 * tell a failed load from a good one.
		 */
		private boolean isError;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any URL containing "Native" only shows a toast. Either way the method returns true,
			// so this WebView never navigates itself.
			if(url.contains("Native")){
				Toast.makeText(ExtWebview.this, url, Toast.LENGTH_SHORT).show();
			}
			else{
				// Links carrying an ean parameter are tagged with showAdd 0 or 1 depending on
				// whether that EAN is already in the database. Appending with & works because the
				// match proves a ? or & already precedes ean.
				Matcher eanParameter = EAN_PARAMETER.matcher(url);
				if (eanParameter.find()) {
					// the value of the link's "ean" parameter
					String ean = eanParameter.group(1);
					boolean blIsAlreadyFavourite = checkIfArticleIsAlreadySaved(ean);
					
					if(blIsAlreadyFavourite){
						url = url + "&showAdd=0";
					}
					else{
						url = url + "&showAdd=1";
					}
					
					final String eanP = ean;
					FlurryAgent.logEvent("Detailansicht in der WebView geöffnet", new HashMap<String,String>() {{put("ean",eanP);}});
				}
				else {
					final String urlP = url;
					FlurryAgent.logEvent("WebView geöffnet", new HashMap<String,String>() {{put("url",urlP);}});
				}

				// The new instance has no SELECTED_URL extra, so its onResume takes the
				// EXTERNAL_URL branch and loads this possibly extended URL.
				Intent i = new Intent(ExtWebview.this, ExtWebview.class);
				i.putExtra(EXTERNAL_URL, url);
				startActivity(i);
			}
			return true;
		}
		

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Cleared per page so an error from the previous load does not carry over.
			isError = false;
			App.get().showProgressBar();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// An errored page leads to the retry dialog. Otherwise the page script is asked to
			// pass its title and the quoted URL to JSAPI.setTitle, which checks the title for the
			// error phrase.
			if (isError)
				onError(url);
			else {
				webview.loadUrl("javascript:window.Native.setTitle(document.title, "+toJsStringLiteral(url)+");");
			}
			// Hidden in both cases, including when the retry dialog is shown.
			App.get().goneProgressBar();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			isError = true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			super.onReceivedSslError(view, handler, error);
			// Certificate problems are treated like network failures and end in the same retry
			// dialog after onPageFinished.
			isError = true;
		}
		
	}

	/**
	 * Called by the page's script on the bridge thread; each call runs on the UI thread. Only
	 * the app's own pages may show markets or save favourites.
	 */
	public class JSAPI {
		/**
		 * Opens MarketMap for the given EAN; MarketMap reads SELECTED_EAN in its onCreate.
		 */
		public void showMarkets(final String ean) {
			runOnUiThread(new Runnable() {
				public void run() {
					// The host check runs on the UI thread when the call executes, against
					// current_url at that moment.
					if (!isOwnPage()) return;
					FlurryAgent.logEvent("Märkte anzeigen", new HashMap<String,String>() {{put("ean",ean);}});
					Intent i = new Intent(ExtWebview.this, MarketMap.class);
					i.putExtra(MarketMap.SELECTED_EAN, ean);
					startActivity(i);
				}
			});
		}

		public void addArticleToFavorites(final String title, final String ean, final String image, final String iconStr) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (!isOwnPage()) return;
					// An EAN already stored is ignored: no second row is inserted and no dialog is
					// shown.
					boolean blAlreadySaved = checkIfArticleIsAlreadySaved(ean);
			
					if(!blAlreadySaved){
						HashSet<String> icons = new HashSet<String>();
						try {
							// iconStr is read as a JSON array of strings. On malformed JSON the
							// exception is swallowed, icons keeps whatever was read before the
							// failure (possibly nothing), and the article is still saved.
							JSONArray iconsJson = new JSONArray(iconStr);
							int length = iconsJson.length();
							for (int i = 0; i < length; i++) {
								icons.add(iconsJson.getString(i));
							}
						} catch (JSONException e) {}
	
						// becomes the favorite if none is set yet
						boolean favorite = !App.getInstance().getFavArtManager().isFavoriteArticleSet();
	
						Article a = new Article();
						a.setTitle(title);
						a.setEan(ean);
						a.setImage(image);
						a.setIcons(icons);
						a.setFavorite(favorite);
	
						ArticleDao artDao = App.getInstance().getArticleDao();
						artDao.insert(a);
	
				
						FlurryAgent.logEvent("Artikel wurde den Favoriten hinzugef", new HashMap<String,String>() {{put("title",title); put("ean", ean);}});
				
						AlertDialog.Builder builder = new AlertDialog.Builder(ExtWebview.this);
						builder.setTitle(R.string.hint);
						builder.setMessage(title+" "+App.get().getString(R.string.added_to_favourites));
						builder.setCancelable(false);
				
						builder.setNeutralButton(ExtWebview.this.getString(R.string.ok), null);
						AlertDialog alert = builder.create();
						alert.show();
						// After saving, the page element with id addtofavs is hidden so the page
						// stops offering to add the article again.
						webview.loadUrl("javascript:document.getElementById('addtofavs').style.display = 'none';");
				
					}
				}
			});
		}
		
		public void setTitle(final String title, final String url) {
			runOnUiThread(new Runnable() {
				public void run() {
					// Searches anywhere in the title, ignoring case. On a match, onError blanks
					// the view and shows the retry dialog for the URL passed from onPageFinished.
					if(german_error_title.matcher(title).find()) ExtWebview.this.onError(url);
				}
			});
		}
	}
	
	/** True while this view shows a page on the host of the app's own pages. */
	private boolean isOwnPage() {
		// Compares hosts case-insensitively. It is false when nothing has been loaded yet, and
		// also when current_url has no host, because getHost then yields null and
		// equalsIgnoreCase(null) is false.
		return current_url != null && Uri.parse(URLS[0]).getHost().equalsIgnoreCase(Uri.parse(current_url).getHost());
	}
	
	
	/**
	 * limit(1) fetches at most one row; any row with this EAN counts as already saved. Also used
	 * statically by the link handler to choose showAdd.
	 */
	public static boolean checkIfArticleIsAlreadySaved(String ean){
		ArticleDao adao = App.getInstance().getArticleDao();

		QueryBuilder<Article> qb = adao.queryBuilder().where(
				ArticleDao.Properties.Ean.eq(ean)).limit(1);
		int size = qb.list().size();
		if (size > 0) return true;
		else return false;
	}
	
	/**
	 * Returns to Startscreen; with CLEAR_TOP an existing Startscreen in the task comes forward and
	 * the activities above it are finished.
	 */
	public void onClickHeaderMenuBtn(View v) {
		Intent intent = new Intent(this, Startscreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
