/*
 * Export action for SVG files; the base class picks the file and collects the parameter values,
 * and this class gives the extension, the chooser text and the writer.
 */
package com.fr.design.actions.file.export;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.report.io.SVGExporter;
import com.fr.report.Report;

import java.io.OutputStream;

/**
 * 文件 导出SVG
 */
public class SVGExportAction extends AbstractExportAction {
    public SVGExportAction() {
        this.setName(Inter.getLocText("M_File-Export-SVG") + "...");
        this.setMnemonic('S');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/svg.png"));
    }

    /**
     * Appended by the base class to a name without a dot, so "chart" becomes "chart.svg".
     */
    protected String getFileExtension() {
        return "svg";
    }

    protected String getFileDescription() {
        return Inter.getLocText("Utils-SVG_File");
    }

    /**
     * The pages of the report, one under the other in one SVG document.
     */
    protected void exportReport(Report report, OutputStream out) throws Exception {
        // The copy is passed on as it is, with no call to execute, as in the PDF export.
        new SVGExporter(out).exportReport(report);
    }
}
