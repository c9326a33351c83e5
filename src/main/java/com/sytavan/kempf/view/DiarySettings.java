/*
 * Runs a settings screen for a drink diary and drink reminders, with every value kept in one
 * private SharedPreferences file through a single shared Editor. onCreate binds the views, and
 * onResume reads stored values into check boxes and labels, where the update methods both show a
 * value and stage it on the editor for a later commit. setEnabledDrinkDiary turns the diary and
 * alarm check boxes into stored flags, cancels alarms when the reminder is off, and greys out or
 * detaches clickable rows. Picker dialogs report back through listeners that update a label and
 * commit, and onStop rebuilds alarms while the alarm box is checked.
 */
package com.sytavan.kempf.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.sytavan.kempf.App;
import com.sytavan.kempf.R;
import com.sytavan.kempf.utils.CustomAlarmMessageManager;
import com.sytavan.kempf.view.widget.AmountPickerDialog;
import com.sytavan.kempf.view.widget.FrequencePickerDialog;
import com.sytavan.kempf.view.widget.RememberTextDialog;
import com.sytavan.modules.widget._Activity;

/**
 * One instance serves as the listener for view clicks, check box changes and dialog buttons, so
 * the two onClick overloads and onCheckedChanged all share the same preferences, editor and views.
 */
public class DiarySettings extends _Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DialogInterface.OnClickListener
{
	
	/**
	 * Name of the preferences file itself; the other SETTINGS_ constants are keys of entries
	 * inside that file.
	 */
	public final static String SETTINGS_NAME		= "__#settings#_#name#__";
	public final static String SETTINGS_DRINKDIARY_ENABLED		= "__#settings#enabled#__";
	public final static String SETTINGS_DRINKALARM_ENABLED		= "__#settings#drinkalarm#enabled#__";
	public final static String SETTINGS_BEGIN_MINUTE = "__#settings#begin#minute#__";
	public final static String SETTINGS_BEGIN_HOUR = "__#settings#begin#hour#__";

	public final static String SETTINGS_SOUND_ENABLED	= 	"__#settings#sound#enabled#__";
	public final static String SETTINGS_END_MINUTE = 		"__#settings#end#minute#__";
	public final static String SETTINGS_END_HOUR = 		"__#settings#end#hour#__";
	public final static String SETTINGS_END		= "__#settings#end#__";
	public final static String SETTINGS_REMINDER_TEXT = "__#settings#reminder#text#__";
	/**
	 * Frequency is stored as two ints, hours and minutes, which onResume reads with defaults 1 and
	 * 0.
	 */
	public final static String SETTINGS_FREUQENCE_HOUR = "__#settings#frequence#hour#__";
	public final static String SETTINGS_FREUQENCE_MINUTE = "__#settings#frequence#minute#__";
	/**
	 * The amount is stored as a float and read with getFloat, so writing it with another type
	 * under this key would make that read fail.
	 */
	public final static String SETTINGS_AMOUNT = "__#settings#amount#__";
	
	/**
	 * These ids go to showDialog and onCreateDialog.
	 */
	public final static int BEGIN_TIME_DIALOG_ID = 0;
    public final static int END_TIME_DIALOG_ID = 1;
	public final static int FREQUENCE_DIALOG_ID = 2;
    public final static int AMOUNT_DIALOG_ID = 3;
    public final static int REMEMBERTEXT_DIALOG_ID = 4;
    
    /**
     * Child 0 of overlayView_1 gets this as click listener in onCreate, and children of
     * overlayView_2 from index 1 on get it in setEnabledDrinkDiary.
     */
    private LinearLayout overlayView_1;
    private LinearLayout overlayView_2;
    
	private RelativeLayout enableAlarmGroup;
	private RelativeLayout enableSoundGroup;
	private RelativeLayout reminderGroup;
	private RelativeLayout beginGroup;
	private RelativeLayout endGroup;
	private RelativeLayout freqGroup;
	private RelativeLayout amountGroup;
	private TextView selectFavTextView;
	private TextView selectFavTitleTextView;

	
	private CheckBox enabledDrinkAlarm;
	private CheckBox enabledDrinkDiary;
	private CheckBox enabledSound;
	
	private TextView reminderText;
	private ImageView reminderArrow;
	private TextView beginText;
	private TextView endText;
	private TextView frequenzText;
	private TextView amountText;
    
	private SharedPreferences preferences;
	/**
	 * Shared by every method: values staged by the update methods stay pending until the next
	 * commit on this editor, whichever method makes it.
	 */
	private SharedPreferences.Editor prefEditor;
	
	private CustomAlarmMessageManager cstAlarmManager;
	


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.diary_settings);
        
        // Context.MODE_PRIVATE = 0 --> cant be read from other apps
		this.preferences = getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
		this.prefEditor = this.preferences.edit();


        overlayView_1 	= 	(LinearLayout)findViewById(R.id.overlay_view_1);
        overlayView_2	=	(LinearLayout)findViewById(R.id.overlay_view_2);
		this.enableSoundGroup 	= (RelativeLayout)findViewById(R.id.enabledSound);
		this.enableAlarmGroup 	= (RelativeLayout)findViewById(R.id.enabledDrinkAlarm);
		this.reminderGroup 	= (RelativeLayout)findViewById(R.id.reminderChange);
		this.beginGroup		= (RelativeLayout)findViewById(R.id.beginChange);
		this.endGroup		= (RelativeLayout)findViewById(R.id.endChange);
		this.freqGroup 		= (RelativeLayout)findViewById(R.id.frequenceChange);
		this.amountGroup 	= (RelativeLayout)findViewById(R.id.amountChange);
		this.enabledDrinkDiary	=	(CheckBox)findViewById(R.id.checkBox1);
		this.enabledDrinkAlarm	=	(CheckBox)findViewById(R.id.checkBoxDrinkAlarm);
		this.enabledSound		=	(CheckBox)findViewById(R.id.checkBoxSound);
		this.selectFavTextView		=	(TextView)findViewById(R.id.selectFavTextView);
		this.selectFavTitleTextView =	(TextView)findViewById(R.id.selectFavTitleTextView);

		this.reminderText		=	(TextView)findViewById(R.id.textView3);
		this.reminderArrow		=	(ImageView)findViewById(R.id.reminderArrow);
		this.beginText			=	(TextView)findViewById(R.id.textView5);
		this.endText			=	(TextView)findViewById(R.id.textView7);
		this.frequenzText		=	(TextView)findViewById(R.id.textView9);
		this.amountText			=	(TextView)findViewById(R.id.textView11);
		

        overlayView_1.getChildAt(0).setOnClickListener(this);
		// The check listeners are attached here, before onResume calls setChecked, so restoring
		// stored states fires onCheckedChanged for every box whose state changes.
		enabledDrinkDiary.setOnCheckedChangeListener(this);
		enabledDrinkAlarm.setOnCheckedChangeListener(this);
		enabledSound.setOnCheckedChangeListener(this);
		selectFavTextView.setOnClickListener(this);
		
		// Must exist before the first check change, because setEnabledDrinkDiary calls
		// cancelAllAlarms on it; onResume runs after onCreate, so this holds.
		this.cstAlarmManager = new CustomAlarmMessageManager(this);
        
    }
    

	
    @Override
    protected void onResume() {
    	super.onResume();
    	
		// Logs an analytics event each time the screen comes to the front, including on return
		// from the favorites list.
		FlurryAgent.logEvent("Trinktagebuch Einstellungen geöffnet");
		
		// ..Retrieving the saved preferences..
		Boolean blDiaryEnabled = preferences.getBoolean(SETTINGS_DRINKDIARY_ENABLED, false);
		Boolean blAlarmEnabled = preferences.getBoolean(SETTINGS_DRINKALARM_ENABLED, false);
		Boolean blSoundEnabled = preferences.getBoolean(SETTINGS_SOUND_ENABLED, false);
		
		// Order matters: the diary box is set before the alarm box, because setEnabledDrinkDiary
		// unchecks the alarm while the diary is off, so restoring the alarm first would be undone
		// at once.
		this.enabledDrinkDiary.setChecked(blDiaryEnabled);
		this.enabledDrinkAlarm.setChecked(blAlarmEnabled);
		this.enabledSound.setChecked(blSoundEnabled);
		
		// Called directly because setChecked fires the listener only on a real change; when all
		// stored flags equal the unchecked start state, nothing else would apply the enabled and
		// disabled look.
		setEnabledDrinkDiary();
		// Each update call shows a value and stages it; first-run defaults are begin 08:00, end
		// 21:00, frequency 01:00 and amount 2.0 liters.
		updateReminderTextDisplay(preferences.getString(SETTINGS_REMINDER_TEXT, getString(R.string.reminder_text_example)));
		updateBeginDisplay(preferences.getInt(SETTINGS_BEGIN_HOUR, 8), preferences.getInt(SETTINGS_BEGIN_MINUTE, 0));
		updateEndDisplay(preferences.getInt(SETTINGS_END_HOUR, 21), preferences.getInt(SETTINGS_END_MINUTE, 0));
		updateFrequenceDisplay(preferences.getInt(SETTINGS_FREUQENCE_HOUR, 1), preferences.getInt(SETTINGS_FREUQENCE_MINUTE, 0));
		updateAmountDisplay(preferences.getFloat(SETTINGS_AMOUNT, 2f));
		
		// Writes the staged values, so on a first run the defaults above become stored entries.
		prefEditor.commit();
		
		
		

		// The favorites title stays as it is in the layout unless a favorite article is set.
		if(App.getInstance().getFavArtManager().isFavoriteArticleSet())
		{
			selectFavTitleTextView.setText(App.getInstance().getFavArtManager().getFavoriteArticle().getTitle());
		}
    }

	
	


	@Override
	protected void onStop() {
		
		super.onStop();
		
		// When the box is unchecked no alarm is created here; setEnabledDrinkDiary has already
		// cancelled them when the reminder went off.
		Boolean state = this.enabledDrinkAlarm.isChecked();
		if(state)
		{
			// A new manager, so the reminder carries the text stored now (not the one read in onCreate).
			new CustomAlarmMessageManager(this).createAlarms();
		}
	}


	@Override
	public void onClick(View v) {
		
		
		if(v.getId() == R.id.enabledChange)
		{
			//!.. changes the drink diary state and writes the current state to the settings
			this.enabledDrinkDiary.setChecked( !this.enabledDrinkDiary.isChecked() ? true:false);
			if (enabledDrinkDiary.isChecked()) {
				FlurryAgent.logEvent("Trinktagebuch eingeschalten");
			} else {
				FlurryAgent.logEvent("Trinktagebuch ausgeschalten");
			}
			setEnabledDrinkDiary();
		}
		else if(v.getId() == R.id.enabledDrinkAlarm)
		{
			this.enabledDrinkAlarm.setChecked( !this.enabledDrinkAlarm.isChecked() ? true:false);
			if (enabledDrinkAlarm.isChecked()) {
				FlurryAgent.logEvent("Trinkerinnerung eingeschalten");
			} else {
				FlurryAgent.logEvent("Trinkerinnerung ausgeschalten");
			}
			setEnabledDrinkDiary();
		}
		else if(v.getId() == R.id.enabledSound)
		{
			this.enabledSound.setChecked( !this.enabledSound.isChecked() ? true:false);
			setEnabledSound();
		}
		else if(v.getId() == R.id.beginChange)
		{
        	// onCreateDialog runs only the first time an id is shown; the activity keeps that
        	// dialog for later calls, so preference values are read into it once.
        	showDialog(BEGIN_TIME_DIALOG_ID);
		}
		else if(v.getId() == R.id.endChange)
		{
            showDialog(END_TIME_DIALOG_ID);
		}
		else if(v.getId() == R.id.frequenceChange)
		{
            showDialog(FREQUENCE_DIALOG_ID);
		}
		else if(v.getId() == R.id.amountChange)
		{
            showDialog(AMOUNT_DIALOG_ID);
		}
		else if(v.getId() == R.id.reminderChange)
		{
            showDialog(REMEMBERTEXT_DIALOG_ID);
		}
		else if(v.getId()==R.id.selectFavTextView)
		{
			// The extra asks FavoriteList for no detail view; on return, onResume shows the newly
			// chosen favorite title.
			Intent intent = new Intent(this, FavoriteList.class).putExtra(FavoriteList.NO_DETAIL_VIEW, true);
			startActivity(intent);
		}
	}

	
	@Override
	protected Dialog onCreateDialog(int id) {
		// An id not handled by the switch leaves this null, and null is returned.
		Dialog dialog = null;
		switch(id) {
        case BEGIN_TIME_DIALOG_ID:
        	// The last argument selects the 24-hour view; the hour and minute defaults match those
        	// used in onResume.
        	dialog = new TimePickerDialog(
                    this,
                    mBeginTimeSetListener,
                    preferences.getInt(SETTINGS_BEGIN_HOUR, 8),
                    preferences.getInt(SETTINGS_BEGIN_MINUTE, 0),
                    true);
        	break;
       case END_TIME_DIALOG_ID:
            dialog = new TimePickerDialog(
                    this,
                    mEndTimeSetListener,
                    preferences.getInt(SETTINGS_END_HOUR, 21),
                    preferences.getInt(SETTINGS_END_MINUTE, 0),
                    true);
       	break;

		case FREQUENCE_DIALOG_ID:
            // Custom dialogs get this as button listener; onClick(DialogInterface, int) treats
            // which 0 as frequency, 1 as amount and 2 as reminder text and casts the dialog to
            // match.
            dialog = new FrequencePickerDialog(this, this);
            ((FrequencePickerDialog) dialog).setHour(preferences.getInt(SETTINGS_FREUQENCE_HOUR, 1));
            ((FrequencePickerDialog) dialog).setMinute(preferences.getInt(SETTINGS_FREUQENCE_MINUTE, 0));
	        
        	break;
		case AMOUNT_DIALOG_ID:
            dialog = new AmountPickerDialog(this, this);
            ((AmountPickerDialog) dialog).setAmount(preferences.getFloat(SETTINGS_AMOUNT, 1f));
        	break;
		case REMEMBERTEXT_DIALOG_ID:
            dialog = new RememberTextDialog(this, this);
            ((RememberTextDialog) dialog).setText(preferences.getString(SETTINGS_REMINDER_TEXT, getString(R.string.reminder_text_example)));
        	break;
		}
		return dialog;
	}
	
	
	
	
	/**
	 * set all children to a specific state
	 * @param viewGroup
	 * @param state
	 */
	private void setStateOfAllChildren(RelativeLayout viewGroup, Boolean state)
	{

		// Only TextView children are recoloured; a CheckBox is a TextView subclass in Android, so
		// check boxes among the direct children change colour too.
		for (int j = 0; j<viewGroup.getChildCount(); j++) {
			View v = viewGroup.getChildAt(j);
			
			if (v instanceof TextView) {
				// Enabled rows get opaque dark blue text, disabled rows a partly transparent light
				// grey.
				if(state)
					((TextView) v).setTextColor(0xFF101F69);
				else
					((TextView) v).setTextColor(0xCCCECECE);
			}
			
			
		}
	}
	
	/**
	 * stores the sound state based on the state of the check box
	 */
	private void setEnabledSound()
	{
		
		//..get the current state..
		Boolean stateSound = enabledSound.isChecked();
		//..store the new state..
		this.prefEditor.putBoolean(SETTINGS_SOUND_ENABLED, stateSound);
		// Commits at once, which also writes any other values still staged on the shared editor.
		this.prefEditor.commit();
	}
	
	private void setEnabledDrinkDiary()
	{
		//..get the current state..
		Boolean stateDrinkDiary = this.enabledDrinkDiary.isChecked();
		// The stored alarm flag is true only when both boxes are checked: diary off with alarm
		// checked stores false, diary on with alarm checked stores true.
		Boolean stateDrinkAlarm = false;
		if(!stateDrinkDiary)
		{
			stateDrinkAlarm = false;
		}
		else
		{
			stateDrinkAlarm = this.enabledDrinkAlarm.isChecked();
		}
		
		if (!stateDrinkAlarm) {
			this.enabledSound.setEnabled(false);
			// Runs whenever the reminder comes out off, including passing states while onResume
			// restores boxes; onStop creates alarms again if the box ends up checked.
			this.cstAlarmManager.cancelAllAlarms();
			reminderArrow.setImageResource(R.drawable.kreis_pfeil_button_disabled);
		}else {
			this.enabledSound.setEnabled(true);
			reminderArrow.setImageResource(R.drawable.kreis_pfeil_button);
		}
		
		//..write it back..
		this.prefEditor.putBoolean(SETTINGS_DRINKALARM_ENABLED, stateDrinkAlarm);
		this.prefEditor.putBoolean(SETTINGS_DRINKDIARY_ENABLED, stateDrinkDiary);
		// Committed before the view changes, because unchecking the alarm box below fires
		// onCheckedChanged and re-enters this method, which then computes and stores the same
		// values.
		this.prefEditor.commit();
		
		// .. adjust all views depending on the new state..
		if (!stateDrinkDiary) {
			this.enabledSound.setEnabled(false);
			// Re-entry ends, since setChecked(false) on an already unchecked box fires no
			// listener.
			this.enabledDrinkAlarm.setChecked(false);
			this.enabledDrinkAlarm.setEnabled(false);
		} else {
			this.enabledDrinkAlarm.setEnabled(true);
		}
		// Colours use the live box states after the changes above, so an alarm box just unchecked
		// greys out all its dependent rows.
		setStateOfAllChildren(this.enableAlarmGroup, this.enabledDrinkDiary.isChecked());
		setStateOfAllChildren(this.amountGroup, this.enabledDrinkDiary.isChecked());
		setStateOfAllChildren(this.reminderGroup, this.enabledDrinkAlarm.isChecked());
		setStateOfAllChildren(this.enableSoundGroup, this.enabledDrinkAlarm.isChecked());
		setStateOfAllChildren(this.beginGroup, this.enabledDrinkAlarm.isChecked());
		setStateOfAllChildren(this.endGroup, this.enabledDrinkAlarm.isChecked());
		setStateOfAllChildren(this.freqGroup, this.enabledDrinkAlarm.isChecked());
		
		//..adjust all onclicklistener
		
		this.amountGroup.setOnClickListener( this.enabledDrinkDiary.isChecked() ? this:null);
		this.enableAlarmGroup.setOnClickListener( this.enabledDrinkDiary.isChecked() ? this:null);
		
		// Child 0 of overlayView_2 is left out; each later child is clickable only while the alarm
		// box is checked.
		for (int i = 1; i<overlayView_2.getChildCount(); i++) {
			View v = overlayView_2.getChildAt(i);
			v.setOnClickListener( this.enabledDrinkAlarm.isChecked() ? this:null);
		}
		
	}

	/**
	 * updates the display of the current reminder text
	 * @param rText
	 */
	private void updateReminderTextDisplay(String rText)
	{
		//..set the new text
		reminderText.setText(rText);

		//..write it back..
		this.prefEditor.putString(SETTINGS_REMINDER_TEXT, rText);
	}
	
    /**
     * Updates the Display of the begin time
     * @param hourOfDay
     * @param minute
     */
    private void updateBeginDisplay(int hourOfDay, int minute) {
    	//..set the new Time
        beginText.setText(
            new StringBuilder()
                    .append(pad(hourOfDay)).append(":")
                    .append(pad(minute)).append(" Uhr >")
        );
        //..write it back..
		this.prefEditor.putInt(SETTINGS_BEGIN_HOUR, hourOfDay);
		// Staged only; the time listener or onResume commits.
		this.prefEditor.putInt(SETTINGS_BEGIN_MINUTE, minute);
    }

    /**
     * Updates the Display of the end time
     * @param hourOfDay
     * @param minute
     */
    private void updateEndDisplay(int hourOfDay, int minute) {
    	//..set the new Time
    	endText.setText(
            new StringBuilder()
                    .append(pad(hourOfDay)).append(":")
                    .append(pad(minute)).append(" Uhr >")
        );


		this.prefEditor.putInt(SETTINGS_END_HOUR, hourOfDay);
		this.prefEditor.putInt(SETTINGS_END_MINUTE, minute);
    }
    
    /**
     * Updates the Display of the frequence time
     * @param hourOfDay
     * @param minute
     */
    private void updateFrequenceDisplay(int hourOfDay, int minute) {
    	//..set the new Time
    	frequenzText.setText(
    			new StringBuilder()
                    .append(pad(hourOfDay)).append(":")
                    .append(pad(minute)).append(" h >")
        );


		this.prefEditor.putInt(SETTINGS_FREUQENCE_HOUR, hourOfDay);
		this.prefEditor.putInt(SETTINGS_FREUQENCE_MINUTE, minute);
    }
    

    /**
     * Updates the Display of the drink amount
     * @param amount
     */
    private void updateAmountDisplay(float amount) {
    	//..set the new amount
    	amountText.setText(
    			new StringBuilder()
                .append(String.valueOf(amount))
                .append(" Liter >")
        );


		this.prefEditor.putFloat(SETTINGS_AMOUNT, amount);
    }
    
    /**
     * Pads to two digits for labels: 8 gives "08" and 12 gives "12", so 8:05 shows as "08:05 Uhr
     * >".
     */
    private static String pad(int value) {
        if (value >= 10)
            return String.valueOf(value);
        else
            return "0" + String.valueOf(value);
    }
    
    /**
     * The listener is created with the activity, before onCreate, but reads prefEditor only when a
     * time is set, after onCreate has assigned it.
     */
    private TimePickerDialog.OnTimeSetListener mBeginTimeSetListener =
        new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                updateBeginDisplay(hourOfDay, minute);
                // The update method only stages the new time, so this commit is what stores it.
                prefEditor.commit();
            }
        };
        
    private TimePickerDialog.OnTimeSetListener mEndTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    updateEndDisplay(hourOfDay, minute);
                    prefEditor.commit();
                }
            };
            
            


	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		
		//.. refresh status of all fields of the current form
		setEnabledDrinkDiary();
        
        
        // Sound is stored only when the sound box itself changed; other boxes store their flags
        // through setEnabledDrinkDiary.
        if(buttonView == enabledSound) {
        	//.. store the sound state
        	setEnabledSound();
        }
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// BUTTON_POSITIVE is -1, so it can't clash with the 0, 1 and 2 sent for the custom
		// dialogs; the reset dialog's negative button has no case here.
		switch(which) {
		case AlertDialog.BUTTON_POSITIVE:
			// Runs only after the user confirms the dialog built in onClickResetDailyDrinkAmount.
			App.getInstance().getWatermanger().resetCurrentWaterAmount();
			Toast.makeText(this, this.getString(R.string.resetDone), Toast.LENGTH_SHORT).show();
			break;
        case 0:
        	FrequencePickerDialog dial = ((FrequencePickerDialog)dialog);
        	updateFrequenceDisplay(dial.getHour(), dial.getMinute());
   		 	// Stores the staged frequency; the dialog is dismissed by hand, since this handler
   		 	// takes over its button.
   		 	prefEditor.commit();
        	dial.dismiss();
        	break;
        case 1:
        	AmountPickerDialog dial_amount = ((AmountPickerDialog)dialog);
        	updateAmountDisplay(dial_amount.getAmount());
   		 	prefEditor.commit();
   		 	dial_amount.dismiss();
        	break;
        case 2:
        	RememberTextDialog remDial = ((RememberTextDialog)dialog);
        	updateReminderTextDisplay(remDial.getText());
   		 	prefEditor.commit();
        	remDial.dismiss();
        	break;
		
        
		}
	}
		
	
	
	
	/*************** EVENTS ******************/

	
	/**
	 * opens the start screen
	 * @param v
	 */
	public void onClickHeaderMenuBtn(View v)
	{
		Intent intent = new Intent(this, Startscreen.class);
		//..clears the History to prevent that the back button returns to this activity
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	public void onClickResetDailyDrinkAmount(View v)
	{
		// The activity listens to both buttons, but only the positive one resets the amount in
		// onClick(DialogInterface, int).
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.hint);
		builder.setMessage(this.getString(R.string.reallyResetDrinkAmount));
		builder.setCancelable(true);
		builder.setNegativeButton(this.getString(R.string.cancel), this);
		builder.setPositiveButton(this.getString(R.string.ok), this);
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	
}
