/*
 * Lists the articles saved in the local database and keeps one of them marked as the main
 * favourite through the app's favourite manager. Each resume reloads every row from the article
 * DAO into the adapter. Tapping a row makes it the main favourite, while the adapter's own click
 * listener and the context menu open the article's detail page in ExtWebview. Deleting removes the
 * article and its stored ingredients, passes the favourite mark on when needed, and reloads the
 * list. Item images arrive asynchronously and are placed into whichever row view currently shows
 * that position.
 */
package com.sytavan.kempf.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sytavan.kempf.App;
import com.sytavan.kempf.Article;
import com.sytavan.kempf.ArticleDao;
import com.sytavan.kempf.IngredientDao;
import com.sytavan.kempf.R;
import com.sytavan.kempf.utils.BitmapAsyncDownloader;
import com.sytavan.kempf.view.adapter.FavoriteAdapter;
import com.sytavan.kempf.view.widget.LoadImageLayoutExt;
import com.sytavan.modules.widget._ListActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <code>Activity</code> to display the list of articles marked as favorites by
 * the user. Long-clicking one of these list items opens the context menu with
 * its options ("Show details" and "Delete").
 */
public class FavoriteList extends _ListActivity implements BitmapAsyncDownloader.AsyncDownloaderUser, View.OnClickListener {

	/**
	 * Only the presence of this extra matters, not its value. It removes the adapter's click
	 * listener, but "Show details" in the context menu still opens the detail page.
	 */
	public static final String NO_DETAIL_VIEW = "__#no_detail_view#__";

	/**
	 * Starts empty; onResume supplies the rows.
	 */
	private FavoriteAdapter adapter;
	
	/**
	 * Kept to map download positions to visible row views in onDownloadComplete.
	 */
	private ListView listView;

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 * 
	 *      Creates the <code>Adapter</code> displaying the list of favorites
	 *      and sets this Activity to be its OnClickLister.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.favoritelist);

		// set custom list adapter
		adapter = new FavoriteAdapter(this, new ArrayList<Article>(),this,this);
		setListAdapter(adapter);

		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(getListView());
		
		listView = getListView();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 * 
	 *      Loads the data into the <code>Adapter</code> and sets it visible or
	 *      invisible depending on whether the data is available or not. If the
	 *      <code>Activity</code> was started with a detail activity inhibitor
	 *      in its <code>Intent</code>, the detail view is suppressed.
	 * @see #NO_DETAIL_VIEW
	 */
	@Override
	protected void onResume() {
		super.onResume();


		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey(NO_DETAIL_VIEW)) {
			// Re-evaluated on every resume, from whatever intent the activity currently holds.
			adapter.setOnClickListener(null);
		}
		else {
			adapter.setOnClickListener(this);
		}
		
		ArticleDao articleDao = ((App) getApplicationContext()).getArticleDao();
		// Reloaded on every resume, so favourites saved in ExtWebview show up when the user
		// returns here.
		final ArrayList<Article> artList = (ArrayList<Article>) articleDao.loadAll();
		
		TextView noFavText = (TextView)findViewById(R.id.noFavouritesText);
		
		FlurryAgent.logEvent("Favoriten anzeigen", new HashMap<String, String>() {{put("Artikelanzahl", ""+artList.size());}});

		if (!artList.isEmpty()) {
			noFavText.setVisibility(View.GONE);
			adapter.setData(artList);

		} else {
			noFavText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu,
	 *      android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 * 
	 *      Creates the context menu specified by the XML that lets the user
	 *      select an operation onto the long-clicked article in the list.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.favourite_context_menu, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
	 * 
	 *      Delegates the action requested on the item to the respective handler
	 *      function.
	 * @see #onShow(int)
	 * @see #onDelete(int)
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// info.id is the adapter's item id for the long-pressed row, and the handlers below use it
		// as a list position.
		int position = (int) info.id;
		switch (item.getItemId()) {
		case R.id.menu_show:
			onShow(position);
			break;
		case R.id.menu_delete:
			onDelete(position);
			break;
		}
		// Returns the superclass result even when one of the items above was handled.
		return super.onContextItemSelected(item);
	}

	/**
	 * Handler function for <code>onContextItemSelected</code> that deletes the
	 * requested article from the list and the database.
	 * 
	 * @param position
	 * @see #onContextItemSelected(android.view.MenuItem)
	 */
	protected void onDelete(int position) {
		// The favourite flag is read before the row is deleted, since the article object is the
		// only record of it afterwards.
		Article art = (Article) getListView().getItemAtPosition(position);
		// if deleted item was favorite, set another favorite
		boolean isFavorite = art.getFavorite();
		
		ArticleDao articleDao = ((App) getApplicationContext()).getArticleDao();
		articleDao.deleteByKey(art.getId());
		// its stored ingredients go too, else the next article saved under the same id shows them
		((App) getApplicationContext()).getIngredientDao().queryBuilder()
				.where(IngredientDao.Properties.ArticleId.eq(art.getId())).buildDelete()
				.executeDeleteWithoutDetachingEntities();
		
		// if was favorite and there is another -> set new favorite
		if(isFavorite && adapter.getCount() > 1){
			// The adapter still holds the old list, so the deleted row is counted, and count > 1
			// means another row remains. For example, deleting position 0 of three rows marks
			// position 1; deleting position 2 marks position 0.
			if(position == 0)
				App.getInstance().getFavArtManager().setFavoriteArticle(adapter.getItem(1));
			else
				App.getInstance().getFavArtManager().setFavoriteArticle(adapter.getItem(0));
		}
		
		// Reloads from the database so the adapter drops the deleted row and reflects any new
		// favourite mark.
		adapter.setData((ArrayList<Article>) articleDao.loadAll());
	}

	/**
	 * Handler function for <code>onContextItemSelected</code> but simply
	 * routes to {@link #loadDetailActivity} function.
	 * 
	 * @param position
	 * @see #onContextItemSelected(android.view.MenuItem)
	 * @see #loadDetailActivity(int)
	 */
	protected void onShow(int position) {
		loadDetailActivity(position);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.sytavan.modules.widget._ListActivity#onListItemClick(android.widget.ListView,
	 *      android.view.View, int, long)
	 * 
	 *      Makes the clicked article the favorite article if it is not already.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Clicking the current main favourite does nothing. Otherwise the mark moves, and
		// invalidating redraws the rows so they show it.
		Article article = adapter.getItem(position);
		
		// If the user set an article as fav.. change it
		if(!article.getFavorite()){
			App.getInstance().getFavArtManager().setFavoriteArticle(article);
			// Notify the adapter that the data has changed (fav article has changed)
			adapter.notifyDataSetInvalidated();					
		}
	}

	/**
	 * Helper function to display the detail view of the activity.
	 * 
	 * @param position
	 *            position of article requested by user.
	 */
	protected void loadDetailActivity(int position) {
		// Builds the detail page URL from the article's EAN and opens it through ExtWebview's
		// EXTERNAL_URL extra.
		Article art = (Article)getListView().getItemAtPosition(position);
		
		String url = "http://www.waterguide.example/app/wasser.php?type=android&ean=" + art.getEan();
		Intent newIntent = new Intent(FavoriteList.this, ExtWebview.class);
		newIntent.putExtra(ExtWebview.EXTERNAL_URL, url);
		startActivity(newIntent);
		
		Log.v("FavouriteList", "onListItemClick");
	}


	@Override
	public void onDownloadComplete(int position, Bitmap bitmap, String url) {
		
		// position is an adapter position; subtracting the first visible one gives the child
		// index. A row scrolled off screen yields null and the bitmap is dropped.
		View itemView = listView.getChildAt(position-listView.getFirstVisiblePosition());
		if(itemView != null){
			LoadImageLayoutExt logo = (LoadImageLayoutExt)itemView.findViewById(R.id.bottleImg);
			if(logo!=null)
				logo.setImageBitmap(bitmap, url);
		}
	}


	public void onClickHeaderMenuBtn(View v) {
		Intent intent = new Intent(this, Startscreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}


	@Override
	public void onClick(View v) {
		// The adapter's clickable view carries its row position as an Integer tag.
		loadDetailActivity((Integer)v.getTag());
	}
}
