package com.sytavan.kempf.utils;

import com.sytavan.kempf.App;
import com.sytavan.kempf.Article;
import com.sytavan.kempf.ArticleDao;

import java.util.List;

/**
 * Keeps at most one article flagged as Favorite in the article table.
 */
public class FavoriteArticleManager {
	
	/** application reference to access DAOs */
	private App app;

	/**
	 * Accept App instance because we make a lot of DAO calls here!
	 * @param app
	 */
	public FavoriteArticleManager(App app) {
		this.app = app;
	}
	
	public boolean isFavoriteArticleSet() {
		return (getFavoriteArticle() != null);
	}
	
	public Article getFavoriteArticle() {
		List<Article> currentFavorite = app.getArticleDao().queryBuilder()
							  			   .where(ArticleDao.Properties.Favorite.eq(1))
							  			   .limit(1)
							  			   .list();
    	
		// Returns null when no article is flagged.
		return (currentFavorite.size() > 0 ? currentFavorite.get(0) : null);
	}
	
	/**
	 * The old favorite is cleared before the new one is set, so only one stays flagged. article
	 * must not be null.
	 */
	public void setFavoriteArticle(Article article) {
        // disable existing favorite
        Article existingFavorite = getFavoriteArticle();
	    if (existingFavorite != null)
    	{
    		existingFavorite.setFavorite(false);
    		app.getArticleDao().update(existingFavorite);
    	}
    	
    	// Enable article as favorite
    	article.setFavorite(true);
    	app.getArticleDao().update(article);
	}
}
