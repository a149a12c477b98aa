/*
 * Builds a link back to the current servlet that opens another reportlet. The link passes the
 * hyperlink's own parameters and, optionally, everything from the current request and session.
 * createURL starts from the request's scheme, host, port and URI and adds the reportlet path. It
 * then adds each parameter's value as text, and, when extendParameters is set, the request
 * parameters, request attributes and session attributes, in that order. clone copies the parameter
 * array entry by entry, so the copy can be edited on its own.
 */
package com.fr.report.hyperlink;

import com.fr.base.FRContext;
import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.Parameter;
import com.fr.report.parameter.ReportletParameter;
import com.fr.util.Utils;

import java.util.Date;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class represents a reportlet hyper link
 * <p/>
 *
 */

public class ReportletHyperlink extends AbstractHyperlink {
    /**
     * Path of the reportlet
     */
    private String reportletPath = "";

    /**
     * Parameters to be passed to the reportlet
     */
    private Parameter[] parameters = null;
    
    /**
     * Whether the request's parameters and attributes are passed on as well
     */
    private boolean extendParameters = false;

    /**
     * Leaves the path empty, the parameters null and the target frame at the superclass default.
     */
    public ReportletHyperlink() {
    }

    public ReportletHyperlink(String reportletPath) {
        this(reportletPath, "");
    }

    public ReportletHyperlink(String reportletPath, String targetFrame) {
        this.setReportletPath(reportletPath);
        this.setTargetFrame(targetFrame);
    }

    /**
     * Get path of reportlet
     *
     * @return the reportlet path
     */
    public String getReportletPath() {
        return this.reportletPath;
    }

    /**
     * Set path of a reportlet
     *
     * @param reportletPath the reportletPath
     */
    public void setReportletPath(String reportletPath) {
        this.reportletPath = reportletPath;
    }

    /**
     * all the parameters
     *
     * @return the Parameters
     */
    public Parameter[] getParameters() {
        // Returns the stored array itself, so changing its entries changes this hyperlink.
        return this.parameters;
    }

    /**
     * set the paramters
     *
     * @param args the parameters
     */
    public void setParameters(Parameter[] args) {
        // Keeps the given array by reference; null means createURL adds no hyperlink parameters.
        this.parameters = args;
    }
    
    /**
     * Whether the request's parameters and attributes are passed on as well.
     *
     * @return true if they are passed on
     */
    public boolean isExtendParameters() {
        return this.extendParameters;
    }
    
    
	public void setExtendParameters(boolean extendParameters) {
		this.extendParameters = extendParameters;
	}
	
    /**
     * Create a url for this cell.
     *
     * @param req the  httpservletrequest
     */
    public String createURL(HttpServletRequest req) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(req.getScheme());
        buffer.append("://");
        buffer.append(req.getServerName());
        buffer.append(":");
        buffer.append(req.getServerPort());
        buffer.append(req.getRequestURI());
        buffer.append("?" + "reportlet" + "=").append(Utils.htmlEncode(this.getReportletPath()));

        if (this.parameters != null) {
            for (int i = 0; i < this.parameters.length; i++) {
                // Each non-null entry must be a ReportletParameter, or the cast throws
                // ClassCastException.
                ReportletParameter para = (ReportletParameter)this.parameters[i];

                Object obj = para.getValue();
                String value = "";

                if (obj != null) {
                    if (obj instanceof Formula) {
                        obj = ((Formula)obj).getResult();
                    }

                    // A Formula with a null result drops the parameter completely. A null raw
                    // value still adds "name=" with an empty value.
                    if (obj == null) {
                        continue;
                    }

                    // Dates use the default date-time format from FRContext, doubles go through
                    // Utils.doubleToString, and anything else uses toString.
                    if (obj instanceof Date) {
                        value = FRContext.getFRContext().getDefaultValues().getDateTimeFormat().format((Date)obj);
                    } else if (obj instanceof Double) {
                        value = Utils.doubleToString(((Double)obj).doubleValue());
                    } else {
                        value = obj.toString();
                    }
                }

                // Both the name and the value are passed through Utils.htmlEncode.
                buffer.append("&").append(Utils.htmlEncode(para.getName())).append("=").append(Utils.htmlEncode(value));
            }
        }

                // The request's parameters and attributes are appended once, after the parameters.
                if(this.isExtendParameters()){
                    // Request parameters are copied with the first value that getParameter
                    // returns. In all three loops, null names are skipped, and so are the names
                    // reportlet, format, sessionID, fr_embedded and op in any letter case.
                    Enumeration parameterNames = req.getParameterNames();
                    while(parameterNames.hasMoreElements()){
                        String pm = (String)parameterNames.nextElement();
                        if(pm == null || "reportlet".equalsIgnoreCase(pm) || 
                        		"format".equalsIgnoreCase(pm) ||
                                "sessionID".equalsIgnoreCase(pm)||
                                "fr_embedded".equalsIgnoreCase(pm) ||
                                "op".equalsIgnoreCase(pm)){
                            continue;
                        }
                        buffer.append("&").append(Utils.htmlEncode(pm)).append("=").append(Utils.htmlEncode(req.getParameter(pm)));
                    }
                    // Attribute values are turned into text by string concatenation, so a null
                    // value is written as the word null.
                    Enumeration attributeNames = req.getAttributeNames();
                    while(attributeNames.hasMoreElements()){
                        String pm = (String)attributeNames.nextElement();
                        if(pm == null || "reportlet".equalsIgnoreCase(pm) || 
                        		"format".equalsIgnoreCase(pm) ||
                                "sessionID".equalsIgnoreCase(pm)||
                                "fr_embedded".equalsIgnoreCase(pm) ||
                                "op".equalsIgnoreCase(pm)){
                            continue;
                        }
                        buffer.append("&").append(Utils.htmlEncode(pm)).append("=").append(Utils.htmlEncode("" + req.getAttribute(pm)));
                    }
                    // getSession() creates a session when the request has none.
                    HttpSession session = req.getSession();
                    attributeNames = session.getAttributeNames();
                    while(attributeNames.hasMoreElements()){
                        // A name found in more than one source, or also used by a hyperlink
                        // parameter, is appended again each time; nothing removes duplicates.
                        String pm = (String)attributeNames.nextElement();
                        if(pm == null || "reportlet".equalsIgnoreCase(pm) || 
                        		"format".equalsIgnoreCase(pm) ||
                                "sessionID".equalsIgnoreCase(pm)||
                                "fr_embedded".equalsIgnoreCase(pm) ||
                                "op".equalsIgnoreCase(pm)){
                            continue;
                        }
                        buffer.append("&").append(Utils.htmlEncode(pm)).append("=").append(Utils.htmlEncode("" + session.getAttribute(pm)));
                        
                    }
                }

        return buffer.toString();
    }

    /**
     * Each parameter is cloned into a new array, so the copy shares no Parameter objects. Null
     * entries stay null, and a null array stays null in the copy.
     */
    public Object clone() throws CloneNotSupportedException {
        ReportletHyperlink hyper = (ReportletHyperlink)super.clone();

        Parameter[] para = this.getParameters();
        if (para != null) {
            Parameter[] pas = new Parameter[para.length];

            for (int i = 0; i < pas.length; i++) {
            	if(para[i] == null){
            		continue;
            	}
                pas[i] = (Parameter)para[i].clone();
            }

            hyper.setParameters(pas);
        }

        return hyper;
    }
}
