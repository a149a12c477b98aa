package com.fr.design;

import java.io.File;

/**
 * Constants of the designer and the demo server started from it.
 */
public class DesignConstants {

	/**
	 * The directory the program is run from; HOME/WebReport is the demo web application. Null
	 * until init is called.
	 */
	public static String HOME = null;

	private DesignConstants() {
	}

	/**
	 * Sets HOME to the directory the program is run from.
	 */
	public static void init() {
		HOME = new File(System.getProperty("user.dir")).getAbsolutePath();
	}
}
