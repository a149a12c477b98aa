/*
 * Highlight action that puts this background into cell styles, on the cell alone or across its
 * whole row or column depending on scope. action gets the current report from the calculator to
 * find the row or column, and each affected cell's style is replaced by one derived with this
 * background. readXML and writeXML carry the background and scope, and a scope of 0 is left out of
 * the output.
 */
package com.fr.report.highlight;

import com.fr.base.BaseUtils;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.BaseXMLUtils;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.script.Calculator;

import java.awt.Color;
import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Background属性对CellElement的影响
 */
public class BackgroundHighlightAction extends AbstractHighlightAction {
    /**
     * Defaults to a white color background, and scope 0 means the single cell.
     */
    private Background background = ColorBackground.getInstance(Color.white);
    private int scope = 0;

    public BackgroundHighlightAction() {
    }

    public BackgroundHighlightAction(Background bg, int scope) {
        this.background = bg;
        this.scope = scope;
    }

    public Background getBackground() {
        return this.background;
    }

    public void setBackground(Background bg) {
        this.background = bg;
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
                    this.modifyBackground(ce1, this.background);
                }
                break;
            // Scope 2 does the same for every cell returned for the column.
            case 2:
                if (report == null) return;
                ces = report.getColumn(ce.getColumn());
                for (CellElement ce1 : ces) {
                    this.modifyBackground(ce1, this.background);
                }
                break;
            // Scope 0 and any other value, for example 3, change only the given cell.
            default:
                this.modifyBackground(ce, this.background);
                break;
        }
    }

    /**
     * 修改单元格背景
     *
     * @param ce CellElement
     * @param bg 背景
     */
    private void modifyBackground(CellElement ce, Background bg) {
        if (ce == null) return;

        // Replaces the cell's style with the result of deriveBackground on its current style,
        // using the field's background.
        ce.setStyle(ce.getStyle().deriveBackground(this.background));
    }

    public Object clone() throws CloneNotSupportedException {
        BackgroundHighlightAction hla = (BackgroundHighlightAction) super.clone();
        // The copy's background is set to a clone of this action's background.
        hla.setBackground((Background) this.getBackground().clone());

        return hla;
    }


    /**
     * Properties absent from the element keep their current values, so a missing Scope leaves a
     * new instance at 0. The Background and Scope tags are checked independently.
     */
    public void readXML(Element element) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n instanceof Element) {
                Element child = (Element) n;
                String name = child.getNodeName();
                if ("Background".equals(name)) {
                    setBackground(BaseXMLUtils.readBackground(child));
                }
                if ("Scope".equals(name)) {
                    String value = BaseUtils.getAttrValue(child, "val");
                    if (value != null) {
                        // A non-numeric val makes parseInt throw NumberFormatException.
                        setScope(Integer.parseInt(value));
                    }
                }
            }
        }
    }


    /**
     * The background is written whenever it is non-null. The scope is written only when it is not
     * 0, the value a new instance starts with, so readXML restores 0 by leaving the field alone.
     */
    public void writeXML(PrintWriter writer) {
        if (background != null) {
            BaseXMLUtils.writeBackground(writer, this.getBackground());
        }
        if (getScope() != 0) {
            writer.print("<Scope val=\"" + getScope() + "\" />");
        }
    }
}
