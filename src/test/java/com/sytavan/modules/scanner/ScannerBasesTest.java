/*
 * Checks the scanner base classes without a camera. The EAN and QR bases must report the barcode
 * formats they decode, and handleDecodeExternally must route decoded text to the subclass
 * callbacks. Each nested subclass gives only the callbacks it must give and writes into the shared
 * static found list, so the expected list also fixes the order of calls across the scanners.
 */
package com.sytavan.modules.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScannerBasesTest {

	/**
	 * Static and never cleared, so its contents depend on this being the only test that writes to
	 * it.
	 */
	static final List<String> found = new ArrayList<String>();

	/** EAN and QR scanners ask for their formats; the universal one sends 8 and 13 characters to onEanFound. */
	@Test
	public void formatsAndEanLengths() {
		Ean ean = new Ean();
		assertTrue(ean.getDecodeFormats().contains(BarcodeFormat.EAN_13));
		assertFalse(ean.getDecodeFormats().contains(BarcodeFormat.QR_CODE));
		assertEquals(List.of(BarcodeFormat.QR_CODE), new Qr().getDecodeFormats());

		ean.handleDecodeExternally(result("4001234500010"), null);
		Universal universal = new Universal();
		// Eight- and thirteen-character texts are expected at onEanFound. A twelve-character code
		// and a URL go to onFound instead.
		for (String text : new String[] { "40012345", "4001234500010", "400123450001", "http://a.example" }) {
			universal.handleDecodeExternally(result(text), null);
		}
		assertEquals(List.of("found 4001234500010", "ean 40012345", "ean 4001234500010", "found 400123450001",
				"found http://a.example"), found);
	}

	private static Result result(String text) {
		// Only the text varies: the raw bytes and result points are null, and the format is EAN_13
		// even for the URL, so the routing the test expects depends on the text's length, not on
		// the format.
		return new Result(text, null, null, BarcodeFormat.EAN_13);
	}

	/* A caller's scanners, with only the callbacks they must give. */

	static class Ean extends _EanScanner {
		protected void onFound(String ean) { found.add("found " + ean); }
		protected int[] getColorsForViewFinder() { return null; }
		protected void noCameraDetected() {}
		protected void drawResultPoints(Result rawResult, Bitmap barcode) {}
		protected void displayFrameworkBugMessageAndExit() {}
	}

	static class Qr extends _QrScanner {
		/**
		 * The empty override means a decoded result never reaches found through this scanner.
		 */
		protected void handleDecodeExternally(Result rawResult, Bitmap barcode) {}
		protected int[] getColorsForViewFinder() { return null; }
		protected void noCameraDetected() {}
		protected void drawResultPoints(Result rawResult, Bitmap barcode) {}
		protected void displayFrameworkBugMessageAndExit() {}
	}

	static class Universal extends _UniversalScanner {
		protected void onEanFound(String ean) { found.add("ean " + ean); }
		protected void onFound(String result) { found.add("found " + result); }
		/**
		 * Returning null is harmless here, since this test never asks the universal scanner for
		 * its formats.
		 */
		protected Vector<BarcodeFormat> getDecodeFormats() { return null; }
		protected int[] getColorsForViewFinder() { return null; }
		protected void noCameraDetected() {}
		protected void drawResultPoints(Result rawResult, Bitmap barcode) {}
		protected void displayFrameworkBugMessageAndExit() {}
	}
}
