/*
 * Restricts the camera scanner to the QR code formats; every other abstract hook, such as result
 * handling, stays with subclasses.
 */
package com.sytavan.modules.scanner;

import com.google.zxing.BarcodeFormat;
import com.sytavan.modules.scanner.zxing.DecodeFormatManager;
import com.sytavan.modules.scanner.zxing._Scanner;

import java.util.Vector;

public abstract class _QrScanner extends _Scanner {

	@Override
	protected Vector<BarcodeFormat> getDecodeFormats() {
		return DecodeFormatManager.QR_CODE_FORMATS;
	}
}
