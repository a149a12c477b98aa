/*
 * Writes a report or workbook as a template by passing it, with this exporter's output stream, to
 * IOHelper.exportReport; exportWorkBook goes through exportReport, so a workbook is written the
 * same way as a single report.
 */
package com.fr.report.io;

import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.io.core.IOHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 导出模板的输出流
 */
public class TemplateExporter extends AbstractExporter {

    public TemplateExporter() {
        super();
    }

    public TemplateExporter(File file) throws FileNotFoundException {
        this(new FileOutputStream(file));
    }

    public TemplateExporter(OutputStream out) {
        super(out);
    }

    public void exportReport(Report report) throws Exception {
        IOHelper.exportReport(report, getOutputStream());
    }

    public void exportWorkBook(WorkBook workbook) throws Exception {
        this.exportReport(workbook);
    }
}
