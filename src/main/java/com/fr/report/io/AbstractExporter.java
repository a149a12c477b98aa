package com.fr.report.io;

import com.fr.report.core.ReportUtils;

import java.io.OutputStream;
import java.util.Iterator;

/**
 * Base of the exporters: holds the output stream.
 */
public abstract class AbstractExporter implements Exporter {
	private OutputStream out;

	/**
	 * The output stream is given later, by setOutputStream.
	 */
	public AbstractExporter() {
	}

	public AbstractExporter(OutputStream out) {
		this.out = out;
	}

	public OutputStream getOutputStream() {
		return out;
	}

	public void setOutputStream(OutputStream out) {
		this.out = out;
	}

	/**
	 * Joins the pages into one report and exports that.
	 */
	public void exportReport(Iterator reportPageIterator) throws Exception {
		exportReport(ReportUtils.createReportFromReportPages(reportPageIterator));
	}
}
