package com.sytavan.modules.scanner;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.sytavan.modules.scanner.zxing._Scanner;

/**
 * This scanner distinguishes EAN codes (8 or 13 characters) from other scanned results.
 * 
 */
public abstract class _UniversalScanner extends _Scanner {

	@Override
	protected void handleDecodeExternally(Result rawResult, Bitmap barcode) {
		String result = rawResult.toString();
		// Only the length is checked, so any 8 or 13 character result, digits or not, goes to
		// onEanFound.
		if (result.length() == 13 || result.length() == 8) {
			onEanFound(result);
		} else {
			onFound(result);
		}
	}
	
	/**
	 * developer has to implement this method to define what happens when EAN code is found.
	 * @param ean 
	 */
	protected abstract void onEanFound(String ean);
	protected abstract void onFound(String result);
	
}
