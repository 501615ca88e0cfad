/*
 * Static getters and setters over one private preferences file, covering language, per-language
 * horoscope text, reminder settings, a cached JSON string and per-URL app details. Every setter
 * commits synchronously, so a value saved just before a read is already visible to it. Getters
 * supply a default whenever a key is absent.
 */
package com.seltatix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Every setting and stored download of the app, in one SharedPreferences file.
 */
public class HandleSharePref {
	
	private static final String PREFERENCES = "HoroscoposPreferences";
	
	/**
	 * Every call names the same file, and the system returns one shared instance per name, so no
	 * caching is done here.
	 */
	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
	
	/**
	 * The saved language code; before any choice, the device's language when the app offers it,
	 * else English.
	 */
	public static String getLanguageCode(Context context) {
		// Only Spanish is matched; a device in any other language, say French, falls back to en.
		String device = Locale.getDefault().getLanguage().equals("es") ? "es" : "en";
		// The device fallback applies only while no code has been saved; after saveLanguage, the
		// stored value always wins.
		return get(context).getString("languageCode", device);
	}
	
	public static String getLanguageName(Context context) {
		// Any code other than es, including an unexpected one, is shown as English.
		return getLanguageCode(context).equals("es") ? "Español" : "English";
	}
	
	/**
	 * commit writes synchronously, so Horoscopos.setUpLanguage called right after this reads the
	 * new code.
	 */
	public static void saveLanguage(Context context, String code) {
		get(context).edit().putString("languageCode", code).commit();
	}
	
	/**
	 * Horoscope data is kept per language and date, so another language is downloaded anew.
	 */
	private static String horoscopeKey(Context context, String date) {
		// For language es, the key is horoscope_es_ followed by the date string. Switching
		// language therefore looks up a different key, while the other language's text stays
		// stored.
		return "horoscope_" + getLanguageCode(context) + "_" + date;
	}
	
	public static void saveHoroscopeDataAndDate(Context context, String data, String date) {
		get(context).edit().putString(horoscopeKey(context, date), data).commit();
	}
	
	/**
	 * Whether the horoscope data of that date is stored for the current language.
	 */
	public static boolean getHoroscopeDate(Context context, String date) {
		// Only presence is checked here; a stored empty string still counts as present.
		return get(context).contains(horoscopeKey(context, date));
	}
	
	public static String getHoroscopeData(Context context, String date) {
		// Returns an empty string when nothing is stored for the current language and that date.
		return get(context).getString(horoscopeKey(context, date), "");
	}
	
	public static boolean getDailyUpdates(Context context) {
		// Reminders stay on until the user turns them off.
		return get(context).getBoolean("dailyUpdates", true);
	}
	
	public static void saveGetDailyUpdates(Context context, boolean value) {
		get(context).edit().putBoolean("dailyUpdates", value).commit();
	}
	
	public static int getHour(Context context) {
		// Together with the minute default of 0, an untouched setting means 09:00, which
		// PreferencesTest expects.
		return get(context).getInt("hour", 9);
	}
	
	public static void saveHour(Context context, int hour) {
		get(context).edit().putInt("hour", hour).commit();
	}
	
	public static int getMinute(Context context) {
		return get(context).getInt("minute", 0);
	}
	
	public static void saveMinute(Context context, int minute) {
		get(context).edit().putInt("minute", minute).commit();
	}
	
	public static boolean getAlarmRegistered(Context context) {
		// Starts as false; PreferencesTest expects Main to schedule the alarm only while this
		// reads false.
		return get(context).getBoolean("alarmRegistered", false);
	}
	
	public static void saveAlarmRegistered(Context context, boolean value) {
		get(context).edit().putBoolean("alarmRegistered", value).commit();
	}
	
	public static String getJson(Context context) {
		// Returns an empty string when no JSON has been saved.
		return get(context).getString("json", "");
	}
	
	public static void saveJson(Context context, String json) {
		get(context).edit().putString("json", json).commit();
	}
	
	/**
	 * Whether the app's store page was read for that key (its url and language code).
	 */
	public static boolean getApp(Context context, String key) {
		// A missing key reads false, and saveApp only ever stores true, so nothing here clears the
		// flag.
		return get(context).getBoolean("app_" + key, false);
	}
	
	public static void saveApp(Context context, String key) {
		get(context).edit().putBoolean("app_" + key, true).commit();
	}
	
	public static String getAppName(Context context, String url) {
		// The app detail getters all key on the URL and return an empty string when nothing was
		// saved for it.
		return get(context).getString("appName_" + url, "");
	}
	
	public static void saveAppName(Context context, String url, String name) {
		get(context).edit().putString("appName_" + url, name).commit();
	}
	
	public static String getAppDesription(Context context, String url) {
		return get(context).getString("appDescription_" + url, "");
	}
	
	public static void saveAppDescription(Context context, String url, String description) {
		get(context).edit().putString("appDescription_" + url, description).commit();
	}
	
	public static String getAppImageLink(Context context, String url) {
		return get(context).getString("appImageLink_" + url, "");
	}
	
	public static void saveAppImageLink(Context context, String url, String link) {
		get(context).edit().putString("appImageLink_" + url, link).commit();
	}

}
