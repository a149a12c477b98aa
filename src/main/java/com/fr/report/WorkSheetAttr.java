/*
 * Holds a worksheet's row and column index ranges, two copy strings and two counts, where -1 or an
 * empty string means unset. readXML copies each attribute present on an element into its field and
 * leaves absent ones untouched. writeXML emits one self-closing WorkSheetAttr tag that carries
 * only the values that are set, so unset values round-trip by being left out. clone is a plain
 * field copy, which is enough because every field is a primitive or an immutable String.
 */
package com.fr.report;

import com.fr.base.BaseUtils;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;

public class WorkSheetAttr implements Cloneable, Serializable{
	

	/**
	 * Each int field starts at -1, which writeXML treats as unset and omits; 0 and above are
	 * written.
	 */
	private int startRowIndex   = -1;
	private int endRowIndex	= -1;
	/**
	 * An empty string counts as unset: writeXML skips any string of length 0.
	 */
	private String rowsToCopy  = "";
	private int startColumnIndex  = -1;
	private int endColumnIndex	= -1;
	private String columnsToCopy  = "";
	private int maxCount       = -1;
	private int count          = -1;

	public String getColumnsToCopy() {
		return columnsToCopy;
	}


	public void setColumnsToCopy(String columnsToCopy) {
		this.columnsToCopy = columnsToCopy;
	}


	public String getRowsToCopy() {
		return rowsToCopy;
	}


	public void setRowsToCopy(String rows) {
		this.rowsToCopy = rows;
	}


	public int getEndColumnIndex() {
		return endColumnIndex;
	}


	public void setEndColumnIndex(int endColumnIndex) {
		this.endColumnIndex = endColumnIndex;
	}


	public int getEndRowIndex() {
		return endRowIndex;
	}


	public void setEndRowIndex(int endRowIndex) {
		this.endRowIndex = endRowIndex;
	}


	public int getStartColumnIndex() {
		return startColumnIndex;
	}


	public void setStartColumnIndex(int startColumnIndex)
	{
		this.startColumnIndex = startColumnIndex;
	}


	public int getStartRowIndex() {
		return startRowIndex;
	}


	public void setStartRowIndex(int startRowIndex) {
		this.startRowIndex = startRowIndex;
	}


	public int getMaxCount() {
		return maxCount;
	}


	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}


	public int getCount() {
		return count;
	}


	public void setCount(int count) {
		this.count = count;
	}


	/**
	 * Attributes are read in field order, and each one only when present, so a fresh instance
	 * keeps its -1 and empty defaults for anything missing. Integer.parseInt throws
	 * NumberFormatException on non-numeric text; fields read before the bad attribute are already
	 * updated, for example a bad "er" leaves "sr" applied.
	 */
	public void readXML(Element ob) {
	    String columnsToCopyVal;

		if ( (columnsToCopyVal = BaseUtils.getAttrValue(ob, "columnsToCopy")) != null) {
			columnsToCopy = columnsToCopyVal  ;
		}


        String rowsToCopyVal;

		if ( (rowsToCopyVal = BaseUtils.getAttrValue(ob, "rowsToCopy")) != null) {
			rowsToCopy = rowsToCopyVal  ;
		}


        String startRowIndexVal;

		// The attributes sr, er, sc and ec feed the start row, end row, start column and end
		// column indexes.
		if ( (startRowIndexVal = BaseUtils.getAttrValue(ob, "sr")) != null) {
			startRowIndex = Integer.parseInt(startRowIndexVal);
		}


        String endRowIndexVal;

		if ( (endRowIndexVal = BaseUtils.getAttrValue(ob, "er")) != null) {
			endRowIndex = Integer.parseInt(endRowIndexVal); ;
		}


        String startColumnIndexVal;

		if ( (startColumnIndexVal = BaseUtils.getAttrValue(ob, "sc")) != null) {
			startColumnIndex = Integer.parseInt(startColumnIndexVal); ;
		}


        String endColumnIndexVal;

		if ( (endColumnIndexVal = BaseUtils.getAttrValue(ob, "ec")) != null) {
			endColumnIndex = Integer.parseInt(endColumnIndexVal); ;
		}

        String maxCountVal;
		// The XML names differ from the fields: maxRowOrColumn fills maxCount and columnOrRowCount
		// fills count.
		if ( (maxCountVal = BaseUtils.getAttrValue(ob, "maxRowOrColumn")) != null) {
			maxCount = Integer.parseInt(maxCountVal); ;
		}

        String countVal;
		if ( (countVal = BaseUtils.getAttrValue(ob, "columnOrRowCount")) != null) {
			count = Integer.parseInt(countVal); ;
		}
	}


	/**
	 * Writes a single line ending in a newline; with every value unset the output is just
	 * <WorkSheetAttr />, and with startRowIndex 0 and endRowIndex 3 it is <WorkSheetAttr sr="0"
	 * er="3" />.
	 */
	public void writeXML(PrintWriter op){
	    op.print("<WorkSheetAttr");
	    if(columnsToCopy.length() > 0){
	        op.print(" columnsToCopy=\"" + columnsToCopy+"\"");
	    }

	      if(rowsToCopy.length() > 0){
	        op.print(" rowsToCopy=\"" + rowsToCopy+"\"");
	    }

	    // The test is > -1, so 0 is written but any negative value is dropped and reads back as
	    // -1.
	    if(startRowIndex > -1){
	    	op.print(" sr=\"" + startRowIndex+"\"");
	    }
	    if(endRowIndex > -1){
	    	op.print(" er=\"" + endRowIndex+"\"");
	    }

	    if(startColumnIndex  > -1){
	    	op.print(" sc=\"" + startColumnIndex+"\"");
	    }

	    if(endColumnIndex  > -1){
	    	op.print(" ec=\"" + endColumnIndex+"\"");
	    }
	    if(maxCount  > -1){
	    	op.print(" maxRowOrColumn=\"" + maxCount+"\"");
	    }

	    if(count  > -1){
	    	op.print(" columnOrRowCount=\"" + count+"\"");
	    }

	    op.println(" />");
	}


	public Object clone() throws CloneNotSupportedException{
		return super.clone();

	}



}
