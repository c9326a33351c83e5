/*
 * Calls only reach the debug log here; the Flurry library sends them to its service.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics agent, which no registry serves: it only logs what the app
 * reports.
 */
public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "start session " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "end session");
	}

	public static void logEvent(String event) {
		Log.d(TAG, event);
	}

	public static void logEvent(String event, Map<String, String> parameters) {
		Log.d(TAG, event + " " + parameters);
	}

	public static void onEvent(String event, Map<String, String> parameters) {
		logEvent(event, parameters);
	}
}
