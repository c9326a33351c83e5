/*
 * Resets today's drunk amount through App's WaterManager when the intent carries the extra, then
 * finishes without showing a layout.
 */
package com.sytavan.kempf.view;

import android.app.Activity;
import android.os.Bundle;

import com.sytavan.kempf.App;

/**
 * Started by AlarmReceiver for the daily reset (extra reset_drink_amount): sets today's drunk
 * amount back to zero and closes at once. It goes through App's WaterManager, because that one
 * keeps the amount DiaryMain shows.
 */
public class AlertActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extra defaults to false, so an intent without it resets nothing.
		if (getIntent().getBooleanExtra("reset_drink_amount", false))
			App.getInstance().getWatermanger().resetCurrentWaterAmount();

		finish();
	}
}
