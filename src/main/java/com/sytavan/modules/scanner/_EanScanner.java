package com.sytavan.modules.scanner;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sytavan.modules.scanner.zxing.DecodeFormatManager;
import com.sytavan.modules.scanner.zxing._Scanner;

import java.util.Vector;

/**
 * This scanner only scans 1D codes.
 * 
 */
public abstract class _EanScanner extends _Scanner {

	@Override
	protected Vector<BarcodeFormat> getDecodeFormats() {
		// Restricts decoding to 1D formats, so QR and other 2D codes are never reported.
		return DecodeFormatManager.ONE_D_FORMATS;
	}

	@Override
	protected void handleDecodeExternally(Result rawResult, Bitmap barcode) {
		// The text is passed on unchanged, with no length or checksum check.
		String result = rawResult.toString();
		onFound(result);
	}
	
	/**
	 * developer has to implement this method to define what happens when EAN code is found.
	 * @param ean 
	 */
	protected abstract void onFound(String ean);
	
}
