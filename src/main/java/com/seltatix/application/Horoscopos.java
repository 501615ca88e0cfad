/*
 * Application subclass that applies the stored language when the process starts. It also offers
 * two static helpers: one pushes the stored language into the shared resources, and one tells
 * whether an active network is connected.
 */
package com.seltatix.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.seltatix.utils.HandleSharePref;

import java.util.Locale;

public class Horoscopos extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		setUpLanguage(this);
	}
	
	/**
	 * Applies the saved language to the app's resources, so every screen reads its strings in it.
	 */
	public static void setUpLanguage(Context context) {
		// Application-context resources are shared by the whole app, so changing their
		// configuration reaches every screen, even when an activity is the context passed in.
		Resources resources = context.getApplicationContext().getResources();
		Configuration configuration = resources.getConfiguration();
		configuration.locale = new Locale(HandleSharePref.getLanguageCode(context));
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}
	
	public static boolean thereIsConnection(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// A null active network means offline, so this returns false instead of throwing;
		// TestHelp.goOffline relies on exactly that.
		return networkInfo != null && networkInfo.isConnected();
	}

}
