package com.sytavan.modules.widget;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ProgressBar;

import com.sytavan.modules.serverinterface.ServerInterfaceSupport;
import com.sytavan.modules.utils.Settings;

/**
 * Base Application class that has to be extended by the app.
 * 
 */
public abstract class _Application extends Application implements ServerInterfaceSupport {

	public static final String RELEASE 				= "RELEASE";
	private static final String BOOT 				= "__#boot#__";
	private static final String BOOT_STATUS 		= "__#boot_status#__";

	public static final int NO_INTERNET 			= 0;
	public static final int INTERNET 				= 1;
	public static final int ROAMING 				= 2;

	protected static _Application instance;
	protected Activity currentActivity;
	
	/**
	 * Counts activities between onStart and onStop across all base activity classes. It reaches
	 * zero only when none is started.
	 */
	private static int startedActivities = 0;
	
	protected ProgressBar progressBar;

	protected boolean isDebuggable;
	protected float density;

	/**
	 * Get the instance
	 * 
	 * @return the instance
	 */
	public static _Application get() {
		return instance;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		// onStart and onStop read preferences through this static instance, so it must be set
		// before any activity starts.
		instance = this;
		Settings.init(this);

		density = this.getResources().getDisplayMetrics().density;
	}
	
	public void onStart(Activity _activity)
	{
		currentActivity = _activity;
		
		startedActivities++;
		
		// BOOT_STATUS defaults to true, so the first start after install also counts as coming
		// from background.
		SharedPreferences pref = get().getSharedPreferences(BOOT, MODE_PRIVATE);
		if (pref.getBoolean(BOOT_STATUS, true)) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(BOOT_STATUS, false);
			editor.commit();
			applicationComeFromBackground();
		}
	}
	
	public void onStop() {
		
		startedActivities--;
		
		// Android starts the next activity before stopping the previous one, so a switch keeps the
		// count above zero. Only the last stop marks the app as backgrounded, unless it is an
		// activity stopped to be made anew for a new configuration (a rotation).
		if (startedActivities == 0 && !currentActivity.isChangingConfigurations()) {
		
			SharedPreferences.Editor editor = get().getSharedPreferences(BOOT, MODE_PRIVATE).edit();
			editor.putBoolean(BOOT_STATUS, true);
			editor.commit();
		}
	}

	/**
	 * Overwrite this method if you need an action after the app comes from
	 * background
	 */
	public void applicationComeFromBackground() {
	}

	@Override
	public int haveInternet() {

		int status = INTERNET;
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			status = NO_INTERNET;
		// Roaming wins over the connection check, so a roaming but disconnected network reports
		// ROAMING, not NO_INTERNET.
		if (info != null && info.isRoaming())
			status = ROAMING;
		return status;
	}

	/**
	 * @return currentActivity
	 */
	public Activity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * @param currentActivity
	 *            currentActivity
	 */
	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	/**
	 * @return density
	 */
	public float getDensity() {
		return density;
	}

	/**
	 * 
	 * @return true if this Applications is in Debug Mode
	 */
	public boolean isDebuggable() {

		// A null meta value throws on unboxing, and a non-Boolean one throws on the cast.
		// Debuggable means RELEASE is false.
		return !(Boolean) Settings.getMeta(RELEASE);
	}
	
	/**
	 * Set the ProgressBar from the Activity
	 * @param progressBar
	 */
	public void setProgressBar(ProgressBar progressBar)
	{
		this.progressBar = progressBar;
	}
	
	/**
	 * Show the progress indicator.
	 * 
	 * e.g.
	 * 		progressBar
	 * 			.setVisibility(View.VISIBLE);
	 */
	@Override
	public abstract void showProgressBar();
	
	/**
	 * Hide the progress indicator.
	 * 
	 * e.g.
	 * 		progressBar
	 * 			.setVisibility(View.GONE);
	 */
	@Override
	public abstract void goneProgressBar();

	
}
