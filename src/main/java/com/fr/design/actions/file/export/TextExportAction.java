/*
 * Export action for plain text files; the base class picks the file and collects the parameter
 * values, and this class gives the extension, the chooser text and the writer.
 */
package com.fr.design.actions.file.export;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.report.io.TextExporter;
import com.fr.report.Report;

import java.io.OutputStream;

/**
 * 文件 导出文本
 */
public class TextExportAction extends AbstractExportAction {
    public TextExportAction() {
        this.setName(Inter.getLocText("M_File-Export-Text") + "...");
        this.setMnemonic('T');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/text.png"));
    }

    /**
     * Appended by the base class to a name without a dot, so "list" becomes "list.txt".
     */
    protected String getFileExtension() {
        return "txt";
    }

    protected String getFileDescription() {
        return Inter.getLocText("Utils-Text_File");
    }

    /**
     * The values of the executed report as plain text, a line per row.
     */
    protected void exportReport(Report report, OutputStream out) throws Exception {
        // The report is executed first; the exporter writes the result of execute.
        new TextExporter(out).exportReport(report.execute());
    }
}
