// Stand-in for the JDIC browser API (no registry serves it): written from the calls in
// com.fr.design.browser.JDICBrowser; WebBrowser shows pages in a Swing JEditorPane.
package org.jdesktop.jdic.browser;

import java.util.EventObject;

/**
 * An event of a WebBrowser; the listener method called tells which.
 */
public class WebBrowserEvent extends EventObject {
    public WebBrowserEvent(WebBrowser source) {
        super(source);
    }
}
