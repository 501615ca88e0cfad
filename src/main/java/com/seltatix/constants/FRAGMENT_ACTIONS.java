/*
 * Integer action codes that fragments pass to their host's action listener.
 */
package com.seltatix.constants;

public class FRAGMENT_ACTIONS {
	
	public final static int GO_BACK = 0;

}
