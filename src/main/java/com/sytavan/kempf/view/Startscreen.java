/*
 * Builds the start screen as a grid of two columns by three rows, filled from three parallel
 * resource arrays (labels, normal images, pressed images) that share one index per button, 0 to 5.
 * Each cell stores that index in its tag. onClick reads it back, swaps in the pressed image,
 * remembers the image view and starts the screen for that index; onResume swaps the normal image
 * back. onCreate also clears the alarm notification and, when launched from it, opens the diary on
 * top of this screen.
 */
package com.sytavan.kempf.view;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sytavan.kempf.R;
import com.sytavan.kempf.receiver.AlarmReceiver;
import com.sytavan.kempf.zxing.CaptureActivity;
import com.sytavan.modules.widget._Activity;

/**
 * Startscreen presents the tabs Katalog, recommended Diets, Diet-Comparison and Favoritten
 */
public class Startscreen extends _Activity implements View.OnClickListener {
	
	private SharedPreferences preferences;
	private ImageView lastClicked;
	private String[] labels;
	private TypedArray images;
	private TypedArray imagesClicked;
	private ScrollView scrollview;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startscreen);
		
		// Clears the notification posted under AlarmReceiver.NOTIFIC_ID, since the app is now open
		// whichever way it was started.
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(AlarmReceiver.NOTIFIC_ID);
		
		// Started from a local notification: go straight to the diary
		Bundle extras = this.getIntent().getExtras();
		// The start screen is still built below the diary, so pressing back from the diary returns
		// here.
		if(extras!=null && extras.containsKey(AlarmReceiver.NOTIFICATION)){
			FlurryAgent.logEvent("Gestartet nach Lokal-Notification");
			Intent i = new Intent(this, DiaryMain.class);
			startActivity(i);
		}else{
			FlurryAgent.logEvent("App gestartet");
		}
		
		// The diary-enabled flag read in onClick case 5 comes from these preferences.
		this.preferences = getSharedPreferences(DiarySettings.SETTINGS_NAME, MODE_PRIVATE);
		Button infoButton = (Button) findViewById(R.id.infoButton);
		infoButton.setVisibility(View.VISIBLE);
		
		TableLayout table = (TableLayout)findViewById(R.id.content_table);
		LayoutInflater inflater = this.getLayoutInflater();
		// All three arrays are indexed by the same cell position, so each needs at least rows *
		// cols = 6 entries; labels[pos] throws for a missing one.
		this.labels = getResources().getStringArray(R.array.startbutton_labels);
		this.images = getResources().obtainTypedArray(R.array.startbutton_images);
		this.imagesClicked = getResources().obtainTypedArray(R.array.startbutton_images_clicked);
		// A cell's position is row * cols + column: the right cell of the second row gets 1 * 2 +
		// 1 = 3, the favorites button.
		int cols = 2;
		int rows = 3;
		
		for (int i = 0; i < rows; i++) {
			// Inflated without attaching, so both cells are filled before the row is added to the
			// table.
			View row = inflater.inflate(R.layout.startscreen_startbutton,table, false);
			row = createCell(row,R.id.col1,i * cols, R.id.label, R.id.image);
			row = createCell(row,R.id.col2,i * cols + 1, R.id.label1, R.id.image1);
			table.addView(row);
		}
	}
	
	/**
	 * The ids differ per column (label/image for the left, label1/image1 for the right), so the
	 * caller passes them in; pos becomes the column's tag and selects the label and the normal
	 * image.
	 */
	private View createCell(View row, int colId, int pos, int labelId, int imageId) 
	{
		View col = row.findViewById(colId);
		col.setTag(pos);
		col.setOnClickListener(this);
		
		TextView label = (TextView) row.findViewById(labelId);
		label.setText(this.labels[pos]);
	
		ImageView img = (ImageView) row.findViewById(imageId);
		img.setImageDrawable(this.images.getDrawable(pos));
	
		return row;
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlurryAgent.logEvent("Startseite ge\u00f6ffnet");
		// Restores the normal image of the button pressed last, using the position that onClick
		// copied onto its image view.
		if (this.lastClicked != null)
			this.lastClicked.setImageDrawable(this.images.getDrawable((Integer)this.lastClicked.getTag()));
	}

	/**
	 * Starts the screen belonging to the clicked button
	 */
	@Override
	public void onClick(View v) {
		// v is the column container whose tag createCell set, so the tag is always an Integer
		// here.
		int position = (Integer)v.getTag();
		// Only the left column contains R.id.image; for the right column this lookup returns null
		// and the R.id.image1 lookup below finds the image.
		this.lastClicked = ((ImageView)v.findViewById(R.id.image));
		if (this.lastClicked == null)
			this.lastClicked = ((ImageView)v.findViewById(R.id.image1));
		// The position is copied onto the image view itself, because onResume only holds the image
		// view, not the column.
		this.lastClicked.setTag(position);
		this.lastClicked.setImageDrawable(this.imagesClicked.getDrawable(position));
		Intent intent = null;
		switch(position){
			case 0 : 
				FlurryAgent.logEvent("Katalog in der WebView ge\u00f6ffnet");
				intent = new Intent(this, ExtWebview.class);
				intent.putExtra(ExtWebview.SELECTED_URL, ExtWebview.SELECTED_CATALOGE);
				break;
			case 1 : 
				FlurryAgent.logEvent("Empfehlungen in der WebView ge\u00f6ffnet");
				intent = new Intent(this, ExtWebview.class);
				intent.putExtra(ExtWebview.SELECTED_URL, ExtWebview.SELECTED_ADVISE);
				break;
			case 2 : 
				FlurryAgent.logEvent("Vergleich in der WebView ge\u00f6ffnet");
				intent = new Intent(this, ExtWebview.class);
				intent.putExtra(ExtWebview.SELECTED_URL, ExtWebview.SELECTED_COMPARISON);
				break;
			case 3 :	
				intent = new Intent(this, FavoriteList.class);
				break;
			case 4 :	
				intent = new Intent(this, CaptureActivity.class);
				break;
			case 5 : 
				// Until the diary setting is true (default false when unset), position 5 opens the
				// first-use screen instead of the diary.
				Boolean blDiaryEnabled = this.preferences.getBoolean(DiarySettings.SETTINGS_DRINKDIARY_ENABLED, false);
				if(blDiaryEnabled){
					intent = new Intent(this, DiaryMain.class);
				}else{
					intent = new Intent(this, DiaryFirstUse.class);
				}
				break;
		}
		// intent stays null only for a tag outside 0 to 5, and then nothing starts.
		if(intent != null){
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Closes this screen directly without calling the superclass back handling.
		finish();
	}

	public void onClickHeaderMenuBtn(View v) {
		// override to prevent handling
	}

	public void onClickInfoBtn(View v) {
		// Shows the web view page chosen by SELECTED_INFO; onCreate made this button visible.
		FlurryAgent.logEvent("Impressum in der WebView ge\u00f6ffnet");
		Intent intent = new Intent(this, ExtWebview.class);
		intent.putExtra(ExtWebview.SELECTED_URL, ExtWebview.SELECTED_INFO);
		startActivity(intent);
	}
}
