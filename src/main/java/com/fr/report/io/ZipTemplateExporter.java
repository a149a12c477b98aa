package com.fr.report.io;

import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.io.core.IOHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipTemplateExporter extends AbstractExporter {
    
    public ZipTemplateExporter(File file) throws FileNotFoundException {
        this(new FileOutputStream(file));
    }

    public ZipTemplateExporter(OutputStream out) {
        super(out);
    }

    public void exportReport(Report report) throws Exception {
        // The template goes into a single entry with a fixed name.
        ZipOutputStream zipOut = new ZipOutputStream(getOutputStream());
        zipOut.putNextEntry(new ZipEntry("abc.cpt"));
        // Template bytes are written into that entry, then the zip is finished (but not
        // closed) so that it is complete.
        IOHelper.exportReport(report, zipOut);
        zipOut.finish();
    }

    /**
     * A WorkBook is exported as a Report.
     */
    public void exportWorkBook(WorkBook workbook) throws Exception {
        this.exportReport(workbook);
    }
}
