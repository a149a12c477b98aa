/*
 * Checked exception that carries only a message string.
 */
package com.fr.report.core;

public class FormException extends Exception {

	public FormException(String s) {
		super(s);
	}

}
