package com.fr.data.util.function;

/**
 * No summary: the result is the last non-null value added.
 */
public class NoneFunction extends AbstractDataFunction {

	private Object result = null;

	public NoneFunction() {
		reset();
	}

	public void reset() {
		this.result = null;
	}

	public void addData(Object data) {
		if (data == null) {
			return;
		}
		this.result = data;
	}

	public Object getResult() {
		return this.result;
	}
}
