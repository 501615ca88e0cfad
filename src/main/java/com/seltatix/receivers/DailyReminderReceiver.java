/*
 * Broadcast receiver that builds and posts one notification each time the reminder alarm fires;
 * tapping it launches Main and removes the notification.
 */
package com.seltatix.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seltatix.activities.Main;

import daily.horoscope.horoscopo.diario.R;

/**
 * Receives the daily alarm of Utils.startAlarm and shows the reminder, whose tap opens Main.
 */
public class DailyReminderReceiver extends BroadcastReceiver {
	
	/**
	 * Because the id is fixed, each day's notification replaces one still showing instead of
	 * stacking beside it.
	 */
	static final int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		// FLAG_UPDATE_CURRENT reuses a matching PendingIntent rather than creating another one on
		// each alarm.
		PendingIntent openMain = PendingIntent.getActivity(context, 0, new Intent(context, Main.class), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentTitle(context.getResources().getString(R.string.daily_horoscope))
		.setContentText(context.getResources().getString(R.string.reminder_text))
		.setContentIntent(openMain)
		.setAutoCancel(true)
		.build();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

}
