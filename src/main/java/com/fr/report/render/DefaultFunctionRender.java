/*
 * Builds a display label for a summary cell from a parameter map holding the entries FUNCTION,
 * SUMMARY, GROUP and PAGE. The label is a prefix chosen by the function's class, then the summary
 * text, then a page or group suffix. For example, a SumFunction with summary "amount", group
 * "region" and PAGE unset gives "SumOfamount(G:region)".
 */
package com.fr.report.render;

import com.fr.data.util.function.AverageFunction;
import com.fr.data.util.function.CountFunction;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.DateFunction;
import com.fr.data.util.function.MaxFunction;
import com.fr.data.util.function.MinFunction;
import com.fr.data.util.function.SumFunction;

import java.util.Map;

public class DefaultFunctionRender extends AbstractFunctionRender{

	
	/**
	 * 得到函数名称
	 */
	public String getExpression(Map param) {
		String group = (String)param.get("GROUP");
		String summary = (String)param.get("SUMMARY");
		//参数 PAGE是  Boolean类型
		Boolean isPage  = (Boolean) param.get("PAGE");
		DataFunction function = (DataFunction)param.get("FUNCTION");
		StringBuffer sb = new StringBuffer();
			// Subclasses are tested in the order written, so the first matching instanceof picks
			// the prefix. A null or unlisted function gives "NoneOf".
			if (function instanceof SumFunction) {
				sb.append("SumOf");
			} else if (function instanceof AverageFunction) {
				sb.append("AvgOf");
			} else if (function instanceof MaxFunction) {
				sb.append("MaxOf");
			} else if (function instanceof MinFunction) {
				sb.append("MinOf");
			} else if (function instanceof CountFunction) {
				sb.append("CountOf");
			} else if (function instanceof DateFunction) {
				sb.append("DateOf");
			} else {
				sb.append("NoneOf");
			}
			// A null SUMMARY is appended as the text "null" by StringBuffer.
			sb.append(summary);
		// A PAGE value of TRUE takes priority and gives "(Page)" even when GROUP is set. If PAGE
		// is null or false, the "(G:...)" suffix appears only when GROUP is non-null.
		if(isPage == null || !isPage.booleanValue()){
			if (group == null) {
			} else {
				sb.append(new StringBuffer().append("(G:").append(group).append(")").toString());
			}
		} else {
			sb.append("(Page)");
		}
		
		return sb.toString();
	}

}
