package com.fr.report.hyperlink;

import com.fr.base.FRContext;
import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.Parameter;
import com.fr.report.parameter.ReportletParameter;
import com.fr.util.Utils;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * This class represents a web hyper link
 * <p/>
 *
 */

public class WebHyperlink extends AbstractHyperlink {
    /**
     * URL
     */
    private String url = "";

    /**
     * Parameters to be passed to the web page
     */
    private Parameter[] parameters = null;

    public WebHyperlink() {
    }

    public WebHyperlink(String url) {
        this(url, "");
    }

    public WebHyperlink(String url, String targetFrame) {
        this.setURL(url);
        this.setTargetFrame(targetFrame);
    }

    /**
     * Get URL
     *
     * @return the URL
     */
    public String getURL() {
        return this.url;
    }

    /**
     * Set URL
     *
     * @param url an URL
     */
    public void setURL(String url) {
        this.url = url;
    }

    /**
     * Get the parameters.
     *
     * @return the parameters.
     */
    public Parameter[] getParameters() {
        return this.parameters;
    }

    /**
     * Set the parameters.
     *
     * @param parameters the parameters
     */
    public void setParameters(Parameter[] parameters) {
        this.parameters = parameters;
    }

    /**
     * Create an url for this cell.
     *
     * @param req  the http request
     */
    public String createURL(HttpServletRequest req) {
        StringBuffer buffer = new StringBuffer();

        buffer.append(this.getURL());

        if (this.parameters != null && this.parameters.length > 0) {
            // A "?" is added only when the URL has none; parameters are joined with "&": "a.jsp"
            // with p=1 and q=2 gives "a.jsp?p=1&q=2", "a.jsp?x=0" gives "a.jsp?x=0&p=1&q=2".
            if (buffer.indexOf("?") == -1) {
                buffer.append("?");
            }

            for (int i = 0; i < this.parameters.length; i++) {
                // Every entry must be a ReportletParameter, or the cast throws.
                ReportletParameter para = (ReportletParameter)this.parameters[i];

                Object obj = para.getValue();

                String value = "";

                if (obj != null) {
                    if (obj instanceof Formula) {
                        obj = ((Formula)obj).getResult();
                    }

                    // Unlike ReportletHyperlink, a Formula with a null result keeps the parameter
                    // and sends it with an empty value.
                    if (obj instanceof Date) {
                        value = FRContext.getFRContext().getDefaultValues().getDateTimeFormat().format((Date)obj);
                    } else if (obj instanceof Double) {
                        value = Utils.doubleToString(((Double)obj).doubleValue());
                    } else if (obj != null) {
                        value = obj.toString();
                    }
                }
                if (i != 0 || buffer.charAt(buffer.length() - 1) != '?') {
                    buffer.append("&");
                }
                buffer.append(Utils.htmlEncode(para.getName())).append("=").append(Utils.htmlEncode(value));
            }
        }
        return buffer.toString();
    }

    /**
     * Each parameter is cloned so the copy can change them independently.
     */
    public Object clone() throws CloneNotSupportedException {
        WebHyperlink hyper = (WebHyperlink)super.clone();

        Parameter[] para = this.getParameters();

        if (para != null) {
            Parameter[] pas = new Parameter[para.length];

            for (int i = 0; i < pas.length; i++) {
                pas[i] = (Parameter)para[i].clone();
            }

            hyper.setParameters(pas);
        }

        return hyper;
    }
}
