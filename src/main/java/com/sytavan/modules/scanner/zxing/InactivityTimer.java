/*
 * Posts a delayed finish() for the activity on the main looper, moves it back by five minutes on
 * each onActivity call and drops it on shutdown.
 */
package com.sytavan.modules.scanner.zxing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the scanner activity when nothing was scanned for five minutes, so the camera does not
 * run on forever.
 */
public final class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finisher;

	public InactivityTimer(final Activity activity) {
		finisher = new Runnable() {

			@Override
			public void run() {
				activity.finish();
			}
		};
		onActivity();
	}

	/**
	 * Starts the five minutes anew.
	 */
	public void onActivity() {
		// Removing the old post first keeps at most one finish pending, so repeated calls push it
		// back instead of stacking up.
		handler.removeCallbacks(finisher);
		handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(finisher);
	}
}
