/*
 * Converts an Excel workbook through Apache POI in one pass. generateWorkBook parses the stream
 * and hands each sheet to readSheet, which turns every cell into a CellElement through readValue
 * and readStyle and then sets row heights, column widths and merges. readStyle builds a Style from
 * the Excel style with readFont, readColor and readFormat. One style map is shared by all sheets
 * of a call, so cells with the same Excel style index share one Style object. The importer reads
 * its stream once, since generateWorkBook closes it.
 */
package com.fr.report.io;

import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.base.background.PatternBackground;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.SwingConstants;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.CellRangeAddress;
import org.apache.poi.hssf.util.HSSFColor;

/**
 * Reads a Microsoft Excel (.xls) workbook into a WorkBook: one WorkSheet per sheet, with the
 * values, formulas, merged cells, styles, row heights and column widths. The units are the
 * inverse of those ExcelExporter writes.
 */
public class ExcelImporter extends AbstractImporter {
	// Excel column width units and twips per report pixel, as ExcelExporter uses them
	private static final double COLUMN_WIDTH_SCALE = 34.6;
	/**
	 * Row heights come in twips, e.g. a 300-twip (15 pt) row becomes 300 / 15.2077 ≈ 19.7 pixels.
	 */
	private static final double ROW_HEIGHT_SCALE = 15.207675329298683;

	/**
	 * The stream opened here is closed by generateWorkBook.
	 */
	public ExcelImporter(File file) throws FileNotFoundException {
		this(new FileInputStream(file));
	}

	public ExcelImporter(InputStream in) {
		super(in);
	}

	public Report generateReport() throws Exception {
		return generateWorkBook();
	}

	/**
	 * Reads the workbook; the input stream is closed afterwards.
	 */
	public WorkBook generateWorkBook() throws Exception {
		HSSFWorkbook hssfWorkbook;
		try {
			// The close sits in finally, so the stream is closed even when POI fails to parse it.
			hssfWorkbook = new HSSFWorkbook(getInputStream());
		} finally {
			getInputStream().close();
		}
		WorkBook workBook = new WorkBook();
		// Keyed by Excel style index; shared across sheets because style indexes belong to the
		// whole workbook.
		Map styleMap = new HashMap();
		for (int i = 0; i < hssfWorkbook.getNumberOfSheets(); i++) {
			WorkSheet workSheet = readSheet(hssfWorkbook, hssfWorkbook.getSheetAt(i), styleMap);
			workBook.addReport(hssfWorkbook.getSheetName(i), workSheet);
		}
		return workBook;
	}

	private WorkSheet readSheet(HSSFWorkbook hssfWorkbook, HSSFSheet sheet, Map styleMap) {
		WorkSheet workSheet = new WorkSheet();
		// One past the highest column index holding a cell; columns beyond it keep the sheet's
		// default width.
		int columnCount = 0;

		for (Iterator rowIt = sheet.rowIterator(); rowIt.hasNext();) {
			HSSFRow hssfRow = (HSSFRow) rowIt.next();
			int row = hssfRow.getRowNum();
			if (hssfRow.getZeroHeight()) {
				workSheet.setRowHeight(row, 0);
			} else {
				// Only rows POI returns get a height here; rows without a record keep the default
				// height.
				workSheet.setRowHeight(row, hssfRow.getHeight() / ROW_HEIGHT_SCALE);
			}
			for (Iterator cellIt = hssfRow.cellIterator(); cellIt.hasNext();) {
				HSSFCell hssfCell = (HSSFCell) cellIt.next();
				int column = hssfCell.getColumnIndex();
				columnCount = Math.max(columnCount, column + 1);
				CellElement cellElement = new CellElement(column, row, readValue(hssfCell));
				Style style = readStyle(hssfWorkbook, hssfCell.getCellStyle(), styleMap);
				if (style != null) {
					cellElement.setStyle(style);
				}
				workSheet.addCellElement(cellElement, false);
			}
		}

		for (int column = 0; column < columnCount; column++) {
			if (sheet.isColumnHidden(column)) {
				workSheet.setColumnWidth(column, 0);
			} else {
				// Widths come in 1/256 of a character, e.g. 2048 (eight characters) / 34.6 ≈ 59.2
				// pixels.
				workSheet.setColumnWidth(column, sheet.getColumnWidth(column) / COLUMN_WIDTH_SCALE);
			}
		}

		// a merged region becomes one cell spanning it, with the content of its first cell
		for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
			CellRangeAddress region = sheet.getMergedRegion(i);
			// The merge arguments are rows first, then columns.
			workSheet.merge(region.getFirstRow(), region.getLastRow(), region.getFirstColumn(), region.getLastColumn());
		}
		return workSheet;
	}

	/**
	 * The value of the cell: a number (an Integer when it is whole), a date, a text, a boolean or
	 * a formula; null for a blank or error cell.
	 */
	private Object readValue(HSSFCell cell) {
		switch (cell.getCellType()) {
			case HSSFCell.CELL_TYPE_NUMERIC:
				// Excel stores dates as numbers, so the date check must come before the numeric
				// conversion.
				if (HSSFDateUtil.isCellDateFormatted(cell)) {
					return cell.getDateCellValue();
				}
				double d = cell.getNumericCellValue();
				// 3.0 becomes Integer 3; 2.5, and whole numbers beyond the int range such as 3e10,
				// stay Double.
				if (d == Math.floor(d) && Math.abs(d) <= Integer.MAX_VALUE) {
					return new Integer((int) d);
				}
				return new Double(d);
			case HSSFCell.CELL_TYPE_STRING:
				return cell.getRichStringCellValue().getString();
			case HSSFCell.CELL_TYPE_BOOLEAN:
				return Boolean.valueOf(cell.getBooleanCellValue());
			case HSSFCell.CELL_TYPE_FORMULA:
				// POI returns the formula without its leading "=", which the report's Formula text
				// carries.
				return new Formula("=" + cell.getCellFormula());
			default:
				return null;
		}
	}

	private Style readStyle(HSSFWorkbook hssfWorkbook, HSSFCellStyle cellStyle, Map styleMap) {
		if (cellStyle == null) {
			return null;
		}
		// A Style already built for this index is returned at once, and the palette is not read.
		Integer key = new Integer(cellStyle.getIndex());
		Style style = (Style) styleMap.get(key);
		if (style != null) {
			return style;
		}
		HSSFPalette palette = hssfWorkbook.getCustomPalette();

		// Each derive call returns a new Style, so the result is reassigned at every step.
		style = Style.getInstance();
		style = style.deriveFRFont(readFont(cellStyle.getFont(hssfWorkbook), palette));
		// Excel border line styles are passed through as they are; automatic border colours become
		// black.
		style = style.deriveBorder(
				cellStyle.getBorderTop(), readColor(palette, cellStyle.getTopBorderColor(), Color.black),
				cellStyle.getBorderBottom(), readColor(palette, cellStyle.getBottomBorderColor(), Color.black),
				cellStyle.getBorderLeft(), readColor(palette, cellStyle.getLeftBorderColor(), Color.black),
				cellStyle.getBorderRight(), readColor(palette, cellStyle.getRightBorderColor(), Color.black));

		// General, fill and justify alignments leave the default alignment.
		short align = cellStyle.getAlignment();
		if (align == HSSFCellStyle.ALIGN_LEFT) {
			style = style.deriveHorizontalAlignment(SwingConstants.LEFT);
		} else if (align == HSSFCellStyle.ALIGN_CENTER || align == HSSFCellStyle.ALIGN_CENTER_SELECTION) {
			style = style.deriveHorizontalAlignment(SwingConstants.CENTER);
		} else if (align == HSSFCellStyle.ALIGN_RIGHT) {
			style = style.deriveHorizontalAlignment(SwingConstants.RIGHT);
		}
		short verticalAlign = cellStyle.getVerticalAlignment();
		if (verticalAlign == HSSFCellStyle.VERTICAL_TOP) {
			style = style.deriveVerticalAlignment(SwingConstants.TOP);
		} else if (verticalAlign == HSSFCellStyle.VERTICAL_CENTER) {
			style = style.deriveVerticalAlignment(SwingConstants.CENTER);
		} else if (verticalAlign == HSSFCellStyle.VERTICAL_BOTTOM) {
			style = style.deriveVerticalAlignment(SwingConstants.BOTTOM);
		}
		style = style.deriveTextStyle(cellStyle.getWrapText() ? Style.TextStyle_WrapText : Style.TextStyle_SingleLine);
		if (cellStyle.getRotation() != 0) {
			style = style.deriveRotation(cellStyle.getRotation());
		}

		short fillPattern = cellStyle.getFillPattern();
		// A solid fill paints in the fill foreground colour, white when automatic; other patterns
		// keep both colours.
		if (fillPattern == HSSFCellStyle.SOLID_FOREGROUND) {
			style = style.deriveBackground(ColorBackground.getInstance(
					readColor(palette, cellStyle.getFillForegroundColor(), Color.white)));
		} else if (fillPattern != HSSFCellStyle.NO_FILL) {
			style = style.deriveBackground(new PatternBackground(
					readColor(palette, cellStyle.getFillForegroundColor(), Color.black),
					readColor(palette, cellStyle.getFillBackgroundColor(), Color.white)));
		}

		Format format = readFormat(cellStyle);
		if (format != null) {
			style = style.deriveFormat(format);
		}

		// Cached only once fully built, so later cells of the same index get the finished Style.
		styleMap.put(key, style);
		return style;
	}

	/**
	 * The font in report units: Excel sizes are points, report sizes pixels at 96 per inch.
	 */
	private FRFont readFont(HSSFFont font, HSSFPalette palette) {
		int fontStyle = Font.PLAIN;
		if (font.getBoldweight() == HSSFFont.BOLDWEIGHT_BOLD) {
			fontStyle |= Font.BOLD;
		}
		if (font.getItalic()) {
			fontStyle |= Font.ITALIC;
		}
		// Font height is in twentieths of a point, e.g. 220 → 11 pt → 11 × 4/3 ≈ 14.67 → 15
		// pixels.
		int size = (int) Math.round(font.getFontHeight() / 20.0 * 4 / 3);
		int underline = 0;
		// Accounting underlines map to the same single or double underline as the plain ones.
		if (font.getUnderline() == HSSFFont.U_SINGLE || font.getUnderline() == HSSFFont.U_SINGLE_ACCOUNTING) {
			underline = 1;
		} else if (font.getUnderline() == HSSFFont.U_DOUBLE || font.getUnderline() == HSSFFont.U_DOUBLE_ACCOUNTING) {
			underline = 2;
		}
		return FRFont.getInstance(font.getFontName(), fontStyle, size,
				readColor(palette, font.getColor(), Color.black), underline,
				font.getStrikeout(), false,
				font.getTypeOffset() == HSSFFont.SS_SUPER, font.getTypeOffset() == HSSFFont.SS_SUB);
	}

	/**
	 * The colour of a palette index, or the given default for the automatic colour.
	 */
	private Color readColor(HSSFPalette palette, short index, Color defaultColor) {
		HSSFColor color = palette.getColor(index);
		// An index the palette does not know, or the automatic colour index, gives the caller's
		// default.
		if (color == null || index == HSSFColor.AUTOMATIC.index) {
			return defaultColor;
		}
		short[] rgb = color.getTriplet();
		return new Color(rgb[0], rgb[1], rgb[2]);
	}

	/**
	 * A date format for date formats, a decimal format for number formats, none for "General" or
	 * what Java cannot express.
	 */
	private Format readFormat(HSSFCellStyle cellStyle) {
		String formatString = cellStyle.getDataFormatString();
		if (formatString == null || "General".equalsIgnoreCase(formatString)) {
			return null;
		}
		if (HSSFDateUtil.isADateFormat(cellStyle.getDataFormat(), formatString)) {
			String lower = formatString.toLowerCase();
			// Letters decide the kind, with m skipped since it is both month and minute: "h:mm"
			// gives HH:mm:ss, "d/m/yy h:mm" both, "mmm" neither and so a date.
			boolean hasDate = lower.indexOf('y') != -1 || lower.indexOf('d') != -1;
			boolean hasTime = lower.indexOf('h') != -1 || lower.indexOf('s') != -1;
			if (hasDate && hasTime) {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			} else if (hasTime) {
				return new SimpleDateFormat("HH:mm:ss");
			}
			return new SimpleDateFormat("yyyy-MM-dd");
		}
		// the positive part, without colours, conditions and quotes
		String pattern = formatString;
		// Only the first section, the one for positive numbers, is kept.
		int semicolon = pattern.indexOf(';');
		if (semicolon != -1) {
			pattern = pattern.substring(0, semicolon);
		}
		// E.g. "#,##0.00_);[Red](#,##0.00)" → "#,##0.00_)" → "#,##0.00" once the padding "_)" is
		// removed; bracketed colours and conditions and quote marks go too.
		pattern = pattern.replaceAll("\\[[^\\]]*\\]", "").replaceAll("\"", "").replaceAll("_.", "").replaceAll("\\*.", "").trim();
		// Patterns without a 0 or # digit placeholder, such as the text format "@", give no
		// format.
		if (pattern.length() == 0 || pattern.indexOf('0') == -1 && pattern.indexOf('#') == -1) {
			return null;
		}
		try {
			return new DecimalFormat(pattern);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
