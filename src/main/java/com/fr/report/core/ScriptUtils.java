/*
 * Rewrites the cell references inside formula text and evaluates formulas against a Calculator.
 * changePosition lexes the text with FRLexer and rebuilds it token by token, keeping the original
 * line breaks and spacing, and passes each reference-like token through FunctionHelper with the
 * row and column arguments. analyzeSheetColumnRows and createSheetColumnRowList turn reference
 * text into sheet-qualified cell positions covering the bounding rectangle of a range.
 * parseCellElementList reads the values in such a range for the calculator and evaluates formula
 * cells lazily through executeFormula, which swaps the calculator's current report and cell
 * element only while it evaluates.
 */
package com.fr.report.core;

import antlr.Token;
import antlr.TokenStreamException;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.SheetColumnRow;
import com.fr.base.core.FRCoreContext;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.cellElement.Formula;
import com.fr.report.script.Calculator;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.ErrorValueException;
import com.fr.report.script.core.FunctionHelper;
import com.fr.report.script.core.ObjectArray;
import com.fr.report.script.core.parser.FRLexer;
import com.fr.report.script.core.parser.FRParserTokenTypes;
import com.fr.util.Utils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class ScriptUtils {
    /**
     * Every member is static, so the class is never instantiated.
     */
    private ScriptUtils() {
    }

    public static String moveRow(String content, int currentRow, int direction) {
        // The column arguments are fixed at -1 and 0, so only the row pair varies between calls.
        return changePosition(content, currentRow, direction, -1, 0);
    }

    public static String moveColumn(String content, int currentColumn, int direction) {
        return changePosition(content, -1, 0, currentColumn, direction);
    }

    /**
     * The output keeps every token's text and position, and only the COLUMNROW, HIBERARCHY and
     * INDEX tokens are rewritten through FunctionHelper. An empty input gives an empty string.
     */
    public static String changePosition(String content, int currentRow, int rowDirection, int currentColumn, int columnDirection) {
        StringReader reader = new StringReader(content);
        FRLexer lexer = new FRLexer(reader);
        Token token;
        StringBuffer buffer = new StringBuffer();

        // Both values are 1-based, like the token line and column. They record where the previous
        // token ended, so the gaps before the next token can be filled again.
        int currentLine = 1;
        int endColumn = 1;
        try {
            // The lexer marks the end of input with a token whose text is null.
            while ((token = lexer.nextToken()).getText() != null) {
                // restore the line breaks and spacing between tokens
                for (int i = currentLine; i < token.getLine(); i++) {
                    buffer.append("\n");
                    // Each new line starts counting columns from 1 again.
                    endColumn = 1;
                }
                currentLine = token.getLine();
                // For example, a previous token of "A1" at column 1 sets endColumn to 3, so a next
                // token at column 5 gets two spaces (i = 3 and 4).
                for (int i = endColumn; i < token.getColumn(); i++) {
                    buffer.append(" ");
                }
                endColumn = token.getColumn() + token.getText().length();
                // token type ids as produced by FRLexer
                if (token.getType() == FRParserTokenTypes.COLUMNROW) {
                    buffer.append(FunctionHelper.convertAmbigousText(token.getText(), currentRow, rowDirection, currentColumn, columnDirection));
                } else if (token.getType() == FRParserTokenTypes.HIBERARCHY) {
                    buffer.append(FunctionHelper.convertHiberarchyText(token.getText(), currentRow, rowDirection, currentColumn, columnDirection));
                } else if (token.getType() == FRParserTokenTypes.INDEX) {
                    // The token's first character is dropped before conversion, and "&" is written
                    // in its place.
                    buffer.append("&").append(FunctionHelper.convertAmbigousText(token.getText().substring(1), currentRow, rowDirection, currentColumn, columnDirection));
                } else if (token.getType() == FRParserTokenTypes.FUNCTION) {
                    buffer.append(token.getText()).append("(");
                    // The "(" is written here, so endColumn moves past it. Without this, the next
                    // token would get one extra space before it.
                    endColumn++;
                } else {
                    buffer.append(token.getText());
                }
            }
        } catch (TokenStreamException e) {
            // Lexer failures are rethrown unchecked and keep the original message and cause.
            throw new RuntimeException(e.getMessage(), e);
        }
        return buffer.toString();
    }

    /**
     * Collects cell positions from COLUMNROW tokens only. A token whose list comes back null adds
     * nothing. The result may be empty but is never null.
     */
    public static SheetColumnRow[] analyzeSheetColumnRows(String content, Report report, WorkBook workBook) {
        StringReader reader = new StringReader(content);
        FRLexer lexer = new FRLexer(reader);
        Token token;
        List list = new ArrayList();
        try {
            while ((token = lexer.nextToken()).getText() != null) {
                if (token.getType() == FRParserTokenTypes.COLUMNROW) {
                    // Only COLUMNROW tokens are analysed. Other tokens, including HIBERARCHY and
                    // INDEX, add nothing.
                    List temp = createSheetColumnRowList(token.getText(), report, workBook);
                    if (temp != null) {
                        list.addAll(temp);
                    }
                }
            }
        } catch (TokenStreamException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        // An array of the exact size lets toArray fill it directly.
        SheetColumnRow[] result = new SheetColumnRow[list.size()];
        return (SheetColumnRow[]) list.toArray(result);
    }

    /**
     * Returns null when value or report is null. Otherwise it returns a list, possibly empty, of
     * positions in the bounding rectangle of the colon-separated parts, with sheetIndex -1
     * whenever no workbook is given.
     */
    public static List createSheetColumnRowList(String value, Report report, WorkBook workBook) {
        List sheetColumnRowList = new ArrayList();
        String columnRowString = value;
        if (columnRowString == null || report == null) {
            return null;
        }
        columnRowString = columnRowString.trim();
        int sheetIndex = -1;

        if (workBook != null) {
            int pos = columnRowString.indexOf('!');
            if (pos != -1) {
                String sheetName = columnRowString.substring(0, pos);
                // A quoted prefix such as "'Sheet 1'" has its first and last characters removed,
                // giving "Sheet 1".
                if (sheetName.startsWith("'") && sheetName.length() > 1) {
                    sheetName = sheetName.substring(1, sheetName.length() - 1);
                }
                // The reference keeps only the part after the first '!'.
                columnRowString = columnRowString.substring(pos + 1);
                if (sheetName != null && sheetName.length() > 0) {
                    for (int i = 0; i < workBook.getReportCount(); i++) {
                        // Sheet names are compared case-sensitively here, unlike in
                        // parseCellElementList.
                        if (sheetName.equals(workBook.getSheetName(i))) {
                            sheetIndex = i;
                            break;
                        }
                    }
                    // If no sheet name matches, a name like "_2" is read as the index 2, but only
                    // when 2 is below the report count. Text that is not numeric leaves the index
                    // at -1.
                    if (sheetIndex == -1 && sheetName.startsWith("_")) {
                        try {
                            int parsedIndex = Integer.parseInt(sheetName.substring(1));
                            if (parsedIndex >= 0 && parsedIndex < workBook.getReportCount()) {
                                sheetIndex = parsedIndex;
                            }
                        } catch (NumberFormatException ignore) {
                        }
                    }
                }
            }

            // With no prefix or no match, the index falls back to the position of the given
            // report, found by identity.
            if (sheetIndex == -1) {
                for (int i = 0; i < workBook.getReportCount(); i++) {
                    if (workBook.getReport(i) == report) {
                        sheetIndex = i;
                        break;
                    }
                }
            }
        }
        // The bounds stay at -1 when no part parses to a valid column and row. The loops below
        // then start at 0 and end at -1, so the list is empty.
        int minColumn = -1, maxColumn = -1, minRow = -1, maxRow = -1;
        String[] coordinates = Utils.splitString(columnRowString, ':');

        // Every parsed corner widens the rectangle. For example, parts at (column 2, row 5) and
        // (column 0, row 1) give columns 0..2 and rows 1..5, which is 15 positions.
        for (int i = 0; i < coordinates.length; i++) {
            ColumnRow cr = BaseUtils.convertCellStringToColumnRow(coordinates[i]);
            if (cr.getColumn() != -1 && cr.getRow() != -1) {
                if (minColumn == -1) {
                    minColumn = cr.getColumn();
                    maxColumn = cr.getColumn();
                    minRow = cr.getRow();
                    maxRow = cr.getRow();
                } else {
                    minColumn = Math.min(minColumn, cr.getColumn());
                    maxColumn = Math.max(maxColumn, cr.getColumn());
                    minRow = Math.min(minRow, cr.getRow());
                    maxRow = Math.max(maxRow, cr.getRow());
                }
            }
        }
        // Cells are read from the resolved sheet, which may differ from the report passed in.
        Report actualReport = report;
        if (sheetIndex != -1 && workBook != null) {
            actualReport = workBook.getReport(sheetIndex);
        }
        for (int c = Math.max(0, minColumn); c <= maxColumn; c++) {
            for (int r = Math.max(0, minRow); r <= maxRow; r++) {
                CellElement cellElement = actualReport.getCellElement(c, r);
                // A cell element found at (c, r) that has a different column or row of its own
                // covers this position from elsewhere, so the position is skipped. Empty positions
                // are kept.
                if (cellElement == null || c == cellElement.getColumn() && r == cellElement.getRow()) {
                    sheetColumnRowList.add(new SheetColumnRow(sheetIndex, c, r));
                }
            }
        }
        return sheetColumnRowList;
    }

    /**
     * Reads a range such as "Sheet1!A1:B3" for the calculator. Returns the single value, an
     * ObjectArray of several values, or Integer 0 when nothing is found.
     */
    public static Object parseCellElementList(Calculator c, String value) throws ErrorValueException {
        Object result = Primitive.NULL;
        String[] kv = Utils.splitString(value, ":");
        String sheetName = null;
        int minColumn = -1, maxColumn = -1, minRow = -1, maxRow = -1;
        for (int i = 0, len = kv.length; i < len; i++) {
            String k = kv[i];
            int dim = k.indexOf("!");
            if (dim > -1) {
                String tmpSheetName = k.substring(0, dim);
                // The first sheet prefix fixes the name. A later part with a different prefix,
                // compared case-insensitively, throws.
                if (sheetName == null) {
                    sheetName = tmpSheetName;
                }
                if (!sheetName.equalsIgnoreCase(tmpSheetName)) {
                    throw new ErrorValueException("sheetName not matches:" + sheetName + "<->" + tmpSheetName);
                }
            }
            // When a part has no '!', dim is -1, so substring(0) keeps the whole part.
            k = k.substring(dim + 1);
            ColumnRow cr = BaseUtils.convertCellStringToColumnRow(k);

            if (cr.getColumn() > -1 && cr.getRow() > -1) {
                if (minColumn == -1) {
                    minColumn = cr.getColumn();
                    maxColumn = cr.getColumn();
                    minRow = cr.getRow();
                    maxRow = cr.getRow();
                } else {
                    minColumn = Math.min(minColumn, cr.getColumn());
                    maxColumn = Math.max(maxColumn, cr.getColumn());
                    minRow = Math.min(minRow, cr.getRow());
                    maxRow = Math.max(maxRow, cr.getRow());
                }
            }
        }

        // The current report is needed as the default sheet and as the source of the workbook, so
        // without it the method fails at once.
        Report currentReport = c.getCurrentReport();
        if (currentReport == null) {
            throw new ErrorValueException("currentReport can not be resolved!");
        }
        WorkBook workbook = currentReport.getWorkBook();

        if (sheetName != null) {
            // Quotes are removed only when the name both starts and ends with one.
            if (sheetName.matches("^'.*'$")) {
                sheetName = sheetName.substring(1, sheetName.length() - 1);
            }

            // Without a workbook, the sheet name is ignored and the current report is used.
            if (workbook != null) {
                int index = -1;
                int count = workbook.getReportCount();
                for (int i = 0; i < count; i++) {
                    if (sheetName.equalsIgnoreCase(workbook.getSheetName(i))) {
                        index = i;
                        break;
                    }
                }

                if (index == -1) {
                    throw new ErrorValueException("sheet(" + sheetName + ") not exist");
                } else {
                    currentReport = workbook.getReport(index);
                }
            }
        }

        ObjectArray oa = new ObjectArray();
        // Values are collected row by row, left to right, which differs from the column-major
        // order of createSheetColumnRowList.
        for (int r = minRow; r <= maxRow; r++) {
            for (int col = minColumn; col <= maxColumn; col++) {
                CellElement ce = currentReport.getCellElement(col, r);
                if (ce != null) {
                    // Positions covered by another cell's span are skipped, so each merged cell
                    // adds its value only once.
                    if (col != ce.getColumn() || r != ce.getRow()) {
                        continue;
                    }
                    Object v = ce.getValue();
                    if (v instanceof Formula) {
                        Formula f = (Formula) v;
                        // A formula is evaluated only while it has no cached result, and its
                        // result is then stored on the Formula. Later reads reuse the stored
                        // result.
                        if (f.getResult() == null) {
                            try {
                                f.setResult(executeFormula(c, f, currentReport, ce));
                            } catch (Exception e) {
                                FRCoreContext.log(e);
                            }
                        }
                        v = f.getResult();
                    }
                    oa.addValue(v);
                }
            }
        }

        // One value is returned unwrapped, with a null value turned into 0. No values also give 0,
        // and several values return the whole ObjectArray.
        if (oa.getValueList().size() == 1) {
            Object o = oa.getValueList().get(0);
            if (o == null) {
                result = new Integer(0);
            } else {
                result = o;
            }
        } else if (oa.getValueList().size() > 1) {
            result = oa;
        } else {
            result = new Integer(0);
        }
        return result;
    }

    public static Object executeFormula(Calculator c, Formula fObject) {
        // Uses the calculator's own current cell element as the context cell.
        return executeFormula(c, fObject, c.getCurrentCellElement());
    }

    public static Object executeFormula(Calculator c, Formula fObject,
                                        CellElement ce) {
        // Uses the calculator's own current report as the context report.
        return executeFormula(c, fObject, c.getCurrentReport(), ce);
    }

    /**
     * Evaluates the content after its first character, with report and ce as the calculator's
     * context. Afterwards the current report and cell element are restored.
     */
    public static Object executeFormula(Calculator c, Formula fObject, Report report,
                                        CellElement ce) {
        // The previous context is saved first, so the finally block can put it back even when eval
        // throws.
        Report lastReport = c.getCurrentReport();
        CellElement lastCellElement = c.getCurrentCellElement();
        try {
            String formula = fObject.getContent().substring(1);
            c.setCurrentReport(report);
            c.setCurrentCellElement(ce);
            Object o = c.eval(formula);
            // NaN and infinite doubles, and an Integer equal to Integer.MAX_VALUE, are replaced by
            // the string "∞" (U+221E).
            if (o instanceof Number) {
                if (o instanceof Double) {
                    double dbVal = ((Double) o).doubleValue();
                    if (Double.isNaN(dbVal) || Double.isInfinite(dbVal)) {
                        o = "\u221e";
                    }
                } else if (o instanceof Integer) {
                    if (Integer.MAX_VALUE == ((Integer) o).intValue()) {
                        o = "\u221e";
                    }
                }
            }
            return o;
        } catch (Throwable e) {
            if (ce != null) {
                System.err.println("Error ColumnRow:" + BaseUtils.convertColumnRowToCellString(new ColumnRow(ce.getColumn(), ce.getRow())) + "\tcontent:" + fObject);
            } else {
                System.err.println("Error content:" + fObject);
            }
            FRCoreContext.log(e);
            return Primitive.ERROR_NAME;
        } finally {
            c.setCurrentReport(lastReport);
            c.setCurrentCellElement(lastCellElement);
        }
    }
}
