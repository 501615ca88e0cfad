/*
 * Builds Main through its full create, start and resume setup after StandInServers.start(). It
 * then walks the window's view tree to print visible texts, and draws the same window into a
 * bitmap that is written out as a PNG file.
 */
package com.seltatix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltatix.activities.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.StandInServers;

/**
 * The host's part of a start under Robolectric, not a test: starts the stand-in servers, launches
 * Main, prints the texts its screen shows and saves a picture of it to target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	/**
	 * The class's NATIVE graphics mode is what makes draw() below produce real pixels.
	 */
	@Test
	public void start() throws Exception {
		StandInServers.start();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		View root = main.getWindow().getDecorView();
		printTexts(root);
		// The bitmap takes the decor view's laid-out size, which setup() has already measured.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The target folder must already exist, or this constructor throws.
		FileOutputStream out = new FileOutputStream("target/main.png");
		// PNG is lossless, so the quality argument of 100 is ignored.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen saved to target/main.png");
	}

	private static void printTexts(View view) {
		// A view that is gone or invisible is skipped together with all its children, so hidden
		// texts are never printed.
		if(view.getVisibility() != View.VISIBLE){
			return;
		}
		if(view instanceof TextView){
			System.out.println(((TextView) view).getText());
		}
		if(view instanceof ViewGroup){
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++){
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
