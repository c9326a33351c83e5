/*
 * Abstract camera scanner activity: onCreate inflates the layout from resource ids the subclass
 * sets, prepares the viewfinder and asks the subclass for its barcode formats. The camera opens
 * once the preview surface exists, either in onResume or later in surfaceCreated, and only then is
 * a CaptureActivityHandler created with those formats. onPause stops the handler and closes the
 * camera, so each resume starts a fresh camera session. Decoded results come back through
 * handleDecode, which vibrates, passes the result to subclass hooks and posts a delayed preview
 * restart so scanning continues.
 */
package com.sytavan.modules.scanner.zxing;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sytavan.modules.scanner.zxing.camera.CameraManager;
import com.sytavan.modules.utils.Settings;
import com.sytavan.modules.widget._Activity;
import com.sytavan.modules.widget._Application;

import java.io.IOException;
import java.util.Vector;

public abstract class _Scanner extends _Activity implements SurfaceHolder.Callback {

	private static final String TAG = _Scanner.class.getSimpleName();

	/**
	 * Message codes for the capture handler; restart_preview is posted by handleDecode to resume
	 * scanning after a result.
	 */
	public static final int ime_action_type = 6712183;
	public static final int auto_focus = 6702183;
	public static final int restart_preview = 6702184;
	public static final int decode = 6732183;
	public static final int quit = 6702182;
	public static final int decode_succeeded = 6772183;
	public static final int decode_failed = 6742183;
	public static final int search_book_contents_succeeded = 6722183;
	public static final int search_book_contents_failed = 6752183;
	public static final int launch_product_query = 6702181;
	public static final int return_scan_result = 6762183;
	public static final int encode_succeeded = 6792183;
	public static final int encode_failed = 6782183;
	public final static String KEY_HELP_VERSION_SHOWN = "preferences_help_version_shown";
	public final static String KEY_NOT_OUR_RESULTS_SHOWN = "preferences_not_out_results_shown";
	public final static String KEY_CUSTOM_PRODUCT_SEARCH = "preferences_custom_product_search";
	/** settings key that enables the info button */
	public final static String INFO_BUTTON_ENABLED = "INFO_BUTTON_ENABLED";

	/**
	 * Created in initCamera once the camera opens and cleared in onPause, so it is null whenever
	 * no camera session is running.
	 */
	private CaptureActivityHandler handler;
	private Vector<BarcodeFormat> decodeFormats;
	private InactivityTimer inactivityTimer;
	private ViewfinderView viewfinderView;
	private ProgressBar progressbar;
	/**
	 * True between surfaceCreated and surfaceDestroyed; tells onResume whether the camera can open
	 * at once or must wait for the surface callback.
	 */
	private boolean hasSurface;

	/** resource id of preview surface view */
	protected int res_preview_id;
	/** resource id of viewfinder view */
	protected int res_viewfinder_id;
	/** resource id of progress bar view */
	protected int res_progress_id;
	/** resource id of info button */
	protected int res_infobutton_id;
	/** resource id of layout for scanner activity */
	protected int res_layout_id;

	/** info activity class. normally assigned at runtime */
	protected Class<?> infoActivityClass;
	private View infoButton;

	@Override
	public void onCreate(Bundle state) {
		// Keeps the display awake while this activity's window is shown, so the screen does not
		// dim during scanning.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(state);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// res_layout_id and the other res_ fields are read here, so a subclass must assign them
		// before calling super.onCreate; otherwise they are still zero.
		setContentView(res_layout_id);

		// No capture handler exists until the camera opens in initCamera.
		handler = null;

		// Initialize the CameraManager to the application context
		CameraManager.init(getApplication());

		viewfinderView = (ViewfinderView) findViewById(res_viewfinder_id);
		// Colors come from the subclass hook; the view found under res_viewfinder_id must be a
		// ViewfinderView or the cast fails.
		viewfinderView.setColors(getColorsForViewFinder());

		progressbar = (ProgressBar) findViewById(res_progress_id);

		// Starts false; the first surfaceCreated callback sets it.
		hasSurface = false;

		inactivityTimer = new InactivityTimer(this);

		// Fetched once here and reused for every CaptureActivityHandler that initCamera creates.
		decodeFormats = getDecodeFormats();
		
		// The info button is wired only when the stored setting equals the string true;
		// infoActivityClass must then be assigned before the button is tapped.
		if (Settings.getString(INFO_BUTTON_ENABLED, "false").equals("true")) {
			infoButton = findViewById(res_infobutton_id);
			infoButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(_Scanner.this, infoActivityClass));
				}
			});
		}
	}

	protected abstract int[] getColorsForViewFinder();

	@Override
	protected void onResume() {
		super.onResume();
		// Makes the viewfinder visible again each time the activity returns.
		resetStatusView();

		SurfaceView surfaceView = (SurfaceView) findViewById(res_preview_id);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still exists.
			// Therefore surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the camera.
			surfaceHolder.addCallback(this);
			// Push-buffer type lets the camera feed preview frames straight into the surface.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		ready = true;
		// While resumed, the progress bar is shared through the application object; onPause sets
		// it back to null.
		if (progressbar != null) {
			((_Application) getApplication()).setProgressBar(progressbar);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The handler is stopped before the camera closes and then dropped, so the next initCamera
		// builds a new one.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		// Releases the camera on every pause; initCamera reopens it on the next resume or
		// surfaceCreated.
		CameraManager.get().closeDriver();

		((_Application) getApplication()).setProgressBar(null);
	}

	@Override
	protected void onDestroy() {
		// The inactivity timer lives for the whole activity and is shut down only here.
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated callback from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is reset; the camera itself is closed in onPause.
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			Log.v(TAG, "" + ioe.getLocalizedMessage());
			// On failure the subclass reacts and the method returns before a handler is created,
			// so decoding never starts.
			noCameraDetected();
			return;
		} catch (RuntimeException e) {
			Log.v(TAG, "Unexpected error initializating camera", e);
			noCameraDetected();
			return;
		}
		// One handler per camera session; an existing one is kept rather than replaced.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, null);
		}
	}

	/**
	 * method is called when no camera is detected.
	 */
	protected abstract void noCameraDetected();

	private void resetStatusView() {
		viewfinderView.setVisibility(View.VISIBLE);
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * vibrate the phone as confirmation of a scan
	 */
	private void vibrate() {
		// Vibrates for VIBRATE_DURATION, 200 ms, to confirm a scan.
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(VIBRATE_DURATION);
	}

	/** For scanning a second time pause */
	private static final long BULK_MODE_SCAN_DELAY_MS = 1000L;
	private static final long VIBRATE_DURATION = 200L;

	/**
	 * The inactivity timer is reset first, so any result, even one without a bitmap, counts as
	 * activity.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		if (barcode != null) {
			vibrate();
		}
		// Drawing, subclass handling and the preview restart all need a bitmap; without one no
		// restart is posted and scanning stays stopped.
		if (barcode != null) {
			drawResultPoints(rawResult, barcode);
			handleDecodeExternally(rawResult, barcode);
			// The restart is delayed by BULK_MODE_SCAN_DELAY_MS: a code decoded at time t resumes
			// scanning at t plus 1000 ms. handler must be non-null here, which holds while the
			// camera session runs.
			handler.sendEmptyMessageDelayed(restart_preview, BULK_MODE_SCAN_DELAY_MS);
		}
	}

	protected abstract void handleDecodeExternally(Result rawResult, Bitmap barcode);

	/**
	 * Superimpose a line for 1D or dots for 2D to highlight the key features of the barcode.
	 */
	protected abstract void drawResultPoints(Result rawResult, Bitmap barcode);

	/**
	 * Returns null whenever no camera session is running, for example after onPause.
	 */
	public Handler getHandler() {
		return handler;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	protected abstract void displayFrameworkBugMessageAndExit();

	/**
	 * Preference key names for decode formats, light, bulk mode, beep, vibration and clipboard.
	 */
	public static final String KEY_DECODE_1D = "preferences_decode_1D";
	public static final String KEY_DECODE_QR = "preferences_decode_QR";
	public static final String KEY_DECODE_DATA_MATRIX = "preferences_decode_Data_Matrix";
	public static final String KEY_FRONT_LIGHT = "preferences_front_light";
	public static final String KEY_BULK_MODE = "preferences_bulk_mode";

	public static final String KEY_PLAY_BEEP = "preferences_play_beep";
	public static final String KEY_VIBRATE = "preferences_vibrate";
	public static final String KEY_COPY_TO_CLIPBOARD = "preferences_copy_to_clipboard";
	/**
	 * Called once from onCreate; the returned vector is passed to each new capture handler.
	 */
	protected abstract Vector<BarcodeFormat> getDecodeFormats();

	boolean ready;

	/**
	 * Back finishes the activity; camera and focus keys are consumed with true, so they do
	 * nothing; every other key goes to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		} else if (keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_FOCUS) {
			// Handle these events so they don't launch the Camera app
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
