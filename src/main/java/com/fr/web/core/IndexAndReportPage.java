package com.fr.web.core;

import com.fr.report.ReportPage;

/**
 * A report page with its index among the pages of a session.
 */
public class IndexAndReportPage {

	private int index;
	private ReportPage reportPage;

	public IndexAndReportPage(int index, ReportPage reportPage) {
		this.index = index;
		this.reportPage = reportPage;
	}

	public int getIndex() {
		return index;
	}

	public ReportPage getReportPage() {
		return reportPage;
	}
}
