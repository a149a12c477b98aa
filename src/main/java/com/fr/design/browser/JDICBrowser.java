/*
 * Swing panel that embeds a JDIC WebBrowser below a toolbar with back, forward, refresh and stop
 * buttons, an address field and a GO button. Button and Enter events pass through small inner
 * adapter classes to package-private handlers, which call the browser's navigation methods or
 * loadURL. loadURL turns typed text into a URL, treating paths under a file-system root as local
 * files and adding a scheme to bare host names. A download-completed listener feeds the browser's
 * state back into the toolbar by updating back and forward enablement and the address text.
 */
package com.fr.design.browser;

import com.fr.base.BaseUtils;
import com.fr.cell.core.LayoutFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.jdesktop.jdic.browser.WebBrowser;
import org.jdesktop.jdic.browser.WebBrowserEvent;
import org.jdesktop.jdic.browser.WebBrowserListener;

/**
 * jdic 浏览器 
 */
public class JDICBrowser extends JPanel {
    /** 后退按钮 */
    private JButton backButton;
    
    /** 前进按钮 */
    private JButton forwardButton;
    
    /** 地址文本输入 */
    private JTextField addressTextField;
    
    /** 浏览器 */
    private WebBrowser webBrowser;

    /**
     * 构造器
     */
    public JDICBrowser() {
    	// Places the toolbar at the top of the panel.
    	this("North");
    }

    /**
     * 构造器
     * @param toolBarPosition 工具栏在面板中的位置
     */
    public JDICBrowser(String toolBarPosition) {
    	// toolBarPosition is used as a BorderLayout constraint such as "North" or "South". The browser
    	// itself always takes "Center", so the toolbar must not be given "Center".
    	this.setLayout(LayoutFactory.createBorderLayout());
        JToolBar jToolBar1 = new JToolBar();
        this.add(jToolBar1, toolBarPosition);
        // The outer toolbar uses a BorderLayout so the address field in its center stretches while
        // the button group sits West and GO sits East. The 2 is the horizontal gap between them in
        // pixels.
        jToolBar1.setLayout(new BorderLayout(2, 0));
        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);

        JToolBar jToolBar2 = new JToolBar();
        jToolBar1.add(jToolBar2, "West");
        jToolBar2.setFloatable(false);
        jToolBar2.setRollover(true);

        // Only the back button gets a tooltip. The other navigation buttons show icons alone, and
        // GO also carries text.
        backButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/browser/back.png"));
        backButton.setToolTipText("Back");
        forwardButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/browser/forward.png"));
        JButton refreshButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/browser/reload.png"));
        JButton stopButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/browser/stop.png"));
        
        jToolBar2.add(backButton);
        jToolBar2.add(forwardButton);
        jToolBar2.add(refreshButton);
        jToolBar2.add(stopButton);

        // Back and forward start disabled. The download-completed listener switches them on as the
        // browser reports history.
        backButton.setEnabled(false);
        backButton.addActionListener(new Browser_jBackButton_actionAdapter(this));
        
        forwardButton.setEnabled(false);
        forwardButton.addActionListener(new Browser_jForwardButton_actionAdapter(this));
        refreshButton.setEnabled(true);
        refreshButton.addActionListener(new Browser_jRefreshButton_actionAdapter(this));
        stopButton.setVerifyInputWhenFocusTarget(true);
        stopButton.setEnabled(true);
        stopButton.addActionListener(new Browser_jStopButton_actionAdapter(this));

        addressTextField = new JTextField();
        addressTextField.addActionListener(new Browser_jAddressTextField_actionAdapter(this));
        jToolBar1.add(addressTextField, "Center");

        JButton jGoButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/browser/go.png"));
        jToolBar1.add(jGoButton, "East");
        jGoButton.setText("GO");
        jGoButton.addActionListener(new Browser_jGoButton_actionAdapter(this));

        webBrowser = new WebBrowser();
        this.add(webBrowser, "Center");

        // Only downloadCompleted does any work. The other callbacks are required by the listener
        // interface and are left empty.
        webBrowser.addWebBrowserListener(new WebBrowserListener() {
            public void downloadCompleted(WebBrowserEvent webBrowserEvent) {
                backButton.setEnabled(webBrowser.isBackEnabled());
                forwardButton.setEnabled(webBrowser.isForwardEnabled());
                // The address field is rewritten from the browser's current URL, so after back or
                // forward it shows the page actually loaded. A null URL leaves the old text in
                // place.
                URL url = webBrowser.getURL();
                if (url != null) {
                    addressTextField.setText(url.toString());
                }
            }

            public void downloadError(WebBrowserEvent webBrowserEvent) {
            }

            public void downloadProgress(WebBrowserEvent webBrowserEvent) {
            }

            public void downloadStarted(WebBrowserEvent webBrowserEvent) {
            }

            public void initializationCompleted(WebBrowserEvent webBrowserEvent) {
            }

            public void documentCompleted(WebBrowserEvent webBrowserEvent) {
            }

            public void titleChange(WebBrowserEvent webBrowserEvent) {
            }

            public void statusTextChange(WebBrowserEvent webBrowserEvent) {
            }

            public void windowClose(WebBrowserEvent webBrowserEvent) {
            }
        });
    }

    /**
     * 浏览器
     * @return 返回浏览器
     */
    public WebBrowser getWebBrowser() {
        // Gives callers direct access to the embedded browser, so they can navigate it without
        // going through loadURL's URL guessing.
        return webBrowser;
    }

    /**
     * url
     * @param url url字符串
     */
    public void loadURL(String url) {
        // A null argument only shows a warning dialog, and nothing is loaded.
        if (url == null) {
            JOptionPane.showMessageDialog(this,
                    "The given URL is NULL:", "Warning", JOptionPane.WARNING_MESSAGE);
        } else {
            URL tmpURL = null;
            try {
                // Text counts as a local path when it starts, ignoring case, with any file-system
                // root; on Windows "C:\docs\a.html" matches root "C:\" and is converted with
                // File.toURL. The loop stops at the first match.
                File[] fs = File.listRoots();
                for (int i = 0; i < fs.length; i++) {
                    if (url.toLowerCase().startsWith(fs[i].toString().toLowerCase())) {
                        File localFile = new File(url);
                        tmpURL = localFile.toURL();
                        break;
                    }
                }
                // Text that is not local is first parsed as it stands, which succeeds when it
                // already begins with a protocol such as http: or file:.
                if (tmpURL == null) {
                	//URL中是否包含http://等
                    try {
                        tmpURL = new URL(url);
                    } catch (MalformedURLException ex) {
                        if (url.toLowerCase().startsWith("ftp.")) {
                            tmpURL = new URL("ftp://" + url);
                        } else if (url.toLowerCase().startsWith("gopher.")) {
                            tmpURL = new URL("gopher://" + url);
                        } else {
                            tmpURL = new URL("http://" + url);
                        }
                    }
                }
                webBrowser.setURL(tmpURL);
            } catch (MalformedURLException ex) {
                // This catch also receives a MalformedURLException thrown by the guessed new URL
                // inside the inner catch, and by File.toURL, so every unparseable input ends in
                // this warning naming the text.
                JOptionPane.showMessageDialog(this,
                        "The given URL is not valid:" + url, "Warning", JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    /**
     * 浏览地址栏中的 url
     */
    void loadURL() {
        // Both the GO button and Enter in the address field use this method, so both load exactly
        // what is typed.
        loadURL(addressTextField.getText());
    }

    /**
     * 前往动作
     * @param e 事件
     */
    void jGoButton_actionPerformed(ActionEvent e) {
        loadURL();
    }

    /**
     * 地址文本框动作
     * @param e 事件
     */
    void jAddressTextField_actionPerformed(ActionEvent e) {
        loadURL();
    }

    /**
     * 向后动作
     * @param e 事件
     */
    void jBackButton_actionPerformed(ActionEvent e) {
        webBrowser.back();
    }

    /**
     * 向前动作
     * @param e 事件
     */
    void jForwardButton_actionPerformed(ActionEvent e) {
        webBrowser.forward();
    }

    /**
     * 刷新动作
     * @param e 事件
     */
    void jRefreshButton_actionPerformed(ActionEvent e) {
        webBrowser.refresh();
    }

    /**
     * 停止动作
     * @param e 事件
     */
    void jStopButton_actionPerformed(ActionEvent e) {
        webBrowser.stop();
    }
    /**
     * Each adapter below holds the panel and forwards one control's event to the matching
     * package-private handler.
     */
    class Browser_jGoButton_actionAdapter implements ActionListener {
        JDICBrowser adaptee;

        Browser_jGoButton_actionAdapter(JDICBrowser adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.jGoButton_actionPerformed(e);
        }
    }
    class Browser_jStopButton_actionAdapter implements ActionListener {
        JDICBrowser adaptee;

        Browser_jStopButton_actionAdapter(JDICBrowser adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.jStopButton_actionPerformed(e);
        }
    }
    class Browser_jRefreshButton_actionAdapter implements ActionListener {
        JDICBrowser adaptee;

        Browser_jRefreshButton_actionAdapter(JDICBrowser adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.jRefreshButton_actionPerformed(e);
        }
    }

    class Browser_jForwardButton_actionAdapter implements ActionListener {
        JDICBrowser adaptee;

        Browser_jForwardButton_actionAdapter(JDICBrowser adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.jForwardButton_actionPerformed(e);
        }
    }

    class Browser_jBackButton_actionAdapter implements ActionListener {
        JDICBrowser adaptee;

        Browser_jBackButton_actionAdapter(JDICBrowser adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.jBackButton_actionPerformed(e);
        }
    }

    /**
     * Fires when Enter is pressed in the address field.
     */
    class Browser_jAddressTextField_actionAdapter implements ActionListener {
        JDICBrowser adaptee;

        Browser_jAddressTextField_actionAdapter(JDICBrowser adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.jAddressTextField_actionPerformed(e);
        }
    }
}
