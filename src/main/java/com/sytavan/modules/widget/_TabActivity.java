/*
 * Applies the _Activity lifecycle wiring to a TabActivity: onStart counts it in _Application and
 * starts Flurry with the test or store key, onStop uncounts it and ends the session, and onResume
 * marks it current.
 */
package com.sytavan.modules.widget;

import android.app.TabActivity;

import com.flurry.android.FlurryAgent;
import com.sytavan.modules.utils.Settings;

/**
 * Base TabActivity that registers itself with the {@link _Application} and starts/ends the Flurry session.
 */
public class _TabActivity extends TabActivity {

	@Override
	protected void onStart() {
		super.onStart();
		// Requires the app's Application class to extend _Application, or this cast throws.
		_Application application = (_Application) getApplicationContext();
		application.onStart(this);
		if (application.isDebuggable())
			FlurryAgent.onStartSession(this, Settings.getString(_Activity.FLURRY_TEST));
		else
			FlurryAgent.onStartSession(this, Settings.getString(_Activity.FLURRY_STORE));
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
