/*
 * Shows the intro screen of the drinking diary until the diary is enabled. On each resume it shows
 * one of two mood pictures at random, then reads the enabled flag from the shared diary settings.
 * If the flag is set, it forwards to DiaryMain and closes itself. Buttons open DiarySettings or go
 * back to Startscreen.
 */
package com.sytavan.kempf.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.sytavan.kempf.R;
import com.sytavan.modules.widget._Activity;

import java.util.Random;

public class DiaryFirstUse extends _Activity {

	/**
	 * Same preferences file that DiarySettings and DiaryMain read, so enabling the diary in
	 * settings makes the next resume here forward to DiaryMain.
	 */
	private SharedPreferences preferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_firstuse);
		
		preferences = getSharedPreferences(DiarySettings.SETTINGS_NAME, MODE_PRIVATE);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FlurryAgent.logEvent("Trinktagebuch zum ersten mal geöffnet");
		// Random moodpic
		ImageView moodImg = (ImageView)findViewById(R.id.diaryFirstUseMoodImg);
		// nextInt(100) yields 0..99, half even and half odd, so decider is 0 or 1 with equal odds.
		int decider = (new Random()).nextInt(100) % 2;
		switch (decider) {
		case 0:
			moodImg.setImageResource(R.drawable.moodpic_men);
			break;
			
		case 1:
			moodImg.setImageResource(R.drawable.moodpic_woman);
			break;

		default:
			break;
		}
		
		// check, if already enabled
		Boolean blDiaryEnabled = preferences.getBoolean(DiarySettings.SETTINGS_DRINKDIARY_ENABLED, false);
		// Checked on every resume, so returning from DiarySettings after enabling the diary skips
		// this screen. finish() takes it off the back stack.
		if (blDiaryEnabled) {
			Intent intent = new Intent(this, DiaryMain.class);
			startActivity(intent);
			finish();
		}
		
	}
	
	public void onClickConfigDiaryBtn(View v) {
		Intent intent = new Intent(this, DiarySettings.class);
		startActivity(intent);
	}
	
	public void onClickHeaderMenuBtn(View v) {
		Intent intent = new Intent(this, Startscreen.class);
		// CLEAR_TOP closes the activities above an existing Startscreen in the task, so Back does
		// not return here.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
