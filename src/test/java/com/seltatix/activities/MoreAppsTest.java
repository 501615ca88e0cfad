/*
 * Tests the more-apps screen with StandInServers running. It covers the list built from a
 * download, opening an app's store page, and reuse of the stored list while offline. It also
 * covers the two failure paths, each of which shows a toast.
 */
package com.seltatix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltatix.TestHelp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import daily.horoscope.horoscopo.diario.R;

import stubs.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

	@Before
	public void setUp() {
		// Every test starts the servers; tests that need a failure stop them or go offline
		// afterwards.
		StandInServers.start();
	}

	private MoreApps open() {
		// MoreApps is reached as a user would reach it, from Main's header button.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		return TestHelp.open(main, R.id.imageViewMoreApps, MoreApps.class).get();
	}

	private static ListView listOf(MoreApps moreApps) throws Exception {
		final ListView list = (ListView) moreApps.findViewById(R.id.listView1);
		// The test takes the adapter being set as the list being filled, and waitUntil polls for
		// it.
		TestHelp.waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsEveryAppAndOpensItsStorePage() throws Exception {
		MoreApps moreApps = open();
		ListView list = listOf(moreApps);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(View.GONE, moreApps.findViewById(R.id.progressBar).getVisibility());
		// getView with no recycled view builds row 1 from scratch, as the list itself would.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Tarot Cards", text(row, R.id.textViewTitle));
		assertTrue(text(row, R.id.textViewDescription).length() > 0);
		final ImageView image = (ImageView) row.findViewById(R.id.imageView1);
		// The row's picture arrives in the background, so the test waits until a drawable is set.
		TestHelp.waitUntil(() -> image.getDrawable() != null);

		list.performItemClick(row, 1, 0);
		// The market scheme is tried first, and Robolectric records the start without any store
		// app installed.
		assertEquals("market://details?id=com.example.tarotcards", shadowOf(moreApps).getNextStartedActivity().getDataString());
		TestHelp.tap(moreApps, R.id.layoutBack);
		assertTrue(moreApps.isFinishing());

		// Going offline and stopping the servers leaves only what the first visit stored, yet the
		// list must still show all three apps.
		TestHelp.goOffline();
		StandInServers.stop();
		ListView stored = listOf(open());
		assertEquals(3, stored.getAdapter().getCount());
		assertEquals("Moon Phases", text(stored.getAdapter().getView(0, null, stored), R.id.textViewTitle));
	}

	@Test
	public void offlineWithNothingStoredToasts() {
		TestHelp.goOffline();
		MoreApps moreApps = open();
		// Offline with nothing stored, the screen shows a toast and no adapter is ever set.
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) moreApps.findViewById(R.id.listView1)).getAdapter());
	}

	@Test
	public void failedListDownloadToastsAndCloses() throws Exception {
		// The device is still online but the servers are stopped, so the download fails; the
		// screen then shows an error toast and closes, and waitUntil allows up to 20 seconds for
		// that.
		StandInServers.stop();
		final MoreApps moreApps = open();
		TestHelp.waitUntil(() -> moreApps.isFinishing());
		assertEquals("The data could not be loaded. Please try again later.", ShadowToast.getTextOfLatestToast());
	}
}
