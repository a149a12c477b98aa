/*
 * Stores how a cell expands: a direction, a type, and optional left and up parent cells, each
 * paired with a flag saying whether the default parent applies. readXML fills the fields from
 * attributes. writeXML writes an Expand tag holding only values that differ from their defaults,
 * and writes nothing when every value is a default. clone gives the copy its own clones of the
 * parent ColumnRow objects.
 */
package com.fr.report.cellElement;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.XMLable;

import java.io.PrintWriter;

import org.w3c.dom.Element;

public class CellExpandAttr implements XMLable{
    /**
     * Both are stored as bytes and the setters cast from int, so values outside -128..127 wrap,
     * for example 300 becomes 44; type 0 and direction 2 are the defaults that writeXML omits.
     */
    private byte    type = 0;
    private byte    direction = 2;

    /**
     * While a flag is true, its parent cell is not written; reading a "left" or "up" attribute
     * forces the matching flag to false.
     */
    private boolean leftParentDefault = true;
    private boolean upParentDefault = true;
    private ColumnRow leftParentColumnRow = null;
    private ColumnRow upParentColumnRow = null;

    public int getDirection() {
        return (int)direction;
    }

    public void setDirection(int direction) {
        this.direction = (byte)direction;
    }


    public int getType() {
        return (int)type;
    }

    public void setType(int t) {
        this.type = (byte)t;

    }


    public ColumnRow getLeftParentColumnRow() {
        return leftParentColumnRow;
    }

    public void setLeftParentColumnRow(ColumnRow lPar) {
        leftParentColumnRow = lPar;
    }

    public ColumnRow getUpParentColumnRow() {
        return upParentColumnRow;
    }

    public void setUpParentColumnRow(ColumnRow uPar) {
        upParentColumnRow = uPar;
    }

    public boolean isLeftParentDefault() {
        return leftParentDefault;
    }

    public void setLeftParentDefault(boolean lPar) {
        leftParentDefault = lPar;
    }

    public boolean isUpParentDefault() {
        return upParentDefault;
    }

    public void setUpParentDefault(boolean uPar) {
        upParentDefault = uPar;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("UP:").append(upParentColumnRow).append(';');
        sb.append("LEFT:").append(leftParentColumnRow);
        return sb.toString();
    }


	/**
	 * Order matters: "left" is read after "leftParentDefault", so a present left cell forces the
	 * flag false even when the XML says true, and the same holds for "up". Any text other than
	 * "true" (case ignored) makes a default flag false, and non-numeric dir or type makes parseInt
	 * throw.
	 */
	public void readXML(Element ob) {
        String directionVal;

		if ( (directionVal = BaseUtils.getAttrValue(ob, "dir")) != null) {
			setDirection(Integer.parseInt(directionVal));
		}

        String typeVal;

		if ( (typeVal = BaseUtils.getAttrValue(ob, "type")) != null) {
			setType(Integer.parseInt(typeVal));
		}

        String leftParentDefaultVal;

		if ( (leftParentDefaultVal = BaseUtils.getAttrValue(ob, "leftParentDefault")) != null) {
			setLeftParentDefault(leftParentDefaultVal.equalsIgnoreCase("true"));
		}

        String leftVal;

		if ( (leftVal = BaseUtils.getAttrValue(ob, "left")) != null) {
			leftParentColumnRow = BaseUtils.convertCellStringToColumnRow(leftVal);
			leftParentDefault = false;
		}

        String upParentDefaultVal;

		if ( (upParentDefaultVal = BaseUtils.getAttrValue(ob, "upParentDefault")) != null) {
			setUpParentDefault(upParentDefaultVal.equalsIgnoreCase("true"));
		}

        String upVal;

		if ( (upVal = BaseUtils.getAttrValue(ob, "up")) != null) {
			upParentColumnRow = BaseUtils.convertCellStringToColumnRow(upVal);
			upParentDefault = false;
		}
	}

	/**
	 * Attributes are collected in a buffer first, so the tag is printed only when at least one
	 * exists; direction 0 with everything else default gives <Expand dir="0" />. A parent cell is
	 * written only while its default flag is false, so a ColumnRow set while the flag is true is
	 * not saved.
	 */
	public void writeXML(PrintWriter op) {
	    StringBuffer sb = new StringBuffer();

	    if(direction != 2)
	        sb.append(" dir=\"").append(direction).append("\"");
	    if(type != 0)
			sb.append(" type=\"").append(type).append("\"");

	    if(!isLeftParentDefault()){
			sb.append(" leftParentDefault=\"false\"");
	        if(leftParentColumnRow != null){
				sb.append(" left=\"").append(BaseUtils.convertColumnRowToCellString(leftParentColumnRow)).append("\"");
	        }
	    }
	    if(!isUpParentDefault()){
			sb.append(" upParentDefault=\"false\"");
	        if(upParentColumnRow != null){
				sb.append(" up=\"").append(BaseUtils.convertColumnRowToCellString(upParentColumnRow)).append("\"");
	        }
	    }
	    if(sb.length()>0){
		    op.print("<Expand");
		    op.print(sb);
			op.println(" />");
		}
	}

    /**
     * Each non-null parent is cloned, so the copy holds its own ColumnRow objects rather than this
     * instance's.
     */
    public Object clone() throws CloneNotSupportedException {
        CellExpandAttr cea = (CellExpandAttr)super.clone();
        if (leftParentColumnRow != null)
            cea.leftParentColumnRow = (ColumnRow)leftParentColumnRow.clone();
        if (upParentColumnRow != null)
            cea.upParentColumnRow = (ColumnRow)upParentColumnRow.clone();

        return cea;
    }
}
