package com.fr.report.io;

import com.fr.report.Report;

import java.io.OutputStream;
import java.util.Iterator;

/**
 * Writes a report, or the pages of an executed report, to an output stream in one format.
 */
public interface Exporter {

	public OutputStream getOutputStream();

	public void setOutputStream(OutputStream out);

	/**
	 * Writes the report.
	 */
	public void exportReport(Report report) throws Exception;

	/**
	 * Writes the report pages (ReportPage) of the iterator.
	 */
	public void exportReport(Iterator reportPageIterator) throws Exception;
}
