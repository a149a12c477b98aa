package com.fr.web.core.upload;

import java.util.HashMap;
import java.util.Map;

/**
 * The plain form fields of a multipart/form-data request.
 */
public class SmartRequest {

	private Map parameterMap = new HashMap();

	SmartRequest() {
	}

	void putParameter(String name, String value) {
		// The first value of a field is kept.
		if (!parameterMap.containsKey(name)) {
			parameterMap.put(name, value);
		}
	}

	/**
	 * The value of the form field, or null when the request has no such field.
	 */
	public String getParameter(String name) {
		return (String) parameterMap.get(name);
	}
}
