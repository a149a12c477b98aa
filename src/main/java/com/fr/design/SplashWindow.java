/*
 * Shows a borderless start-up window as soon as it is constructed, centred on screen, with a
 * 2-pixel black line border. When the designer configuration supplies a splash image, the window
 * takes that image's size. Otherwise it shows a fixed error text at 480 by 320.
 */
package com.fr.design;

import com.fr.base.GUIUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.design.config.DesignConfigManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * 启动画面.
 */
public class SplashWindow extends JWindow {
	public SplashWindow() {
		JPanel panel = new JPanel();
		this.setContentPane(panel);
		panel.setLayout(LayoutFactory.createBorderLayout());
		panel.setBorder(BorderFactory.createLineBorder(Color.black, 2));

		DesignConfigManager designConfigManager = DesignConfigManager.getDesignerConfigManager();
		if (designConfigManager.getSplashImage() != null) {
			Icon icon = new ImageIcon(designConfigManager.getSplashImage());
			panel.add(new JLabel(icon), BorderLayout.CENTER);
			// Sizing the window to the icon makes the image fill it exactly.
			this.setSize(new Dimension(icon.getIconWidth(),icon.getIconHeight()));
		} else {
			panel.add(new JLabel("Error, please contract: support@vendor.example"), BorderLayout.CENTER);
			this.setSize(new Dimension(480, 320));
		}
		GUIUtils.centerWindow(this);
		// The constructor shows the window itself; hiding or disposing it is left to the caller.
		this.setVisible(true);
	}

	/**
	 * Lets the splash window be shown standalone.
	 */
	public static void main(String[] args) {
		new SplashWindow();
	}
}
