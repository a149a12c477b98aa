/*
 * Keeps headers in a list where each header's idx matches its position, filling gaps with new
 * headers and renumbering the later headers after any insert or removal.
 */
package com.fr.report.core;

import java.util.ArrayList;
import java.util.List;

public class PlanarHeaderList {
    List list = new ArrayList();
    boolean isRowHeader = true;

    PlanarHeaderList(boolean isRowHeader) {
    	this.isRowHeader = isRowHeader;
    }

    /**
     * In the insert branch, with five headers, addHeaders(1, 2) inserts idx 2 and then idx 1 at
     * position 1, so the new headers sit in order, then adds 2 to the idx of the old headers now
     * at positions 3 onward.
     */
    public void addHeaders(int row, int rowNum) {
    	int size = list.size();
    	// Past the end, headers are appended from the current size up to row + rowNum - 1, so size
    	// 2 with addHeaders(4, 3) creates 2 through 6.
    	if(row >= size) {
    		for(int i = size; i < row + rowNum; i++) {
    			list.add(new PlanarHeader(i, this.isRowHeader));
    		}
		} else {
			for(int i = rowNum; i > 0; i--) {
				list.add(row, new PlanarHeader(row + i - 1, isRowHeader));
			}
			increase(row + rowNum, rowNum);
		}
	}


    public void add(PlanarHeader header) {
    	int size = list.size();
    	if(header.idx >= size) {
			for(int i = size; i < header.idx; i++) {
				list.add(new PlanarHeader(i, isRowHeader));
			}
			list.add(header);
		} else {
			list.add(header.idx, header);
			increase(header.idx + 1);
		}
    }

    /**
     * Replaces the header at that position without renumbering the others.
     */
    public void set(PlanarHeader header) {
    	if(header.idx >= list.size()) {
    		add(header);
    	} else {
			list.set(header.idx, header);
    	}
    }

	public PlanarHeader remove(int row) {
		if(row < 0 || row >= list.size()) {
			throw new IndexOutOfBoundsException("Index: "+row+", Size: "+list.size());
		}
		PlanarHeader header = (PlanarHeader)list.remove(row);
		decrease(row);
		return header;
	}

    /**
     * 把row后面的所有row的idx统一+1
     */
    private void increase(int row) {
    	int size = list.size();
    	for(int i = row; i < size; i++) {
    		((PlanarHeader)list.get(i)).idx++;
    	}
    }

    /**
     * 把row后面的所有row的idx统一加num
     */
    private void increase(int row, int num) {
    	int size = list.size();
    	for(int i = row; i < size; i++) {
    		((PlanarHeader)list.get(i)).idx += num;
    	}
    }

	/**
     * 把row后面的所有row的idx统一-1
     */
    private void decrease(int row) {
    	int size = list.size();
    	for(int i = row; i < size; i++) {
    		((PlanarHeader)list.get(i)).idx--;
    	}
    }

    public void clear() {
    	list.clear();
    }

    public PlanarHeader get(int row) {
		if (row < 0 || row >= size()) {
			throw new IndexOutOfBoundsException("Index: "+row+", Size: "+list.size());
		}
		return (PlanarHeader)list.get(row);
    }

    public int size() {
        return list.size();
    }

	public String toString() {
		return list.toString();
	}

}
