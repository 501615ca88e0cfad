/*
 * Text view that draws its text in a font loaded from an asset file. The one- and two-argument
 * constructors chain into the three-argument one, which creates that typeface from assets and
 * applies it to each new view.
 */
package com.seltatix.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class KristenTextView extends TextView {
	
	private Typeface mTypeface;
	
    public KristenTextView(Context context) {
        this(context, null);
    }

    public KristenTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KristenTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (mTypeface == null) {
            mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/ITCKRIST.ttf");
        }
        setTypeface(mTypeface);
    }
}
