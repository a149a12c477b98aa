/*
 * Rebuilds editable worksheets from paginated report pages. The constructor imports a template
 * from a fixed path and walks the pages the worksheet generates. It converts each page with
 * createReportFromReportPage and exports it to the next of three fixed output files.
 * createReportFromReportPage turns each cell paint element into a CellElement through
 * generateCellElement, then copies the page's settings and its column and row sizes. main only
 * runs the constructor.
 */
package com.fr.report.core;

import com.fr.report.CellElement;
import com.fr.report.Margin;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.ReportSettings;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.core.paint.CellPaintElement;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;

import java.io.File;
import java.util.Iterator;

public class TestReportPageToWorkSheet {
    public TestReportPageToWorkSheet() {
        try {
            TemplateImporter importer = new TemplateImporter(new File("D:\\Test1.cpt"));
            WorkSheet ws = (WorkSheet) importer.generateReport();
            Iterator pageIt = ws.generateReportPageIterator();
            File[] outputFiles = {new File("D:\\TestOut0.cpt"), new File("D:\\TestOut1.cpt"), new File("D:\\TestOut2.cpt")};
            int i = 0;
            // i picks the output file, so the first page goes to the first file, and so on.
            while (pageIt.hasNext()) {
                ReportPage page = (ReportPage) pageIt.next();
                WorkSheet generated = (WorkSheet) createReportFromReportPage(page);
                TemplateExporter ie = new TemplateExporter(outputFiles[i]);
                ie.exportReport(generated);
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Report createReportFromReportPage(ReportPage rp) {
        Report report = new WorkSheet();
        // Every paint element on the page is cast to CellPaintElement, so the page must hold only
        // cell paint elements.
        int count = rp.getPaintElementCount();
        for (int i = 0; i < count; i++) {
            CellPaintElement cpe = (CellPaintElement) rp.getPaintElement(i);
            report.addCellElement(generateCellElement(cpe));
        }
        ReportSettings rs = new ReportSettings();
        rs.setOrientation(rp.getOrientation());
        Margin margin = new Margin();
        // Margins, and the header and footer heights below, are divided by the resolution of a
        // newly constructed ReportSettings, so its default resolution sets the scale.
        margin.setTop(rp.getMarginTop() / rs.getResolution());
        margin.setLeft(rp.getMarginLeft() / rs.getResolution());
        margin.setRight(rp.getMarginRight() / rs.getResolution());
        margin.setBottom(rp.getMarginBottom() / rs.getResolution());
        rs.setMargin(margin);
        rs.setHorizontalCenterOnPage(rp.isHorizontalCenterOnPage());
        rs.setVerticalCenterOnPage(rp.isVerticalCenterOnPage());
        rs.setHeaderHeight(rp.getHeaderHeight() / rs.getResolution());
        rs.setFooterHeight(rp.getFooterHeight() / rs.getResolution());
        rs.setBackground(rp.getBackground());
        report.setReportSettings(rs);

        // Column widths and row heights are copied by index, starting at 0.
        double[] columnWidthArray = rp.getColumnWidthArray();
        for (int i = 0; i < columnWidthArray.length; i++) {
            report.setColumnWidth(i, columnWidthArray[i]);
        }
        double[] rowHeightArray = rp.getRowHeightArray();
        for (int i = 0; i < rowHeightArray.length; i++) {
            report.setRowHeight(i, rowHeightArray[i]);
        }
        return report;
    }

    public static CellElement generateCellElement(CellPaintElement cpe) {
        // Position, spans and value come straight from the paint element.
        CellElement ce = new CellElement(cpe.getColumn(), cpe.getRow(), cpe.getColumnSpan(), cpe.getRowSpan(), cpe.getValue());
        ce.setStyle(cpe.getStyle());
        ce.setHyperlinkMap(cpe.getHyperlinkMap());
        // A new CellGUIAttr is built, with only the tooltip and the print-background flag set from
        // the paint element.
        CellGUIAttr guiAttr = new CellGUIAttr();
        guiAttr.setTooltipText(cpe.getTooltipText());
        guiAttr.setPrintBackground(cpe.isPrintBackground());
        ce.setCellGUIAttr(guiAttr);

        return ce;
    }

    public static void main(String[] args) {
        new TestReportPageToWorkSheet();
    }
}
