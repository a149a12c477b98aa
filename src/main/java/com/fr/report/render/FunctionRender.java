package com.fr.report.render;

import java.io.Serializable;
import java.util.Map;

/**
 * Gives the name of a summary expression of a group report. The map holds FUNCTION (a
 * DataFunction), SUMMARY (the summary column name), GROUP (the group column name, for a group
 * summary) and PAGE (Boolean.TRUE for a page summary).
 */
public interface FunctionRender extends Serializable {
	public String getExpression(Map param);
}
