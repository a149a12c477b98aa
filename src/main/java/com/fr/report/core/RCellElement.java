/*
 * Wraps a CellElement with links to a left parent, an up parent and child elements, plus a state
 * byte that starts at UNABLE and may become ENABLE or DONE.
 */
package com.fr.report.core;

import com.fr.report.CellElement;

import java.util.ArrayList;
import java.util.List;

public class RCellElement {
	static final byte UNABLE = 0;
	static final byte ENABLE = 1;
	static final byte DONE = 2;
	
	CellElement ce;
	RCellElement leftParent;
	RCellElement upParent;
	List sons;
	
	List nceElementList = new ArrayList();
	
	// 状态
	byte state = UNABLE;
	
	NCellElement[] nceArray = null;

	RCellElement(CellElement ce) {
		this.ce = ce;
	}

	/**
	 * sons is created on the first addSon.
	 */
	void addSon(RCellElement son) {
		if(sons == null) {
			sons = new ArrayList();
		}
		sons.add(son);
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("R").append(ce);
		
		return sb.toString();
	}
}
