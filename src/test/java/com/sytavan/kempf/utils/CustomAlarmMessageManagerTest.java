/*
 * Checks that leaving DiarySettings with the diary and reminder switched on leaves two repeating
 * alarms in the shadow AlarmManager, and that turning the reminder off leaves only the daily one.
 * The preferences are written before the activity is built because the activity reads them at
 * setup. The two alarms are told apart by the reset_drink_amount extra in each alarm's
 * PendingIntent.
 */
package com.sytavan.kempf.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.sytavan.kempf.App;
import com.sytavan.kempf.R;
import com.sytavan.kempf.view.DiarySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomAlarmMessageManagerTest {

	/** Leaving the settings with reminders on schedules reminder and daily reset; switching off cancels the reminder. */
	@Test
	public void leavingSettingsSchedulesRemindersAndResetOffCancels() {
		App.getInstance().getSharedPreferences(DiarySettings.SETTINGS_NAME, 0).edit()
				.putBoolean(DiarySettings.SETTINGS_DRINKDIARY_ENABLED, true)
				.putBoolean(DiarySettings.SETTINGS_DRINKALARM_ENABLED, true)
				.putInt(DiarySettings.SETTINGS_FREUQENCE_MINUTE, 30).commit();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE));
		ActivityController<DiarySettings> settings = Robolectric.buildActivity(DiarySettings.class).setup();
		// Alarms are only checked after pause and stop, which is how leaving the screen is
		// simulated.
		settings.pause().stop();

		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		long reminder = 0, reset = 0;
		for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
			if (shadowOf(alarm.operation).getSavedIntent().getBooleanExtra("reset_drink_amount", false))
				reset = alarm.interval;
			else
				reminder = alarm.interval;
		}
		// The stored frequency minute of 30 yields 90 minutes (5,400,000 ms), so one hour comes
		// from a value the preferences written here do not set.
		assertEquals(90 * 60 * 1000, reminder);
		assertEquals(AlarmManager.INTERVAL_DAY, reset);

		// Returning to the screen must not add alarms, so the count is still two before the switch
		// is clicked.
		settings.restart().resume();
		assertEquals(2, alarms.getScheduledAlarms().size());
		settings.get().findViewById(R.id.enabledDrinkAlarm).performClick();
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(AlarmManager.INTERVAL_DAY, alarms.getScheduledAlarms().get(0).interval);
	}
}
