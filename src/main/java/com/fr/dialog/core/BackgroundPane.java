/*
 * Lets the user pick one of three background kinds with radio buttons, each showing its own card
 * of a CardLayout: an empty panel, a color chooser, or two color buttons for a pattern's
 * foreground and background. Every change of kind or color calls refreshPreview, which builds the
 * value through update and hands it to the preview label, so the preview shows what update would
 * return. populate goes the other way, setting the kind and colors from an existing background.
 */
package com.fr.dialog.core;

import com.fr.base.Inter;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.background.PatternBackground;
import com.fr.cell.core.LayoutFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Edits a background: none, a color, or a pattern of two colors; a preview shows it.
 */
public class BackgroundPane extends JPanel {
	/**
	 * Card keys: each is used both when a card is added and when showCard picks it, so they must
	 * match.
	 */
	private static final String NONE = "None";
	private static final String COLOR = "Color";
	private static final String PATTERN = "Pattern";

	private JRadioButton noneRadioButton;
	private JRadioButton colorRadioButton;
	private JRadioButton patternRadioButton;
	private CardLayout cardLayout;
	private JPanel cardPane;
	private JColorChooser colorChooser;
	private ColorSelectionPane patternForegroundPane;
	private ColorSelectionPane patternBackgroundPane;
	private BackgroundPreviewLabel previewLabel;

	public BackgroundPane() {
		this.setLayout(LayoutFactory.createBorderLayout());

		JPanel typePane = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 2));
		this.add(typePane, BorderLayout.NORTH);
		ButtonGroup group = new ButtonGroup();
		ActionListener typeListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showCard();
				refreshPreview();
			}
		};
		// None starts selected, matching the NONE card, which as the first card added is the one
		// CardLayout shows at first.
		noneRadioButton = new JRadioButton(Inter.getLocText("None"), true);
		colorRadioButton = new JRadioButton(Inter.getLocText("Color"));
		patternRadioButton = new JRadioButton(Inter.getLocText("Pattern"));
		JRadioButton[] buttons = new JRadioButton[]{noneRadioButton, colorRadioButton, patternRadioButton};
		for (int i = 0; i < buttons.length; i++) {
			group.add(buttons[i]);
			typePane.add(buttons[i]);
			buttons[i].addActionListener(typeListener);
		}

		cardLayout = new CardLayout();
		cardPane = new JPanel(cardLayout);
		this.add(cardPane, BorderLayout.CENTER);
		cardPane.add(new JPanel(), NONE);

		colorChooser = new JColorChooser(Color.white);
		// An empty preview panel hides the chooser's own preview; the label at the bottom shows
		// the result instead.
		colorChooser.setPreviewPanel(new JPanel());
		colorChooser.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				refreshPreview();
			}
		});
		cardPane.add(colorChooser, COLOR);

		JPanel patternPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 6));
		ChangeListener patternListener = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				refreshPreview();
			}
		};
		patternForegroundPane = new ColorSelectionPane(80);
		// Pattern colors cannot be set to none from the button, so pressing it opens the color
		// dialog directly.
		patternForegroundPane.setCanBeNull(false);
		patternForegroundPane.setColor(Color.black);
		patternForegroundPane.addColorChangeListener(patternListener);
		patternBackgroundPane = new ColorSelectionPane(80);
		patternBackgroundPane.setCanBeNull(false);
		patternBackgroundPane.setColor(Color.white);
		patternBackgroundPane.addColorChangeListener(patternListener);
		patternPane.add(new JLabel(Inter.getLocText("Foreground") + ":"));
		patternPane.add(patternForegroundPane);
		patternPane.add(new JLabel(Inter.getLocText("Background") + ":"));
		patternPane.add(patternBackgroundPane);
		cardPane.add(patternPane, PATTERN);

		JPanel previewPane = new JPanel(LayoutFactory.createBorderLayout());
		previewPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Preview")));
		previewLabel = new BackgroundPreviewLabel();
		previewLabel.setPreferredSize(new Dimension(100, 40));
		previewPane.add(previewLabel, BorderLayout.CENTER);
		this.add(previewPane, BorderLayout.SOUTH);
	}

	public void populate(Background background) {
		if (background instanceof ColorBackground) {
			// setSelected fires no action event, so the type listener does not run here; showCard
			// and refreshPreview below do its work by hand. Setting the chooser's color may fire
			// its change listener, but the final refresh covers every branch.
			colorRadioButton.setSelected(true);
			Color color = ((ColorBackground) background).getColor();
			// A color background with no color shows as white in the chooser.
			colorChooser.setColor(color == null ? Color.white : color);
		} else if (background instanceof PatternBackground) {
			patternRadioButton.setSelected(true);
			// setColor on these panes notifies no listener, so the preview only catches up at the
			// end.
			patternForegroundPane.setColor(((PatternBackground) background).getForeground());
			patternBackgroundPane.setColor(((PatternBackground) background).getBackground());
		} else {
			// Null and any background of another type fall here and show as none.
			noneRadioButton.setSelected(true);
		}
		showCard();
		refreshPreview();
	}

	/**
	 * The background edited; null for none.
	 */
	public Background update() {
		// Builds a new value on every call from what the widgets show; the None choice gives null,
		// which the preview paints as plain white.
		if (colorRadioButton.isSelected()) {
			return ColorBackground.getInstance(colorChooser.getColor());
		} else if (patternRadioButton.isSelected()) {
			return new PatternBackground(patternForegroundPane.getColor(), patternBackgroundPane.getColor());
		}
		return null;
	}

	private void showCard() {
		if (colorRadioButton.isSelected()) {
			cardLayout.show(cardPane, COLOR);
		} else if (patternRadioButton.isSelected()) {
			cardLayout.show(cardPane, PATTERN);
		} else {
			cardLayout.show(cardPane, NONE);
		}
	}

	private void refreshPreview() {
		previewLabel.setBackgroundObject(update());
	}
}
