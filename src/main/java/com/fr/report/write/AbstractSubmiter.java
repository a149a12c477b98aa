package com.fr.report.write;

/**
 * Base of the submitters.
 */
public abstract class AbstractSubmiter implements Submiter {

	/**
	 * A shallow copy; subclasses copy their mutable fields.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
