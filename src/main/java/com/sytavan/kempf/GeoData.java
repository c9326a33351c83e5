/*
 * Holds a postcode's latitude and longitude as the strings the server sends, whereas Market keeps
 * its coordinates as doubles.
 */
package com.sytavan.kempf;

/**
 * Coordinates of a postcode as the server sends them, as decimal strings.
 */
public class GeoData {

  private String geo_lat;
  private String geo_lon;

  public GeoData() {
  }

  public String getGeo_lat() {
    return this.geo_lat;
  }

  public void setGeo_lat(final String geo_lat) {
    this.geo_lat = geo_lat;
  }

  public String getGeo_lon() {
    return this.geo_lon;
  }

  public void setGeo_lon(final String geo_lon) {
    this.geo_lon = geo_lon;
  }

}
