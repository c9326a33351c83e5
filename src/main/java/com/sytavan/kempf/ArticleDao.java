/*
 * Maps Article objects to the table Article for greenDAO's AbstractDao. createTable builds the
 * table, bindValues writes an entity into an insert or update statement, and both readEntity
 * methods turn a cursor row back into an entity. Each column's position must agree in four places:
 * its Properties ordinal, its place in CREATE TABLE, its bind index (ordinal plus one, because
 * SQLite parameters count from 1) and its cursor offset (offset plus ordinal).
 * updateKeyAfterInsert then copies the new row id into the entity.
 */
package com.sytavan.kempf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "Article". FAVORITE, MG_PER_DAY and ICON_STRING came with schema version 2.
 */
public class ArticleDao extends AbstractDao<Article, Long> {

  public static final String TABLENAME = "Article";

  /**
   * Properties of entity Article, for QueryBuilder and for referencing column names.
   */
  public static class Properties {
    /**
     * The true flag makes id the primary key, stored in the column _id.
     */
    public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
    public final static Property Ean = new Property(2, String.class, "ean", false, "EAN");
    public final static Property Image = new Property(3, String.class, "image", false, "IMAGE");
    public final static Property Favorite = new Property(4, boolean.class, "favorite", false, "FAVORITE");
    public final static Property MgPerDay = new Property(5, Double.class, "mgPerDay", false, "MG_PER_DAY");
    public final static Property IconString = new Property(6, String.class, "iconString", false, "ICON_STRING");
  };

  public ArticleDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  /** Creates the underlying database table. */
  public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
    // With ifNotExists true the statement can run on a database that may already have the table;
    // false makes it fail if the table exists.
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    db.execSQL("CREATE TABLE " + constraint + "'Article' (" + //
        "'_id' INTEGER PRIMARY KEY ," + // 0: id
        "'TITLE' TEXT," + // 1: title
        "'EAN' TEXT," + // 2: ean
        "'IMAGE' TEXT," + // 3: image
        "'FAVORITE' TINYINT(1) NOT NULL ," + // 4: favorite
        "'MG_PER_DAY' REAL," + // 5: mgPerDay
        "'ICON_STRING' TEXT NOT NULL );"); // 6: iconString
  }

  @Override
  protected void bindValues(SQLiteStatement stmt, Article entity) {
    // The statement is reused for each entity, so old values are cleared first; a null field is
    // then left unbound and is written as NULL instead of the previous entity's value.
    stmt.clearBindings();

    Long id = entity.getId();
    // A null id stays unbound, so SQLite gives the INTEGER PRIMARY KEY column a new row id on
    // insert.
    if (id != null) {
      stmt.bindLong(1, id);
    }
    String title = entity.getTitle();
    if (title != null) {
      stmt.bindString(2, title);
    }
    String ean = entity.getEan();
    if (ean != null) {
      stmt.bindString(3, ean);
    }
    String image = entity.getImage();
    if (image != null) {
      stmt.bindString(4, image);
    }
    // FAVORITE is NOT NULL, so the boolean is always bound, as 1 for true and 0 for false.
    stmt.bindLong(5, entity.getFavorite() ? 1l : 0l);
    Double mgPerDay = entity.getMgPerDay();
    if (mgPerDay != null) {
      stmt.bindDouble(6, mgPerDay);
    }
    // ICON_STRING is NOT NULL, so the icon string is bound without a null check.
    stmt.bindString(7, entity.getIconString());
  }

  @Override
  public Long readKey(Cursor cursor, int offset) {
    // offset is the cursor column where this entity's columns start, which lets a query place them
    // after other columns.
    return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
  }

  @Override
  public Article readEntity(Cursor cursor, int offset) {
    // Builds a new Article; any nonzero FAVORITE value reads as true, and ICON_STRING is read
    // without a null check because the column cannot hold NULL.
    Article entity = new Article( //
        cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
        cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
        cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ean
        cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // image
        cursor.getShort(offset + 4) != 0, // favorite
        cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // mgPerDay
        cursor.getString(offset + 6) // iconString
    );
    return entity;
  }

  @Override
  public void readEntity(Cursor cursor, Article entity, int offset) {
    // Fills an existing entity with the same mapping as the method above, so that one object can
    // be reloaded in place.
    entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    entity.setEan(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    entity.setImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    entity.setFavorite(cursor.getShort(offset + 4) != 0);
    entity.setMgPerDay(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
    entity.setIconString(cursor.getString(offset + 6));
  }

  @Override
  protected Long updateKeyAfterInsert(Article entity, long rowId) {
    // The row id from the insert becomes the entity's id, so later updates and deletes find the
    // row by key.
    entity.setId(rowId);
    return rowId;
  }

  @Override
  public Long getKey(Article entity) {
    // A null entity gives a null key.
    if (entity != null) {
      return entity.getId();
    } else {
      return null;
    }
  }

  @Override
  protected boolean isEntityUpdateable() {
    // True lets the base class run updates on stored articles.
    return true;
  }

}
