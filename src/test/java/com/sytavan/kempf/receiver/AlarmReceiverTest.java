/*
 * Tests the drink reminder and the daily reset under Robolectric. Alarms are scheduled either by
 * clicking through the settings screen or by CustomAlarmMessageManager, and fire triggers the
 * matching ones in the shadow AlarmManager. The tests then check the posted notification, the
 * toast, the started activity and the stored amount. Both tests share the App instance and its
 * settings preferences.
 */
package com.sytavan.kempf.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sytavan.kempf.App;
import com.sytavan.kempf.R;
import com.sytavan.kempf.view.AlertActivity;
import com.sytavan.kempf.view.DiaryMain;
import com.sytavan.kempf.view.DiarySettings;
import com.sytavan.kempf.view.Startscreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

	/**
	 * JUnit makes a new instance for each test, so these fields are fetched again for every test.
	 */
	private final App app = App.getInstance();
	private final SharedPreferences prefs = app.getSharedPreferences(DiarySettings.SETTINGS_NAME, 0);
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	/** Reminders set up in the settings notify with the reminder text, vibrating or with sound, and lead via Startscreen to DiaryMain. */
	@Test
	public void reminderNotifiesAndLeadsToDiary() {
		// Begin 0:00 and end 23:59 cover the whole day, so the time the test runs cannot fall
		// outside the reminder hours.
		prefs.edit().putInt(DiarySettings.SETTINGS_BEGIN_HOUR, 0).putInt(DiarySettings.SETTINGS_END_HOUR, 23)
				.putInt(DiarySettings.SETTINGS_END_MINUTE, 59).commit();
		ActivityController<DiarySettings> settings = Robolectric.buildActivity(DiarySettings.class).setup();
		settings.get().findViewById(R.id.enabledChange).performClick();
		settings.get().findViewById(R.id.enabledDrinkAlarm).performClick();
		settings.pause().stop();

		Notification notification = fire(false);
		assertEquals(app.getString(R.string.reminder_text_example), notification.tickerText);
		// Vibration without sound is the state while SETTINGS_SOUND_ENABLED has not been set.
		assertNotNull(notification.vibrate);
		assertNull(notification.sound);
		// getSavedIntent gives the intent inside the notification's PendingIntent, and that intent
		// is used to launch Startscreen.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		Startscreen start = Robolectric.buildActivity(Startscreen.class, open).setup().get();
		assertEquals(DiaryMain.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

		prefs.edit().putBoolean(DiarySettings.SETTINGS_SOUND_ENABLED, true).commit();
		// With sound turned on, firing again replaces the notification under the same NOTIFIC_ID,
		// and the new one has a sound.
		assertNotNull(fire(false).sound);
	}

	/** The reset broadcast shows its toast and AlertActivity sets today's amount back to 0. */
	@Test
	public void resetBroadcastResetsAmount() {
		app.getWatermanger().addToCurrentWaterAmount(1.5f);
		// This test does not go through the settings screen, so createAlarms schedules the alarms
		// directly.
		new com.sytavan.kempf.utils.CustomAlarmMessageManager(app).createAlarms();
		fire(true);
		assertEquals(app.getString(R.string.resetDone), ShadowToast.getTextOfLatestToast());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(AlertActivity.class.getName(), started.getComponent().getClassName());
		// create() alone is enough here, because AlertActivity is already finishing after
		// onCreate.
		assertTrue(Robolectric.buildActivity(AlertActivity.class, started).create().get().isFinishing());
		assertEquals(0f, app.getWatermanger().getCurrentWaterAmount(), 0f);
	}

	/** Fires the scheduled reset or reminder alarm and returns the reminder's notification (or null). */
	private Notification fire(boolean reset) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
			if (shadowOf(alarm.operation).getSavedIntent().getBooleanExtra("reset_drink_amount", false) == reset)
				alarms.fireAlarm(alarm);
		// Idling the main looper runs whatever the fired broadcasts posted, before the
		// notification is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null when no notification with that id has been posted.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(AlarmReceiver.NOTIFIC_ID);
	}
}
