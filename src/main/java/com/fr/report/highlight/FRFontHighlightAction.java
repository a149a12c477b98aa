/*
 * Highlight action that puts this font into cell styles, on the cell alone or across its whole row
 * or column depending on scope. action gets the current report from the calculator to find the row
 * or column, and each affected cell's style is replaced by one derived with the font. readXML and
 * writeXML carry the font and scope, and the shared default font and scope 0 are left out.
 */
package com.fr.report.highlight;

import com.fr.base.BaseUtils;
import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.core.BaseXMLUtils;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * FRFont属性对CellElement的影响
 */
public class FRFontHighlightAction extends AbstractHighlightAction {
    /**
     * Starts as the instance returned by FRFont.getInstance(), which writeXML compares against by
     * reference.
     */
    private FRFont font = FRFont.getInstance();
    private int scope = 0;

    public FRFontHighlightAction() {
    }

    public FRFontHighlightAction(FRFont font, int scope) {
        this.font = font;
        this.scope = scope;
    }

    public FRFont getFRFont() {
        return this.font;
    }

    public void setFRFont(FRFont f) {
        this.font = f;
    }

    public int getScope() {
        return this.scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public void action(CellElement ce, Calculator c) {
        super.action(ce, c);

        if (ce == null) return;

        Report report = c.getCurrentReport();

        // 1: 整行, 2: 整列, 其他: 当前单元格
        switch (this.getScope()) {
            // Scope 1 changes every cell returned for the row. If the calculator has no current
            // report, the method returns without changing even the triggering cell.
            case 1:
                if (report == null) return;
                CellElement[] ces = report.getRow(ce.getRow());
                for (CellElement ce1 : ces) {
                    this.modifyFRFont(ce1, this.font);
                }
                break;
            // Scope 2 does the same for every cell returned for the column.
            case 2:
                if (report == null) return;
                ces = report.getColumn(ce.getColumn());
                for (CellElement ce1 : ces) {
                    this.modifyFRFont(ce1, this.font);
                }
                break;
            // Scope 0 and any other value change only the given cell.
            default:
                this.modifyFRFont(ce, this.font);
                break;
        }

    }

    /**
     * 修改CellElement字体
     *
     * @param ce   CellElement
     * @param font FRFont
     */
    private void modifyFRFont(CellElement ce, FRFont font) {
        if (ce == null) return;

        Style style = ce.getStyle();
        // Replaces the cell's style with the result of deriveFRFont on its current style.
        ce.setStyle(style.deriveFRFont(font));
    }


    public void readXML(Element element) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n instanceof Element) {
                Element child = (Element) n;
                String name = child.getNodeName();
                // Any tag name accepted by isFRFontTagName is read as the font.
                if (BaseXMLUtils.isFRFontTagName(name)) {
                    this.font = BaseXMLUtils.readReportFont(child);
                } else if ("Scope".equals(name)) {
                    // A Scope element without val leaves the scope unchanged, and a non-numeric
                    // value makes parseInt throw NumberFormatException.
                    String value = BaseUtils.getAttrValue(child, "val");
                    if (value != null) {
                        setScope(Integer.parseInt(value));
                    }
                }
            }
        }
    }


    public void writeXML(PrintWriter writer) {
        // The font is skipped when it is null or is the very instance FRFont.getInstance()
        // returns. An equal but separate font object is still written.
        if (font != null && font != FRFont.getInstance()) {
            BaseXMLUtils.writeFRFont(writer, font);
        }
        if (getScope() != 0) {
            writer.print("<Scope val=\"" + getScope() + "\" />");
        }
    }

}
