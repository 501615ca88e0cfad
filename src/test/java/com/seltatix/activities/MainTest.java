/*
 * Checks Main's first screen, moving between the signs list and one sign's details, back-button
 * behaviour, and where each header button and menu item leads. All of it runs with no network.
 */
package com.seltatix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltatix.TestHelp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import daily.horoscope.horoscopo.diario.R;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	Main main;

	@Before
	public void setUp() {
		// offline: the details screen then downloads nothing
		TestHelp.goOffline();
		main = Robolectric.buildActivity(Main.class).setup().get();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsTheSignsAndTheirDetailsAndGoesBack() {
		assertEquals("Daily Horoscope", text(R.id.textView1));
		String[] signs = main.getResources().getStringArray(R.array.signs);
		// Each of the 12 labels is found by building its id name, textViewSign0 to textViewSign11,
		// and is compared with the same position in the signs array.
		for(int i = 0; i < 12; i++){
			assertEquals(signs[i], text(main.getResources().getIdentifier("textViewSign" + i, "id", main.getPackageName())));
		}
		// Starting Main must also have sent the push registration request that GCMUtils builds.
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(main).getNextStartedService().getAction());

		TestHelp.tap(main, R.id.imageViewLeo);
		assertEquals("Leo", text(R.id.textViewSign));
		// Checks that the details image was created from the leo drawable resource itself.
		assertEquals(R.drawable.leo, shadowOf(((ImageView) main.findViewById(R.id.imageViewSigno)).getDrawable()).getCreatedFromResId());
		// Back from the details returns to the signs list, whose Leo image is found again.
		TestHelp.tap(main, R.id.layoutBack);
		assertNotNull(main.findViewById(R.id.imageViewLeo));

		TestHelp.tap(main, R.id.imageViewPiscis);
		assertEquals("Pisces", text(R.id.textViewSign));
		// The first back press pops the details; idling runs the fragment transaction before the
		// check.
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(main.findViewById(R.id.imageViewAries));
		assertFalse(main.isFinishing());
		// With only the signs list left, back finishes the activity.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void headerButtonsAndMenuOpenTheirScreens() {
		ShadowActivity shadow = shadowOf(main);
		TestHelp.tap(main, R.id.imageViewPreferences);
		assertEquals(Preferences.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// Menu item 1 leads to Preferences, just as the header button does.
		shadow.clickMenuItem(1);
		assertEquals(Preferences.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		TestHelp.tap(main, R.id.imageViewMoreApps);
		assertEquals(MoreApps.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		TestHelp.tap(main, R.id.imageViewShare);
		// The share tap starts a chooser, and the original send intent travels in its EXTRA_INTENT
		// extra.
		Intent shared = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text must end with the store link built from the package name.
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=daily.horoscope.horoscopo.diario"));

		// The close button finishes Main.
		TestHelp.tap(main, R.id.imageViewClose);
		assertTrue(main.isFinishing());
	}
}
