package com.fr.web;

import com.fr.report.Report;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A user class, named by the server's processor path, that is called after the data of a write
 * report have been submitted.
 */
public interface Processor {

	/**
	 * Deals with the submitted report.
	 *
	 * @param request the request of the submission
	 * @param response the response
	 * @param report the executed report holding the submitted values
	 * @param sessionID the session ID of the report
	 */
	public void dealWithOperation(HttpServletRequest request, HttpServletResponse response,
			Report report, String sessionID) throws Exception;
}
