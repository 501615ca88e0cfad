/*
 * Static helpers for the activities: stepping back through the fragment stack, scheduling and
 * cancelling the daily reminder, and sharing or opening store pages through intents. Both alarm
 * methods build their PendingIntent the same way, so cancelAlarm matches what startAlarm
 * scheduled.
 */
package com.seltatix.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.seltatix.receivers.DailyReminderReceiver;

import daily.horoscope.horoscopo.diario.R;

import java.util.Calendar;
import java.util.Stack;

public class Utils {
	
	/**
	 * Pops the fragment on top and shows the previous one; false when only one is left.
	 */
	public static boolean removeFragmentFromStack(FragmentActivity activity, Stack<Fragment> fragmentStack) {
		// With one fragment left, nothing is popped, and false tells the caller it is already at
		// the first screen; MainTest expects a back press then to finish Main.
		if(fragmentStack.size() <= 1){
			return false;
		}
		fragmentStack.pop();
		UpdateUI.showTopFragment(activity, fragmentStack);
		return true;
	}
	
	private static PendingIntent getAlarmIntent(Context context) {
		// The request code and target intent are the same on every call, so they all refer to one
		// alarm, and FLAG_UPDATE_CURRENT reuses the existing PendingIntent.
		return PendingIntent.getBroadcast(context, 0, new Intent(context, DailyReminderReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * Schedules the daily reminder at the saved hour and minute, from the next such time on.
	 */
	public static void startAlarm(Context context) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, HandleSharePref.getHour(context));
		calendar.set(Calendar.MINUTE, HandleSharePref.getMinute(context));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// A time already past today, or exactly now, moves to tomorrow: at 10:30 with a saved
		// 09:00, the first alarm is at 09:00 tomorrow.
		if(calendar.getTimeInMillis() <= System.currentTimeMillis()){
			calendar.add(Calendar.DATE, 1);
		}
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// setRepeating with an already scheduled PendingIntent replaces that alarm, so calling
		// this again after a time change reschedules instead of adding a second alarm. RTC_WAKEUP
		// wakes the device at that wall-clock time.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, getAlarmIntent(context));
	}
	
	public static void cancelAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(getAlarmIntent(context));
	}
	
	public static void shareHoroscope(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// A chooser makes the user pick the receiving app each time; its title comes from the send
		// string.
		context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.send)));
	}
	
	/**
	 * Shares a line about the app and its store link.
	 */
	public static void shareTextUrl(Context context) {
		// The store link is built from this app's own package name, which MainTest checks.
		shareHoroscope(context, context.getResources().getString(R.string.share_app) + "\n" + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
	}
	
	/**
	 * Opens the store page of packageId, or its web page where no store app answers; newTask is
	 * for a context that is not an activity.
	 */
	public static void launchGooglePlay(Context context, String packageId, boolean newTask) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId));
		if(newTask){
			// Starting an activity from a context that is not an activity needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// The same intent is reused with its flags intact; only the data is swapped for the
			// web address.
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageId));
			context.startActivity(intent);
		}
	}

}
