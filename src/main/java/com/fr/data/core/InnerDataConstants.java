/*
 * Icons for the column lists, each read once by BaseUtils.readIcon from a classpath resource when
 * the class is first used. The private constructor keeps the class from being instantiated.
 */
package com.fr.data.core;

import com.fr.base.BaseUtils;

import javax.swing.Icon;

/**
 * Icons of the column lists of the data definition panes.
 */
public class InnerDataConstants {

	public static final Icon SELECT_COLUMN_ICON = BaseUtils.readIcon("/com/fr/data/core/images/selectColumn.png");
	public static final Icon SORT_COLUMN_ICON = BaseUtils.readIcon("/com/fr/data/core/images/sortColumn.png");
	public static final Icon SORT_ASC_COLUMN_ICON = BaseUtils.readIcon("/com/fr/data/core/images/sortAscColumn.png");
	public static final Icon SORT_DESC_COLUMN_ICON = BaseUtils.readIcon("/com/fr/data/core/images/sortDescColumn.png");
	public static final Icon NORMAL_COLUMN_ICON = BaseUtils.readIcon("/com/fr/data/core/images/normalColumn.png");

	private InnerDataConstants() {
	}
}
