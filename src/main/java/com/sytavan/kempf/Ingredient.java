package com.sytavan.kempf;

/**
 * An id of null means no id is assigned yet. An articleId that was never set stays 0.
 */
public class Ingredient {

  private Long id;

  private String title;
  private Double mgPerLiter;
  private Double mgPerDay;

  private long articleId;

  public Ingredient() {
  }

  public Ingredient(final Long id) {
    this.id = id;
  }

  public Ingredient(final Long id, final String title, final Double mgPerLiter, final Double mgPerDay, final long articleId) {
    super();
    this.id = id;
    this.title = title;
    this.mgPerLiter = mgPerLiter;
    this.mgPerDay = mgPerDay;
    this.articleId = articleId;
  }

  /**
   * @return the id
   */
  public Long getId() {
    return this.id;
  }

  /**
   * @param id the id to set
   */
  public void setId(final Long id) {
    this.id = id;
  }

  /**
   * @return the title
   */
  public String getTitle() {
    return this.title;
  }

  /**
   * @param title the title to set
   */
  public void setTitle(final String title) {
    this.title = title;
  }

  /**
   * @return the mgPerLiter
   */
  public Double getMgPerLiter() {
    return this.mgPerLiter;
  }

  /**
   * @param mgPerLiter the mgPerLiter to set
   */
  public void setMgPerLiter(final Double mgPerLiter) {
    this.mgPerLiter = mgPerLiter;
  }

  /**
   * @return the mgPerDay
   */
  public Double getMgPerDay() {
    return this.mgPerDay;
  }

  /**
   * @param mgPerDay the mgPerDay to set
   */
  public void setMgPerDay(final Double mgPerDay) {
    this.mgPerDay = mgPerDay;
  }

  /**
   * @return the articleId
   */
  public long getArticleId() {
    return this.articleId;
  }

  /**
   * @param articleId the articleId to set
   */
  public void setArticleId(final long articleId) {
    this.articleId = articleId;
  }

  /**
   * @param mgPerLiter the mgPerLiter to set
   */
  public void setMgPerLiter(final Integer mgPerLiter) {
    this.mgPerLiter = (double) mgPerLiter.intValue();
  }

  /**
   * @param mgPerDay the mgPerDay to set
   */
  public void setMgPerDay(final Integer mgPerDay) {
    this.mgPerDay = (double) mgPerDay.intValue();
  }

}
