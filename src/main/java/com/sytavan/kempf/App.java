/*
 * Application subclass that, on creation, stores itself as a static singleton, opens the writable
 * database through UpgradeHelper and a DaoMaster session, and keeps the resulting DAOs and helper
 * managers for the rest of the app to fetch through getters. The static accessors return null
 * until onCreate has run. A progress bar handed in through setProgressBar is shown or hidden on
 * request. The scale starts as the display density and can be overridden through setScale.
 */
package com.sytavan.kempf;

import android.database.sqlite.SQLiteDatabase;
import android.widget.ProgressBar;

import com.sytavan.kempf.utils.FavoriteArticleManager;
import com.sytavan.kempf.utils.KempfUtils;
import com.sytavan.kempf.utils.WaterManager;
import com.sytavan.kempf.utils.migration.UpgradeHelper;
import com.sytavan.modules.serverinterface.JsonParser;
import com.sytavan.modules.widget._Application;

public class App extends _Application {

  /**
   * Set in onCreate and null before that, so get() and getInstance() return null if called
   * earlier.
   */
  protected static App instance;

  private MarketDao marketDao;
  private ArticleDao articleDao;
  private IngredientDao ingredientDao;

  private ProgressBar progressbar;
  private float scale;

  private WaterManager watermanger;
  private FavoriteArticleManager favArtManager;

  /**
   * Returns the same object as getInstance, typed as the base class so code written against
   * _Application can reach it.
   */
  public static _Application get() {
    return getInstance();
  }

  public static App getInstance() {
    return App.instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // Assigned before the database and managers are built, so any code run from those constructors
    // that calls getInstance gets this object rather than null.
    App.instance = this;

    // Pixels per density-independent unit, for example 2.0 on a screen of density 2.
    this.scale = getResources().getDisplayMetrics().density;

    UpgradeHelper helper = new UpgradeHelper(this, "kempf-db", null);
    // getWritableDatabase runs the helper's create or upgrade callbacks when the stored schema
    // needs them, before returning the database.
    SQLiteDatabase db = helper.getWritableDatabase();
    DaoMaster daoMaster = new DaoMaster(db);
    // One session is built for the app's lifetime and its DAOs are cached below, so every caller
    // shares the same session and its identity scope.
    DaoSession daoSession = daoMaster.newSession();

    this.marketDao = daoSession.getMarketDao();
    this.articleDao = daoSession.getArticleDao();
    this.ingredientDao = daoSession.getIngredientDao();

    this.watermanger = new WaterManager(this);

    this.favArtManager = new FavoriteArticleManager(this);

    // A static field, so setting it affects every JsonParser use in the process.
    JsonParser.PACKAGE_NAME_MODEL = "com.sytavan.kempf";
  }

  public MarketDao getMarketDao() {
    return this.marketDao;
  }

  public ArticleDao getArticleDao() {
    return this.articleDao;
  }

  @Override
  public void showProgressBar() {

    // Does nothing until setProgressBar has supplied a bar.
    if (this.progressbar != null) {
      KempfUtils.showView(this.progressbar);
    }
  }

  @Override
  public void goneProgressBar() {

    if (this.progressbar != null) {
      KempfUtils.goneView(this.progressbar);
    }
  }

  public void setScale(float scale) {
    this.scale = scale;
  }

  public float getScale() {
    return this.scale;
  }

  @Override
  public String getBaseUrl() {
    // Read from the string resource on each call.
    return getString(R.string.BASE_URL);
  }

  @Override
  public void setProgressBar(ProgressBar progressbar) {
    this.progressbar = progressbar;
  }

  public WaterManager getWatermanger() {
    return watermanger;
  }

  public void setWatermanger(WaterManager watermanger) {
    this.watermanger = watermanger;
  }

  public FavoriteArticleManager getFavArtManager() {
    return favArtManager;
  }

  public IngredientDao getIngredientDao() {
    return ingredientDao;
  }
}
