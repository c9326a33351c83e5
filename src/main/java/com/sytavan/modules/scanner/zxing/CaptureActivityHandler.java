/*
 * Runs the decode loop between the main looper and a HandlerThread named "decode", with the states
 * PREVIEW (a frame is out for decoding), SUCCESS (a code was found and the handler waits for
 * restart_preview) and DONE (stopped). CameraManager delivers each requested frame straight to
 * decodeHandler. decode answers this handler with decode_succeeded or decode_failed, and the
 * handler then either passes the result to the activity or asks for the next frame. Auto focus
 * repeats through auto_focus messages only while the state is PREVIEW. quitSynchronously is the
 * only way the decode thread is stopped.
 */
package com.sytavan.modules.scanner.zxing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.sytavan.modules.scanner.zxing.camera.CameraManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the scanning on the main thread: asks the camera for one frame at a time, has it decoded on
 * its own decode thread and hands a found code to the activity. After a find the next frame is
 * asked for only when the activity sends restart_preview.
 */
public final class CaptureActivityHandler extends Handler {

	private static final String BARCODE_BITMAP = "barcode_bitmap";

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final _Scanner activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private State state;

	public CaptureActivityHandler(_Scanner activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;

		// The reader is used only on the decode thread, one frame at a time, so it needs no
		// locking.
		final MultiFormatReader reader = new MultiFormatReader();
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		// With no character set the hint is left out, and the reader falls back to its own
		// default.
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {

			@Override
			public void handleMessage(Message message) {
				if (message.what == _Scanner.decode) {
					decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
				} else if (message.what == _Scanner.quit) {
					Looper.myLooper().quit();
				}
			}
		};

		// Starting in SUCCESS lets restartPreviewAndDecode pass its state check and request the
		// first frame.
		state = State.SUCCESS;
		// The preview must run first, because CameraManager ignores frame and focus requests while
		// it is stopped.
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case _Scanner.auto_focus:
				// focus again as long as frames are being decoded
				if (state == State.PREVIEW) {
					CameraManager.get().requestAutoFocus(this, _Scanner.auto_focus);
				}
				break;
			case _Scanner.restart_preview:
				restartPreviewAndDecode();
				break;
			case _Scanner.decode_succeeded:
				// Back in SUCCESS, no further frame is requested and the focus loop stops, until
				// restart_preview arrives.
				state = State.SUCCESS;
				activity.handleDecode((Result) message.obj, (Bitmap) message.getData().getParcelable(BARCODE_BITMAP));
				break;
			case _Scanner.decode_failed:
				// no code in that frame: decode the next one
				state = State.PREVIEW;
				CameraManager.get().requestPreviewFrame(decodeHandler, _Scanner.decode);
				break;
		}
	}

	/**
	 * Stops the preview and the decode thread; results still on their way are dropped.
	 */
	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		// The quit message ends the decode looper, and join waits for a frame that is being
		// decoded to finish, so no decode runs after this method returns.
		Message.obtain(decodeHandler, _Scanner.quit).sendToTarget();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			// go on
		}
		// A decode that ended before the join may already have posted its answer; removing those
		// messages keeps handleDecode and new frame requests from running after the quit.
		removeMessages(_Scanner.decode_succeeded);
		removeMessages(_Scanner.decode_failed);
	}

	private void restartPreviewAndDecode() {
		// In PREVIEW a frame is already out, so an extra restart_preview does nothing; in DONE
		// nothing restarts at all.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeHandler, _Scanner.decode);
			CameraManager.get().requestAutoFocus(this, _Scanner.auto_focus);
			activity.drawViewfinder();
		}
	}

	/**
	 * Runs on the decode thread: decodes the framing rectangle of one frame and answers
	 * decode_succeeded (with the rectangle as bitmap) or decode_failed.
	 */
	private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
		LuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
		Result rawResult = null;
		try {
			rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// no code found
		} finally {
			// The reset sits in finally so that decoder state from this frame never carries over
			// to the next, whether decoding succeeded or not.
			reader.reset();
		}
		if (rawResult != null) {
			// The answer goes to this handler, so it is handled on the main looper even though
			// decode runs on the decode thread.
			Message message = Message.obtain(this, _Scanner.decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			bundle.putParcelable(BARCODE_BITMAP, toBitmap(source));
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message.obtain(this, _Scanner.decode_failed).sendToTarget();
		}
	}

	/**
	 * A grey bitmap of the luminance, mutable so the result points can be drawn on it.
	 */
	private static Bitmap toBitmap(LuminanceSource source) {
		int width = source.getWidth();
		int height = source.getHeight();
		byte[] luminance = source.getMatrix();
		// getMatrix holds width*height bytes row by row, so one index runs over both arrays.
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			// Each byte is read unsigned and copied into red, green and blue, with full alpha; for
			// example 0x80 becomes 0xFF808080.
			pixels[i] = 0xFF000000 | (luminance[i] & 0xFF) * 0x010101;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
