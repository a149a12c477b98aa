package com.fr.report.io;

import com.fr.report.Report;
import com.fr.report.ReportPage;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Graphics2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * Writes the pages of a report as PDF through iText, one PDF page per report page. Each page is
 * painted as it is painted on screen; text is written as PDF text in the font iText maps it to.
 */
public class PDFExporter extends AbstractExporter {
	// report units are pixels at 96 per inch, PDF units points at 72 per inch
	private static final float SCALE = 0.75f;

	public PDFExporter() {
		super();
	}

	public PDFExporter(OutputStream out) {
		super(out);
	}

	public PDFExporter(File file) throws IOException {
		this(new FileOutputStream(file));
	}

	public PDFExporter(String filePath) throws IOException {
		this(new File(filePath));
	}

	public void exportReport(Report report) throws Exception {
		exportReport(report.generateReportPageIterator());
	}

	/**
	 * Without pages the document holds one blank A4 page. The output stream is closed at the end.
	 */
	public void exportReport(Iterator iterator) throws Exception {
		Document document = null;
		PdfWriter writer = null;
		DefaultFontMapper fontMapper = new DefaultFontMapper();
		while (iterator.hasNext()) {
			ReportPage page = (ReportPage) iterator.next();
			if (page == null) {
				continue;
			}
			float width = (float) page.getWidth() * SCALE;
			float height = (float) page.getHeight() * SCALE;
			Rectangle pageSize = new Rectangle(width, height);
			if (document == null) {
				document = new Document(pageSize, 0, 0, 0, 0);
				writer = PdfWriter.getInstance(document, getOutputStream());
				document.open();
			} else {
				document.setPageSize(pageSize);
				document.newPage();
			}
			// a page with nothing painted is kept too
			writer.setPageEmpty(false);

			PdfContentByte cb = writer.getDirectContent();
			Graphics2D g2d = cb.createGraphics(width, height, fontMapper);
			g2d.scale(SCALE, SCALE);
			page.paint(g2d);
			g2d.dispose();
		}
		if (document == null) {
			document = new Document(PageSize.A4);
			writer = PdfWriter.getInstance(document, getOutputStream());
			document.open();
			writer.setPageEmpty(false);
			document.newPage();
		}
		document.close();
	}
}
