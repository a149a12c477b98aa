package com.fr.report.io;

import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.core.paint.PaintUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;

/**
 * 导出txt格式的输出流
 */
public class TextExporter extends AbstractExporter {

    public TextExporter() {
        super();
    }

    /**
     * 构造方法
     *
     * @param filePath 文件件路径
     * @throws IOException IO异常
     */
    public TextExporter(String filePath) throws IOException {
        this(new File(filePath));
    }

    /**
     * 构造方法
     *
     * @param file 文件
     * @throws IOException IO异常
     */
    public TextExporter(File file) throws IOException {
        this(new FileOutputStream(file));
    }

    /**
     * 构造方法
     *
     * @param out 输出流
     */
    public TextExporter(OutputStream out) {
        super(out);
    }

    /**
     * 将 Report 生成 流
     *
     * @param report 报表
     * @throws Exception 抛出异常
     */
    public void exportReport(Report report) throws Exception {
        // No charset is given, so text uses the platform default encoding.
        PrintWriter pw = new PrintWriter(new OutputStreamWriter(getOutputStream()));
        StringBuffer currentRow = new StringBuffer();
        int rowNow = 0, columnNow = 0, row, column;
        Object value;
        String valueStr;
        Iterator iterator = report.cellIterator();
        // Cells are expected in row order, then column order. A cell whose row is lower than the
        // current one is appended to the current line.
        while (iterator.hasNext()) {
            CellElement ce = (CellElement) iterator.next();
            value = ce.getValue();
            if (value == null) {
                value = "";
            }
            valueStr = PaintUtil.valueToText(value, ce.getStyle().getFormat());
            column = ce.getColumn();
            row = ce.getRow();

            // Each row ends its line, and each row without cells gives an empty line: going from
            // row 0 to row 3 writes three lines.
            if (row > rowNow) {
                if (currentRow != null) {
                    pw.println(currentRow.toString());
                }
                for (int i = rowNow + 1; i < row; i++) {
                    pw.println();
                }
                rowNow = row;
                columnNow = 0;
                currentRow = new StringBuffer();
                // The first cell of a row gets one leading tab per column before it, as in row 0.
                for (int i = 0; i < column; i++) {
                    currentRow.append("\t");
                }
                currentRow.append(valueStr);
                columnNow = column;

            } else {
                // One tab per column step. Cells at columns 1 and 4 are separated by three tabs.
                // Spans are not counted.
                for (int i = columnNow; i < column; i++) {
                    currentRow.append("\t");
                }

                currentRow.append(valueStr);
                columnNow = column;
            }

        }

        // currentRow is never null here. The last line has no trailing newline, and an empty
        // report prints an empty string.
        if (currentRow != null) {
            pw.print(currentRow.toString());
        }

        pw.flush();
        pw.close();
        getOutputStream().close();
    }
}
