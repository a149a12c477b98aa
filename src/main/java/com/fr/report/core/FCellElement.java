/*
 * Package-visible holder that pairs an NCellElement with its value, matching row indexes, a
 * per-column map of child elements, its CellElement and a deleted flag. toString prints "F", the
 * element and the value.
 */
package com.fr.report.core;

import com.fr.report.CellElement;

import java.util.Map;

public class FCellElement extends SpanCellElement implements
		ParentCellElement {

	NCellElement nce;

	Object value;

	/**
	 * 这里有个特殊，多个row的nce可能都带有相同的子nce，这是list保存的是这些Nce所在的Index
	 */
	int[] matchRowIndexList;
	int index = 1;

	Map sonColumnRowNCEMap; // 所有column在当前region中的所有NCE.同一列只有一个最上层NCE.保存这些NCE的children集合.

	CellElement ce; // 每个ce对应的cellElement
	boolean deleted = false; // 每个Fce是否已被删除

	public FCellElement(NCellElement nce) {
		this.nce = nce;
	}

	public String toString() {
		return "F" + nce + "--" + value;
	}
}
