/*
 * Schedules the two repeating AlarmManager broadcasts that drive AlarmReceiver. One is a reminder
 * that carries the user's reminder text and repeats at the configured frequency; the other is a
 * daily drink-amount reset. The constructor builds both PendingIntents and computes today's begin
 * and end times from shared preferences. createAlarms recomputes those times before scheduling,
 * and AlarmReceiver reads the same getters to decide whether a reminder falls inside today's
 * window. With fixed request codes and FLAG_UPDATE_CURRENT, each construction refreshes the extras
 * on the existing PendingIntents, so a changed reminder text reaches the next broadcast.
 */
package com.sytavan.kempf.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sytavan.kempf.receiver.AlarmReceiver;
import com.sytavan.kempf.view.DiarySettings;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CustomAlarmMessageManager {
	/**
	 * Fixed request codes keep the two PendingIntents apart and let any later instance address the
	 * same alarms to replace or cancel them.
	 */
	public static final int REQUEST_CODE = 1892638;
	public static final int RESET_INTENT_CODE = 62347238;
	private long beginTimeMS;
	private long endTimeMS;
	private long resetTimeMS;
	/**
	 * Repeat interval of the reminder in milliseconds, filled in by setupTimings.
	 */
	private long frequenceInterval;

	private PendingIntent mStartIntent;
	private PendingIntent mResetIntent;

	AlarmManager am;

	private Context mContext;

	private SharedPreferences preferences;

	public CustomAlarmMessageManager(Context context) {
		mContext = context;
		preferences = context.getSharedPreferences(DiarySettings.SETTINGS_NAME, Context.MODE_PRIVATE);

		Intent startIntent = new Intent(context, AlarmReceiver.class);

		// The reminder text is copied into the intent at construction time; an empty string is
		// used when none is stored.
		startIntent.putExtra("alarm_message", preferences.getString(DiarySettings.SETTINGS_REMINDER_TEXT, ""));

		mStartIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent resetIntent = new Intent(context, AlarmReceiver.class);
		resetIntent.putExtra("reset_drink_amount", true);

		mResetIntent = PendingIntent.getBroadcast(context, RESET_INTENT_CODE, resetIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		setupTimings();
	}

	private void setupTimings() {

		// Defaults apply when nothing is stored: begin 08:00, end 21:00, frequency one hour.
		int beginHour = preferences.getInt(DiarySettings.SETTINGS_BEGIN_HOUR, 8);
		int beginMinute = preferences.getInt(DiarySettings.SETTINGS_BEGIN_MINUTE, 0);

		int endHour = preferences.getInt(DiarySettings.SETTINGS_END_HOUR, 21);
		int endMinute = preferences.getInt(DiarySettings.SETTINGS_END_MINUTE, 0);

		int frequenceHour = preferences.getInt(DiarySettings.SETTINGS_FREUQENCE_HOUR, 1);
		int frequenceMinute = preferences.getInt(DiarySettings.SETTINGS_FREUQENCE_MINUTE, 0);
		// Example: 1 h 30 min gives 3,600,000 + 1,800,000 = 5,400,000 ms.
		frequenceInterval = frequenceHour * 60 * 60 * 1000 + frequenceMinute * 60 * 1000;

		GregorianCalendar rightNowCal = new GregorianCalendar();

		int year = rightNowCal.get(Calendar.YEAR);
		int month = rightNowCal.get(Calendar.MONTH);
		int day = rightNowCal.get(Calendar.DAY_OF_MONTH);

		// Begin and end are anchored to today's date in the default time zone, so they only move
		// to a new day when this method runs again.
		GregorianCalendar beginCal = new GregorianCalendar(year, month, day, beginHour, beginMinute);
		setBeginTimeMS(beginCal.getTimeInMillis());
		GregorianCalendar endCal = new GregorianCalendar(year, month, day, endHour, endMinute);
		setEndTimeMS(endCal.getTimeInMillis());

	}

	public long getCurrentTimeInMs() {
		GregorianCalendar rightNowCal = new GregorianCalendar();
		return rightNowCal.getTimeInMillis();
	}

	public void createAlarms() {

		// Cancelling first removes any reminder already scheduled for this PendingIntent before
		// the new schedule is set.
		am.cancel(mStartIntent);

		setupTimings();

		Long startTimeMS;
		Long resetTimeMS; // time when resetting amount of drink
		Long rightNowMS = getCurrentTimeInMs();

		// Example with begin 08:00: at 10:00 the first reminder fires at 10:00 plus the interval,
		// and the reset at 07:59:50 tomorrow. At 06:00 the reminder starts at 08:00 and the reset
		// at 07:59:50 today.
		if (beginTimeMS < rightNowMS) {
			// alarm have to be changed to current time and next reset time
			startTimeMS = rightNowMS + frequenceInterval;
			// The ten-second lead puts the reset ahead of the day's first reminder.
			resetTimeMS = beginTimeMS + AlarmManager.INTERVAL_DAY - 10 * 1000; // reset way before the alarm starts
		}
		else {
			startTimeMS = beginTimeMS;
			resetTimeMS = beginTimeMS - 10 * 1000; // reset way before the alarm starts
		}

		// Schedule the alarm!
		am.setRepeating(AlarmManager.RTC_WAKEUP, startTimeMS, frequenceInterval, mStartIntent);

		// schedule alarm to reset drink amount to zero
		am.setRepeating(AlarmManager.RTC_WAKEUP, resetTimeMS, AlarmManager.INTERVAL_DAY, mResetIntent);
	}

	/**
	 * Only the reminder alarm is cancelled; the daily reset alarm stays scheduled.
	 */
	public void cancelAllAlarms() {
		am.cancel(mStartIntent);
	}

	public long getBeginTimeMS() {
		return beginTimeMS;
	}

	public void setBeginTimeMS(long beginTimeMS) {
		this.beginTimeMS = beginTimeMS;
	}

	public long getEndTimeMS() {
		return endTimeMS;
	}

	public void setEndTimeMS(long endTimeMS) {
		this.endTimeMS = endTimeMS;
	}

	public long getResetTimeMS() {
		return resetTimeMS;
	}

	public void setResetTimeMS(long resetTimeMS) {
		this.resetTimeMS = resetTimeMS;
	}

}
