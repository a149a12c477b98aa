/*
 * Stores a sparse grid: each row header owns a list of elements, and each element points at its
 * row and column header objects. set creates any missing headers, so writing row 5 of a three-row
 * grid also creates rows 3 and 4. Inserting rows or columns renumbers header objects in place, so
 * elements follow without being touched. modCount rises on each change so that an open Itr fails
 * fast.
 */
package com.fr.report.core;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

public class Planar {

    /**
     * Column headers carry only an index shared by every element in that column; row headers also
     * carry the elements.
     */
    PlanarHeaderList rowHeaderList = null;
    PlanarHeaderList colHeaderList = null;

    /**
     * Counts non-Span values only; Span markers and replacements in an occupied column leave it
     * unchanged.
     */
    int size = 0;
    private transient int modCount = 0;

    public Planar() {
        rowHeaderList = new PlanarHeaderList(true);
        colHeaderList = new PlanarHeaderList(false);
    }

    /**
     * With overwrite true an element already in that column is replaced; with false a second one
     * is appended and getElement keeps finding the earlier one.
     */
    public PlanarElement set(int row, int col, Object val, boolean overwrite) {

        PlanarHeader rowHeader = null;
        
        if(rowHeaderList.size() > row)  {
        	rowHeader = rowHeaderList.get(row);
        }
        
        if (rowHeader == null) {
            rowHeader = new PlanarHeader(row, true);
            rowHeaderList.add(rowHeader);
        }

        PlanarHeader colHeader = null;
        
        if(colHeaderList.size() > col) {
        	colHeader = colHeaderList.get(col);
        }
        
        if (colHeader == null) {
            colHeader = new PlanarHeader(col, false);
            colHeaderList.add(colHeader);
        }

        PlanarElement element = new PlanarElement(colHeader, rowHeader, val);
        if (rowHeader.elementList.add(element, overwrite)) {
            size++;
        }

        modCount++;

        return element;
    }

    /**
     * A row outside the grid makes rowHeaderList.get throw IndexOutOfBoundsException; modCount
     * rises in finally even when nothing was removed.
     */
    public PlanarElement remove(int row, int col) {
        PlanarHeader rowHeader = rowHeaderList.get(row);
        try {
            if (rowHeader == null) {
                return null;
            } else {
                PlanarElement removed = rowHeader.elementList.removeByColumn(col);
                if (removed != null && !(removed.val instanceof Span)) {
                    size--;
                }
                return removed;
            }
        } finally {
            modCount++;
        }
    }

    public PlanarElement getElement(int row, int col) {
        PlanarHeader rowHeader = rowHeaderList.get(row);
        if (rowHeader != null) {
            return rowHeader.elementList.getElementByColumn(col);
        } else {
            return null;
        }
    }
    
    public Object get(int row, int col) {
        PlanarElement element = getElement(row, col);
        if(element != null) {
            return element.val;
        } else {
            return null;
        }
    }

	public int height() {
		return rowHeaderList.size();
	}
	
	public int width() {
		return colHeaderList.size();
	}
	
	/**
	 * Returns the row's backing list in insertion order, not column order, since a replaced
	 * element moves to the end.
	 */
	public List getRow(int row) {
		if(rowHeaderList.get(row) == null) {
			return null;
		} else {
			return rowHeaderList.get(row).elementList.list;
		}
	}
	
	public int sizeInRow(int row) {
		PlanarHeader rowHeader = rowHeaderList.get(row);
		return (rowHeader == null) ? 0 : rowHeader.elementList.size();
	}
	
	public int size() {
		return size;
	}
	
	/**
	 * Inside the grid, later rows shift down by one; past the end, the rows in between are created
	 * too.
	 */
	public void insertRow(int row) {
		if(row < 0) return ;
		rowHeaderList.add(new PlanarHeader(row, true));
		modCount++;
	}
	
	public void insertRows(int row, int rowNum) {
		if(row < 0) return ;
		rowHeaderList.addHeaders(row, rowNum);
		modCount++;
	}
	
	public void insertColumn(int col) {
		if(col < 0) return ;
		colHeaderList.add(new PlanarHeader(col, false));
		modCount++;
	}
	
	public void insertColumns(int col, int colNum) {
		if(col < 0) return ;
		colHeaderList.addHeaders(col, colNum);
		modCount++;
	}
	
	public void clear() {
		rowHeaderList.clear();
		colHeaderList.clear();
		size = 0;
		modCount++;
	}
	
	public Iterator iterator() {
		return new Itr();
	}
    
    /**
     * Walks elements row by row in list order; (cursorRow, cursorCol) is the next list position,
     * and Integer.MAX_VALUE in both means the end.
     */
    private class Itr implements Iterator {
    	int cursorRow =  Integer.MAX_VALUE;
    	int cursorCol =  Integer.MAX_VALUE;
    	int lastRow = -1;
    	int lastCol = -1;
        int expectedModCount = modCount;

        /**
         * The inner loop returns on its first pass, so it only checks that the row has an element
         * and takes position 0.
         */
        public Itr() {
        	// 找到首个可获取元素的cursor
            for (int row = 0, height = height(); row < height; row++) { 
            	PlanarHeader rowHeader = rowHeaderList.get(row);
            	if (rowHeader == null) continue;
                for (int col = 0; col < rowHeader.elementList.size(); col++) {
                	cursorRow = row;
                	cursorCol = col;
                	return; 
                }
            }
        }

        public boolean hasNext() {
            return cursorRow != Integer.MAX_VALUE;
        }
		
        public Object next() {
            checkForComodification();
            
            int row = cursorRow;
            int col = cursorCol;
            // Reads by list position, not column number, before the cursor moves.
            Object obj = ((PlanarElement) getRow(cursorRow).get(cursorCol)).val;
            
            // 找到下一个可获取元素的cursor
            row : for (int rowIndex = row, height = height(); rowIndex < height; rowIndex++) {
            	PlanarHeader rowHeader = rowHeaderList.get(rowIndex);
            	if (rowHeader == null) continue;
            	int colIndex = 0;
            	if(rowIndex == row) {
            		colIndex = col + 1;
            	} else {
            		colIndex = 0;
            	}
                if (colIndex < rowHeader.elementList.size()) {
                	lastRow = cursorRow;
                	lastCol = cursorCol; 
                	cursorRow = rowIndex;
                	cursorCol = colIndex; 
                    break row;
                }
            }
            
            // An unchanged cursor means no later element exists, so the end marker is set.
            if(row == cursorRow && col == cursorCol) {
            	lastRow = cursorRow;
            	lastCol = cursorCol; 
            	cursorRow = Integer.MAX_VALUE;
            	cursorCol = Integer.MAX_VALUE; 
            }
            
            return obj;
        }

        /**
         * Removes the last element returned by the <tt>Iterator</tt>. This is
         * the only way to safely modify Planar when enumerating elements!
         * Note that remove() can be called only once per call to next.
         * 
         */
        public void remove() {
            // -1 in both means next has not been called, or remove already ran since the last
            // next.
            if (lastRow == -1 && lastCol == -1) {
                throw new IllegalStateException();
            }
            checkForComodification();

            PlanarElement removed = (PlanarElement) getRow(lastRow).remove(lastCol);
            if (!(removed.val instanceof Span)) {
                size--;
            }
            modCount++;
            // Later elements of the row slide left, so removing position 0 with the cursor at 1
            // moves the cursor back to 0.
            if (cursorRow == lastRow) {
                cursorCol--;
            }
            lastRow = -1;
            lastCol = -1;
            // The removal bumps modCount; resyncing lets this iterator's own removal pass the
            // check.
            expectedModCount = modCount;
        }

        final void checkForComodification() {
            if (modCount != expectedModCount) {
                throw new ConcurrentModificationException();
            }
        }
    }
	
	public String toString() {
		return rowHeaderList.toString();
	}

	/**
	 * Puts ce at (row, col) and a Span of ce in each other cell of its rowSpan by colSpan block,
	 * overwriting what was there: for spans 2 by 3 at (4,1), Spans go to (4,2), (4,3) and (5,1)
	 * through (5,3), and ce.spanElement gets the element at (5,3). Returns the anchor element, or
	 * null when either span is below 1.
	 */
	public static PlanarElement setSpanCellElement(Planar planar, int row, int col, SpanCellElement ce) {
		int rowSpan =  ce.rowSpan;
		int colSpan =  ce.colSpan;
		PlanarElement pe = null;
		
		for(int i = 0; i < rowSpan; i++) {
			for(int j = 0; j < colSpan; j++) {
				if(i == 0 && j == 0) {
					pe = planar.set(row, col, ce, true);
				} else {
					planar.set(row + i, col + j, new Span(ce), true);
				}
			}
		}
		if(rowSpan > 1 || colSpan > 1) {
			ce.spanElement = planar.getElement(row + rowSpan - 1, col + colSpan -1);
		}
		return pe;
	}
}
