package com.fr.report.core.headerfooter;

/**
 * The number of the page; ReportHFPaintable sets its text for each page.
 */
public class PageNumberHFElement extends TextHFElement {
}
