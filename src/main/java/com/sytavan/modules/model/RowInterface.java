/*
 * Rows supply a title text and an enabled flag.
 */
package com.sytavan.modules.model;

public interface RowInterface {
	public String getTitle();
	public boolean isEnabled();
}
