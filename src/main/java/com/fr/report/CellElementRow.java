/*
 * Stores the cells of one row in a sparse array indexed by column, where width is one past the
 * last column covered by any cell (counting its column span) and slots in between may be null.
 * Cells sit at their own getColumn() index. insertColumn, removeColumn and the row shift methods
 * rewrite the column and row fields of the stored cells, so those fields keep matching the cells'
 * positions. Adding grows the array through ensureCapacity, and removals recompute width through
 * modifySize. The iterator reads width and the array live, and its remove goes through the same
 * removal path.
 */
package com.fr.report;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/** 
 * 表格区域中的一行。
 */
public class CellElementRow implements Cloneable, Serializable {
	
	private static final long serialVersionUID = 8907047980101557389L;

	/** 行的有效宽度.
     */
    private int width;

    /** 行中的单元格. 注意：在本对象中并不记录所属的行号。
     */
    private CellElement[] elementData;

    /**
     * 初始化。
     */
    public CellElementRow() {
        // An empty array means the first addCellElement always allocates storage through
        // ensureCapacity.
        elementData = new CellElement[0];
    }

    /**
     * 增加一个单元格。如果相同位置已经有单元格，旧的单元格将被覆盖。
     * @params ce 单元格
     */
    public void addCellElement(CellElement ce) {
    	int position = ce.getColumn();
    	int span = ce.getColumnSpan();
    	// Room is made for the whole span, not just the start slot; a cell at column 2 with span 3
    	// needs at least 5 entries.
    	ensureCapacity(position + span);
    	// Width is extended only when the slot was empty, so replacing an existing cell leaves
    	// width as it was.
    	if(elementData[position] == null) {
    		width = Math.max(width, position + span);
    	}
    	elementData[position] = ce;
    }

    /**
     * 删除单元格。
     * @params ce 单元格
     * @return 是否删除成功
     */
    public boolean removeCellElement(CellElement ce) {
    	int position = ce.getColumn();
    	// The identity check clears only this exact object; a different cell stored at the same
    	// column stays in place.
    	if(position < width && elementData[position] == ce) {
    		elementData[position] = null;
    	}
    	// Width is recomputed in every case, including when nothing was cleared.
    	modifySize();
    	
    	return true;
    }
    
	/**
	 * 便于Iterator Remove。
	 */
	public CellElement removeCellElement(int index) {
		// An index at or beyond width returns null without touching the array.
		if(index < width) {
            CellElement element = elementData[index];
            elementData[index] = null;
            modifySize();
            return element;
		} else {
	        return null;
		}
	}

    /**
     * 按列号获取单元格。
     * @params column 列号
     * @return 单元格
     */

    public CellElement getCellElementByColumn(int column) {
        // Columns at or past width yield null instead of reading unused capacity.
        return width > column ? elementData[column] : null;
    }

    /**
     * 获取一行中的单元格。
     * @return 单元格集合
     */
    public CellElement[] getCellElements() {
    	// Only non-null slots are collected, so the result is compacted and ordered by column; an
    	// empty row gives a zero-length array.
    	List l = new ArrayList();
        for(int i = 0; i < width; i++) {
        	if(elementData[i] != null) {
        		l.add(elementData[i]);
        	}
        }
        return (CellElement[])l.toArray(new CellElement[l.size()]);
    }

    /**
     * 在指定列号的前面插入一列, 新插入的位置为空
     */
    public void insertColumn(int column) {
    	// Inserting at or beyond width does nothing, because there are no cells to shift there.
    	if(column >= width) {
    		return;
    	}
    	ensureCapacity(width + 1);
    	// Example: with width 4 and column 1, entries 1 to 3 move to 2 to 4, slot 1 is cleared and
    	// width becomes 5; the loop then bumps the column field of each moved cell.
    	System.arraycopy(elementData, column, elementData, column + 1, width - column);
    	elementData[column] = null;
    	width = width + 1;
    	for(int c = column + 1; c < width; c++) {
    		if(elementData[c] != null) {
    			elementData[c].column++;
    		}
    	}
    }

    /**
     * 删除指定列号, 注意如果列号对应的单元格是一个合并单元格，
     * 则只删除该合并单元格(单元格位置和合并单元格相同), 
     * 原因是删除一列的时候并不知道它前面那些单元格是哪个单元格中合并的，而横向合并总是把后
     * 面删除，删完之后如果前面单元格的合并区域需要改变引用关系将改变和之后的单元格的位置，在
     * 引用前修改后面所有单元格能确保位置(CellLocationsRow)的一致性
     * @param column 列位置
     * @return 单元格位置对应的单元格, 如果没有删除且Column超出范围则返回null,删了则返回被删除的元素.
     */
    public CellElement removeColumn(int column) {
    	if(column >= width) {
    		return null;
    	}
    	CellElement removed = elementData[column];
    	// An empty slot or a cell spanning one column takes the plain path; a cell spanning more
    	// keeps its slot, and the slot after it is dropped instead.
    	if(removed == null || removed.columnSpan == 1) {
    		//非横向合并
        	int numMoved = width - column - 1;
            if (numMoved > 0) {
                System.arraycopy(elementData, column + 1, elementData, column, numMoved);
            }
            
            elementData[--width] = null;
            for(int c = column; c <= width; c++) {
        		if(elementData[c] != null) {
        			elementData[c].column--;
        		}
        	}
            
            return removed;
    	} else {
    		//横向合并
        	int numMoved = width - column - 2;    
            if (numMoved > 0) {
                System.arraycopy(elementData, column + 2, elementData, column + 1, numMoved);
            }
            
            elementData[--width] = null;
            for(int c = column + 1; c <= width; c++) {
        		if(elementData[c] != null) {
        			elementData[c].column--;
        		}
        	}
            
            return null;
    	}
    }
    
    /**
     * Decrements the row field of each non-null cell; the column layout is left untouched.
     */
    public void decrementRow() {
    	for(int c = 0; c < width; c++) {
    		if(elementData[c] != null) {
    			elementData[c].row--;
    		}
    	}
    }
    
    /**
     * Counterpart of decrementRow, incrementing the row field of each non-null cell.
     */
    public void incrementRow() {
    	for(int c = 0; c < width; c++) {
    		if(elementData[c] != null) {
    			elementData[c].row++;
    		}
    	}    	
    }

    /**
     * Walks the non-null slots in column order. nextId points at the next non-null slot or at a
     * value not below width, and thisId points at the slot last returned by next().
     */
    private class CellIterator implements Iterator{
		int thisId = -1;
		int nextId = -1;
		public CellIterator() {
			// Moves nextId to the first non-null slot, so hasNext is correct before any call to
			// next().
			findNext();
		}
		public boolean hasNext() {
			return nextId < width;
		}
		public Object next() {
			if (!hasNext()) {
				throw new NoSuchElementException("At last element");
			}
			CellElement element = elementData[nextId];
			thisId = nextId;
			findNext();
			return element;
		}
		public void remove() {
			if (thisId == -1) {
				throw new IllegalStateException("remove() called before next()");
			}
			// If thisId held the last cell, width shrinks, but nextId is already past it, so
			// hasNext stays false; otherwise width does not change.
			removeCellElement(thisId);
		}
		private void findNext() {
			int n = nextId + 1;
			while(n < width && elementData[n] == null) {
				n ++;
			}
			nextId = n;
		}
    }
	
	/**
	 * 用来遍历数组中的所有元素，跳过null的元素
	 * @return 遍历器
	 */
	public Iterator cellIterator() {
		return new CellIterator();
	}

    /**
     * 重置单元格元素行。 单元格将被全部清空。
     */
    public void clear() {
        width = 0;
        // Replacing the array releases all capacity, not only the cells.
        elementData = new CellElement[0];
    }

    /**
     * 字符串表示。
     * @return 字符串
     */
    public String toString() {
        return new StringBuffer().append("width:").append(width).toString();
    }

    /**
     * 克隆。
     * @return 复制的新对象。
     */
    public Object clone() throws CloneNotSupportedException {
        CellElementRow cellElementRow = (CellElementRow)super.clone();
        // The copy's array is sized to width rather than to the old capacity, and later adds
        // regrow it; each cell is cloned, so edits to the copy do not reach this row.
        cellElementRow.elementData = new CellElement[cellElementRow.width];
        for(int i = 0; i < width; i++) {
        	if(elementData[i] != null) {
        		cellElementRow.elementData[i] = (CellElement)elementData[i].clone();
        	}
        }
        return cellElementRow;
    }

    private void modifySize() {
    	// Scans backwards for the last non-null slot and sets width to its column plus its span; a
    	// cell at column 3 with span 2 gives 5, and an all-empty row gives 0.
    	for(int i = width - 1; i >= 0; i--) {
    		if(elementData[i] != null) {
    			width = i + elementData[i].columnSpan;
    			return;
    		}
    	}
    	width = 0;
    }

    private void ensureCapacity(int minCapacity) {
        int oldCapacity = elementData.length;
        if (minCapacity > oldCapacity) {
            CellElement oldData[] = elementData;
            // Grows by half plus one (4 becomes 7) but never below the request: from 0 with
            // minCapacity 3 the formula gives 1, so 3 is used.
            int newCapacity = (oldCapacity * 3)/2 + 1;
            if (newCapacity < minCapacity)
                newCapacity = minCapacity;
            elementData = new CellElement[newCapacity];
            // Only the first width entries are copied, because slots beyond width hold no cells.
            System.arraycopy(oldData, 0, elementData, 0, width);
        }
    }

}
