// Stand-in for the ads library's listener (not served as a jar): the stand-in ads never call it.
package com.google.android.gms.ads;

public class AdListener {

	public void onAdClosed() {
	}
}
