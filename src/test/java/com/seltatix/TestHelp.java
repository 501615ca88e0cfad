/*
 * Shared helpers for tests on Robolectric's paused main looper. After each action the looper is
 * idled, so posted work runs before a test checks anything.
 */
package com.seltatix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * What the tests share: taps, opening screens, going offline, waiting for downloads, and the stand-in server's answer to compare with.
 */
public class TestHelp {

	/**
	 * Runs the main looper until a background download has handed on its result.
	 */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Polls for up to 20 seconds; after that, fail throws and ends the test.
		long end = System.currentTimeMillis() + 20000;
		while(true){
			// Idling first runs posted callbacks, such as an AsyncTask's onPostExecute, before the
			// condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if(condition.call()){
				return;
			}
			if(System.currentTimeMillis() > end){
				fail("condition not met in time");
			}
			// The short sleep gives background threads time to move on between polls.
			Thread.sleep(20);
		}
	}

	public static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling after the click runs whatever the click posted, such as a fragment transaction
		// commit.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Taps the button and starts the screen it opened.
	 */
	public static <T extends Activity> ActivityController<T> open(Activity from, int button, Class<T> screen) {
		tap(from, button);
		// getNextStartedActivity consumes the intent the tap recorded, so the new screen gets the
		// same extras the app sent; setup() then drives it to resumed.
		return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup();
	}

	public static void goOffline() {
		// With no active network, Horoscopos.thereIsConnection returns false.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * The sign's entry of the horoscope server's answer for that day and language.
	 */
	public static String horoscopeEntry(String language, int sign, Calendar day) throws Exception {
		// Calendar.MONTH counts from zero, hence the plus one: March gives month=3.
		InputStream in = new URL(String.format("http://www.daily-stars.example/getdailynew?lang=%s&day=%d&month=%d&year=%d&android=1", language, day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR))).openStream();
		// The \A delimiter matches only at the start of input, so next() returns the whole body as
		// one token.
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// Fields are offset by one from sign indexes: sign 3 reads field 4, and field 0 is never
		// returned.
		return body.split("§")[sign + 1];
	}
}
