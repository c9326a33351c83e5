/*
 * Main drinking diary screen: it shows today's drunk and remaining water amounts from the app-wide
 * WaterManager and animates a scale arrow and a water-level background to match. Drinks are
 * entered through a picker dialog. Its confirm callback adds the amount and swaps the "recently
 * drunk" button for Ok/Undo until the user resolves the entry. If the diary is not enabled in the
 * shared settings, it sends the user to DiaryFirstUse.
 */
package com.sytavan.kempf.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sytavan.kempf.App;
import com.sytavan.kempf.R;
import com.sytavan.kempf.utils.WaterManager;
import com.sytavan.kempf.view.widget.RecentlyDrunkPickerDialog;
import com.sytavan.modules.widget._Activity;

public class DiaryMain extends _Activity implements DialogInterface.OnClickListener {

	public static final int AMOUNT_DIALOG_ID = 0;
	
	private TextView mCurrentAmountTextView;
	private TextView mRemainingAmountTextView;
	
	private Button mOkBtn;
	private Button mUndoBtn;
	private Button mRecDrunkBtn;
	private SharedPreferences preferences;
	
	private WaterManager mWaterManager;
	
	private LinearLayout mScaleArrow;
	private View mWaterLevelView;
	
	/**
	 * Set once in onCreate from the launching intent and read in onStop.
	 */
	private Boolean blStartedByStatusNotfication = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_main);

		// launched by notification?
		Bundle extras = getIntent().getExtras(); 
		// Only the key's presence counts; its value is ignored.
		if (extras != null && extras.containsKey("startedByNotification"))
			blStartedByStatusNotfication = true;
		
		
		preferences = getSharedPreferences(DiarySettings.SETTINGS_NAME, MODE_PRIVATE);
		
		mCurrentAmountTextView = (TextView)findViewById(R.id.diaryMainTodayAmountTotal);
		mRemainingAmountTextView = (TextView)findViewById(R.id.diaryMainTodayAmountLeft);
		mOkBtn = (Button)findViewById(R.id.diaryMainOkBtn);
		mUndoBtn = (Button)findViewById(R.id.diaryMainUndoBtn);
		mRecDrunkBtn = (Button)findViewById(R.id.recentlyDrunkBtn);
		mScaleArrow = (LinearLayout)findViewById(R.id.diaryMainScaleArrow);
		mWaterLevelView = findViewById(R.id.diaryMainWaterLevelBackground);
		
		// Ok and Undo appear only after an amount is confirmed in the dialog, so they start
		// hidden.
		mOkBtn.setVisibility(View.GONE);
		mUndoBtn.setVisibility(View.GONE);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	
		FlurryAgent.logEvent("Trinktagebuch geöffnet");
		
		// check, if already enabled
		Boolean blDiaryEnabled = preferences.getBoolean(DiarySettings.SETTINGS_DRINKDIARY_ENABLED, false);
		// Execution continues after finish(), so the WaterManager is still fetched and the views
		// updated below.
		if (!blDiaryEnabled) {
			Intent intent = new Intent(this, DiaryFirstUse.class);
			startActivity(intent);
			finish();
		} 
		
		// The Watermanager
		mWaterManager = App.getInstance().getWatermanger();
		
		// Zero durations make the arrow and water level jump straight to the stored state instead
		// of animating.
		doAnimations(0, 0);
		updateViews();
	}

	@Override
	public void onStop() {
		super.onStop();
		// When opened from the notification, closing this screen opens Startscreen; a screen opened
		// from here leaves it as it is.
		if (blStartedByStatusNotfication && isFinishing()) {
			Intent intent = new Intent(this, Startscreen.class);
			startActivity(intent);
			finish();
		}		
	}
	
	/**
	 * Both texts come preformatted from the WaterManager; this must run after mWaterManager is set
	 * in onResume.
	 */
	public void updateViews() {
		mCurrentAmountTextView.setText(mWaterManager.getFCurrentWaterAmount());
		mRemainingAmountTextView.setText(mWaterManager.getFRemainingAmount());
	}
	
	public void onClickConfigDiaryBtn(View v) {
		Intent intent = new Intent(this, DiarySettings.class);
		startActivity(intent);
	}
	
	public void onClickRecentlyDrunkBtn(View v) {
		showDialog(AMOUNT_DIALOG_ID);
	}
	
	/**
	 * Reverts the amount added by the last dialog confirmation, animates back and returns the
	 * buttons to their idle state.
	 */
	public void onClickUndoBtn(View v) {
		
		// remove last added amount here
		mWaterManager.removeLastAddedAmount();
		updateViews();
		
		doAnimations(400, 1000);
		
		
		// restore buttons
		mOkBtn.setVisibility(View.GONE);
		mUndoBtn.setVisibility(View.GONE);
		mRecDrunkBtn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The amount was already added when the dialog was confirmed, so Ok only hides the Ok/Undo
	 * buttons.
	 */
	public void onClickOkBtn(View v) {
		mOkBtn.setVisibility(View.GONE);
		mUndoBtn.setVisibility(View.GONE);
		mRecDrunkBtn.setVisibility(View.VISIBLE);
	}
	
	public void onClickStatisticBtn(View v) {
		// Without a favorite article, the favorite list opens without its detail view, since no
		// drunk amount is passed.
		if (App.getInstance().getFavArtManager().isFavoriteArticleSet()) {
			// open activity
			startActivity(new Intent(this, DiaryStatistic.class)
						  .putExtra("__#drunk_liter#__", mWaterManager.getCurrentWaterAmount()));
		} else {
		// start fav list
		// (no detailView, because no highscore or drunk liter send)  
			startActivity(new Intent(this, FavoriteList.class)
			.putExtra(FavoriteList.NO_DETAIL_VIEW, true));
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		RecentlyDrunkPickerDialog amDialog;
		switch(id) {
		case AMOUNT_DIALOG_ID:
			amDialog = new RecentlyDrunkPickerDialog(this, this);
			// showDialog reuses a created dialog, so 200 is only the initial amount shown the
			// first time the picker opens.
			amDialog.setAmount(200f);
			dialog = amDialog;
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which) {
		// which is compared with the dialog id 0, not with a button constant.
		case AMOUNT_DIALOG_ID:
			
			RecentlyDrunkPickerDialog recDrunkDialog = (RecentlyDrunkPickerDialog)dialog;
			
			// show ok/undo buttons again
			mOkBtn.setVisibility(View.VISIBLE);
			mUndoBtn.setVisibility(View.VISIBLE);
			mRecDrunkBtn.setVisibility(View.GONE);
			
			// The dialog amount is divided by 1000, e.g. 200 becomes 0.2 added to the current
			// amount.
			float recAmountLiter = recDrunkDialog.getAmount() / 1000f;
			
			// add the liters
			mWaterManager.addToCurrentWaterAmount(recAmountLiter);
			
			// animate
			doAnimations(400, 1000);
			
			// change fields
			updateViews();
			
			// Dismissed rather than removed, so the next showDialog shows the same instance with
			// its last amount.
			recDrunkDialog.dismiss();
			
			break;
		}
	}
	
	/**
	 * duration1 times the arrow move and duration2 the background scale; callers pass 0,0 to jump
	 * or 400,1000 to animate after a change.
	 */
	public void doAnimations(int duration1, int duration2) {
		// animate the arrow
		TranslateAnimation ta = new TranslateAnimation(0, 0, mWaterManager.getLastYPost(), mWaterManager.getAnimationDeltaY());
		ta.setDuration(duration1);
		// Keeps the end position after the animation; without it the arrow would snap back to its
		// layout position.
		ta.setFillAfter(true);
		mScaleArrow.setAnimation(ta);
		
		// and the background
		ScaleAnimation sa = new ScaleAnimation(1f, 1f, mWaterManager.getLastScale(), mWaterManager.getAnimationScale(), 1f, mWaterManager.getYSizePx());
		sa.setDuration(duration2);
		sa.setFillAfter(true);
		mWaterLevelView.setAnimation(sa);
	}

	public void onClickHeaderMenuBtn(View v) {
		Intent intent = new Intent(this, Startscreen.class);
		// CLEAR_TOP returns to an existing Startscreen and closes the activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
