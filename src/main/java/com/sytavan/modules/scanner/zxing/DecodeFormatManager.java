/*
 * Holds two fixed, shared lists of barcode formats that a scanner can pass to the decoder as its
 * possible formats; the private constructor means the class is never instantiated.
 */
package com.sytavan.modules.scanner.zxing;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Vector;

/**
 * The sets of barcode formats a scanner can ask the decoder for.
 */
public final class DecodeFormatManager {

	/** product codes (EAN, UPC) and the other one-dimensional codes */
	public static final Vector<BarcodeFormat> ONE_D_FORMATS = new Vector<BarcodeFormat>(Arrays.asList(
			BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
			BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF,
			BarcodeFormat.CODABAR));

	/**
	 * These Vectors are mutable and shared, so a caller that changes one changes it for every
	 * scanner that uses it.
	 */
	public static final Vector<BarcodeFormat> QR_CODE_FORMATS = new Vector<BarcodeFormat>(Arrays.asList(
			BarcodeFormat.QR_CODE));

	private DecodeFormatManager() {
	}
}
