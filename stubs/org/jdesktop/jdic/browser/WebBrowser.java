// Stand-in for the JDIC browser API (no registry serves it): written from the calls in
// com.fr.design.browser.JDICBrowser; WebBrowser shows pages in a Swing JEditorPane.
package org.jdesktop.jdic.browser;

import java.awt.BorderLayout;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.ByteArrayInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.html.HTMLDocument;

/**
 * A Swing component that shows the page at a URL in a JEditorPane (HTML as far as Swing renders
 * it, plain text otherwise), follows the links clicked, keeps a back and forward history and
 * tells its WebBrowserListeners what happens. Pages are read on a thread of their own.
 */
public class WebBrowser extends JPanel {
    private static final int DOWNLOAD_STARTED = 0;
    private static final int DOWNLOAD_PROGRESS = 1;
    private static final int DOWNLOAD_COMPLETED = 2;
    private static final int DOWNLOAD_ERROR = 3;
    private static final int INITIALIZATION_COMPLETED = 4;
    private static final int DOCUMENT_COMPLETED = 5;
    private static final int TITLE_CHANGE = 6;
    private static final int STATUS_TEXT_CHANGE = 7;

    private JEditorPane editorPane;
    private List listeners = new ArrayList();
    // The URLs visited, and the index of the one shown (-1: none yet).
    private List history = new ArrayList();
    private int historyIndex = -1;
    // Counts the loads begun; a load whose number is no longer the last one has been stopped.
    private volatile int loadCount = 0;
    private boolean initialized = false;

    /**
     * Unlike the JDIC WebBrowser, which extends java.awt.Canvas and embeds the platform's native
     * browser, this stub is a Swing panel, and its JEditorPane runs no scripts and renders only
     * the HTML that Swing's HTML support handles.
     */
    public WebBrowser() {
        setLayout(new BorderLayout());
        editorPane = new JEditorPane();
        editorPane.setEditable(false);
        editorPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    if (e.getURL() != null) {
                        setURL(e.getURL());
                    }
                } else {
                    // The pointer entered or left a link.
                    fire(STATUS_TEXT_CHANGE);
                }
            }
        });
        add(new JScrollPane(editorPane), BorderLayout.CENTER);
    }

    /**
     * JDIC fires initializationCompleted once its native browser engine is ready; this stub has no
     * engine to wait for, so it only queues the event on the first addNotify.
     */
    public void addNotify() {
        super.addNotify();
        if (!initialized) {
            initialized = true;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fire(INITIALIZATION_COMPLETED);
                }
            });
        }
    }

    public void addWebBrowserListener(WebBrowserListener listener) {
        listeners.add(listener);
    }

    /**
     * Shows the page at the URL, after the one shown in the history.
     */
    public void setURL(URL url) {
        while (history.size() > historyIndex + 1) {
            history.remove(history.size() - 1);
        }
        history.add(url);
        historyIndex = history.size() - 1;
        load(url);
    }

    /**
     * The URL of the page shown (or being loaded), or null.
     */
    public URL getURL() {
        return historyIndex < 0 ? null : (URL) history.get(historyIndex);
    }

    public boolean isBackEnabled() {
        return historyIndex > 0;
    }

    public boolean isForwardEnabled() {
        return historyIndex < history.size() - 1;
    }

    public void back() {
        if (isBackEnabled()) {
            historyIndex--;
            load(getURL());
        }
    }

    public void forward() {
        if (isForwardEnabled()) {
            historyIndex++;
            load(getURL());
        }
    }

    /**
     * Loads the page shown again.
     */
    public void refresh() {
        if (getURL() != null) {
            load(getURL());
        }
    }

    /**
     * Stops the load under way; the page shown stays.
     */
    public void stop() {
        loadCount++;
    }

    private void load(final URL url) {
        final int load = ++loadCount;
        fire(DOWNLOAD_STARTED);
        Thread thread = new Thread("WebBrowser " + url) {
            public void run() {
                try {
                    URLConnection connection = url.openConnection();
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            if (load != loadCount) {
                                return;
                            }
                            out.write(buffer, 0, n);
                            fireLater(load, DOWNLOAD_PROGRESS);
                        }
                    } finally {
                        in.close();
                    }
                    show(load, url, connection.getContentType(), out.toByteArray());
                } catch (final IOException e) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            if (load == loadCount) {
                                editorPane.setContentType("text/plain");
                                editorPane.setText("Cannot load " + url + ":\n" + e);
                                fire(DOWNLOAD_ERROR);
                            }
                        }
                    });
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Shows the bytes read, on the event dispatch thread, unless the load was stopped.
     */
    private void show(final int load, final URL url, final String contentType, final byte[] content) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (load != loadCount) {
                    return;
                }
                String type = contentType == null || contentType.startsWith("content/") ? guessType(url) : contentType;
                String charset = "UTF-8";
                int at = type.toLowerCase().indexOf("charset=");
                if (at >= 0) {
                    charset = type.substring(at + 8).replace('"', ' ').trim();
                }
                try {
                    // A native browser under JDIC would also show images and other non-text types;
                    // this stub shows an error text and fires downloadError for any type that does
                    // not start with text/.
                    if (!type.startsWith("text/")) {
                        throw new IOException("no text but " + type);
                    }
                    editorPane.setContentType(type);
                    EditorKit kit = editorPane.getEditorKit();
                    Document document = kit.createDefaultDocument();
                    // The charset comes only from the Content-Type header, else UTF-8; a charset
                    // named in the page's own meta tag is ignored here, where a native browser
                    // would honour it.
                    document.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
                    if (document instanceof HTMLDocument) {
                        ((HTMLDocument) document).setBase(url);
                    }
                    Reader reader = new InputStreamReader(new ByteArrayInputStream(content), charset);
                    kit.read(reader, document, 0);
                    editorPane.setDocument(document);
                    editorPane.setCaretPosition(0);
                } catch (Exception e) {
                    editorPane.setContentType("text/plain");
                    editorPane.setText("Cannot show " + url + ":\n" + e);
                    fire(DOWNLOAD_ERROR);
                    return;
                }
                fire(DOWNLOAD_COMPLETED);
                fire(DOCUMENT_COMPLETED);
                if (editorPane.getDocument().getProperty(Document.TitleProperty) != null) {
                    fire(TITLE_CHANGE);
                }
            }
        });
    }

    private static String guessType(URL url) {
        String type = URLConnection.guessContentTypeFromName(url.getFile());
        return type == null ? "text/plain" : type;
    }

    private void fireLater(final int load, final int kind) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (load == loadCount) {
                    fire(kind);
                }
            }
        });
    }

    private void fire(int kind) {
        WebBrowserEvent event = new WebBrowserEvent(this);
        Object[] array = listeners.toArray();
        for (int i = 0; i < array.length; i++) {
            WebBrowserListener listener = (WebBrowserListener) array[i];
            switch (kind) {
                case DOWNLOAD_STARTED:
                    listener.downloadStarted(event);
                    break;
                case DOWNLOAD_PROGRESS:
                    listener.downloadProgress(event);
                    break;
                case DOWNLOAD_COMPLETED:
                    listener.downloadCompleted(event);
                    break;
                case DOWNLOAD_ERROR:
                    listener.downloadError(event);
                    break;
                case INITIALIZATION_COMPLETED:
                    listener.initializationCompleted(event);
                    break;
                case DOCUMENT_COMPLETED:
                    listener.documentCompleted(event);
                    break;
                case TITLE_CHANGE:
                    listener.titleChange(event);
                    break;
                default:
                    listener.statusTextChange(event);
                    break;
            }
        }
    }
}
