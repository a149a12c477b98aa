package com.fr.report.script.core;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of the formula functions: number results, date parsing, and the moving of cell
 * references in formula text when rows or columns are inserted or removed.
 */
public class FunctionHelper {
    /** The date format first tried on text. */
    public static final DateFormat Date_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    /** The date format tried when Date_FORMAT fails. */
    public static final DateFormat Date_FORMAT1 = new SimpleDateFormat("yyyy/MM/dd");
    /** The time format. */
    public static final DateFormat Time_FORMAT = new SimpleDateFormat("HH:mm:ss");

    // the formats defaultDateParse tries, the longer ones first
    private static final String[] DEFAULT_DATE_PATTERNS = {
        "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd", "yyyy/MM/dd", "HH:mm:ss"
    };

    // a cell such as AB12, not part of a longer name
    private static final Pattern CELL = Pattern.compile("(?<![\\w$&])([A-Za-z]+)(\\d+)(?![\\w$(])");

    private FunctionHelper() {
    }

    /**
     * A whole number that fits in an int becomes an Integer, anything else a Double.
     */
    public static Number parsePrimitiveDouble(double d) {
        if (d == (int) d) {
            return new Integer((int) d);
        }
        return new Double(d);
    }

    /**
     * Parses text as a date and time or a date, with - or / between the date parts, or as a
     * time; null when no format takes the whole text.
     */
    public static Date defaultDateParse(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        for (int i = 0; i < DEFAULT_DATE_PATTERNS.length; i++) {
            ParsePosition pos = new ParsePosition(0);
            Date date = new SimpleDateFormat(DEFAULT_DATE_PATTERNS[i]).parse(s, pos);
            if (date != null && pos.getIndex() == s.length()) {
                return date;
            }
        }
        return null;
    }

    /**
     * Moves the cells of a reference such as A1 or A1:B3 (one with a sheet name, as Sheet1!A1, is
     * left as it is): from row currentRow on, rows move by rowDirection; from column currentColumn
     * on, columns move by columnDirection. A position of -1 moves nothing in that direction.
     */
    public static String convertAmbigousText(String text, int currentRow, int rowDirection,
                                             int currentColumn, int columnDirection) {
        if (text == null || text.indexOf('!') >= 0) {
            return text;
        }
        String[] parts = text.split(":", -1);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(moveCell(parts[i], currentRow, rowDirection, currentColumn, columnDirection));
        }
        return sb.toString();
    }

    /**
     * Moves every cell of a located reference such as A3[C3:2,A4:5;B1]{A3>2}, as
     * convertAmbigousText does for one cell.
     */
    public static String convertHiberarchyText(String text, int currentRow, int rowDirection,
                                               int currentColumn, int columnDirection) {
        if (text == null) {
            return null;
        }
        Matcher m = CELL.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(
                    moveCell(m.group(), currentRow, rowDirection, currentColumn, columnDirection)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Moves one cell such as B3; text that is no cell is returned as it is, and a cell that would
     * move before the first row or column stays.
     */
    private static String moveCell(String cell, int currentRow, int rowDirection,
                                   int currentColumn, int columnDirection) {
        ColumnRow cr = BaseUtils.convertCellStringToColumnRow(cell);
        if (cr.getColumn() < 0 || cr.getRow() < 0) {
            return cell;
        }
        int column = cr.getColumn();
        int row = cr.getRow();
        if (currentRow >= 0 && row >= currentRow && row + rowDirection >= 0) {
            row += rowDirection;
        }
        if (currentColumn >= 0 && column >= currentColumn && column + columnDirection >= 0) {
            column += columnDirection;
        }
        if (column == cr.getColumn() && row == cr.getRow()) {
            return cell;
        }
        String moved = BaseUtils.convertColumnRowToCellString(new ColumnRow(column, row));
        // keep the case of the letters as written
        return Character.isLowerCase(cell.trim().charAt(0)) ? moved.toLowerCase() : moved;
    }
}
