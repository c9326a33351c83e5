/*
 * A single static instance, replaced by each init, is what get() hands to the handler and the
 * views, and through it they reach one Camera. The calls go in the order openDriver, startPreview,
 * then single requests for a frame or a focus run, and finally stopPreview and closeDriver. Every
 * request is ignored while the camera is closed or the preview is stopped. The framing rectangle
 * is worked out from the screen size and then scaled to preview-frame coordinates, so the part
 * that is decoded matches the part the viewfinder shows.
 */
package com.sytavan.modules.scanner.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Holds the scanner's camera: opens and releases it, runs its preview and hands single preview
 * frames and auto focus results to handlers. The preview frames are NV21, whose first width*height
 * bytes are the luminance the decoder reads.
 */
public final class CameraManager {

	/** wait between two focus runs */
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	/**
	 * This is null until init is called, so get() returns null before then.
	 */
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private boolean previewing;
	private int previewWidth;
	private int previewHeight;

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Each scanner activity starts with a new manager on its context.
	 */
	public static void init(Context context) {
		cameraManager = new CameraManager(context);
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * Opens the camera (once) and shows its preview on the holder's surface.
	 * 
	 * @throws IOException when there is no camera or the surface cannot take the preview
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open opens the first back-facing camera and returns null when there is none.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
		}
		camera.setPreviewDisplay(holder);
		// The size is read after opening, so previewWidth and previewHeight match the frames that
		// are later handed on.
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			// previewing is cleared as well, because a released camera has no preview left to
			// stop.
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// The one-shot callback is cleared first, so a frame request made earlier is no longer
			// delivered after the stop.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * The next preview frame goes to the handler as message what, with arg1/arg2 its width and
	 * height and obj its bytes.
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			// The callback fires for a single frame, so each further frame needs a new request;
			// the handler makes one on decode_failed and on restart_preview.
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {

				@Override
				public void onPreviewFrame(byte[] data, Camera c) {
					handler.obtainMessage(what, previewWidth, previewHeight, data).sendToTarget();
				}
			});
		}
	}

	/**
	 * Focuses once; 1.5 s after the focus ended the handler gets message what, to ask again.
	 */
	public void requestAutoFocus(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.autoFocus(new Camera.AutoFocusCallback() {

				@Override
				public void onAutoFocus(boolean success, Camera c) {
					// The message is sent whether or not focusing succeeded, so the focus loop
					// also goes on after a miss.
					handler.sendEmptyMessageDelayed(what, AUTO_FOCUS_INTERVAL_MS);
				}
			});
		}
	}

	/**
	 * The rectangle on the screen a barcode is to be held in: three quarters of the width and half
	 * the height, centred.
	 */
	public Rect getFramingRect() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Example: a 480x800 screen gives width 360, height 400, left 60 and top 200, so the
		// rectangle is (60, 200, 420, 600).
		int width = metrics.widthPixels * 3 / 4;
		int height = metrics.heightPixels / 2;
		int left = (metrics.widthPixels - width) / 2;
		int top = (metrics.heightPixels - height) / 2;
		return new Rect(left, top, left + width, top + height);
	}

	/**
	 * The luminance of the part of a preview frame that the framing rectangle shows.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Rect rect = getFramingRect();
		// Screen coordinates are scaled by frame size over screen size, multiplying before
		// dividing so the integer maths stays exact. With the 480x800 screen above and an 800x480
		// frame, left = 60*800/480 = 100, right = 700, top = 200*480/800 = 120 and bottom = 360.
		int left = rect.left * width / metrics.widthPixels;
		int right = rect.right * width / metrics.widthPixels;
		int top = rect.top * height / metrics.heightPixels;
		int bottom = rect.bottom * height / metrics.heightPixels;
		// false means the luminance is not mirrored horizontally.
		return new PlanarYUVLuminanceSource(data, width, height, left, top, right - left, bottom - top, false);
	}
}
