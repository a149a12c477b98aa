/*
 * Export action for Word files; the base class picks the file and collects the parameter values,
 * and this class gives the extension, the chooser text and the writer.
 */
package com.fr.design.actions.file.export;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.report.io.WordExporter;
import com.fr.report.Report;

import java.io.OutputStream;

/**
 * 文件 导出Word
 */
public class WordExportAction extends AbstractExportAction {
    public WordExportAction() {
        this.setName(Inter.getLocText("M_File-Export-Word") + "...");
        this.setMnemonic('W');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/word.png"));
    }

    /**
     * Appended by the base class to a name without a dot, so "memo" becomes "memo.doc".
     */
    protected String getFileExtension() {
        return "doc";
    }

    protected String getFileDescription() {
        return Inter.getLocText("Utils-Word_File");
    }

    /**
     * The pages of the report as a Word (RTF) document.
     */
    protected void exportReport(Report report, OutputStream out) throws Exception {
        // The copy is passed on as it is, with no call to execute, as in the PDF export.
        new WordExporter(out).exportReport(report);
    }
}
