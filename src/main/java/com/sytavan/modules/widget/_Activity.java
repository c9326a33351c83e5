/*
 * Ties each activity to the shared _Application: onStart counts the activity as started (which can
 * fire the return-from-background hook), onStop uncounts it and onResume marks it current. The
 * Flurry key is read from Settings under FLURRY_TEST when the app is debuggable, else
 * FLURRY_STORE.
 */
package com.sytavan.modules.widget;

import android.app.Activity;

import com.flurry.android.FlurryAgent;
import com.sytavan.modules.utils.Settings;

/**
 * Base Activity that registers itself with the {@link _Application} and starts/ends the Flurry session.
 */
public abstract class _Activity extends Activity {

	/**
	 * Settings key for the debuggable-build Flurry key; the list, map and tab base activities read
	 * this same constant.
	 */
	public static String FLURRY_TEST 	= "FLURRY_TEST";
	public static String FLURRY_STORE 	= "FLURRY_STORE";

	@Override
	protected void onStart() {
		super.onStart();
		// The cast throws ClassCastException unless the manifest's Application class extends
		// _Application.
		_Application application = (_Application) getApplicationContext();
		application.onStart(this);
		if (application.isDebuggable())
			FlurryAgent.onStartSession(this, Settings.getString(FLURRY_TEST));
		else
			FlurryAgent.onStartSession(this, Settings.getString(FLURRY_STORE));
	}

	@Override
	protected void onStop() {

		super.onStop();
		((_Application) getApplicationContext()).onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		((_Application) getApplicationContext()).setCurrentActivity(this);
	}
}
