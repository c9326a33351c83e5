/*
 * Ties the Market, Ingredient and Article DAOs to schema version 2. OpenHelper creates every table
 * on a new database and leaves upgrades to its subclasses. A DaoMaster built on an open database
 * registers the three DAO classes, and newSession passes their configs to a DaoSession.
 */
package com.sytavan.kempf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
  /**
   * Given to SQLiteOpenHelper; when an existing database has a lower version, Android calls the
   * subclass's onUpgrade.
   */
  public static final int SCHEMA_VERSION = 2;

  /** Creates underlying database table using DAOs. */
  public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
    // Each DAO's createTable issues one CREATE TABLE, so this creates the three tables.
    MarketDao.createTable(db, ifNotExists);
    IngredientDao.createTable(db, ifNotExists);
    ArticleDao.createTable(db, ifNotExists);
  }

  /**
   * Creates all tables on a new database; subclasses say how an older one is upgraded.
   */
  public static abstract class OpenHelper extends SQLiteOpenHelper {

    public OpenHelper(Context context, String name, CursorFactory factory) {
      super(context, name, factory, SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
      // A database reaching onCreate has no tables yet, so the plain CREATE TABLE form is used.
      createAllTables(db, false);
    }
  }

  public DaoMaster(SQLiteDatabase db) {
    super(db, SCHEMA_VERSION);
    // Only a registered DAO class gets an entry in daoConfigMap, so a DAO left out here has no
    // config in new sessions.
    registerDaoClass(MarketDao.class);
    registerDaoClass(IngredientDao.class);
    registerDaoClass(ArticleDao.class);
  }

  public DaoSession newSession() {
    // Uses the Session identity scope; the overload below lets the caller pick another.
    return new DaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
  }

  public DaoSession newSession(IdentityScopeType type) {
    return new DaoSession(this.db, type, this.daoConfigMap);
  }

}
