/*
 * Maps Market objects to the table MARKET for greenDAO's AbstractDao. createTable builds the
 * fourteen columns, bindValues copies an entity into an insert or update statement, and both
 * readEntity methods copy a cursor row back into an entity. Every column has the same position in
 * four places: its Properties ordinal, its place in CREATE TABLE, its bind index (ordinal plus
 * one, because SQLite parameters count from 1) and its cursor offset (offset plus ordinal). Adding
 * or moving a column means changing all four, and also the Market constructor, whose parameter
 * order readEntity follows. updateKeyAfterInsert copies the new row id into the entity after an
 * insert.
 */
package com.sytavan.kempf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MARKET.
 */
public class MarketDao extends AbstractDao<Market, Long> {

  public static final String TABLENAME = "MARKET";

  /**
   * Properties of entity Market, for QueryBuilder and for referencing column names.
   */
  public static class Properties {
    /**
     * Only id is marked as primary key, so markets are stored and found by the local _id, not by
     * iln.
     */
    public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    public final static Property Iln = new Property(1, String.class, "iln", false, "ILN");
    public final static Property Name = new Property(2, String.class, "name", false, "NAME");
    public final static Property Street = new Property(3, String.class, "street", false, "STREET");
    public final static Property Postal_code = new Property(4, String.class, "postal_code", false, "POSTAL_CODE");
    public final static Property Town = new Property(5, String.class, "town", false, "TOWN");
    public final static Property Shop_times = new Property(6, String.class, "shop_times", false, "SHOP_TIMES");
    public final static Property Tel = new Property(7, String.class, "tel", false, "TEL");
    public final static Property Fax = new Property(8, String.class, "fax", false, "FAX");
    public final static Property Logo = new Property(9, String.class, "logo", false, "LOGO");
    public final static Property Logo_klein = new Property(10, String.class, "logo_klein", false, "LOGO_KLEIN");
    /**
     * Both coordinates are primitive doubles, so their columns are NOT NULL and always bound.
     */
    public final static Property Geo_lat = new Property(11, double.class, "geo_lat", false, "GEO_LAT");
    public final static Property Geo_lon = new Property(12, double.class, "geo_lon", false, "GEO_LON");
    /**
     * Ordinal 13 is the last column; its bind index is 14 and its cursor offset is offset plus 13.
     */
    public final static Property Distance = new Property(13, Double.class, "distance", false, "DISTANCE");
  };

  public MarketDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  /** Creates the underlying database table. */
  public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
    // With ifNotExists false the CREATE TABLE fails if MARKET already exists, which is why
    // onCreate passes false only on a new database.
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    db.execSQL("CREATE TABLE " + constraint + "'MARKET' (" + //
        "'_id' INTEGER PRIMARY KEY ," + // 0: id
        "'ILN' TEXT," + // 1: iln
        "'NAME' TEXT," + // 2: name
        "'STREET' TEXT," + // 3: street
        "'POSTAL_CODE' TEXT," + // 4: postal_code
        "'TOWN' TEXT," + // 5: town
        "'SHOP_TIMES' TEXT," + // 6: shop_times
        "'TEL' TEXT," + // 7: tel
        "'FAX' TEXT," + // 8: fax
        "'LOGO' TEXT," + // 9: logo
        "'LOGO_KLEIN' TEXT," + // 10: logo_klein
        "'GEO_LAT' REAL NOT NULL ," + // 11: geo_lat
        "'GEO_LON' REAL NOT NULL ," + // 12: geo_lon
        "'DISTANCE' REAL);"); // 13: distance
  }

  @Override
  protected void bindValues(SQLiteStatement stmt, Market entity) {
    // The statement is reused for each entity, so the earlier bindings are cleared; every null
    // field below is then left unbound and written as NULL rather than keeping the previous
    // market's value.
    stmt.clearBindings();

    Long id = entity.getId();
    // A null id stays unbound, so SQLite gives the INTEGER PRIMARY KEY column a new row id on
    // insert; a set id writes to that row.
    if (id != null) {
      stmt.bindLong(1, id);
    }
    String iln = entity.getIln();
    // Each text field is bound only when set, so a market with, say, no fax gets NULL in FAX.
    if (iln != null) {
      stmt.bindString(2, iln);
    }
    String name = entity.getName();
    if (name != null) {
      stmt.bindString(3, name);
    }
    String street = entity.getStreet();
    if (street != null) {
      stmt.bindString(4, street);
    }
    String postal_code = entity.getPostal_code();
    if (postal_code != null) {
      stmt.bindString(5, postal_code);
    }
    String town = entity.getTown();
    if (town != null) {
      stmt.bindString(6, town);
    }
    String shop_times = entity.getShop_times();
    if (shop_times != null) {
      stmt.bindString(7, shop_times);
    }
    String tel = entity.getTel();
    if (tel != null) {
      stmt.bindString(8, tel);
    }
    String fax = entity.getFax();
    if (fax != null) {
      stmt.bindString(9, fax);
    }
    String logo = entity.getLogo();
    if (logo != null) {
      stmt.bindString(10, logo);
    }
    String logo_klein = entity.getLogo_klein();
    if (logo_klein != null) {
      stmt.bindString(11, logo_klein);
    }
    // The coordinates are bound with no null check; a market never given coordinates stores 0.0
    // for both.
    stmt.bindDouble(12, entity.getGeo_lat());
    stmt.bindDouble(13, entity.getGeo_lon());
    Double distance = entity.getDistance();
    // A missing distance stays NULL, which readEntity returns as null.
    if (distance != null) {
      stmt.bindDouble(14, distance);
    }
  }

  @Override
  public Long readKey(Cursor cursor, int offset) {
    // offset is the cursor column where this entity's columns start; a null key comes back as null
    // rather than 0.
    return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
  }

  @Override
  public Market readEntity(Cursor cursor, int offset) {
    // Builds a new Market by passing the columns in constructor order; each nullable column is
    // checked with isNull first, so NULL gives null and not 0 or an empty string.
    Market entity = new Market( //
        cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
        cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // iln
        cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
        cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // street
        cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // postal_code
        cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // town
        cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // shop_times
        cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // tel
        cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fax
        cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // logo
        cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // logo_klein
        cursor.getDouble(offset + 11), // geo_lat
        cursor.getDouble(offset + 12), // geo_lon
        cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13) // distance
    );
    return entity;
  }

  @Override
  public void readEntity(Cursor cursor, Market entity, int offset) {
    // Same mapping as the method above, written through the setters into an existing entity so it
    // can be reloaded in place.
    entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    entity.setIln(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    entity.setStreet(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    entity.setPostal_code(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    entity.setTown(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    entity.setShop_times(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    entity.setTel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    entity.setFax(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    entity.setLogo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    entity.setLogo_klein(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    // Read without isNull, as in the constructor call above.
    entity.setGeo_lat(cursor.getDouble(offset + 11));
    entity.setGeo_lon(cursor.getDouble(offset + 12));
    entity.setDistance(cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13));
  }

  @Override
  protected Long updateKeyAfterInsert(Market entity, long rowId) {
    // The row id from the insert becomes the entity's id, so later updates and deletes find the
    // same row.
    entity.setId(rowId);
    return rowId;
  }

  @Override
  public Long getKey(Market entity) {
    // A null entity gives a null key instead of an exception.
    if (entity != null) {
      return entity.getId();
    } else {
      return null;
    }
  }

  @Override
  protected boolean isEntityUpdateable() {
    // True lets the base class run updates on stored markets.
    return true;
  }

}
