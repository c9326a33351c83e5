/*
 * Asks the package manager for the app's own launch intent, loads the class it names, builds that
 * activity through setup and walks its view tree for text. If the package had no launcher
 * activity, launch would be null and the test would fail on it.
 */
package com.sytavan.kempf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ServerStandIn;

/**
 * The README's start: Robolectric is the Android host. Starts the server stand-in, launches the
 * manifest's MAIN/LAUNCHER activity under App and prints the texts its screen shows. Run only on
 * request (mvn test -Dtest=StartApp), not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The server is started before any activity code runs.
		ServerStandIn.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException when the named class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start, postCreate, resume and visible, so the views are attached
		// before they are printed.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Started " + launcher.getSimpleName() + " under " + context.getClass().getSimpleName() + "; it shows:");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A view that is not visible is skipped together with all its children, so only text on
		// screen is printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
