/*
 * Sets page-break flags on a cell when a highlight fires and stores the chosen break kind as XML.
 * The page field holds one of the five constants; action() turns it into calls on the cell's four
 * break setters. writeXML and readXML carry the value through a P tag with an i attribute.
 */
package com.fr.report.highlight;

import com.fr.base.BaseUtils;
import com.fr.report.CellElement;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Change page breaks of an expanding cell element.
 *
 */


public class PageHighlightAction extends AbstractHighlightAction {
    /**
     * no page
     */
	public static final int NO_PAGE        = 0;
    /**
     * new page after the line
     */
	public static final int AFTER_ROW      = 1;
    /**
     * new page before the line
     */
	public static final int BEFORE_ROW     = 2;
    /**
     * new page after the column
     */
	public static final int AFTER_COL      = 3;
    /**
     * new page before the column
     */
	public static final int BEFORE_COL    = 4;

	/**
	 * Values outside NO_PAGE to BEFORE_COL are stored as given, but action() ignores them and
	 * writeXML does not write them.
	 */
	private int page                = NO_PAGE;

    public PageHighlightAction() {

    }

    public PageHighlightAction(int page) {
        this.page = page;
    }

    /**
     * get the page type
     * @return - one of NO_PAGE AFTER_ROW BEFORE_ROW AFTER_COL BEFORE_COL
     */
    public int getPage() {
        return this.page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void action(CellElement ce, Calculator c) {
        super.action(ce, c);

        switch (this.page) {
            case NO_PAGE :
                // NO_PAGE clears all four flags, while each other kind sets only its own flag and
                // leaves the rest as they were; BEFORE_ROW on a cell that already breaks after its
                // row therefore keeps both breaks.
                ce.setPageAfterRow(false);
        		ce.setPageBeforeRow(false);
        		ce.setPageAfterColumn(false);
        		ce.setPageBeforeColumn(false);
                break;

            case AFTER_ROW :
                ce.setPageAfterRow(true);
                break;

            case BEFORE_ROW :
                ce.setPageBeforeRow(true);
                break;

            case AFTER_COL :
                ce.setPageAfterColumn(true);
                break;

            case BEFORE_COL :
                ce.setPageBeforeColumn(true);
                break;

            // Any unknown value leaves the cell untouched.
            default :

        }
    }

    public void readXML(Element element) {
        NodeList children = element.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);

            if (node instanceof Element) {
                Element tni = (Element)node;
                String  tag = tni.getNodeName();

                String attrValue = null;

                if ("P".equals(tag)) {
                    attrValue = BaseUtils.getAttrValue(tni, "i");

                    if (attrValue != null) {
                        // A missing P tag keeps the current value, which is NO_PAGE for a new
                        // instance; a non-numeric i makes Integer.parseInt throw
                        // NumberFormatException.
                        this.setPage(Integer.parseInt(attrValue));
                    }
                }
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        // Only 0 to 4 are written, so AFTER_COL becomes a P tag with i equal to 3. For any other
        // value nothing is written, and reading that back into a new instance gives NO_PAGE.
        if (this.page < NO_PAGE || this.page > BEFORE_COL) return;
        writer.print("<" + "P" + " " + "i" + "=\"" +
                         this.getPage() + "\" " +
                         "/>");
    }
}
