/*
 * Hosts the app's main screen as a stack of fragments and wires up the header buttons, a banner ad
 * and an interstitial ad. The stack starts with one fragment; choosing a sign pushes a details
 * fragment, and back or GO_BACK pops through Utils.removeFragmentFromStack. When that call returns
 * false, back shows the interstitial if it has loaded, and closing the ad finishes the activity;
 * otherwise the activity finishes directly. Fetched horoscope data is saved to preferences and
 * passed to the top fragment when it is a FragmentSignDetails.
 */
package com.seltatix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.seltatix.constants.FRAGMENT_ACTIONS;
import com.seltatix.fragments.FragmentSignDetails;
import com.seltatix.gcm.GCMUtils;
import com.seltatix.interfaces.OnActionPerformed;
import com.seltatix.interfaces.OnAsyncTaskFinished;
import com.seltatix.interfaces.OnSignSelected;
import com.seltatix.utils.HandleSharePref;
import com.seltatix.utils.UpdateUI;
import com.seltatix.utils.Utils;

import daily.horoscope.horoscopo.diario.R;

import java.util.Stack;

public class Main extends FragmentActivity implements View.OnClickListener, OnSignSelected, OnActionPerformed, OnAsyncTaskFinished{
	
	private AdView mAdView;
	private InterstitialAd interstitialAds;
	/**
	 * Shared with UpdateUI and Utils, which push and pop it; onAsyncTaskFinished reads its top,
	 * and Stack.peek throws if the stack is empty.
	 */
	private Stack<Fragment> mFragmentStack = new Stack<Fragment>();
	String tag = "Main";
	/**
	 * Language code that the visible texts were last set for; onResume compares it with the stored
	 * code to detect a change made in another screen.
	 */
	String languageOnCreate="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		languageOnCreate = HandleSharePref.getLanguageCode(this);
		getWidgetsReference(savedInstanceState);	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// For example, if the user picks another language in Preferences and comes back, the codes
		// differ and the title is reset; setUpTexts also stores the new code, so the next resume
		// does nothing.
		if(!languageOnCreate.equals(HandleSharePref.getLanguageCode(this))) {
			setUpTexts();
		}
		mAdView.resume();
	}
	
	@Override
	protected void onPause() {
		mAdView.pause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		mAdView.destroy();
		// The saved flag makes this register the alarm only until the flag is set; Preferences
		// sets the same flag when it starts the alarm.
		if(!HandleSharePref.getAlarmRegistered(this)){
			Utils.startAlarm(this);
			HandleSharePref.saveAlarmRegistered(this, true);
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Popping a fragment takes priority; the ad or the finish happens only when the call
		// returns false.
		if(!Utils.removeFragmentFromStack(this, mFragmentStack)){	
			if (interstitialAds.isLoaded()) {
				interstitialAds.show();	
			}
			else {			
				super.onBackPressed();		
			}		
		}		
	}
	
	public void getWidgetsReference(Bundle savedInstanceState){
		findViewById(R.id.imageViewShare).setOnClickListener(this);
		findViewById(R.id.imageViewClose).setOnClickListener(this);
		findViewById(R.id.imageViewPreferences).setOnClickListener(this);
		findViewById(R.id.imageViewMoreApps).setOnClickListener(this);
		
		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId(getResources().getString(R.string.interstitialAd));
		interstitialAds.loadAd(new AdRequest.Builder().build());
		// Closing the interstitial finishes the activity, so showing the ad from back or from the
		// close button takes the place of exiting.
		interstitialAds.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				finish();
			}		
		});
		
		mAdView = (AdView) findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder().build());
		
		GCMUtils.setUpGCM(this);
		
		// Mode 0 puts the first screen on the empty stack; onSignSelected uses mode 1 with the
		// chosen sign.
		UpdateUI.setUpFragment(this, 0, mFragmentStack, 0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.imageViewShare:
			Utils.shareTextUrl(this);
			break;
			
		case R.id.imageViewPreferences:
			startActivity(new Intent(this, Preferences.class));
			break;
			
		case R.id.imageViewMoreApps:
			startActivity(new Intent(this, MoreApps.class));
			break;
			
		case R.id.imageViewClose:
			if (interstitialAds.isLoaded()) {
				interstitialAds.show();	
			}		
			else {
				finish();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 1 is the one onOptionsItemSelected handles.
		menu.add(0, 1, 0, R.string.preferences);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			startActivity(new Intent(this, Preferences.class));
			break;

		default:
			break;
		}
		// Returning false lets default menu handling go on even after Preferences is started.
		return false;
	}

	@Override
	public void onSignSelected(int sign) {
		UpdateUI.setUpFragment(this, 1, mFragmentStack, sign);
	}

	/**
	 * method that performs actions depending of the id
	 * @param action with flags: 0 -> back
	 */
	@Override
	public void onActionPerformed(int action) {
		switch (action) {
		case FRAGMENT_ACTIONS.GO_BACK:
			// GO_BACK ignores the result of removeFragmentFromStack, so unlike back it never
			// shows the ad or finishes.
			Utils.removeFragmentFromStack(this, mFragmentStack);
			break;

		default:
			break;
		}
	}

	@Override
	public void onAsyncTaskFinished(String json, int id, String date) {
		// A null json means the fetch failed; the top fragment is told either way only if it is a
		// details fragment.
		if(json!=null){
			HandleSharePref.saveHoroscopeDataAndDate(this, json, date);
			if(mFragmentStack.peek() instanceof FragmentSignDetails){
				((FragmentSignDetails)mFragmentStack.peek()).loadHoroscopeText(date);
			}
		}
		else{
			if(mFragmentStack.peek() instanceof FragmentSignDetails){
				((FragmentSignDetails)mFragmentStack.peek()).failedToLoad();
			}
		}
		
	}
	
	/**
	 * this method changes all texts according to the language settings
	 */
	public void setUpTexts(){
		// Storing the current code here stops onResume from reapplying the texts again.
		languageOnCreate = HandleSharePref.getLanguageCode(this);		
		((TextView)findViewById(R.id.textView1)).setText(R.string.daily_horoscope);
	}

}
