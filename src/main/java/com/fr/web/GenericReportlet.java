package com.fr.web;

/**
 * Base class of reportlets: keeps the configuration given to init for its subclasses.
 */
public abstract class GenericReportlet implements Reportlet {

	protected ReportletConfig config = null;

	public void init(ReportletConfig config) throws ReportletException {
		this.config = config;
	}
}
