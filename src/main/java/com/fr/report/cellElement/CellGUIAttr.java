/*
 * Holds a cell's display and editing settings: an editable state, tooltip text, an optional
 * CellEditorDef, and eleven boolean flags packed as bits in the int style. Each flag setter sets
 * or clears one bit. readXML maps attributes onto these fields, including alternative names such
 * as editable, hideOnDesign and hideContentOnPrint, and reads ToolTipText and CellEditorDef child
 * elements. writeXML writes only the values that differ from their defaults, so a default instance
 * writes nothing. equals compares all four fields, and clone also clones the editor definition.
 */
package com.fr.report.cellElement;

import com.fr.base.BaseUtils;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;


public class CellGUIAttr implements XMLable {
    
	private static final long	serialVersionUID	= 4524028695523446825L;
	
	/**
	 * A single shared instance; since CellGUIAttr has setters, changing this object changes it for
	 * every holder of the reference.
	 */
	public static final CellGUIAttr DEFAULT_CELLGUIATTR = new CellGUIAttr();

    /**
     * setEditable stores 1 for true and 2 for false; writeXML omits the value 0, which is also
     * what readXML sets when no editable attribute is present.
     */
    private byte    editableState =
        0;

    private String    tooltipText =
                           null;
    /**
     * The default turns on every flag except HIDE_COLUMN and HIDE_ROW: 1+2+4+8+16+32+64+128+1024 =
     * 1279.
     */
    private int style = VISIBLE | PREVIEW_CONTENT | PRINT_CONTENT |
            PREVIEW_BACKGROUND |
            PRINT_BACKGROUND | PRINT_ZERO | PREVIEW_BORDER | PRINT_BORDER | AUTO_ROW_HEIGHT;
    
    /**
     * Each constant is a distinct power of two, so every flag occupies its own bit of style.
     */
    private static final int VISIBLE          = 1;
    private static final int PREVIEW_CONTENT  = 2;
    private static final int PRINT_CONTENT    = 4;
    private static final int PREVIEW_BACKGROUND = 8;
    private static final int PRINT_BACKGROUND = 16;
    private static final int PRINT_ZERO = 32;
    private static final int PREVIEW_BORDER   = 64;
    private static final int PRINT_BORDER     = 128;
    private static final int HIDE_COLUMN      = 256;
    private static final int HIDE_ROW         = 512;
    private static final int AUTO_ROW_HEIGHT  = 1024;
    private CellEditorDef cellEditorDef;

    public CellGUIAttr() {
    }

    public int getEditableState() {
        return (int)editableState;
    }

    public void setEditableState(int editableState) {
        this.editableState = (byte)editableState;
    }

    /**
     * State 0 is reached only through setEditableState or readXML; this method yields only 1 or 2.
     */
    public void setEditable(boolean editable) {
        if (editable == true) {
            setEditableState(1);
        } else {
            setEditableState(2);
        }
    }

    public String getTooltipText(){
        return this.tooltipText;
    }

    public void setTooltipText(String text)
    {
        this.tooltipText = text;
    }

    public boolean isAutoAdjustHeightOfRow(){
        return (style & AUTO_ROW_HEIGHT) != 0;
    }

    /**
     * Setting ORs the bit in and clearing ANDs with its complement, leaving other flags unchanged;
     * for example, clearing AUTO_ROW_HEIGHT from 1279 gives 255.
     */
    public void setAutoAdjustHeightOfRow(boolean isAAHOR){
        if(isAAHOR){
            style |= AUTO_ROW_HEIGHT;
        }else{
            style &= ~AUTO_ROW_HEIGHT;
        }
    }

    public boolean isVisible() {
        return (style & VISIBLE) != 0;
    }

    public void setVisible(boolean b) {
        if (b)
            style |= VISIBLE;
        else
            style &= ~ VISIBLE;
    }

    public boolean isPreviewContent(){
        return (style & PREVIEW_CONTENT) != 0;
    }

    public void setPreviewContent(boolean isPC){
        if (isPC){
            style |= PREVIEW_CONTENT;
        }
        else{
            style &= ~PREVIEW_CONTENT;
        }
    }

    public boolean isPrintContent(){
        return (style & PRINT_CONTENT) != 0;
    }

    public void setPrintContent(boolean isPC){
        if (isPC) {
            style |= PRINT_CONTENT;
        }
        else {
            style &= ~PRINT_CONTENT;
        }
    }

    public boolean isPreviewBackground() {
        return (style & PREVIEW_BACKGROUND) != 0;
    }


    public void setPreviewBackground(boolean isPB) {
        if (isPB) {
            style |= PREVIEW_BACKGROUND;
        }
        else {
            style &= ~PREVIEW_BACKGROUND;
        }
    }

    public boolean isPrintBackground() {
        return (style & PRINT_BACKGROUND) != 0;
    }

    public void setPrintBackground(boolean isPB) {
        if (isPB) {
            style |= PRINT_BACKGROUND;
        }
        else {
            style &= ~PRINT_BACKGROUND;
        }
    }

    public boolean isPrintZeroValue() {
        return (style & PRINT_ZERO) != 0;
    }

    public void setPrintZeroValue(boolean isPZ) {
        if (isPZ) {
            style |= PRINT_ZERO;
        }
        else {
            style &= ~PRINT_ZERO;
        }
    }

    public boolean isPreviewBorder() {
        return (style & PREVIEW_BORDER) != 0;
    }

    public void setPreviewBorder(boolean isPB) {
        if (isPB) {
            style |= PREVIEW_BORDER;
        }
        else {
            style &= ~PREVIEW_BORDER;
        }
    }

    public boolean isPrintBorder() {
        return (style & PRINT_BORDER)!= 0;
    }

    public void setPrintBorder(boolean isPB){
        if(isPB){
            style |= PRINT_BORDER;
        }
        else{
            style &= ~PRINT_BORDER;
        }
    }

    /**
     * The hide flags are off by default, unlike the other flags, which is why writeXML writes them
     * only when true.
     */
    public boolean isHideCol() {
        return (style & HIDE_COLUMN) != 0;
    }

    public void setHideCol(boolean isHC) {
        if (isHC)
            style |= HIDE_COLUMN;
        else
            style &= ~HIDE_COLUMN;
    }

    public boolean isHideRow() {
        return (style & HIDE_ROW) != 0;
    }

    public void setHideRow(boolean isHR) {
        if (isHR)
            style |= HIDE_ROW;
        else
            style &= ~HIDE_ROW;
    }

    public CellEditorDef getCellEditorDef()
    {
        return cellEditorDef;
    }

    public void setCellEditorDef(CellEditorDef cellEditorDef)
    {
        this.cellEditorDef = cellEditorDef;
    }

    public void readXML(Element ob) {
        String editableVal;

		// When present, "editable" takes precedence over "editableState": "true" in any case gives
		// 1 and anything else gives 2. If neither attribute is present, the state is reset to 0
		// instead of being left as it was, unlike every other field here.
		if ((editableVal = BaseUtils.getAttrValue(ob, "editable")) != null) {
			if (Boolean.valueOf(editableVal)) {
				setEditableState(1);
			}
			else {
				setEditableState(2);
			}

		}
		else {
        	String editableStateVal;

			if ( (editableStateVal = BaseUtils.getAttrValue(ob, "editableState")) != null) {
				setEditableState(Integer.parseInt(editableStateVal));
			}
			else {
				setEditableState(0);
			}
		}

        String hideOnDesignVal;

		// hideOnDesign and hideContentOnPrint store the negation of their value; "visible" and
		// "printContent", read later, set the same bits and so override them when present.
		if ( (hideOnDesignVal = BaseUtils.getAttrValue(ob, "hideOnDesign")) != null) {
			setVisible(! Boolean.valueOf(hideOnDesignVal).booleanValue());
		}

        String hideContentOnPrintVal;

		if ( (hideContentOnPrintVal = BaseUtils.getAttrValue(ob, "hideContentOnPrint")) != null) {
			setPrintContent(! Boolean.valueOf(hideContentOnPrintVal).booleanValue());
		}

        String visibleVal;

		if ( (visibleVal = BaseUtils.getAttrValue(ob, "visible")) != null) {
			setVisible(Boolean.valueOf(visibleVal).booleanValue());
		}

        String previewContentVal;

		if ( (previewContentVal = BaseUtils.getAttrValue(ob, "previewContent")) != null) {
			setPreviewContent(Boolean.valueOf(previewContentVal).booleanValue());
		}

        String printContentVal;

		if ( (printContentVal = BaseUtils.getAttrValue(ob, "printContent")) != null) {
			setPrintContent(Boolean.valueOf(printContentVal).booleanValue());
		}

        String previewBackgroundVal;

		if ( (previewBackgroundVal = BaseUtils.getAttrValue(ob, "previewBackground")) != null) {
			setPreviewBackground(Boolean.valueOf(previewBackgroundVal).booleanValue());
		}

        String printBackgroundVal;

		if ( (printBackgroundVal = BaseUtils.getAttrValue(ob, "printBackground")) != null) {
			setPrintBackground(Boolean.valueOf(printBackgroundVal).booleanValue());
		}

        String printZeroValueVal;

		if ( (printZeroValueVal = BaseUtils.getAttrValue(ob, "printZeroValue")) != null) {
			setPrintZeroValue(Boolean.valueOf(printZeroValueVal).booleanValue());
		}

        String previewBorderVal;

		if ( (previewBorderVal = BaseUtils.getAttrValue(ob, "previewBorder")) != null) {
			setPreviewBorder(Boolean.valueOf(previewBorderVal).booleanValue());
		}

        String printBorderVal;

		if ( (printBorderVal = BaseUtils.getAttrValue(ob, "printBorder")) != null) {
			setPrintBorder(Boolean.valueOf(printBorderVal).booleanValue());
		}

        String hideColVal;

		if ( (hideColVal = BaseUtils.getAttrValue(ob, "hideCol")) != null) {
			setHideCol(Boolean.valueOf(hideColVal).booleanValue());
		}

        String hideRowVal;

		if ( (hideRowVal = BaseUtils.getAttrValue(ob, "hideRow")) != null) {
			setHideRow(Boolean.valueOf(hideRowVal).booleanValue());
		}

        String autoAdjustHeightOfRowVal;

		if ( (autoAdjustHeightOfRowVal = BaseUtils.getAttrValue(ob, "autoAdjustHeightOfRow")) != null) {
			setAutoAdjustHeightOfRow(Boolean.valueOf(autoAdjustHeightOfRowVal).booleanValue());
		}

		// Only element children are examined, and other tag names are ignored. A ToolTipText's
		// text becomes the tooltip when getElementValue returns non-null, and CellEditorDef
		// parsing is passed to ReportXMLUtils. If a tag repeats, the last one wins.
		NodeList nodeList = ob.getChildNodes();
		for (int np = 0; np < nodeList.getLength(); np++) {
			Node n = nodeList.item(np);
			if (n instanceof Element) {
				Element content = (Element) n;
				String tagName = content.getNodeName();
				if (tagName.equals("ToolTipText")) {
					String toolVal;
					if ( (toolVal = BaseUtils.getElementValue(content)) != null) {
						setTooltipText(toolVal);
					}
				}
                        	else if (tagName.equals("CellEditorDef")) {
                            		setCellEditorDef(ReportXMLUtils.readCellEditorDef(content));
				}
			}
		}
	}

	/**
	 * The opening "<CellGUIAttr" is printed lazily by whichever value first differs from its
	 * default, and hasWriteTag tracks whether that has happened. Flags that are on by default are
	 * written only as false, and hide flags only as true.
	 */
	public void writeXML(PrintWriter op) {
	    boolean hasWriteTag = false;
	    if (getEditableState() != 0) {
	        hasWriteTag = true;
			op.print("<CellGUIAttr");
			op.print(" editableState=\"" + getEditableState() + "\"");
	    }
	    if(!isVisible()){
	        if(!hasWriteTag){
	        	hasWriteTag = true;
				op.print("<CellGUIAttr");
	        }
			op.print(" visible=\"" + isVisible() + "\"");
	    }
	    if(!isPreviewContent()){
	        if(!hasWriteTag){
	        	hasWriteTag = true;
				op.print("<CellGUIAttr");
	        }
			op.print(" previewContent=\"" + isPreviewContent() + "\"");
	    }
	    if(!isPrintContent()){
	        if(!hasWriteTag){
	        	hasWriteTag = true;
				op.print("<CellGUIAttr");
	        }
			op.print(" printContent=\"" + isPrintContent() + "\"");
	    }
	    if(!isPreviewBackground()){
	        if(!hasWriteTag){
	        	hasWriteTag = true;
				op.print("<CellGUIAttr");
	        }
			op.print(" previewBackground=\"" + isPreviewBackground() + "\"");
	    }
	    if(!isPrintBackground()){
	        if(!hasWriteTag){
	        	hasWriteTag = true;
				op.print("<CellGUIAttr");
	        }
			op.print(" printBackground=\"" + isPrintBackground() + "\"");
	    }
	    if(!isPrintZeroValue()){
	        if(!hasWriteTag){
	        	hasWriteTag = true;
				op.print("<CellGUIAttr");
	        }
			op.print(" printZeroValue=\"" + isPrintZeroValue() + "\"");
	    }
	    if(!isPreviewBorder()){
	        if(!hasWriteTag){
	        	hasWriteTag = true;
				op.print("<CellGUIAttr");
	        }
			op.print(" previewBorder=\"" + isPreviewBorder() + "\"");
	    }
	    if(!isPrintBorder()){
	        if(!hasWriteTag){
	        	hasWriteTag = true;
				op.print("<CellGUIAttr");
	        }
			op.print(" printBorder=\"" + isPrintBorder() + "\"");
	    }
	    if(isHideCol()){
	        if(!hasWriteTag){
	        	hasWriteTag = true;
				op.print("<CellGUIAttr");
	        }
			op.print(" hideCol=\"true\"");
	    }
	    if(isHideRow()){
	        if(!hasWriteTag){
	        	hasWriteTag = true;
				op.print("<CellGUIAttr");
	        }
			op.print(" hideRow=\"true\"");
	    }
	    if(!isAutoAdjustHeightOfRow()){
	        if(!hasWriteTag){
	        	hasWriteTag = true;
				op.print("<CellGUIAttr");
	        }
			op.print(" autoAdjustHeightOfRow=\"" + isAutoAdjustHeightOfRow() + "\"");
	    }
	    // The start tag is closed with ">" only if attributes were written; otherwise the child
	    // sections below print "<CellGUIAttr>" whole. With only a tooltip set, the output is
	    // <CellGUIAttr><ToolTipText><![CDATA[text]]></ToolTipText></CellGUIAttr>.
	    if(hasWriteTag)
	    	op.print(">");
	    
		if (this.getTooltipText() != null) {
		    if(!hasWriteTag){
		    	hasWriteTag = true;
				op.print("<CellGUIAttr>");
		    }

			op.print("<ToolTipText>");
			// The text goes inside a CDATA section, so characters such as < and & are written as
			// they are.
			op.print("<![CDATA[" + this.getTooltipText() + "]]>");
			op.print("</ToolTipText>");
		}

                if(this.getCellEditorDef() != null){
		    if(!hasWriteTag){
		    	hasWriteTag = true;
				op.print("<CellGUIAttr>");
		    }

                    ReportXMLUtils.writeCellEditorDef(op, getCellEditorDef());
                }

			// The closing tag appears only when some branch above opened the element, so default
			// instances write nothing at all.
			if(hasWriteTag)
				op.print("</CellGUIAttr>");
	}

    /**
     * Compares the editable state and the whole style bit set directly; the tooltip and editor
     * definition, which may be null, are compared through ComparatorUtils.equals.
     */
    public boolean equals(Object o) {
        if (!(o instanceof CellGUIAttr)) {
            return false;
        }
        CellGUIAttr cellGUIAttr = (CellGUIAttr)o;
        return this.editableState == cellGUIAttr.editableState
        && this.style == cellGUIAttr.style
        && ComparatorUtils.equals(this.tooltipText, cellGUIAttr.tooltipText)
        && ComparatorUtils.equals(this.cellEditorDef, cellGUIAttr.cellEditorDef);
    }

    /**
     * super.clone copies the state, style and tooltip reference; the editor definition is cloned
     * so the copy does not share it with this instance.
     */
    public Object clone() throws CloneNotSupportedException{
    	CellGUIAttr guiAttr = (CellGUIAttr)super.clone();
        if(cellEditorDef != null)
        	guiAttr.setCellEditorDef((CellEditorDef)(this.cellEditorDef.clone()));
        return guiAttr;

    }

}
