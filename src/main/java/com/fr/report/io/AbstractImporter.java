package com.fr.report.io;

import com.fr.report.Report;

import java.io.InputStream;

/**
 * Base of the importers: reads a report from an input stream.
 */
public abstract class AbstractImporter {
	private InputStream in;

	public AbstractImporter(InputStream in) {
		this.in = in;
	}

	public InputStream getInputStream() {
		return in;
	}

	/**
	 * Reads the report from the input stream.
	 */
	public abstract Report generateReport() throws Exception;
}
