/*
 * Export action for PDF files; the base class picks the file and collects the parameter values,
 * and this class gives the extension, the chooser text and the writer.
 */
package com.fr.design.actions.file.export;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.report.io.PDFExporter;
import com.fr.report.Report;

import java.io.OutputStream;

/**
 * 文件 导出PDF
 */
public class PDFExportAction extends AbstractExportAction {
    public PDFExportAction() {
        this.setName(Inter.getLocText("M_File-Export-PDF") + "...");
        this.setMnemonic('P');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/pdf.png"));
    }

    /**
     * Appended by the base class to a name without a dot, so "a" becomes "a.pdf".
     */
    protected String getFileExtension() {
        return "pdf";
    }

    protected String getFileDescription() {
        return Inter.getLocText("Utils-PDF_File");
    }

    /**
     * The pages of the report, each a PDF page.
     */
    protected void exportReport(Report report, OutputStream out) throws Exception {
        // The copy is passed on as it is, with no call to execute, unlike the CSV, Excel and text
        // exports.
        new PDFExporter(out).exportReport(report);
    }
}
