package com.fr.report.core.headerfooter;

import java.text.DateFormat;
import java.util.Date;

/**
 * The current time, in the default time format.
 */
public class TimeHFElement extends TextHFElement {
	public String getText() {
		return DateFormat.getTimeInstance().format(new Date());
	}
}
