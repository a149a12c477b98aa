package com.fr.design.actions.file.export;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.data.TableData;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.io.TemplateExporter;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 文件 内置数据导出: writes the report as a template whose own table data are replaced by embedded
 * table data holding the rows they give now, so that the template runs without its data sources.
 */
public class EmbeddedExportExportAction extends AbstractExportAction {
    public EmbeddedExportExportAction() {
        this.setName(Inter.getLocText("M_File-Export-Embedded") + "...");
        this.setMnemonic('M');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/embedded.png"));
    }

    protected String getFileExtension() {
        return "cpt";
    }

    protected String getFileDescription() {
        return Inter.getLocText("Utils-Report_Template_File");
    }

    protected void exportReport(Report report, OutputStream out) throws Exception {
        embedTableData(report);
        // The table data of a work book's sheets are embedded too.
        if (report instanceof WorkBook) {
            WorkBook workBook = (WorkBook) report;
            for (int i = 0; i < workBook.getReportCount(); i++) {
                embedTableData(workBook.getReport(i));
            }
        }
        new TemplateExporter(out).exportReport(report);
    }

    /**
     * Replaces each table data of the report by an embedded one with the same columns and rows.
     */
    private static void embedTableData(Report report) throws Exception {
        // The names are collected first, as putTableData changes what the iterator walks.
        List nameList = new ArrayList();
        Iterator it = report.getTableDataNameIterator();
        while (it.hasNext()) {
            nameList.add(it.next());
        }
        for (int i = 0; i < nameList.size(); i++) {
            String name = (String) nameList.get(i);
            TableData tableData = report.getTableData(name);
            if (tableData == null || tableData instanceof EmbeddedTableData) {
                continue;
            }
            EmbeddedTableData embeddedTableData = new EmbeddedTableData();
            int columnCount = tableData.getColumnCount();
            for (int c = 0; c < columnCount; c++) {
                embeddedTableData.addColumn(tableData.getColumnName(c), tableData.getColumnClass(c));
            }
            int rowCount = tableData.getRowCount();
            for (int r = 0; r < rowCount; r++) {
                List row = new ArrayList();
                for (int c = 0; c < columnCount; c++) {
                    row.add(tableData.getValueAt(r, c));
                }
                embeddedTableData.addRow(row);
            }
            tableData.release();
            report.putTableData(name, embeddedTableData);
        }
    }
}
