package com.sytavan.modules.utils;

import android.util.Log;

/**
 * 
 * This class handles the Exception OutOfMemoryError that can arise while creating large bitmaps. The class works like this:
 * 
 * Calling run will first check, whether the provided function deliver an OutOfMemoryError. If it gets one, it calls
 * System.gc(). Then it checks again. Once the tries reach the wait count, each further try also sleeps
 * (every try ups the amount of sleep milli seconds by 10). The amount of tries can be set in the constructor.
 * After the tries ran out, null is returned.
 * 
 */
public class LargeMemGCHandler {
	/**
	 * Action which may cause an OutOfMemoryError
	 */
	public interface LargeMemGCHandlerInterface {
		public Object onAction(Object arg, int counter) throws Exception;
	}
	
	
	private String TAG;
	private LargeMemGCHandlerInterface intf;
	private Object userData;
	private int lowerCount; 
	private int totalCount;
	private int stage;
		
	
	/**
	 * 
	 * Constructor
	 * 
	 * The total amount of tries running a function which can cause a OutOfMemoryError is numberOfTries+waitCount.
	 * 
	 * @param intf
	 * @param numberOfTries     tries without sleeping
	 * @param waitCount         tries with increasing sleeps
	 * 
	 */
	public LargeMemGCHandler(LargeMemGCHandlerInterface intf, int numberOfTries, int waitCount) {
		init(intf, numberOfTries, waitCount);
	}
	
	
	
	/**
	 * 
	 * If you create the object with new, instead of via construction call, do it here
	 * 
	 * @param intf
	 * @param numberOfTries
	 * @param waitCount
	 * 
	 */
	public void init(LargeMemGCHandlerInterface intf, int numberOfTries, int waitCount) {
		TAG = getClass().getName();
		this.intf = intf;
		lowerCount = waitCount;
		totalCount = numberOfTries + waitCount;
		stage = 0;
	}
	
	
	
	/**
	 * 
	 * Run the object. If onAction does not throw an OutOfMemoryError, the gc handler will 
	 * return the value of onAction.
	 * 
	 * @return                  return value or null (because of a OutOfMemoryError)
	 * @throws Exception        throws only interface-function exceptions
	 * 
	 */
	public Object run() throws Exception {
		Object ret = null;
		
		// totalCount is used up across calls and only init resets it, so a second run() continues
		// with whatever tries remain.
		while(totalCount > 0) {
			try {
				// Only OutOfMemoryError is retried; any exception from onAction propagates to the
				// caller unchanged.
				ret = intf.onAction(userData, stage);
				break;
			} catch (OutOfMemoryError e) {
				totalCount--;
				Log.v(TAG, "totalCount=" + totalCount + " lowerCount=" + lowerCount);
				
				Log.v(TAG, "calling System.gc()");
				System.gc();
				
				try {
					// Example with numberOfTries 2 and waitCount 3: totalCount starts at 5.
					// Failures leave it at 4 (sleep 0), then 3 (0 ms), 2 (10 ms), 1 (20 ms) and 0
					// (30 ms). The loop then ends and null is returned.
					if (totalCount <= lowerCount) {
						int msec = lowerCount - totalCount;
						msec *= 10;
						Log.v(TAG, "calling sleep(" + msec + ")");
						Thread.sleep(msec);
						continue;
					}
					
					// wait 
					Log.v(TAG, "calling sleep(0)");
					Thread.sleep(0);
				} catch (InterruptedException e2) {
					Log.v(TAG, "InterruptedException");
					Thread.currentThread().interrupt();
				}
			}
		}
		
		return ret;
	}
	
	
	
	/**
	 * 
	 * Set the user data, which can be applied to intf's onAction.
	 * 
	 * @param userData
	 * 
	 */
	public void setUserData(Object userData) {
		this.userData = userData;
	}
	
	
	
	/**
	 * 
	 * Increment the stage as int. Will be applied to onAction (as a second parameter).
	 * Can be used as stage counter.
	 * 
	 */
	public void incStage() {
		++stage;
	}
}
