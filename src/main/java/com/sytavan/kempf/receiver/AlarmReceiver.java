/*
 * Handles the two broadcasts that CustomAlarmMessageManager schedules for this receiver. A true
 * "reset_drink_amount" extra shows a toast and opens AlertActivity to carry out the reset. Any
 * other broadcast with extras is treated as a drink reminder. A reminder becomes a status-bar
 * notification only when the current time lies strictly between today's begin and end times and
 * WaterManager reports water still left to drink. The sound setting is read from the same shared
 * preferences file DiarySettings names, so a change takes effect on the next alarm.
 */
package com.sytavan.kempf.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.sytavan.kempf.R;
import com.sytavan.kempf.utils.CustomAlarmMessageManager;
import com.sytavan.kempf.utils.WaterManager;
import com.sytavan.kempf.view.AlertActivity;
import com.sytavan.kempf.view.DiarySettings;
import com.sytavan.kempf.view.Startscreen;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * Fixed id used both for notify() and as the value put on the Startscreen intent, so each new
	 * reminder replaces the previous one in the status bar instead of stacking.
	 */
	public final static int NOTIFIC_ID = 123641980;
	/**
	 * Extra key under which NOTIFIC_ID is handed to Startscreen.
	 */
	public final static String NOTIFICATION = "__#notification_id#_#for#_#kempf#__";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Bundle bundle = intent.getExtras();

			// Broadcasts without any extras are ignored completely.
			if (bundle != null) {
				// getBoolean yields false when the key is absent, so reminder intents, which carry
				// only alarm_message, fall through to the reminder branch.
				Boolean blResetMessage = bundle.getBoolean("reset_drink_amount");
				if (blResetMessage) {
					Toast.makeText(context, context.getString(R.string.resetDone), Toast.LENGTH_SHORT).show();

					Intent newIntent = new Intent(context, AlertActivity.class);
					newIntent.putExtra("reset_drink_amount", true);
					// NEW_TASK is required because a receiver's context is not an activity;
					// NO_HISTORY keeps AlertActivity off the back stack once the user leaves it.
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

					context.startActivity(newIntent);
				}
				else {
					/**
					 * 1. check wather there is water in glass, in none do nothing 2. check wather current time is between begin and end time otherwise do nothing
					 */
					CustomAlarmMessageManager cstAlarmMng = new CustomAlarmMessageManager(context);

					float remainingDrinkAmount = (new WaterManager(context)).getRemainingAmount();
					long beginTime = cstAlarmMng.getBeginTimeMS();
					long currentTime = cstAlarmMng.getCurrentTimeInMs();
					long endTime = cstAlarmMng.getEndTimeMS();

					// Both bounds are exclusive and built for today's date. Example: with begin
					// 08:00 and end 21:00, a reminder at 12:00 is posted, while one at exactly
					// 08:00 or at 21:30 is dropped silently.
					if (beginTime < currentTime && currentTime < endTime && remainingDrinkAmount > 0) {
						String message = bundle.getString("alarm_message");
						NotificationManager mNotificationManager;
						String ns = Context.NOTIFICATION_SERVICE;

						mNotificationManager = (NotificationManager)context.getSystemService(ns);

						/*
						 * CREATE NOTIFICATION
						 */
						Notification notification;
						CharSequence contentTitle;
						CharSequence contentText;
						Intent notificationIntent;

						int icon = R.drawable.app_icon;
						CharSequence tickerText = message;
						long when = System.currentTimeMillis();
						notification = new Notification(icon, tickerText, when);

						SharedPreferences preferences = context.getSharedPreferences(DiarySettings.SETTINGS_NAME, Context.MODE_PRIVATE);
						Boolean blSound = preferences.getBoolean(DiarySettings.SETTINGS_SOUND_ENABLED, false);

						// Sound and vibration are exclusive: with sound enabled the bundled raw
						// resource plays and no vibration is set; otherwise the pattern waits 0
						// ms, vibrates 100 ms, pauses 200 ms and vibrates 300 ms.
						if(blSound == true)
							notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.bubbles_laut);
						else{
							notification.vibrate = new long[] { 0, 100, 200, 300 };
						}

						contentTitle = context.getString(R.string.statusNotificationTitle);
						contentText = message;

						notificationIntent = new Intent(context, Startscreen.class);
						// CLEAR_TOP brings an existing Startscreen forward and removes the
						// activities above it when the notification is tapped.
						notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						notificationIntent.putExtra(NOTIFICATION, NOTIFIC_ID);
						PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

						notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

						mNotificationManager.notify(NOTIFIC_ID, notification);
					}
				}
			}
		}
		catch (Exception e) {
			// Any exception above is caught here so the receiver itself does not crash; the user
			// sees a generic toast and the stack trace goes to the log.
			Toast.makeText(context, "There was an error somewhere, but we still received an alarm", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
}
