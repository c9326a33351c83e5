package com.sytavan.kempf.utils;

import android.util.Log;

/**
 * @brief implements a <em>LargeMemGCHandler</em> that tries to allocate memory
 * to execute its onAction() callback
 */
public class LargeMemGCHandler {

	public interface LargeMemGCHandlerInterface {
		/**
		 * @brief called a 'onAction(..)' callback to a class implementing
		 * this interfac.
		 * This 'onAction(..)' function shall try to allocate the required
		 * amount of memory and then process the 'userDataGiven' data.
		 *
		 * @param userData data object handed over by 'LargeMemGCHandler'
		 * @return some user-specific data object
		 * 
		 * @see 'LargeMemGCHandler::run'
		 */
		public Object onAction(Object userData, int stage) throws Exception;
	}

	private String TAG;
	private LargeMemGCHandlerInterface intf;
	private int lowerCount;
	private int totalCount;
	private Object userData;
	private int stage;

	/**
	 * Allows upperCount + lowerCount attempts in total.
	 */
	public LargeMemGCHandler(LargeMemGCHandlerInterface intf, int upperCount, int lowerCount) {
		init(intf, upperCount, lowerCount);
	}

	/**
	 * Resets the attempt count and the stage, so one handler can be reused.
	 */
	public void init(LargeMemGCHandlerInterface intf, int upperCount, int lowerCount) {
		TAG = getClass().getName();
		this.intf = intf;
		this.lowerCount = lowerCount;
		this.totalCount = upperCount + lowerCount;
		stage = 0;
	}

	/**
	 * Only OutOfMemoryError is retried; any other exception propagates. Returns null when every
	 * attempt fails, or when the count starts at zero or below.
	 */
	public Object run() throws Exception {
		Object ret = null;
		while (totalCount > 0) {
			try {
				Log.v(TAG, "calling onAction(..)");
				// run never changes stage; only incStage advances it.
				ret = intf.onAction(userData, stage);
				break;
			} catch (OutOfMemoryError e) {
				totalCount--;
				Log.v(TAG, "totalCount=" + totalCount + " lowerCount=" + lowerCount);
				/* force garbage collector and wait some time */
				Log.v(TAG, "calling System.gc()");
				System.gc();
				try {
					// The first upperCount failures retry at once, then each wait grows by 10 ms.
					// For example, with upper 2 and lower 3 the waits are 0, 0, 10, 20 and 30 ms.
					if (totalCount > lowerCount) {
						Log.v(TAG, "calling sleep(0)");
						Thread.sleep(0);
					} else {
						int msec = (lowerCount - totalCount) * 10;
						Log.v(TAG, "calling sleep(" + msec + ")");
						Thread.sleep(msec);
					}
				} catch (InterruptedException e1) {
					Log.v(TAG, "InterruptedException");
				}
			}
	    }
		return ret;
	}


	public void setUserData(Object userData) {
		this.userData = userData;
	}

	public void incStage() {
		stage++;
	}

}
