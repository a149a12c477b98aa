package com.fr.web;

/**
 * Thrown when a reportlet cannot be initialised or cannot create its report.
 */
public class ReportletException extends Exception {

	public ReportletException(String message) {
		super(message);
	}
}
