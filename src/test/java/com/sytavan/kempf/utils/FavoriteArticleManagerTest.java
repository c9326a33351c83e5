/*
 * Checks that FavoriteArticleManager keeps a single favourite: two articles are inserted, each is
 * made favourite in turn, and the database is then queried.
 */
package com.sytavan.kempf.utils;

import static org.junit.Assert.assertEquals;

import com.sytavan.kempf.App;
import com.sytavan.kempf.Article;
import com.sytavan.kempf.ArticleDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoriteArticleManagerTest {

	/** Setting a new favourite clears the old one, so exactly one stays flagged. */
	@Test
	public void keepsExactlyOneFavorite() {
		ArticleDao dao = App.getInstance().getArticleDao();
		Article first = new Article();
		first.setEan("4001234500010");
		Article second = new Article();
		second.setEan("4001234500027");
		dao.insert(first);
		dao.insert(second);
		FavoriteArticleManager manager = App.getInstance().getFavArtManager();

		manager.setFavoriteArticle(first);
		manager.setFavoriteArticle(second);

		// Counting Favorite = 1 rows in the database shows that the first article's stored row was
		// cleared, not only its object.
		assertEquals(1, dao.queryBuilder().where(ArticleDao.Properties.Favorite.eq(1)).count());
		assertEquals("4001234500027", manager.getFavoriteArticle().getEan());
	}
}
