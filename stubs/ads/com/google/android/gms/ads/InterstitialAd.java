// Stand-in for the ads library's interstitial (not served as a jar): it never loads, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void setAdListener(AdListener adListener) {
	}

	public boolean isLoaded() {
		return false;
	}

	/**
	 * Empty here; the library displays a loaded interstitial full-screen.
	 */
	public void show() {
	}
}
