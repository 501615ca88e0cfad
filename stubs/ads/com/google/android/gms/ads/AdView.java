// Stand-in for the ads library's banner (not served as a jar): a plain grey strip that loads no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
	}

	public void loadAd(AdRequest adRequest) {
	}

	/**
	 * Empty here; the library's banner resumes its paused ad processing.
	 */
	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
