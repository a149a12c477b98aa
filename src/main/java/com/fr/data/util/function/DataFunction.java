package com.fr.data.util.function;

import com.fr.base.FCloneable;

/**
 * A summary function: data is added one value at a time and the result is read at the end.
 */
public interface DataFunction extends FCloneable {

	/**
	 * Forget the data added so far.
	 */
	public void reset();

	/**
	 * Add one value.
	 */
	public void addData(Object data);

	/**
	 * Return the summary of the values added since the last reset.
	 */
	public Object getResult();

	public Object clone() throws CloneNotSupportedException;
}
