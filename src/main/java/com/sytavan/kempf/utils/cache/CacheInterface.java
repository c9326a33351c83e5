/*
 * Contract for storing image bytes under a URL and reading bitmaps back.
 */
package com.sytavan.kempf.utils.cache;

import android.graphics.Bitmap;

public interface CacheInterface {

	void addBitmapToCache(String url, byte[] byteBitmap);

	Bitmap getBitmapFromCache(String url);

}
