/*
 * Recolors the font of a cell, of its whole row or of its whole column when a highlight fires, and
 * stores the colour and scope as XML. action() picks the target cells from the scope and hands
 * each one to modifyForeground, which swaps in a style derived with the new font colour. readXML
 * and writeXML form a pair: writeXML leaves out values equal to the defaults (black, scope 0), and
 * readXML keeps a field's current value when its tag is missing, so a new instance read back gets
 * those same defaults.
 */
package com.fr.report.highlight;

import com.fr.base.BaseUtils;
import com.fr.base.Style;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.script.Calculator;

import java.awt.Color;
import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Change foreground of an expanding cell element.
 *
 */


public class ForegroundHighlightAction extends AbstractHighlightAction {
    /**
     * Starts as Color.black; writeXML omits the Foreground tag while the field holds this default.
     */
    private Color  foregroundColor = Color.black;
    /**
     * 1 recolors the cell's row, 2 its column; 0, the default, or any other value recolors only
     * the cell itself.
     */
    private int    scope           = 0;

    public ForegroundHighlightAction() {

    }

    public ForegroundHighlightAction(Color foregroundColor, int scope) {
        this.foregroundColor = foregroundColor;

        this.scope = scope;
    }

    /**
     * Color of the foreground.
     *
     * @return color of foreground
     */
    public Color getForegroundColor() {
        return this.foregroundColor;
    }

    public void setForegroundColor(Color foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    /**
     * Scope.
     *
     * @return scope.
     */
    public int getScope() {
        return this.scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    /**
     * The superclass step always runs first; a null cell then ends the call without recoloring
     * anything.
     */
    public void action(CellElement ce, Calculator c) {
        super.action(ce, c);

        if (ce == null) {
            return;
        }

        // The report is needed only for the row and column scopes; when it is null those scopes
        // change nothing, not even the triggering cell.
        Report report = c.getCurrentReport();

        switch (this.getScope()) {
            // whole row of the cell
            case 1: {
                if (report == null) {
                    return;
                }

                // Every entry of the row array is passed on; null entries are skipped inside
                // modifyForeground, so this loop needs no check of its own.
                CellElement[] row = report.getRow(ce.getRow());

                for (int i = 0; i < row.length; i++) {
                    this.modifyForeground(row[i], this.foregroundColor);
                }
                break;
            }
            // whole column of the cell
            case 2: {
                if (report == null) {
                    return;
                }

                CellElement[] column = report.getColumn(ce.getColumn());

                for (int i = 0; i < column.length; i++) {
                    this.modifyForeground(column[i], this.foregroundColor);
                }
                break;
            }
            default: {
                this.modifyForeground(ce, this.foregroundColor);
                break;
            }
        }
    }

    /**
     * Replaces the cell's style with one derived from its current style whose font carries the new
     * colour, so other style settings come from the old style; null cells are ignored.
     */
    private void modifyForeground(CellElement ce, Color fg) {
        if (ce == null) {
            return;
        }

        Style style = ce.getStyle();

        ce.setStyle(style.deriveFRFont(style.getFRFont().applyForeground(fg)));
    }

    public Object clone() throws CloneNotSupportedException {
        ForegroundHighlightAction cloned = (ForegroundHighlightAction)super.clone();

        // Builds a new Color from the ARGB int with the alpha flag set, so the clone keeps
        // transparency and gets its own colour instance.
        cloned.setForegroundColor(new Color(this.getForegroundColor().getRGB(), true));

        return cloned;
    }

    public void readXML(Element element) {
        NodeList children = element.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);

            if (node instanceof Element) {
                Element tni = (Element)node;
                String  tag = tni.getNodeName();

                String attrValue = null;

                if ("Foreground".equals(tag)) {
                    attrValue = BaseUtils.getAttrValue(tni, "color");

                    if (attrValue != null) {
                        // The attribute is the signed ARGB int that writeXML prints; opaque red,
                        // for example, is stored as -65536 and read back with its alpha kept. A
                        // non-numeric value makes Integer.parseInt throw NumberFormatException.
                        this.setForegroundColor(new Color(Integer.parseInt(attrValue), true));
                    }
                }

                if ("Scope".equals(tag)) {
                    attrValue = BaseUtils.getAttrValue(tni, "val");

                    if (attrValue != null) {
                        this.setScope(Integer.parseInt(attrValue));
                    }
                }
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        if (this.foregroundColor != null && foregroundColor != Color.black) {
            writer.print("<" + "Foreground" +
                         " " + "color" + "=\"" + this.getForegroundColor().getRGB() +
                         "\" />");
        }

        // Scope 0 is the default and is left out; scope 2, for example, is written as a Scope tag
        // whose val is 2.
        if (this.getScope() != 0) {
            writer.print("<" + "Scope" + " " + "val" + "=\"" +
                         this.getScope() + "\" " +
                         "/>");
        }
    }
}
