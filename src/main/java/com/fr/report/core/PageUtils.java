package com.fr.report.core;

/**
 * Page break settings of the report header, report footer and groups of a group report.
 */
public class PageUtils {
	/**
	 * No page break.
	 */
	public static final int NOPAGE = 0;
	/**
	 * A page break, page numbering continues.
	 */
	public static final int PAGE = 1;
	/**
	 * A page break, page numbering starts again.
	 */
	public static final int REPAGE = 2;

	private PageUtils() {
	}
}
