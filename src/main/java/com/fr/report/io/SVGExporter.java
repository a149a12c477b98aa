package com.fr.report.io;

import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.WorkBook;

import java.awt.Graphics2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.Document;

/**
 * 导出svg格式的输出流
 */
public class SVGExporter extends AbstractExporter {

    public SVGExporter() {
        super();
    }

    /**
     * 构造方法
     *
     * @param filePath 文件路径
     * @throws IOException IOException
     */
    public SVGExporter(String filePath) throws IOException {
        this(new File(filePath));
    }

    /**
     * 构造方法
     *
     * @param file 文件
     * @throws IOException IOException
     */
    public SVGExporter(File file) throws IOException {
        this(new FileOutputStream(file));
    }

    /**
     * 构造方法
     *
     * @param out 输出流
     */
    public SVGExporter(OutputStream out) {
        super(out);
    }

    /**
     * 将 WorkBook 生成 流
     *
     * @param wb 工作簿
     * @throws Exception 抛出异常
     */
    public void exportWorkBook(WorkBook wb) throws Exception {
        exportReport(wb.generateReportPageIterator());
    }

    /**
     * 将 Report 生成 流
     *
     * @param report 报表
     * @throws Exception 抛出异常
     */
    public void exportReport(Report report) throws Exception {
        exportReport(report.generateReportPageIterator());
    }

    /**
     * 将iterator生成 流
     *
     * @param iterator 页迭代器
     * @throws Exception 抛出异常
     */
    public void exportReport(Iterator iterator) throws Exception {
        // All pages go into one SVG document, stacked top to bottom in iterator order. An empty
        // iterator still writes a bare svg root.
        Document doc = GenericDOMImplementation.getDOMImplementation().
                createDocument(null, "svg", null);
        SVGGraphics2D svgGraphics = new SVGGraphics2D(doc);
        int height = 0;
        while (iterator.hasNext()) {
            ReportPage reportPage = (ReportPage) iterator.next();
            double w = reportPage.getWidth();
            double h = reportPage.getHeight();
            // Each page draws into a child graphics that is shifted down by the heights of the
            // earlier pages and clipped to the page size. The casts drop fractional sizes.
            Graphics2D g2d = (Graphics2D) svgGraphics.create(0, height, (int) w, (int) h);
            reportPage.paint(g2d);
            // Compound assignment truncates to int on every step. Two pages 100.5 high give
            // offsets 0, then 100, and a running total of 200.
            height += h;
            g2d.dispose();
        }
        // Closing this writer also closes the exporter's output stream.
        Writer out = new OutputStreamWriter(getOutputStream(), "UTF-8");
        // true makes Batik write style properties as CSS style attributes.
        svgGraphics.stream(out, true);
        out.flush();
        out.close();
    }
}
