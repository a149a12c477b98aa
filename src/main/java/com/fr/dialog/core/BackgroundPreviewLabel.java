/*
 * Paints the given background over the label's whole area, first clearing to white so that no
 * background (null) shows as a white box.
 */
package com.fr.dialog.core;

import com.fr.base.background.Background;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Shows a background as it paints, over the whole label.
 */
public class BackgroundPreviewLabel extends JComponent {
	private Background backgroundObject = null;

	public BackgroundPreviewLabel() {
		setBorder(BorderFactory.createLineBorder(Color.gray));
	}

	public Background getBackgroundObject() {
		return backgroundObject;
	}

	public void setBackgroundObject(Background backgroundObject) {
		// The repaint makes each new value show at once; the pane calls this on every edit.
		this.backgroundObject = backgroundObject;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		g.setColor(Color.white);
		g.fillRect(0, 0, w, h);
		if (backgroundObject != null) {
			backgroundObject.paint(g, new Rectangle2D.Double(0, 0, w, h));
		}
	}
}
