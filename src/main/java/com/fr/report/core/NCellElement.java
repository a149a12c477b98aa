/*
 * A spanning cell that is also a parent cell, holding its RCellElement, its left and up parents, a
 * set, and an FCellElement array; toString prints N before the R cell.
 */
package com.fr.report.core;

import java.util.Set;

/**
 * 与RCellElement一起构成双向链接
 */
public class NCellElement extends SpanCellElement implements ParentCellElement{
	RCellElement rce;
	ParentCellElement left;
	ParentCellElement up;
	
	Set nceElementSonSet;
	
	FCellElement[] fceArray;
	
	public NCellElement(RCellElement rce, ParentCellElement left, ParentCellElement up){
		this.rce = rce;
		this.left = left;
		this.up = up;
	}
	
	public String toString(){
		return new StringBuffer().append("N").append(rce).toString();
	}
}
