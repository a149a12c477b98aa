/*
 * Gathers shared number formats, grid defaults and web icon resource paths, and turns Compare
 * conditions into readable text. getOperatorString maps an operator code to localized text through
 * Inter.getLocText, and conditionToString puts that text in front of the condition's value,
 * formatted according to its type.
 */
package com.fr.report.core;

import com.fr.base.Inter;
import com.fr.base.core.BaseCoreConstants;
import com.fr.data.core.Compare;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Primitive;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;

public class ReportCoreConstants {
    /**
     * The three formats are non-final statics shared by all callers; "0.00" always shows two
     * decimals, so 3.5 prints as 3.50, while "0" prints 7.0 as 7.
     */
    public static NumberFormat DOUBLE_FORMAT = new DecimalFormat("0.00");
    
    public static NumberFormat FLOAT_FORMAT = new DecimalFormat("0.0");
    
    public static NumberFormat INTEGER_FORMAT = new DecimalFormat("0");

    public static final int DEFAULT_ROW_HEIGHT = 19;

    public static final int DEFAULT_COL_WIDTH = 72;
    
    public static final int INIT_ROW_NUMBER = 50;
    
    public static final int INIT_COLUMN_NUMBER = 20;

    public static final String FirstIconPath    = "/com/fr/web/images/first.png";
    public static final String PreviousIconPath = "/com/fr/web/images/previous.png";
    public static final String NextIconPath     = "/com/fr/web/images/next.png";
    public static final String LastIconPath     = "/com/fr/web/images/last.png";
    public static final String ReloadIconPath   = "/com/fr/web/images/reload.png";
    public static final String PageSetupIconPath = "/com/fr/web/images/pageSetup.png";
    public static final String PDFPrintIconPath = "/com/fr/web/images/pdfPrint.png";
    public static final String PDFIconPath = "/com/fr/web/images/pdf.png";
    public static final String ExcelIconPath = "/com/fr/web/images/excel.png";
    public static final String ServerPrintIconPath = "/com/fr/web/images/serverPrint.png";
    public static final String ExportIconPath = "/com/fr/web/images/export.png";
    public static final String EmailIconPath = "/com/fr/web/images/email.png";
    public static final String DefaultIconPath = "/com/fr/web/images/default.png";

    /**
     * The private constructor keeps the class from being instantiated; all members are static.
     */
    private ReportCoreConstants() {
    };

    // /////////////////////////////////////////////////////////////////////////////////
    // Operator
    // /////////////////////////////////////////////////////////////////////////////////
    public static int[] getAllOperators() {
        // A new array is built on each call, so a caller that changes it affects no one else.
        return new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 };
    }

    public static String getOperatorString(int op) {
        switch (op) {
            case Compare.EQUALS:
                return Inter.getLocText("ConditionB-equals");
            case Compare.NOT_EQUAL:
                return Inter.getLocText("ConditionB-does_not_equal_to");
            case Compare.GREATER_THAN:
                return Inter.getLocText("ConditionB-is_greater_than");
            case Compare.GREATER_THAN_OR_EQUAL:
                return Inter.getLocText("ConditionB-is_greater_than_or_equal_to");
            case Compare.LESS_THAN:
                return Inter.getLocText("ConditionB-is_less_than");
            case Compare.LESS_THAN_OR_EQUAL:
                return Inter.getLocText("ConditionB-is_less_than_or_equal_to");
            case Compare.BEGINS_WITH:
                return Inter.getLocText("ConditionB-begins_with");
            case Compare.NOT_BEGIN_WITH:
                return Inter.getLocText("ConditionB-does_not_begin_with");
            case Compare.ENDS_WITH:
                return Inter.getLocText("ConditionB-ends_with");
            case Compare.NOT_END_WITH:
                return Inter.getLocText("ConditionB-does_not_end_with");
            case Compare.CONTAINS:
                return Inter.getLocText("ConditionB-contains");
            case Compare.NOT_CONTAIN:
                return Inter.getLocText("ConditionB-does_not_contain");
            case Compare.IN:
                return Inter.getLocText("ConditionB-in");
            case Compare.NOT_IN:
                return Inter.getLocText("ConditionB-does_not_in");
            // An unknown code yields an empty string, so conditionToString then starts with the
            // value alone.
            default:
                return "";
        }
    }

	public static String conditionToString(Compare condition) {
		StringBuffer sb = new StringBuffer();

		sb.append(ReportCoreConstants.getOperatorString(condition.getOp()));

		// Checks run in order: a Date gets a space and en_dateFormat, a Parameter gets "$" and its
		// name with no space, Primitive.NULL gets " null", a Number gets a space and its text, and
		// anything else gets a space and single quotes.
		if (condition.getValue() instanceof Date) {
			sb.append(" ");
			sb.append(BaseCoreConstants.en_dateFormat.format((Date) condition.getValue()));
		} else if (condition.getValue() instanceof Parameter) {
			sb.append("$").append(((Parameter) condition.getValue()).getName());
		} else if (condition.getValue() == Primitive.NULL) {
			sb.append(" null");
		} else if (condition.getValue() instanceof Number) {
			sb.append(" ");
			sb.append(condition.getValue());
		} else {
			// For example, CONTAINS with the value abc gives the localized contains text followed
			// by 'abc' in quotes.
			sb.append(" '");
			sb.append(condition.getValue());
			sb.append("'");
		}

		return sb.toString();
	}

}
