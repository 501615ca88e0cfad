/*
 * Single-method callback that hands one sign index to its implementer.
 */
package com.seltatix.interfaces;

/**
 * Implemented by the activity that hosts FragmentSigns; receives the tapped sign index (0 to 11).
 */
public interface OnSignSelected {
	
	public void onSignSelected(int sign);

}
