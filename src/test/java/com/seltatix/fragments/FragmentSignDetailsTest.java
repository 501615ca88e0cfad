package com.seltatix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.seltatix.Wait;
import com.seltatix.activities.Main;
import com.seltatix.utils.HandleSharePref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import daily.horoscope.horoscopo.diario.R;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Scanner;

import stubs.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class FragmentSignDetailsTest {

	Main main;

	@Before
	public void setUp() {
		StandInServers.start();
	}

	@After
	public void tearDown() {
		StandInServers.start();
	}

	private void open(int signImage) {
		main = Robolectric.buildActivity(Main.class).setup().get();
		tap(signImage);
	}

	private void tap(int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private WebView webView() {
		return (WebView) main.findViewById(R.id.webView1);
	}

	private String shown() throws Exception {
		Wait.until(() -> webView().getVisibility() == View.VISIBLE);
		ShadowWebView.LoadDataWithBaseURL data = shadowOf(webView()).getLastLoadDataWithBaseURL();
		return data == null ? null : data.data;
	}

	private String label() {
		return ((TextView) main.findViewById(R.id.textViewToday)).getText().toString();
	}

	private void goOffline() {
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static String serverEntry(int sign, Calendar day) throws Exception {
		InputStream in = new URL(String.format("http://www.daily-stars.example/getdailynew?lang=en&day=%d&month=%d&year=%d&android=1", day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR))).openStream();
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return body.split("§")[sign + 1];
	}

	@Test
	public void signShowsTheHoroscopeOfEachDay() throws Exception {
		open(R.id.imageViewLeo);
		String today = shown();
		assertEquals("Today", label());
		assertTrue(today.contains("Born between:<br>23/07 - 01/08") && today.contains("13/08 - 22/08"));
		String[] decanates = serverEntry(4, Calendar.getInstance()).split("\\^");
		assertEquals(3, decanates.length);
		for(String decanate : decanates){
			String[] parts = decanate.split("\\|");
			assertTrue(today.contains(TextUtils.htmlEncode(parts[0])) && today.contains(TextUtils.htmlEncode(parts[1])));
		}

		tap(R.id.layoutSend);
		Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String text = shared.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith("Leo\n\nFirst decanate") && text.contains(decanates[2].split("\\|")[1]));

		tap(R.id.imageViewNext);
		assertEquals("Tomorrow", label());
		assertFalse(today.equals(shown()));
		for(int i = 2; i <= 6; i++){
			tap(R.id.imageViewNext);
			shown();
		}
		Calendar last = Calendar.getInstance();
		last.add(Calendar.DATE, 6);
		assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(last.getTime()), label());
		assertTrue(shown().contains(TextUtils.htmlEncode(serverEntry(4, last).split("\\^")[0].split("\\|")[0])));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.imageViewNext).getVisibility());

		for(int i = 5; i >= -1; i--){
			tap(R.id.imageViewPreviows);
		}
		assertEquals("Yesterday", label());
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		assertTrue(shown().contains(TextUtils.htmlEncode(serverEntry(4, yesterday).split("\\^")[1].split("\\|")[1])));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.imageViewPreviows).getVisibility());
	}

	@Test
	public void offlineShowsStoredDaysAndToastsForOthers() throws Exception {
		open(R.id.imageViewAries);
		String today = shown();
		goOffline();
		tap(R.id.layoutBack);
		tap(R.id.imageViewAries);
		assertEquals(today, shown());

		tap(R.id.imageViewNext);
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, main.findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void failedDownloadShowsTheErrorText() throws Exception {
		StandInServers.stop();
		open(R.id.imageViewVirgo);
		Wait.until(() -> webView().getVisibility() == View.VISIBLE);
		assertEquals("The horoscope could not be loaded. Please try again later.", shadowOf(webView()).getLastLoadData().data);

		StandInServers.start();
		HandleSharePref.saveLanguage(main, "fr", "Français");
		open(R.id.imageViewVirgo);
		Wait.until(() -> webView().getVisibility() == View.VISIBLE);
		assertEquals("The horoscope could not be loaded. Please try again later.", shadowOf(webView()).getLastLoadData().data);
		Calendar today = Calendar.getInstance();
		assertFalse(HandleSharePref.getHoroscopeDate(main, today.get(Calendar.DAY_OF_MONTH) + "_" + (today.get(Calendar.MONTH) + 1) + "_" + today.get(Calendar.YEAR)));
	}
}
