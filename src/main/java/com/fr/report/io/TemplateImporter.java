package com.fr.report.io;

import com.fr.report.Report;
import com.fr.report.io.core.IOHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;

/**
 * Reads a report (a WorkSheet, GroupReport or WorkBook) from its template XML.
 */
public class TemplateImporter extends AbstractImporter {

	public TemplateImporter(File file) throws FileNotFoundException {
		this(new FileInputStream(file));
	}

	public TemplateImporter(InputStream in) {
		super(in);
	}

	/**
	 * Reads the template in the encoding its XML declaration names.
	 */
	public Report generateReport() throws Exception {
		return generateReport(null, null);
	}

	/**
	 * Reads the template in the given encoding (that of its declaration when null), then gives
	 * the parameters of the report the values of the map, by name, when a map is given.
	 */
	public Report generateReport(Map parameterMap, String encoding) throws Exception {
		return IOHelper.generateReport(parameterMap, getInputStream(), encoding);
	}
}
