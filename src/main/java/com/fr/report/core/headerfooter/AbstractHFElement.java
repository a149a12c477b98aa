package com.fr.report.core.headerfooter;

/**
 * Base of the header/footer elements.
 */
public abstract class AbstractHFElement implements HFElement {
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
