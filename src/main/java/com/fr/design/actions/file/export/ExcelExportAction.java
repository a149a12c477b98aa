/*
 * Export action for Excel files; the base class picks the file and collects the parameter values,
 * and this class gives the extension, the chooser text and the writer.
 */
package com.fr.design.actions.file.export;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.report.io.ExcelExporter;
import com.fr.report.Report;

import java.io.OutputStream;

/**
 * 文件 导出Excel
 */
public class ExcelExportAction extends AbstractExportAction {
    public ExcelExportAction() {
        this.setName(Inter.getLocText("M_File-Export-Excel") + "...");
        this.setMnemonic('E');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/excel.png"));
    }

    /**
     * Appended by the base class to a name without a dot, so "sales" becomes "sales.xls".
     */
    protected String getFileExtension() {
        return "xls";
    }

    protected String getFileDescription() {
        return Inter.getLocText("Utils-Excel_File");
    }

    /**
     * The executed report, each sheet an Excel sheet.
     */
    protected void exportReport(Report report, OutputStream out) throws Exception {
        // The report is executed first; the exporter writes the result of execute.
        new ExcelExporter(out).exportReport(report.execute());
    }
}
