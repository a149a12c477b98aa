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
 * Writes the cells of a report as comma-separated values: one line per row and one field per
 * column, as the cells show their values. Fields holding a comma, a quote or a line break are
 * quoted. Like the text export it uses the platform's default encoding.
 */
public class CSVExporter extends AbstractExporter {

	public CSVExporter() {
		super();
	}

	public CSVExporter(OutputStream out) {
		super(out);
	}

	public CSVExporter(File file) throws IOException {
		this(new FileOutputStream(file));
	}

	public CSVExporter(String filePath) throws IOException {
		this(new File(filePath));
	}

	/**
	 * The output stream is closed at the end.
	 */
	public void exportReport(Report report) throws Exception {
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(getOutputStream()));
		int currentRow = 0;
		int currentColumn = 0;
		// cells come row by row, left to right
		for (Iterator iterator = report.cellIterator(); iterator.hasNext();) {
			CellElement ce = (CellElement) iterator.next();
			int row = ce.getRow();
			int column = ce.getColumn();
			for (; currentRow < row; currentRow++) {
				pw.print("\r\n");
				currentColumn = 0;
			}
			for (; currentColumn < column; currentColumn++) {
				pw.print(',');
			}
			Object value = ce.getValue();
			String text = value == null ? "" : PaintUtil.valueToText(value, ce.getStyle().getFormat());
			pw.print(quote(text));
		}
		pw.flush();
		pw.close();
	}

	private static String quote(String text) {
		if (text == null) {
			return "";
		}
		if (text.indexOf(',') == -1 && text.indexOf('"') == -1 && text.indexOf('\n') == -1 && text.indexOf('\r') == -1) {
			return text;
		}
		StringBuffer sb = new StringBuffer("\"");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"') {
				sb.append('"');
			}
			sb.append(c);
		}
		return sb.append('"').toString();
	}
}
