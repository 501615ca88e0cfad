package com.seltatix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Runs the main looper until a background download has handed on its result.
 */
public class Wait {

	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while(true){
			shadowOf(Looper.getMainLooper()).idle();
			if(condition.call()){
				return;
			}
			if(System.currentTimeMillis() > end){
				fail("condition not met in time");
			}
			Thread.sleep(20);
		}
	}
}
