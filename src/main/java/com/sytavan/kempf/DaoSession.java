/*
 * greenDAO session that builds one DAO each for Market, Ingredient and Article. For each entity it
 * clones the shared DaoConfig from the passed map and gives the clone an identity scope of the
 * requested type. It then constructs the DAO on that clone and registers the DAO under its entity
 * class, so the base session can route generic entity calls to it. clear() empties the three
 * identity scopes; it discards cached objects but leaves the database rows untouched.
 */
package com.sytavan.kempf;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

  private final DaoConfig marketDaoConfig;
  private final DaoConfig ingredientDaoConfig;
  private final DaoConfig articleDaoConfig;

  private final MarketDao marketDao;
  private final IngredientDao ingredientDao;
  private final ArticleDao articleDao;

  public DaoSession(SQLiteDatabase db, IdentityScopeType type,
      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
    super(db);

    // The config is cloned so this session gets its own identity scope. If the map has no entry
    // for the DAO class, the null result makes clone() throw NullPointerException.
    this.marketDaoConfig = daoConfigMap.get(MarketDao.class).clone();
    this.marketDaoConfig.initIdentityScope(type);

    this.ingredientDaoConfig = daoConfigMap.get(IngredientDao.class).clone();
    this.ingredientDaoConfig.initIdentityScope(type);

    this.articleDaoConfig = daoConfigMap.get(ArticleDao.class).clone();
    this.articleDaoConfig.initIdentityScope(type);

    this.marketDao = new MarketDao(this.marketDaoConfig, this);
    this.ingredientDao = new IngredientDao(this.ingredientDaoConfig, this);
    this.articleDao = new ArticleDao(this.articleDaoConfig, this);

    // Registration ties each entity class to its DAO, which the base session uses for its generic
    // insert, load and delete calls.
    registerDao(Market.class, this.marketDao);
    registerDao(Ingredient.class, this.ingredientDao);
    registerDao(Article.class, this.articleDao);
  }

  /**
   * {@inheritDoc}
   * 
   * @see de.greenrobot.dao.AbstractDaoSession#clear()
   */
  public void clear() {
    // Only in-memory caches are emptied; objects already returned stay as they are but are no
    // longer the ones later loads hand back.
    this.marketDaoConfig.getIdentityScope().clear();
    this.ingredientDaoConfig.getIdentityScope().clear();
    this.articleDaoConfig.getIdentityScope().clear();
  }

  /**
   * @return the marketDao
   */
  public MarketDao getMarketDao() {
    return this.marketDao;
  }

  /**
   * @return the ingredientDao
   */
  public IngredientDao getIngredientDao() {
    return this.ingredientDao;
  }

  /**
   * @return the articleDao
   */
  public ArticleDao getArticleDao() {
    return this.articleDao;
  }

}
