package com.seltatix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * What the tests share: taps, waiting for downloads, and the stand-in server's answer to compare with.
 */
public class TestHelp {

	/**
	 * Runs the main looper until a background download has handed on its result.
	 */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while(true){
			shadowOf(Looper.getMainLooper()).idle();
			if(condition.call()){
				return;
			}
			if(System.currentTimeMillis() > end){
				fail("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	public static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The sign's entry of the horoscope server's answer for that day and language.
	 */
	public static String horoscopeEntry(String language, int sign, Calendar day) throws Exception {
		InputStream in = new URL(String.format("http://www.daily-stars.example/getdailynew?lang=%s&day=%d&month=%d&year=%d&android=1", language, day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR))).openStream();
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return body.split("§")[sign + 1];
	}
}
