package com.fr.report.painter.form;

/**
 * The definition of an HTML form: its name, the address it is sent to (empty for the default),
 * the method ("get", "post" or empty) and the target window.
 */
public class FormDefinition {
	private String name = "";
	private String action = "";
	private String method = "";
	private String target = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
