package com.fr.web;

import com.fr.report.Report;

/**
 * Creates the report that a request asks for.
 */
public interface Reportlet {

	/**
	 * Initialises the reportlet.
	 */
	public void init(ReportletConfig config) throws ReportletException;

	/**
	 * Creates the report for the request.
	 */
	public Report createReport(ReportletRequest req) throws ReportletException;
}
