package com.fr.report.core.headerfooter;

/**
 * The total number of pages; ReportHFPaintable sets its text once the total is known.
 */
public class NumberOfPageHFElement extends TextHFElement {
}
