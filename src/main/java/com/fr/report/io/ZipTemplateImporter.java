/*
 * Reads a report template from a zip archive. The input stream is wrapped in a ZipInputStream and
 * moved to its first entry, and that entry is passed to IOHelper.generateReport together with an
 * optional map; generateWorkBook casts the same result to WorkBook.
 */
package com.fr.report.io;

import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.io.core.IOHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.ZipInputStream;

public class ZipTemplateImporter extends AbstractImporter {
    
    public ZipTemplateImporter(File file) throws FileNotFoundException {
        this (new FileInputStream(file));
    }
    
    public ZipTemplateImporter(InputStream in) {
        super(in);
    }

    public Report generateReport() throws Exception {
        // Passes a null map to IOHelper.
        return generateReport(null);
    }
    
    public Report generateReport(Map map) throws Exception {
        ZipInputStream zipIn = new ZipInputStream(this.getInputStream());
        // Only the first entry is read, and the entry returned is not checked.
        zipIn.getNextEntry();
        return IOHelper.generateReport(map, zipIn);
    }

    public WorkBook generateWorkBook() throws Exception {
        // The cast throws ClassCastException if the generated report is not a WorkBook.
        return (WorkBook)this.generateReport();
    }
}
