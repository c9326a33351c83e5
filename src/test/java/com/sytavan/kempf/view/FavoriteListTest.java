/*
 * Tests FavoriteList, the list of saved articles. save inserts an Article through the app's DAO,
 * and open builds the activity and idles the main looper so the rows and their images settle. row
 * maps an adapter position to its visible child view, and shown reads the visibility of one view
 * in that row. setUp makes image downloads run inline, so only the main looper needs idling for
 * their results.
 */
package com.sytavan.kempf.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytavan.kempf.App;
import com.sytavan.kempf.Article;
import com.sytavan.kempf.Ingredient;
import com.sytavan.kempf.R;
import com.sytavan.kempf.utils.ImageLoader;
import com.sytavan.kempf.view.widget.LoadImageLayoutExt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashSet;
import java.util.List;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class FavoriteListTest {

	private static final String IMG = "http://localhost:18080/images/articles/4001234500010.png";

	private FavoriteList list;
	private ListView listView;

	@Before
	public void setUp() {
		ServerStandIn.start();
		// downloads run at once, their results come on the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static Article save(String title, String ean, String image, boolean favorite, String... icons) {
		Article a = new Article();
		a.setTitle(title);
		a.setEan(ean);
		a.setImage(image);
		a.setIcons(new HashSet<String>(List.of(icons)));
		a.setFavorite(favorite);
		App.getInstance().getArticleDao().insert(a);
		return a;
	}

	private void open() {
		list = Robolectric.buildActivity(FavoriteList.class).setup().get();
		listView = list.getListView();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View row(int position) {
		// Child views are indexed from the first visible position, so a position off screen gives
		// null.
		return listView.getChildAt(position - listView.getFirstVisiblePosition());
	}

	private int shown(int position, int id) {
		return row(position).findViewById(id).getVisibility();
	}

	/** One row per saved article with title, cached image, icons, favourite mark and arrow; none: the empty text. */
	@Test
	public void listShowsSavedArticles() {
		open();
		// With no articles the empty text shows, and the list is opened again after saving.
		assertEquals(View.VISIBLE, list.findViewById(R.id.noFavouritesText).getVisibility());

		save("Quellwasser Still", "4001234500010", IMG, true, "sport-icon", "saeuglinge-icon");
		save("Mineralwasser Medium", "4001234500027", "", false);
		open();
		assertEquals(View.GONE, list.findViewById(R.id.noFavouritesText).getVisibility());
		assertEquals(2, listView.getChildCount());
		assertEquals("Quellwasser Still", ((TextView) row(0).findViewById(R.id.titleTextView)).getText().toString());
		// Both the drawable and the ImageLoader cache are filled because the download ran inline
		// and open idled the looper.
		assertNotNull(((LoadImageLayoutExt) row(0).findViewById(R.id.bottleImg)).getDrawable());
		assertNotNull(ImageLoader.getInstance().getBitmapFromCache(IMG));
		// Icon names map to views: sport-icon to sportImg and saeuglinge-icon to babyImg; kopfImg
		// stays hidden without kopf-icon.
		assertEquals(View.VISIBLE, shown(0, R.id.sportImg));
		assertEquals(View.VISIBLE, shown(0, R.id.babyImg));
		assertEquals(View.GONE, shown(0, R.id.kopfImg));
		assertEquals(View.GONE, shown(1, R.id.sportImg));
		assertEquals(View.VISIBLE, shown(0, R.id.favoriteIcon));
		assertEquals(View.GONE, shown(1, R.id.favoriteIcon));
		// The arrow opens the detail page whose ExtWebview URL ends with that row's EAN.
		assertEquals(View.VISIBLE, shown(1, R.id.rightArrowImg));
		row(1).findViewById(R.id.rightArrowImg).performClick();
		assertTrue(shadowOf(list).getNextStartedActivity().getStringExtra(ExtWebview.EXTERNAL_URL).endsWith("ean=4001234500027"));
	}

	/** Tapping a row makes its article the one favourite. */
	@Test
	public void tapChoosesFavourite() {
		Article first = save("Quellwasser Still", "4001234500010", "", true);
		Article second = save("Mineralwasser Medium", "4001234500027", "", false);
		open();
		listView.performItemClick(row(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Refreshing reloads both articles from the database, so the flags asserted are the stored
		// ones.
		App.getInstance().getArticleDao().refresh(first);
		App.getInstance().getArticleDao().refresh(second);
		assertFalse(first.getFavorite());
		assertTrue(second.getFavorite());
		assertEquals(View.GONE, shown(0, R.id.favoriteIcon));
		assertEquals(View.VISIBLE, shown(1, R.id.favoriteIcon));
	}

	private void menu(int position, int item) {
		// The long-press menu appears as an alert dialog, where item 0 shows the details and item
		// 1 deletes.
		assertTrue(listView.showContextMenuForChild(row(position)));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row menu shows the detail page or deletes the article with its stored ingredients, handing the favourite on. */
	@Test
	public void rowMenuShowsAndDeletes() {
		Article deleted = save("Quellwasser Still", "4001234500010", "", true);
		Article kept = save("Mineralwasser Medium", "4001234500027", "", false);
		for (Article article : List.of(deleted, kept))
			App.getInstance().getIngredientDao().insert(new Ingredient(null, "Calcium", 168d, 1000d, article.getId()));
		open();
		menu(1, 0);
		assertTrue(shadowOf(list).getNextStartedActivity().getStringExtra(ExtWebview.EXTERNAL_URL).endsWith("ean=4001234500027"));

		// Deleting the favourite hands the flag to the remaining article and leaves that article's
		// ingredient alone.
		menu(0, 1);
		List<Article> left = App.getInstance().getArticleDao().loadAll();
		assertEquals(1, left.size());
		assertEquals("4001234500027", App.getInstance().getFavArtManager().getFavoriteArticle().getEan());
		assertEquals(1, listView.getCount());
		assertEquals(kept.getId().longValue(), App.getInstance().getIngredientDao().loadAll().get(0).getArticleId());
		assertEquals(1, App.getInstance().getIngredientDao().count());
	}

	/** A recycled row's arrow opens its own article, not the one the row first showed. */
	@Test
	public void arrowOfRecycledRowOpensItsArticle() {
		for (int i = 10; i < 30; i++) {
			// The EAN ends in i, so list position p holds the EAN ending in 10 + p.
			save("Wasser " + i, "40012345000" + i, "", false);
		}
		open();
		// the user scrolls the list, so rows leaving at the top come back at the bottom
		for (int i = 0; i < 20; i++) {
			// Twenty scrolls of one row height each move far enough that row views are recycled
			// for later positions.
			listView.scrollListBy(listView.getChildAt(0).getHeight());
		}
		int last = listView.getLastVisiblePosition();
		row(last).findViewById(R.id.rightArrowImg).performClick();
		// The last visible row at position p must open the EAN ending in 10 + p, which fails if
		// the arrow's listener stays bound to the first article the view showed.
		assertTrue(shadowOf(list).getNextStartedActivity().getStringExtra(ExtWebview.EXTERNAL_URL).endsWith("ean=40012345000" + (10 + last)));
	}
}
