/*
 * Export action for CSV files; the base class picks the file and collects the parameter values,
 * and this class gives the extension, the chooser text and the writer.
 */
package com.fr.design.actions.file.export;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.report.io.CSVExporter;
import com.fr.report.Report;

import java.io.OutputStream;

/**
 * 文件 导出CSV
 */
public class CSVExportAction extends AbstractExportAction {
    public CSVExportAction() {
        this.setName(Inter.getLocText("M_File-Export-CSV") + "...");
        this.setMnemonic('C');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/csv.png"));
    }

    protected String getFileExtension() {
        // Appended by the base class to a name without a dot, so "data" becomes "data.csv".
        return "csv";
    }

    protected String getFileDescription() {
        return Inter.getLocText("Utils-CSV_File");
    }

    /**
     * The values of the executed report, a line per row.
     */
    protected void exportReport(Report report, OutputStream out) throws Exception {
        // The exporter gets the executed report, not the copy itself.
        new CSVExporter(out).exportReport(report.execute());
    }
}
