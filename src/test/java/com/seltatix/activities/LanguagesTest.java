/*
 * Drives the language choice end to end. Main opens Preferences, Preferences opens Languages, and
 * a tapped row switches the language. Resumed screens and the horoscope shown in the web view are
 * then checked in the new language. A second test checks that a language saved before the
 * application starts is applied at start.
 */
package com.seltatix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltatix.TestHelp;
import com.seltatix.application.Horoscopos;
import com.seltatix.utils.HandleSharePref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import daily.horoscope.horoscopo.diario.R;

import java.util.Calendar;

import stubs.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class LanguagesTest {

	/**
	 * Both controllers are kept so that choose can pause and resume them around the Languages
	 * screen, as a real back stack would.
	 */
	ActivityController<Main> main;
	ActivityController<Preferences> preferences;

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void choose(int position) {
		// Pausing both screens first mirrors Languages coming to the front above them.
		main.pause();
		preferences.pause();
		Languages languages = TestHelp.open(preferences.get(), R.id.layoutSetLanguage, Languages.class).get();
		ListView list = (ListView) languages.findViewById(R.id.listView1);
		assertEquals("English", list.getAdapter().getItem(0));
		assertEquals("Español", list.getAdapter().getItem(1));
		// performItemClick calls Languages.onItemClick, so position 1 saves es and position 0
		// saves en.
		list.performItemClick(list.getChildAt(position), position, 0);
		assertTrue(languages.isFinishing());
		// The checks that follow expect Preferences to show the new language once it is resumed.
		preferences.resume();
	}

	@Test
	public void chosenLanguageChangesEveryScreenAndTheHoroscope() throws Exception {
		StandInServers.start();
		main = Robolectric.buildActivity(Main.class).setup();
		preferences = TestHelp.open(main.get(), R.id.imageViewPreferences, Preferences.class);

		// Switches to Spanish, then checks screens that existed before the choice was made.
		choose(1);
		assertEquals("Preferencias", text(preferences.get(), R.id.textView1));
		assertEquals("Español", text(preferences.get(), R.id.textViewlanguage));
		main.resume();
		assertEquals("Horóscopo Diario", text(main.get(), R.id.textView1));
		assertEquals("Géminis", text(main.get(), R.id.textViewSign2));
		// Cancer is sign index 3, in line with textViewSign2 showing Géminis as index 2.
		TestHelp.tap(main.get(), R.id.imageViewCancer);
		assertEquals("Cáncer", text(main.get(), R.id.textViewSign));
		assertEquals("Atrás", text(main.get(), R.id.textViewBack));
		final WebView webView = (WebView) main.get().findViewById(R.id.webView1);
		// The test takes the web view turning visible as the sign's horoscope having been shown.
		TestHelp.waitUntil(() -> webView.getVisibility() == View.VISIBLE);
		String shown = shadowOf(webView).getLastLoadDataWithBaseURL().data;
		assertTrue(shown.contains("Primer decanato") && shown.contains("Nacidos entre:"));
		// The expected title is the first |-separated part of Cancer's Spanish entry. It is
		// encoded with htmlEncode before searching, because the web view was loaded with HTML
		// data.
		String spanishTitle = TestHelp.horoscopeEntry("es", 3, Calendar.getInstance()).split("\\|")[0];
		assertTrue(shown.contains(TextUtils.htmlEncode(spanishTitle)));
		// Moves to the next day before switching back.
		TestHelp.tap(main.get(), R.id.imageViewNext);
		TestHelp.waitUntil(() -> webView.getVisibility() == View.VISIBLE);

		// Back to English. Stored horoscope keys include the language code, so the English text is
		// looked up under a new key, and the wait below covers its arrival.
		choose(0);
		assertEquals("English", text(preferences.get(), R.id.textViewlanguage));
		main.resume();
		assertEquals("Daily Horoscope", text(main.get(), R.id.textView1));
		assertEquals("Back", text(main.get(), R.id.textViewBack));
		// The next day is still selected after the language change, so the day label reads
		// Tomorrow.
		assertEquals("Tomorrow", text(main.get(), R.id.textViewToday));
		TestHelp.waitUntil(() -> webView.getVisibility() == View.VISIBLE);
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("First decanate"));
	}

	@Test
	public void startAppliesTheSavedLanguage() {
		// The application was created before this save, so onCreate is called again to apply the
		// saved language.
		HandleSharePref.saveLanguage(RuntimeEnvironment.getApplication(), "es");
		((Horoscopos) RuntimeEnvironment.getApplication()).onCreate();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals("Horóscopo Diario", text(main, R.id.textView1));
	}
}
