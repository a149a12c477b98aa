package com.fr.report.parameter;

/**
 * A parameter a hyperlink passes to the reportlet it opens. Its type may be 10, the value of the
 * cell holding the link, or 11, a formula evaluated at that cell.
 */
public class ReportletParameter extends DefaultParameter {
    public ReportletParameter() {
    }
}
