/*
 * Shows a preview of an image and lets the user pick one from a file or clear it. The `image`
 * field is the state shared by the panel and its inner `ImagePreview`: `populate` stores a value
 * there and repaints, `update` hands it back, and `paintComponent` reads it on each paint.
 * Choosing a file runs `chooseImage`, which reads the file through `BaseUtils.readImage`, calls
 * `GraphHelper.waitForImage`, and then goes through `populate`. The Clear button sends null
 * through the same path.
 */
package com.fr.dialog.core.headerfooter;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GraphHelper;
import com.fr.cell.core.LayoutFactory;
import com.fr.dialog.core.ImageFileChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * Chooses an image from a file, showing it.
 */
public class ImagePane extends JPanel {
	/**
	 * Null means no image; the preview then paints only its white background.
	 */
	private Image image = null;
	private ImagePreview preview;

	public ImagePane() {
		this.setLayout(LayoutFactory.createBorderLayout());

		preview = new ImagePreview();
		preview.setBorder(BorderFactory.createLineBorder(Color.gray));
		this.add(preview, BorderLayout.CENTER);

		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4));
		this.add(buttonPane, BorderLayout.SOUTH);
		JButton selectButton = new JButton(Inter.getLocText("Image-Select_Picture") + "...");
		selectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chooseImage();
			}
		});
		buttonPane.add(selectButton);
		JButton clearButton = new JButton(Inter.getLocText("Clear"));
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clearing goes through `populate` rather than setting the field, so the preview
				// is repainted too.
				populate(null);
			}
		});
		buttonPane.add(clearButton);
	}

	public void populate(Image image) {
		this.image = image;
		// `paintComponent` reads the field, so without this repaint the preview would keep showing
		// the old image.
		preview.repaint();
	}

	/**
	 * The image chosen, or null.
	 */
	public Image update() {
		return image;
	}

	private void chooseImage() {
		ImageFileChooser fileChooser = new ImageFileChooser();
		fileChooser.setMultiSelectionEnabled(false);
		// Cancel, or a closed or failed dialog, returns here and leaves the current image
		// unchanged.
		if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = fileChooser.getSelectedFile();
		// `isFile` is false for a directory or a path that does not exist, so those are ignored.
		if (file == null || !file.isFile()) {
			return;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				Image newImage = BaseUtils.readImage(in);
				// A null result keeps the previous image rather than clearing it.
				if (newImage != null) {
					GraphHelper.waitForImage(newImage);
					populate(newImage);
				}
			} finally {
				// The `finally` block closes the stream even when reading throws.
				in.close();
			}
		} catch (IOException e) {
			// An `IOException` from opening, reading or closing is logged, and the image shown
			// stays as it was.
			FRCoreContext.log(e);
		}
	}

	/**
	 * The image, shrunk to fit where it is larger than the pane.
	 */
	private class ImagePreview extends JComponent {
		protected void paintComponent(Graphics g) {
			int w = getWidth();
			int h = getHeight();
			g.setColor(Color.white);
			g.fillRect(0, 0, w, h);
			if (image == null) {
				return;
			}
			int iw = image.getWidth(null);
			int ih = image.getHeight(null);
			// AWT returns -1 for a size not yet known, so nothing is drawn until both sides are
			// positive.
			if (iw <= 0 || ih <= 0) {
				return;
			}
			// The scale fits the image inside the pane less 2 pixels per side and never enlarges
			// it. For example, a 204x104 pane and a 400x100 image give min(200/400, 100/100) =
			// 0.5, so the image is drawn 200x50 at (2, 27).
			double scale = Math.min(1.0, Math.min((double) (w - 4) / iw, (double) (h - 4) / ih));
			int dw = (int) (iw * scale);
			int dh = (int) (ih * scale);
			g.drawImage(image, (w - dw) / 2, (h - dh) / 2, dw, dh, null);
		}
	}
}
