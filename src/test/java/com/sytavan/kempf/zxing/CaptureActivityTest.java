/*
 * Feeds a drawn EAN-13 image into the scanner's camera preview and checks what the scanner does
 * with the decoded code. A known code opens its detail page in ExtWebview, an unknown one only
 * shows a toast, and the info button opens CameraHelp. scan builds a fresh CaptureActivity for
 * each code, so each result is read from its own activity.
 */
package com.sytavan.kempf.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.sytavan.kempf.R;
import com.sytavan.kempf.view.CameraHelp;
import com.sytavan.kempf.view.ExtWebview;
import com.sytavan.modules.scanner.zxing.camera.CameraManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/** A scanned known EAN opens its detail page, an unknown one says so; info opens the help. */
	@Test
	public void scannedEanIsCheckedWithTheServer() throws Exception {
		ServerStandIn.start();
		CaptureActivity known = scan("4001234500010");
		Intent page = shadowOf(known).getNextStartedActivity();
		assertEquals(ExtWebview.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.waterguide.example/app/wasser.php?type=android&ean=4001234500010",
				page.getStringExtra(ExtWebview.EXTERNAL_URL));

		CaptureActivity unknown = scan("4001234500096");
		assertNull(shadowOf(unknown).getNextStartedActivity());
		assertEquals(unknown.getString(R.string.no_article_found), ShadowToast.getTextOfLatestToast());

		unknown.findViewById(R.id.button).performClick();
		assertEquals(CameraHelp.class.getName(), shadowOf(unknown).getNextStartedActivity().getComponent().getClassName());
	}

	/** Shows the EAN, drawn in the middle of a 640x480 NV21 frame, to a new scanner's camera. */
	private static CaptureActivity scan(String ean) throws Exception {
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// Called directly so that CameraManager holds a camera by the time its private camera
		// field is read below.
		activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.preview_view)).getHolder());
		Field field = CameraManager.class.getDeclaredField("camera");
		field.setAccessible(true);

		// The 400x200 barcode is placed with its top-left corner at (120, 140), which centres it
		// in the 640x480 frame: (640 - 400) / 2 = 120 and (480 - 200) / 2 = 140.
		BitMatrix code = new EAN13Writer().encode(ean, BarcodeFormat.EAN_13, 400, 200);
		// NV21 is a full-size luminance plane followed by a half-size chroma plane, so 640 * 480 *
		// 3 / 2 = 460800 bytes. Only the first 307200 bytes are written below; the chroma bytes
		// stay 0.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				boolean bar = x >= 120 && x < 520 && y >= 140 && y < 340 && code.get(x - 120, y - 140);
				// Bars become 0 and everything else 255 in the luminance plane, so the decoder
				// sees dark bars on white.
				frame[y * 640 + x] = (byte) (bar ? 0 : 255);
			}
		}
		// Hands the frame to the preview callback the scanner registered, as a live camera preview
		// would.
		shadowOf((Camera) field.get(CameraManager.get())).invokePreviewCallback(frame);
		// the decode thread and the server answer on other threads
		for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null
				&& ShadowToast.getTextOfLatestToast() == null; i++) {
			// The loop allows at most 100 rounds of 50 ms, five seconds in all, and ends as soon
			// as an activity start or a toast shows the outcome.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}
}
