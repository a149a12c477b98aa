package com.fr.report.core;

/**
 * 父亲单元格
 * 
 */
public interface ParentCellElement {
}
