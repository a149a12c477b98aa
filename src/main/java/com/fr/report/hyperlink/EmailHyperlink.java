package com.fr.report.hyperlink;

import javax.servlet.http.HttpServletRequest;

/**
 * This class represents a email hyper link
 * <p/>
 *
 */

public class EmailHyperlink extends AbstractHyperlink {

    /**
     * Email
     */
    private String email = "";

    public EmailHyperlink() {
    }

    public EmailHyperlink(String email) {
        this(email, "");
    }

    public EmailHyperlink(String email, String targetFrame) {
        this.setEmail(email);
        this.setTargetFrame(targetFrame);
    }

    /**
     * Get email
     *
     * @return the email
     */
    public String getEmail() {
        return this.email;
    }

    /**
     * Set the email
     *
     * @param email an email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     *   Create a url for this cell.
     * @param req  the http request
     */
    public String createURL(HttpServletRequest req) {
        // The prefix check ignores case; "MAILTO:x" is returned unchanged, while "x" becomes
        // "mailto:x".
        if (this.getEmail().toLowerCase().startsWith("mailto:")) {
            return this.getEmail();
        } else {
            return "mailto:" + this.getEmail();
        }
    }
}
