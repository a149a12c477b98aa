package com.fr.report.hyperlink;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * This represents an abstract hyperlink class.
 * <p/>
 *
 */

public abstract class AbstractHyperlink implements Hyperlink {
    /**
     * Target frame of browser
     */
    private String targetFrame = "";

    /**
     * Features of browser
     */
    private String features = "";

    /**
     * get target frame of browser
     *
     * @return the target frame
     */
    public String getTargetFrame() {
        // Defaults to an empty string, not null.
        return this.targetFrame;
    }

    /**
     * Set target frame of browser
     *
     * @param targetFrame target frame
     */
    public void setTargetFrame(String targetFrame) {
        this.targetFrame = targetFrame;
    }

    /**
     * Get features of browser
     *
     * @return the features
     */
    public String getFeatures() {
        return this.features;
    }

    /**
     * Set features of browser
     *
     * @param features the features
     */
    public void setFeatures(String features) {
        this.features = features;
    }

    /**
     * Needless to read
     *
     * @param tni the input.
     */
    public void readXML(Element tni) {
    }

    /**
     * Need nothing to write.
     *
     * @param writer the represent of writer
     */
    public void writeXML(PrintWriter writer) {

    }

    /**
     * Clone this object.
     *
     * @return the Clone of this object.
     * @throws CloneNotSupportedException when an error occurs.
     */
    public Object clone() throws CloneNotSupportedException {
        // The fields are immutable Strings, so sharing them in the copy needs no extra work.
        return super.clone();
    }
}
