/*
 * Holds a row or column position that PlanarHeaderList renumbers in place; only row headers get an
 * element list, so toString shows 0 for column headers.
 */
package com.fr.report.core;

public class PlanarHeader {
    int idx;
    PlanarElementList elementList;

    PlanarHeader(int idx, boolean isRowHeader) {
        this.idx = idx;
        if (isRowHeader) {
        	elementList = new PlanarElementList();
        }
    }
    
    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	
    	sb.append("{").append(idx).append(":").append(elementList == null ? 0 : elementList.size()).append("}").append("\n");
    	
    	return sb.toString();
    }

}
