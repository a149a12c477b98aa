/*
 * Top-level window whose content pane holds a single JDICBrowser, titled through Inter.getLocText.
 * loadURL forwards to the panel's loadURL, including its handling of paths and schemes.
 */
package com.fr.design.browser;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * 浏览器 jframe
 */
public class WebBrowserFrame extends JFrame {
	
	/** 浏览器 */
    private JDICBrowser jdicBrowser;

    /**
     * 构造器
     */
    public WebBrowserFrame() {
        super(Inter.getLocText("PrintP-Print_Preview"));

        JPanel contentPane = new JPanel();
        this.setContentPane(contentPane);
        
        contentPane.setLayout(LayoutFactory.createBorderLayout());
        jdicBrowser = new JDICBrowser();
        contentPane.add(jdicBrowser, BorderLayout.CENTER);

        // Closing disposes only this window. centerWindow is called after setSize(800, 600) so it
        // works from the final size.
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setSize(800, 600);
        
        GUIUtils.centerWindow(this);
    }

    /**
     * url
     * @param url url字符串
     */
    public void loadURL(String url) {
        jdicBrowser.loadURL(url);
    }
}
