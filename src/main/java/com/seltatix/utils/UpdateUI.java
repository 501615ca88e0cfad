/*
 * Keeps a caller-owned stack of fragments in step with the screen: a new fragment is pushed, and
 * the top of the stack is always what fills the container.
 */
package com.seltatix.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.seltatix.fragments.FragmentSignDetails;
import com.seltatix.fragments.FragmentSigns;

import daily.horoscope.horoscopo.diario.R;

import java.util.Stack;

public class UpdateUI {
	
	/**
	 * Pushes a new fragment on the stack (type 0: the signs, type 1: the details of sign) and shows
	 * it in the activity's fragment container.
	 */
	public static void setUpFragment(FragmentActivity activity, int type, Stack<Fragment> fragmentStack, int sign) {
		Fragment fragment;
		// Only type 1 makes a details fragment, with the sign passed in its arguments under the
		// key sign; any other type makes the signs list.
		if(type == 1){
			fragment = new FragmentSignDetails();
			Bundle arguments = new Bundle();
			arguments.putInt("sign", sign);
			fragment.setArguments(arguments);
		}
		else{
			fragment = new FragmentSigns();
		}
		fragmentStack.push(fragment);
		showTopFragment(activity, fragmentStack);
	}
	
	public static void showTopFragment(FragmentActivity activity, Stack<Fragment> fragmentStack) {
		// replace drops whatever the container showed, so the stack, not the fragment manager, is
		// the record of earlier screens.
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.layoutFragment, fragmentStack.peek()).commit();
	}

}
