package com.fr.report.write;

import com.fr.base.XMLable;
import com.fr.report.Report;

import java.io.Serializable;
import java.util.Map;

/**
 * Writes the data of a filled-in report back when it is submitted. Classes named in a
 * ClassSubmiter implement it too.
 */
public interface Submiter extends XMLable, Serializable {
	/**
	 * Submits the report.
	 * @param report the filled-in report
	 * @param parameters the parameters of the request, by name
	 */
	public void execute(Report report, Map parameters) throws Exception;
}
