package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;

import java.util.Map;

/**
 * 节点的抽象基类
 */
public abstract class AbstractNode implements Node{
	/**
	 * return Object Description: evaluate the node
	 */
	public Object eval(Calculator ct) throws UtilEvalError {
		// Default value is null; nodes that produce a value override this.
		return null;
	}

	/**
	 * return void Description: collect the variables
	 */
	public void collect(Map names) {
	}

}
