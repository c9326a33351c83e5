/*
 * Holds one article's data: id, title, EAN, image, favourite flag, daily mg amount and icons.
 * ArticleDao stores these fields one per column, and getIcons and setIcons convert between a set
 * of icon names and iconString, the comma-joined form that goes into ICON_STRING.
 */
package com.sytavan.kempf;

import java.util.HashSet;

/**
 * An article saved in the favourites list, or parsed from the server's EAN check. The icons are
 * kept in one column as a comma-separated string.
 */
public class Article {

  private Long id;
  private String title;
  private String ean;
  private String image;
  private boolean favorite;
  private Double mgPerDay;
  /**
   * Starts empty rather than null, so getIcons on a new article splits "" into one empty piece,
   * skips it and returns an empty set.
   */
  private String iconString = "";

  public Article() {
  }

  public Article(final Long id, final String title, final String ean, final String image, final boolean favorite,
      final Double mgPerDay, final String iconString) {
    this.id = id;
    this.title = title;
    this.ean = ean;
    this.image = image;
    this.favorite = favorite;
    this.mgPerDay = mgPerDay;
    this.iconString = iconString;
  }

  public Long getId() {
    return this.id;
  }

  public void setId(final Long id) {
    this.id = id;
  }

  public String getTitle() {
    return this.title;
  }

  public void setTitle(final String title) {
    this.title = title;
  }

  public String getEan() {
    return this.ean;
  }

  public void setEan(final String ean) {
    this.ean = ean;
  }

  public String getImage() {
    return this.image;
  }

  public void setImage(final String image) {
    this.image = image;
  }

  public boolean getFavorite() {
    return this.favorite;
  }

  public void setFavorite(final boolean favorite) {
    this.favorite = favorite;
  }

  public Double getMgPerDay() {
    return this.mgPerDay;
  }

  public void setMgPerDay(final Double mgPerDay) {
    this.mgPerDay = mgPerDay;
  }

  public String getIconString() {
    return this.iconString;
  }

  public void setIconString(final String iconString) {
    this.iconString = iconString;
  }

  /**
   * @return the icon names; empty when none are stored
   */
  public HashSet<String> getIcons() {
    HashSet<String> icons = new HashSet<String>();
    // Leading or doubled commas give empty pieces, which the length check drops, so "a,,b" gives
    // {a, b}.
    for (String icon : this.iconString.split(",")) {
      if (icon.length() > 0) {
        icons.add(icon);
      }
    }
    return icons;
  }

  /**
   * @param icons the icon names to store
   */
  public void setIcons(final HashSet<String> icons) {
    // Joins the names in the set's iteration order, which HashSet does not fix, so the stored
    // string's order can vary; a name must not contain a comma, or getIcons splits it in two.
    StringBuilder sb = new StringBuilder();
    for (String icon : icons) {
      if (sb.length() > 0) {
        sb.append(',');
      }
      sb.append(icon);
    }
    this.iconString = sb.toString();
  }

}
