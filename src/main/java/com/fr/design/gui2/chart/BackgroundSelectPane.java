/*
 * Shows a titled background preview with an edit button beside it. The preview label is the only
 * place the background is kept: populate sets it, update reads it back, and the edit button sends
 * it through a BackgroundDialog and stores the result. No copy is kept in this pane.
 */
package com.fr.design.gui2.chart;

import com.fr.base.Inter;
import com.fr.base.background.Background;
import com.fr.cell.core.LayoutFactory;
import com.fr.dialog.core.BackgroundDialog;
import com.fr.dialog.core.BackgroundPreviewLabel;
import com.fr.dialog.core.BasePane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * 背景设置的面板
 */
public class BackgroundSelectPane extends BasePane {
	private BackgroundPreviewLabel backgroundPreviewPane;

	public BackgroundSelectPane() {
		initComponents();
	}

	public void initComponents() {
		// The horizontal gap of 4 separates the preview box from the button column.
		this.setLayout(new BorderLayout(4, 0));
		
		// frmod 中部面板
		JPanel centerPane = new JPanel();
		this.add(centerPane, BorderLayout.CENTER);
		centerPane.setLayout(LayoutFactory.createBorderLayout());
		centerPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Inter.getLocText("Background")));

		backgroundPreviewPane = new BackgroundPreviewLabel();
		centerPane.add(backgroundPreviewPane, BorderLayout.CENTER);

		// frmod 东部面板
		JPanel eastPane = new JPanel();
		this.add(eastPane, BorderLayout.EAST);
		eastPane.setLayout(LayoutFactory.createBorderLayout());
		eastPane.setBorder(BorderFactory.createEmptyBorder(8, 0, 2, 4));
		JButton editButton = new JButton(Inter.getLocText("ChartF-Edit_Background"));
		editButton.setMnemonic('E');
		eastPane.add(editButton, BorderLayout.NORTH);
		// Blank labels fill the center and south so the edit button stays at the top of the east
		// column.
		eastPane.add(new JLabel("  "), BorderLayout.CENTER);
		eastPane.add(new JLabel("  "), BorderLayout.SOUTH);

		// 编辑背景对话框
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The result is read right after setVisible, so this relies on setVisible
				// returning only once the dialog is closed.
				BackgroundDialog backgroundDialog = BackgroundDialog.showWindow(SwingUtilities.getWindowAncestor(BackgroundSelectPane.this));
				backgroundDialog.populate(backgroundPreviewPane.getBackgroundObject());
				backgroundDialog.setVisible(true);
				// Only a return value of 0 copies the dialog's background into the preview; any
				// other value leaves the preview as it was.
				if (backgroundDialog.getReturnValue() == 0) {
					backgroundPreviewPane.setBackgroundObject(backgroundDialog.update());
				}
			}// actionPerformed
		});
	}// initComponents


	public void populate(Background backgroundObject) {
		backgroundPreviewPane.setBackgroundObject(backgroundObject);
	}


	public Background update() {
		return backgroundPreviewPane.getBackgroundObject();
	}
}
