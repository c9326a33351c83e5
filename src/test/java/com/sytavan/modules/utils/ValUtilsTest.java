/*
 * Pins what ValUtils' number, size, text and bitmap helpers return, including negative text, an
 * int overflow, null and non-numeric input.
 */
package com.sytavan.modules.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValUtilsTest {

	/** The checks and conversions give what their comments say. */
	@Test
	public void conversionsAsDocumented() {
		assertTrue(ValUtils.isNumeric("12"));
		// isNumeric rejects the minus sign that canConvertStringToInt accepts; 99999999999 lies
		// beyond the int range.
		assertFalse(ValUtils.isNumeric("-3"));
		assertTrue(ValUtils.canConvertStringToInt("-3"));
		assertFalse(ValUtils.canConvertStringToInt("99999999999"));
		assertFalse(ValUtils.canConvertStringToInt(null));
		assertEquals(-1, ValUtils.convertStringToInt("zwölf"));
		assertEquals(64, ValUtils.getImageSize(1f, 48));
		assertEquals(96, ValUtils.getImageSize(1.5f, 48));
		assertEquals(48, ValUtils.getImageSize(2f, 48));
		// 1.5 * 3 = 4.5, which is expected as 5, so the conversion rounds rather than truncates.
		assertEquals(5, ValUtils.dpToPx(1.5f, 3));
		assertEquals("Größe", ValUtils.convto("Größe", "UTF-8"));
		// The rect spans 110 - 10 = 100 by 70 - 20 = 50, the size the crop must have.
		Bitmap cropped = ValUtils.cropBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), new Rect(10, 20, 110, 70));
		assertEquals(100, cropped.getWidth());
		assertEquals(50, cropped.getHeight());
	}
}
