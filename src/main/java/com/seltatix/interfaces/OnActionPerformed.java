/*
 * Single-method callback that hands an int action code to its implementer.
 */
package com.seltatix.interfaces;

/**
 * Implemented by the activity that hosts FragmentSignDetails; receives the FRAGMENT_ACTIONS codes.
 */
public interface OnActionPerformed {
	
	public void onActionPerformed(int action);

}
