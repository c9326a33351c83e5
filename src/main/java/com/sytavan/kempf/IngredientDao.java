/*
 * Maps Ingredient objects to the table INGREDIENT for greenDAO's AbstractDao. createTable builds
 * the table, bindValues writes an entity into a statement, the readEntity methods read a cursor
 * row back, and updateKeyAfterInsert stores the new row id. Column order in Properties, CREATE
 * TABLE, the bind indexes (ordinal plus one) and the cursor offsets must stay the same.
 */
package com.sytavan.kempf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table INGREDIENT (schema version 2). ARTICLE_ID ties each row to the article it was
 * fetched for.
 */
public class IngredientDao extends AbstractDao<Ingredient, Long> {

  public static final String TABLENAME = "INGREDIENT";

  /**
   * Properties of entity Ingredient, for QueryBuilder and for referencing column names.
   */
  public static class Properties {
    public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
    public final static Property MgPerLiter = new Property(2, Double.class, "mgPerLiter", false, "MG_PER_LITER");
    public final static Property MgPerDay = new Property(3, Double.class, "mgPerDay", false, "MG_PER_DAY");
    /**
     * A primitive long, so ARTICLE_ID is NOT NULL and always bound; DiaryStatistic finds an
     * article's ingredients by comparing this column with the article's id.
     */
    public final static Property ArticleId = new Property(4, long.class, "articleId", false, "ARTICLE_ID");
  };

  public IngredientDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  /** Creates the underlying database table. */
  public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
    // Empty unless ifNotExists is true, which lets the statement run where the table may already
    // exist.
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    db.execSQL("CREATE TABLE " + constraint + "'INGREDIENT' (" + //
        "'_id' INTEGER PRIMARY KEY ," + // 0: id
        "'TITLE' TEXT," + // 1: title
        "'MG_PER_LITER' REAL," + // 2: mgPerLiter
        "'MG_PER_DAY' REAL," + // 3: mgPerDay
        "'ARTICLE_ID' INTEGER NOT NULL );"); // 4: articleId
  }

  @Override
  protected void bindValues(SQLiteStatement stmt, Ingredient entity) {
    // Clears the reused statement, so a null field below stays NULL and does not keep the previous
    // entity's value.
    stmt.clearBindings();

    Long id = entity.getId();
    // A null id stays unbound, so SQLite assigns a new row id on insert.
    if (id != null) {
      stmt.bindLong(1, id);
    }
    String title = entity.getTitle();
    if (title != null) {
      stmt.bindString(2, title);
    }
    Double mgPerLiter = entity.getMgPerLiter();
    // MG_PER_LITER and MG_PER_DAY may be NULL, which readEntity returns as a null Double.
    if (mgPerLiter != null) {
      stmt.bindDouble(3, mgPerLiter);
    }
    Double mgPerDay = entity.getMgPerDay();
    if (mgPerDay != null) {
      stmt.bindDouble(4, mgPerDay);
    }
    // Bound with no null check, matching the NOT NULL column.
    stmt.bindLong(5, entity.getArticleId());
  }

  @Override
  public Long readKey(Cursor cursor, int offset) {
    return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
  }

  @Override
  public Ingredient readEntity(Cursor cursor, int offset) {
    // Builds a new Ingredient; ARTICLE_ID is read without a null check because the column cannot
    // hold NULL.
    Ingredient entity = new Ingredient( //
        cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
        cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
        cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // mgPerLiter
        cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // mgPerDay
        cursor.getLong(offset + 4) // articleId
    );
    return entity;
  }

  @Override
  public void readEntity(Cursor cursor, Ingredient entity, int offset) {
    // Same mapping as above, written into an existing entity.
    entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    entity.setMgPerLiter(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
    entity.setMgPerDay(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
    entity.setArticleId(cursor.getLong(offset + 4));
  }

  @Override
  protected Long updateKeyAfterInsert(Ingredient entity, long rowId) {
    // The inserted row id becomes the entity's id, so later updates and deletes find the row.
    entity.setId(rowId);
    return rowId;
  }

  @Override
  public Long getKey(Ingredient entity) {
    // A null entity gives a null key.
    if (entity != null) {
      return entity.getId();
    } else {
      return null;
    }
  }

  @Override
  protected boolean isEntityUpdateable() {
    // True lets the base class update stored ingredients.
    return true;
  }

}
