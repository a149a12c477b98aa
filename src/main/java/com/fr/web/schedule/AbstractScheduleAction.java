package com.fr.web.schedule;

/**
 * Base class of schedule actions: holds the name of the action.
 */
public abstract class AbstractScheduleAction implements ScheduleAction {

	private String name = "";

	public AbstractScheduleAction() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
