package com.fr.data.core.define;

import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.SumFunction;

import java.io.Serializable;

/**
 * A column a report summarises, with the function for each group (sub) and for the whole report
 * (grand); both sum by default.
 */
public class SummaryColumn implements Serializable {

	private String name;
	private DataFunction subFunction = new SumFunction();
	private DataFunction grandFunction = new SumFunction();

	public SummaryColumn(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public DataFunction getSubFunction() {
		return subFunction;
	}

	public void setSubFunction(DataFunction subFunction) {
		this.subFunction = subFunction;
	}

	public DataFunction getGrandFunction() {
		return grandFunction;
	}

	public void setGrandFunction(DataFunction grandFunction) {
		this.grandFunction = grandFunction;
	}

	public String toString() {
		return name;
	}
}
