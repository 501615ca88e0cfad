package com.seltatix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.seltatix.TestHelp;
import com.seltatix.activities.Main;
import com.seltatix.utils.HandleSharePref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import daily.horoscope.horoscopo.diario.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubs.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class FragmentSignDetailsTest {

	static final String ERROR = "The data could not be loaded. Please try again later.";
	Main main;

	@Before
	public void setUp() {
		StandInServers.start();
		main = Robolectric.buildActivity(Main.class).setup().get();
	}

	private WebView webView() throws Exception {
		final WebView webView = (WebView) main.findViewById(R.id.webView1);
		TestHelp.waitUntil(() -> webView.getVisibility() == View.VISIBLE);
		return webView;
	}

	private String shown() throws Exception {
		return shadowOf(webView()).getLastLoadDataWithBaseURL().data;
	}

	private String label() {
		return ((TextView) main.findViewById(R.id.textViewToday)).getText().toString();
	}

	@Test
	public void signShowsTheHoroscopeOfEachDay() throws Exception {
		TestHelp.tap(main, R.id.imageViewLeo);
		String today = shown();
		assertEquals("Today", label());
		assertTrue(today.contains("Born between:<br>23/07 - 01/08") && today.contains("13/08 - 22/08"));
		// Sign 4 is the one tapped above; its entry holds three decanates split by ^, each a title
		// and a text split by |, and both halves must appear HTML-escaped in the page.
		String[] decanates = TestHelp.horoscopeEntry("en", 4, Calendar.getInstance()).split("\\^");
		assertEquals(3, decanates.length);
		for(String decanate : decanates){
			String[] parts = decanate.split("\\|");
			assertTrue(today.contains(TextUtils.htmlEncode(parts[0])) && today.contains(TextUtils.htmlEncode(parts[1])));
		}

		TestHelp.tap(main, R.id.layoutSend);
		// The tap starts a chooser; the wrapped send intent's text must begin with sign, decanate,
		// date range and the first decanate's title.
		Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Leo\n\nFirst decanate\n\nBorn between:\n23/07 - 01/08\n\n" + decanates[0].split("\\|")[0]));

		TestHelp.tap(main, R.id.imageViewNext);
		assertEquals("Tomorrow", label());
		assertFalse(today.equals(shown()));
		// Five more taps reach six days ahead; shown() after each tap waits for the web view
		// before the next one.
		for(int i = 2; i <= 6; i++){
			TestHelp.tap(main, R.id.imageViewNext);
			shown();
		}
		Calendar last = Calendar.getInstance();
		last.add(Calendar.DATE, 6);
		assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(last.getTime()), label());
		// On day 6 the next arrow hides and one more tap keeps the label, so six days ahead is the
		// limit.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.imageViewNext).getVisibility());
		TestHelp.tap(main, R.id.imageViewNext);
		assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(last.getTime()), label());
		// Seven taps back go from day 6 to day -1, labelled Yesterday, where the previous arrow
		// hides.
		for(int i = 5; i >= -1; i--){
			TestHelp.tap(main, R.id.imageViewPreviows);
		}
		assertEquals("Yesterday", label());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.imageViewPreviows).getVisibility());
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		assertTrue(shown().contains(TextUtils.htmlEncode(TestHelp.horoscopeEntry("en", 4, yesterday).split("\\|")[0])));
	}

	@Test
	public void offlineShowsStoredDaysAndToastsForOthers() throws Exception {
		TestHelp.tap(main, R.id.imageViewAries);
		String today = shown();
		TestHelp.goOffline();
		TestHelp.tap(main, R.id.layoutBack);
		TestHelp.tap(main, R.id.imageViewAries);
		assertEquals(today, shown());

		TestHelp.tap(main, R.id.imageViewNext);
		// Tomorrow was never loaded, so offline it only toasts and leaves the progress bar
		// showing.
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, main.findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void failedDownloadShowsTheErrorText() throws Exception {
		StandInServers.stop();
		TestHelp.tap(main, R.id.imageViewVirgo);
		assertEquals(ERROR, shadowOf(webView()).getLastLoadData().data);

		StandInServers.start();
		HandleSharePref.saveLanguage(main, "fr");
		TestHelp.tap(main, R.id.layoutBack);
		TestHelp.tap(main, R.id.imageViewVirgo);
		assertEquals(ERROR, shadowOf(webView()).getLastLoadData().data);
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1 in the day_month_year key; the failed load
		// must leave no flag for today.
		assertFalse(HandleSharePref.getHoroscopeDate(main, today.get(Calendar.DAY_OF_MONTH) + "_" + (today.get(Calendar.MONTH) + 1) + "_" + today.get(Calendar.YEAR)));
	}
}
