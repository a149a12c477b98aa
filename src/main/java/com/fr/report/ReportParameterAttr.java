/*
 * Holds a report's parameter settings: an ordered list of Parameter objects, flags for the
 * parameter window and its position, and an optional WorkSheet used as the parameter form. readXML
 * fills these from Parameters, Attributes and WorkSheet child elements, and writeXML emits the
 * same three element names. clone gives the copy its own form and its own list of cloned
 * parameters.
 */
package com.fr.report;

import com.fr.base.BaseUtils;
import com.fr.base.XMLable;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReportParameterAttr implements XMLable {
    /**
     * Values for windowPosition; the field starts as POPUP.
     */
    public static final int POPUP = 0;

    public static final int EMBED = 1;
    /**
     * Untyped list that only ever receives Parameter objects, which the getters cast back.
     */
    private List parameterList = new ArrayList();
    private boolean delayPlaying = true;
    private boolean showWindow = true;
    private int windowPosition = ReportParameterAttr.POPUP;
    private boolean userDefineWindow = false;
    private WorkSheet parameterForm = null;

    public ReportParameterAttr() {
    }

    public int getParameterCount() {
        return this.parameterList.size();
    }

    public Parameter getParameter(int index) {
        return (Parameter) this.parameterList.get(index);
    }

    /**
     * Linear, case-sensitive search that returns the first match, so with duplicate names the
     * later entries cannot be reached by name; returns null when nothing matches.
     */
    public Parameter getParameter(String name) {
        for (int i = 0; i < this.parameterList.size(); i++) {
            Parameter parameter = (Parameter) this.parameterList.get(i);
            if (parameter.getName().equals(name)) {
                return parameter;
            }
        }
        return null;
    }

    /**
     * No duplicate check; the parameter is appended to the end.
     */
    public void addParameter(Parameter parameter) {
        this.parameterList.add(parameter);
    }

    public void clearParameters() {
        this.parameterList.clear();
    }

    public boolean isShowWindow() {
        return this.showWindow;
    }

    public void setShowWindow(boolean showWindow) {
        this.showWindow = showWindow;
    }

    public boolean isDelayPlaying() {
        return this.delayPlaying;
    }

    public void setDelayPlaying(boolean delayPlaying) {
        this.delayPlaying = delayPlaying;
    }

    public int getWindowPosition() {
        return this.windowPosition;
    }

    public void setWindowPosition(int windowPosition) {
        this.windowPosition = windowPosition;
    }

    public boolean isUserDefineWindow() {
        return userDefineWindow;
    }

    public void setUserDefineWindow(boolean userDefineWindow) {
        this.userDefineWindow = userDefineWindow;
    }

    public WorkSheet getParameterForm() {
        return this.parameterForm;
    }

    public void setParameterForm(WorkSheet parameterForm) {
        this.parameterForm = parameterForm;
    }

    /**
     * Unknown child tags are ignored. Later matching elements override earlier ones, and
     * attributes left out of Attributes keep their current values.
     */
    public void readXML(Element element) {
        Parameter[] parameters = null;

        NodeList list = element.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            if (node instanceof Element) {
                Element ele = (Element) node;
                String tagName = ele.getNodeName();
                if ("Parameters".equals(tagName)) {
                    parameters = ReportXMLUtils.readParameters(ele);
                    // The list is replaced only when readParameters yields an array; a null result
                    // keeps the existing parameters.
                    if (parameters != null) {
                        clearParameters();
                        for (int j = 0; j < parameters.length; j++) {
                            addParameter(parameters[j]);
                        }
                    }
                } else if ("Attributes".equals(tagName)) {
                    String value = BaseUtils.getAttrValue(ele, "showWindow");
                    if (value != null) {
                        // Boolean.valueOf gives true only for "true" in any letter case, so any
                        // other text turns the flag off.
                        setShowWindow(Boolean.valueOf(value).booleanValue());
                    }

                    value = BaseUtils.getAttrValue(ele, "delayPlaying");
                    if (value != null) {
                        setDelayPlaying(Boolean.valueOf(value).booleanValue());
                    }

                    value = BaseUtils.getAttrValue(ele, "windowPosition");
                    if (value != null) {
                        // A non-numeric value makes parseInt throw NumberFormatException, which
                        // aborts the rest of the read.
                        setWindowPosition(Integer.parseInt(value));
                    }

                    value = BaseUtils.getAttrValue(ele, "userDefineWindow");
                    if (value != null) {
                        setUserDefineWindow(Boolean.valueOf(value).booleanValue());
                    }
                } else if ("WorkSheet".equals(tagName)) {
                    // Always builds a fresh form, replacing any form set earlier.
                    this.parameterForm = new WorkSheet();
                    this.parameterForm.readXML(ele);
                }
            }
        }
    }

    /**
     * The Parameters element is written even when the list is empty, and Attributes always carries
     * all four values.
     */
    public void writeXML(PrintWriter writer) {
        if (this.parameterList != null) {
            writer.println("<Parameters>");
            for (int i = 0; i < this.parameterList.size(); i++) {
                ReportXMLUtils.writeParameter(writer,
                                              (Parameter) this.parameterList.get(i));
            }
            writer.println("</Parameters>");
        }
        writer.println("<Attributes showWindow=\"" + this.showWindow + "\"" +
                       " delayPlaying=\"" + delayPlaying + "\"" +
                       " windowPosition=\"" + windowPosition + "\"" +
                       " userDefineWindow=\"" + userDefineWindow + "\" />");
        if (this.parameterForm != null) {
            writer.println("<WorkSheet>");
            this.parameterForm.writeXML(writer);
            writer.println("</WorkSheet>");
        }
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the flags and window position; the form and the list still point to
        // the originals until they are replaced below.
        ReportParameterAttr rpa = (ReportParameterAttr) super.clone();
        if (this.parameterForm != null) {
            rpa.parameterForm = (WorkSheet) this.parameterForm.clone();
        }

        // deep copy of the parameter list
        rpa.parameterList = new ArrayList();
        for (int i = 0, size = this.parameterList.size(); i < size; i++) {
            rpa.parameterList.add( this.getParameter(i).clone());
        }

        return rpa;
    }

}
