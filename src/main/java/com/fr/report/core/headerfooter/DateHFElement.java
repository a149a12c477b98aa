package com.fr.report.core.headerfooter;

import java.text.DateFormat;
import java.util.Date;

/**
 * The current date, in the default date format.
 */
public class DateHFElement extends TextHFElement {
	public String getText() {
		return DateFormat.getDateInstance().format(new Date());
	}
}
