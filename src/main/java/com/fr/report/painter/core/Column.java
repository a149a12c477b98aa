/*
 * Locates a table column either by zero-based position (ColumnIndex) or by name (ColumnName), and
 * static helpers work on either form. They resolve the column to an index in a TableData, test
 * whether it is the first or last column, and read or write its XML attribute. A name beginning
 * with "=" is treated as a formula: the Calculator evaluates the rest, a numeric result is taken
 * as a one-based column number, and any other result is taken as a column name. Instances come
 * only from the two createColumn factories.
 */
package com.fr.report.painter.core;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.data.TableData;
import com.fr.report.script.Calculator;
import com.fr.report.script.core.parser.UtilEvalError;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * 表格列的定位，支持按列名和按列序定位。</br>
 */
public class Column implements Serializable, Cloneable {
    /**
     * Being private, the constructor lets only the nested ColumnIndex and ColumnName subclasses be
     * created.
     */
    private Column() {
    }

    public static Column createColumn(String columnName) {
        return new ColumnName(columnName);
    }

    public static Column createColumn(int columnIndex) {
        return new ColumnIndex(columnIndex);
    }

    /**
     * Returns a zero-based index, or -1 when the index is out of range, the name matches no column
     * or a formula yields null. Example: "=2" evaluating to 2 becomes ColumnIndex(1), which is
     * then checked against the column count.
     */
    public static int getColumnIndex(Column c, TableData r, Calculator calculator) {
        if (c instanceof ColumnIndex) {
            int idx = ((ColumnIndex) c).getIndex();
            if (idx >= 0 && idx < r.getColumnCount())
                return idx;
        } else if (c instanceof ColumnName) {
            String name = ((ColumnName) c).getName();
            if (name.indexOf("=") == 0) {
                try {
                    // columnName输入公式名称引用
                    Object obj = calculator.eval(name.substring(1));
                    if (obj instanceof Number) {
                        // Subtracting one turns the formula's one-based number into an index, so a
                        // result of 5 on a three-column table resolves to -1.
                        return getColumnIndex(createColumn((((Number) obj).intValue()) - 1), r, calculator);
                    } else if (obj == null) {
                        return -1;
                    } else {
                        // A non-numeric result is looked up again as a name, and it is evaluated
                        // again if it too begins with "=".
                        return getColumnIndex(createColumn(obj.toString()), r, calculator);
                    }
                } catch (UtilEvalError e) {
                    // After an evaluation error the code falls through and matches the raw name,
                    // "=" included, against the column names.
                    FRCoreContext.log(e);
                }
            }
            int columnCount = r.getColumnCount();
            for (int i = 0; i < columnCount; i++) {
                // columnName可能是名称或者是返回数字的公式.
                if (name.equals(r.getColumnName(i)))
                    return i;
            }


        }

        return -1;
    }

    public static String getColumnName(Column c) {
        if (c == null)
            return null;

        if (c instanceof ColumnName)
            return ((ColumnName) c).getName();

        // For an index column this gives the one-based form, so index 0 becomes "#1".
        return c.toString();
    }

    public static boolean isFirstColumn(Column c, TableData r) {
        if (r != null && r.getColumnCount() > 0) {
            if (c instanceof ColumnIndex) {
                return ((ColumnIndex) c).getIndex() == 0;
            } else if (c instanceof ColumnName) {
                return ((ColumnName) c).getName().equals(r.getColumnName(0));
            }
        }
        return false;
    }

    public static boolean isLastColumn(Column c, TableData r) {
        if (r == null)
            return false;

        int count = r.getColumnCount();
        if (count <= 0)
            return false;

        if (c instanceof ColumnIndex) {
            return ((ColumnIndex) c).getIndex() == (count - 1);
        } else if (c instanceof ColumnName) {
            return ((ColumnName) c).getName().equals(r.getColumnName(count - 1));
        }
        return false;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * When both attributes are present, columnName wins. With neither, this returns null. A
     * non-numeric columnIndex makes Integer.parseInt throw NumberFormatException.
     */
    public static Column readXML(Element c) {
        String tmp;

        if ((tmp = BaseUtils.getAttrValue(c, "columnName")) != null) {
            return createColumn(tmp);
        } else if ((tmp = BaseUtils.getAttrValue(c, "columnIndex")) != null) {
            return createColumn(Integer.parseInt(tmp));
        } else {
            return null;
        }

    }

    /**
     * Writes nothing for null. The index is written zero-based, unlike the one-based toString
     * form, and readXML reads it back unchanged.
     */
    public static void writeXML(PrintWriter writer, Column c) {
        if (c instanceof ColumnIndex) {
            writer.print(" " + "columnIndex" + "=" + "\"" + ((ColumnIndex) c).index + "\"");
        } else if (c instanceof ColumnName) {
            writer.print(" " + "columnName" + "=" + "\"" + BaseXMLUtils.xmlAttrEncode(((ColumnName) c).name) + "\"");
        }
    }

    public static class ColumnIndex extends Column {
        private int index;

        public ColumnIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public boolean equals(Object obj) {
            return obj instanceof ColumnIndex && ((ColumnIndex) obj).index == this.index;
        }

        public int hashCode() {
            return index;
        }

        public String toString() {
            return "#" + (index + 1);
        }
    }

    public static class ColumnName extends Column {
        private String name;

        public ColumnName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public boolean equals(Object obj) {
            return obj instanceof ColumnName && ((ColumnName) obj).name.equals(this.name);
        }

        public int hashCode() {
            return name.hashCode();
        }

        public String toString() {
            return name;
        }
    }

}
