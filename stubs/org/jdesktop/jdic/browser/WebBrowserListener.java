// Stand-in for the JDIC browser API (no registry serves it): written from the calls in
// com.fr.design.browser.JDICBrowser; WebBrowser shows pages in a Swing JEditorPane.
package org.jdesktop.jdic.browser;

import java.util.EventListener;

/**
 * Listens to a WebBrowser. Every method is called on the event dispatch thread.
 */
public interface WebBrowserListener extends EventListener {
    /** A page starts to load. */
    void downloadStarted(WebBrowserEvent event);

    /** Another part of the page has been read. */
    void downloadProgress(WebBrowserEvent event);

    /** The page has been read and is shown. */
    void downloadCompleted(WebBrowserEvent event);

    /** The page could not be read. */
    void downloadError(WebBrowserEvent event);

    /** The browser is ready to load pages (once, when it is first shown). */
    void initializationCompleted(WebBrowserEvent event);

    /** The document of the page is complete. */
    void documentCompleted(WebBrowserEvent event);

    /** The page shown has a title. */
    void titleChange(WebBrowserEvent event);

    /** The status text changes (the pointer enters or leaves a link). */
    void statusTextChange(WebBrowserEvent event);

    /** The page asks to close its window; this browser runs no page scripts and never does. */
    void windowClose(WebBrowserEvent event);
}
