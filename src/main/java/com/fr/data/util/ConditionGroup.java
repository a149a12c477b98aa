package com.fr.data.util;

import com.fr.base.core.list.IntList;
import com.fr.data.core.Compare;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Condition Group. 
 */
public class ConditionGroup implements Cloneable, Serializable {
	/**
	 * The three lists are parallel: index i in each one describes the same condition. This is why
	 * add, remove and clear always change all three together.
	 */
	private IntList joinList = new IntList();
	private IntList columnIndexList = new IntList();
	private List conditionList = new ArrayList();
	
	/**
	 * Whether the input row object satisfies this condition.
	 * @param currentRow the given row object.
	 * @return true if satisfies, otherwise false.
	 */
	public boolean eval(Object[] currentRow) {
		// A null row always passes.
		if (currentRow == null) {
			return true;
		}
		
		boolean result = true;
		
		for (int i = 0; i < this.columnIndexList.size(); i++) {
			int columnIndex = this.columnIndexList.get(i);
			
			// A condition whose column index falls outside the row is skipped and leaves the
			// result unchanged. If every condition is skipped, or there are none, the row passes.
			if (columnIndex < 0 || columnIndex >= currentRow.length) {
				continue;
			}
			
			boolean value = ((Compare)this.conditionList.get(i)).eval(currentRow[columnIndex]);
			
			// Joins apply strictly left to right with no precedence, so three conditions evaluate
			// as ((c0 and c1) or c2). The join stored at index 0 is never read.
			if (i == 0) {
				result = value;
			} else if (this.joinList.get(i) == 0) {
				result =  result && value;
			} else {
				result = result || value;
			}
		}
		
		return result;
	}
	
	/**
	 * Add a condition.
	 * @param join the join between the condition and the last condition.
	 * @param columnIndex the column index the condition compare.
	 * @param c the compare.
	 */
	public void add(int join, int columnIndex, Compare c) {
		this.joinList.add(join);
		this.columnIndexList.add(columnIndex);
		this.conditionList.add(c);
	}
	
	/**
	 * Remove the condition which the index is equal the specified index. 
	 * @param index the specified index.
	 */
	public void remove(int index) {
		// An index at or past the end is ignored.
		if (index < this.conditionList.size()) {
			this.joinList.remove(index);
			this.columnIndexList.remove(index);
			this.conditionList.remove(index);
		}
	}
	
	/**
	 * Clear.
	 */
	public void clear() {
		this.joinList.clear();
		this.columnIndexList.clear();
		this.conditionList.clear();
	}
	
	/**
	 * Clone.
	 * @return copy.
	 * @exception CloneNotSupportedException if can't clone.
	 */
	public Object clone() throws CloneNotSupportedException {
		ConditionGroup cg = (ConditionGroup)super.clone();
		cg.joinList = new IntList();
		for (int i = 0; i < this.joinList.size(); i++) {
			cg.joinList.add(this.joinList.get(i));
		}
		cg.columnIndexList = new IntList();
		for (int i = 0; i < this.columnIndexList.size(); i++) {
			cg.columnIndexList.add(this.columnIndexList.get(i));
		}
		cg.conditionList = new ArrayList(this.conditionList);
		return cg;
	}
}
