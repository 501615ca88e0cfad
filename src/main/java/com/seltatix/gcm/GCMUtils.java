/*
 * Sends the push registration request as a service intent aimed at the platform services package,
 * using the sender id from resources.
 */
package com.seltatix.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import daily.horoscope.horoscopo.diario.R;

public class GCMUtils {
	
	/**
	 * Asks the platform's push service for a registration of this app under the sender id.
	 */
	public static void setUpGCM(Context context) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage("com.google.android.gsf");
		// The PendingIntent wraps an empty Intent; the push service uses it only to identify which
		// app is registering.
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		intent.putExtra("sender", context.getResources().getString(R.string.gcm_sender_id));
		context.startService(intent);
	}

}
