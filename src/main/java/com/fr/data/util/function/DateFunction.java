package com.fr.data.util.function;

import java.util.Date;

/**
 * The latest of the dates added; values that are not dates are skipped.
 */
public class DateFunction extends AbstractDataFunction {

	private Date dateResult = null;

	public DateFunction() {
		reset();
	}

	public void reset() {
		this.dateResult = null;
	}

	public void addData(Object data) {
		if (!(data instanceof Date)) {
			return;
		}
		if (this.dateResult == null || this.dateResult.before((Date) data)) {
			this.dateResult = (Date) data;
		}
	}

	/**
	 * Null when no date has been added since the last reset.
	 */
	public Object getResult() {
		return this.dateResult;
	}
}
