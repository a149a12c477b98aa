/*
 * Contract for tree nodes: eval computes a value; collect gathers data into a map.
 */
package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;

import java.io.Serializable;
import java.util.Map;

public interface Node extends Serializable {

	public Object eval(Calculator calculator) throws UtilEvalError;
	
	public void collect(Map map);
	
}
