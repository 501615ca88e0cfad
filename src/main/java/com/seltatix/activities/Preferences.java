/*
 * Settings screen for the daily reminder and the language. The checkbox switches the daily-updates
 * preference and starts or cancels the alarm; the time row opens a time picker through showDialog
 * and onCreateDialog, starting at the current clock time. Choosing a time saves it, restarts the
 * alarm and turns daily updates on. The language row opens Languages, and onResume relabels the
 * screen if the stored language code changed.
 */
package com.seltatix.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.seltatix.utils.HandleSharePref;
import com.seltatix.utils.Utils;

import daily.horoscope.horoscopo.diario.R;

import java.util.Calendar;

public class Preferences extends Activity implements View.OnClickListener{
	
	/**
	 * Must match the id passed to showDialog and checked in onCreateDialog.
	 */
	final int TIME_DIALOG_ID = 0;
	/**
	 * Start values for the picker, set from the clock just before showDialog, then overwritten by
	 * the picked time.
	 */
	int hour;
	int minute;
	CheckBox checkBox;
	TextView textViewTime;
	String languageOnCreate = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferences);
		
		languageOnCreate = HandleSharePref.getLanguageCode(this);
		getWidgetsReference();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(!languageOnCreate.equals(HandleSharePref.getLanguageCode(this))) {
			setUpTexts();
		}
	}
	
	public void getWidgetsReference(){
		findViewById(R.id.layoutSetTime).setOnClickListener(this);
		findViewById(R.id.layoutSetLanguage).setOnClickListener(this);
		findViewById(R.id.layoutBack).setOnClickListener(this);
		((TextView)findViewById(R.id.textViewlanguage)).setText(HandleSharePref.getLanguageName(this));
		textViewTime = (TextView)findViewById(R.id.textViewTime);
		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		
		boolean checkBoxValue = HandleSharePref.getDailyUpdates(this);
		checkBox.setChecked(checkBoxValue);
		// Shows the saved time when updates are on, e.g. hour 7 and minute 5 shown as "07:05".
		if(checkBoxValue){
			textViewTime.setText(new StringBuilder()
	        .append(pad(HandleSharePref.getHour(this))).append(":")
	        .append(pad(HandleSharePref.getMinute(this))));
		}else{
			textViewTime.setText(R.string.off);
		}
		
		checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click listener runs after the box has toggled, so isChecked gives the new
				// state.
				if(!((CheckBox)v).isChecked()){
					HandleSharePref.saveGetDailyUpdates(Preferences.this, false);
					textViewTime.setText(R.string.off);
					Utils.cancelAlarm(Preferences.this);
				}
				else{
					HandleSharePref.saveGetDailyUpdates(Preferences.this, true);
					textViewTime.setText(new StringBuilder()
	        .append(pad(HandleSharePref.getHour(Preferences.this))).append(":")
	        .append(pad(HandleSharePref.getMinute(Preferences.this))));
					Utils.startAlarm(Preferences.this);
					// Setting this flag keeps Main.onDestroy from starting the alarm again.
					HandleSharePref.saveAlarmRegistered(Preferences.this, true);
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutSetTime:
			// Only the picker's start time comes from the clock; nothing is saved until onTimeSet.
			final Calendar c = Calendar.getInstance();
			hour = c.get(Calendar.HOUR_OF_DAY);
			minute = c.get(Calendar.MINUTE);
			showDialog(TIME_DIALOG_ID);
			break;
			
		case R.id.layoutSetLanguage:
			startActivity(new Intent(this, Languages.class));
			break;
			
		case R.id.layoutBack:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    TimePickerDialog tp = null;
	    switch (id) {
	    case TIME_DIALOG_ID:
	        // The false argument asks for a 12-hour picker.
	        tp = new TimePickerDialog(this, timePickerListener, hour, minute,
	                false);
	        break;
	    }
	    // Any other id returns null, so no dialog is created.
	    return tp;
	}

	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
	    public void onTimeSet(TimePicker view, int selectedHour,
	            int selectedMinute) {
	        hour = selectedHour;
	        minute = selectedMinute;

	        HandleSharePref.saveHour(Preferences.this, selectedHour);
	        HandleSharePref.saveMinute(Preferences.this, selectedMinute);
	        // Cancelling first leaves only the alarm for the newly picked time.
	        Utils.cancelAlarm(Preferences.this);
	        Utils.startAlarm(Preferences.this);
	        HandleSharePref.saveAlarmRegistered(Preferences.this, true);
	        // Picking a time also turns daily updates on, so the checkbox is ticked to match.
	        HandleSharePref.saveGetDailyUpdates(Preferences.this, true);
	        checkBox.setChecked(true);
	        // show the selected time in the text view
	        textViewTime.setText(new StringBuilder()
	        .append(pad(hour)).append(":")
	        .append(pad(minute)));
	    }
	};
	
	/**
     * this method changes all texts according to the language settings
     */
    public void setUpTexts(){
        // Storing the new code keeps the next onResume from relabeling again.
        languageOnCreate = HandleSharePref.getLanguageCode(this);       
        ((TextView)findViewById(R.id.textView1)).setText(R.string.preferences);
        ((TextView)findViewById(R.id.textViewRemindMe)).setText(R.string.remind_me);
        ((TextView)findViewById(R.id.textViewChangeLanguage)).setText(R.string.select_language);
        ((TextView)findViewById(R.id.textViewlanguage)).setText(HandleSharePref.getLanguageName(this));
        ((TextView)findViewById(R.id.textViewBack)).setText(R.string.back);
    }
    
    /**
     * Two-digit padding for times, e.g. 5 gives "05" and 12 stays "12".
     */
    private static String pad(int c) {
		return c >= 10 ? String.valueOf(c) : "0" + c;
	}
}
