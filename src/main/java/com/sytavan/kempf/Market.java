/*
 * Holds one market's data as the server sends it and as MarketDao stores it in MARKET. The field
 * names match the server's JSON keys, and their types fix what the columns allow: the coordinates
 * are primitive doubles and go into NOT NULL columns, while the other fields are objects and may
 * be null.
 */
package com.sytavan.kempf;

/**
 * A branch that sells articles, as the server describes it. The field names follow the server's
 * JSON keys; distance is only sent with lookups by location.
 */
public class Market {

  /**
   * Database key: null until MarketDao stores the market and copies in the new row id.
   */
  private Long id;
  private String iln;
  private String name;
  private String street;
  private String postal_code;
  private String town;
  private String shop_times;
  private String tel;
  private String fax;
  private String logo;
  private String logo_klein;
  /**
   * A primitive double, so a market without coordinates holds 0.0, which cannot be told apart from
   * a real 0.0.
   */
  private double geo_lat;
  private double geo_lon;
  /**
   * A Double so that null can mean the server sent no distance; MarketDao then leaves the column
   * NULL.
   */
  private Double distance;

  public Market() {
  }

  /**
   * The parameters follow the order of MarketDao's columns, and MarketDao's readEntity passes the
   * cursor values in that order.
   */
  public Market(final Long id, final String iln, final String name, final String street, final String postal_code,
      final String town, final String shop_times, final String tel, final String fax, final String logo,
      final String logo_klein, final double geo_lat, final double geo_lon, final Double distance) {
    this.id = id;
    this.iln = iln;
    this.name = name;
    this.street = street;
    this.postal_code = postal_code;
    this.town = town;
    this.shop_times = shop_times;
    this.tel = tel;
    this.fax = fax;
    this.logo = logo;
    this.logo_klein = logo_klein;
    this.geo_lat = geo_lat;
    this.geo_lon = geo_lon;
    this.distance = distance;
  }

  public Long getId() {
    return this.id;
  }

  public void setId(final Long id) {
    this.id = id;
  }

  public String getIln() {
    return this.iln;
  }

  public void setIln(final String iln) {
    this.iln = iln;
  }

  public String getName() {
    return this.name;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public String getStreet() {
    return this.street;
  }

  public void setStreet(final String street) {
    this.street = street;
  }

  public String getPostal_code() {
    return this.postal_code;
  }

  public void setPostal_code(final String postal_code) {
    this.postal_code = postal_code;
  }

  public String getTown() {
    return this.town;
  }

  public void setTown(final String town) {
    this.town = town;
  }

  public String getShop_times() {
    return this.shop_times;
  }

  public void setShop_times(final String shop_times) {
    this.shop_times = shop_times;
  }

  public String getTel() {
    return this.tel;
  }

  public void setTel(final String tel) {
    this.tel = tel;
  }

  public String getFax() {
    return this.fax;
  }

  public void setFax(final String fax) {
    this.fax = fax;
  }

  public String getLogo() {
    return this.logo;
  }

  public void setLogo(final String logo) {
    this.logo = logo;
  }

  public String getLogo_klein() {
    return this.logo_klein;
  }

  public void setLogo_klein(final String logo_klein) {
    this.logo_klein = logo_klein;
  }

  public double getGeo_lat() {
    return this.geo_lat;
  }

  public void setGeo_lat(final double geo_lat) {
    this.geo_lat = geo_lat;
  }

  public double getGeo_lon() {
    return this.geo_lon;
  }

  public void setGeo_lon(final double geo_lon) {
    this.geo_lon = geo_lon;
  }

  /**
   * @return the distance in km from the centre of the searched area; null when not sent
   */
  public Double getDistance() {
    return this.distance;
  }

  public void setDistance(final Double distance) {
    this.distance = distance;
  }

}
