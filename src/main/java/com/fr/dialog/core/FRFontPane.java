/*
 * Edits every part of an FRFont and shows the result. Name, style and size each have a text field
 * over a list: picking in a list copies the value into the field, and pressing Enter in the name
 * or size field selects the matching list entry. update builds the font from the fields, the style
 * list, the color button, the underline combo and the four effect boxes, and every listener calls
 * refreshPreview, which stores that font in the preview and repaints it. populate loads a font
 * into all of these controls; the constructor ends by loading the default font.
 */
package com.fr.dialog.core;

import com.fr.base.FRFont;
import com.fr.base.Inter;
import com.fr.base.Style;
import com.fr.base.core.BaseCoreConstants;
import com.fr.cell.core.LayoutFactory;
import com.fr.report.core.paint.PaintUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Edits a font: name, style, size, color, underline and the effects, with a preview.
 */
public class FRFontPane extends JPanel {
	/**
	 * Order matters: the style list is built from this array, so a style list index is also an
	 * index here, both in populate and in update.
	 */
	private static final int[] STYLES = new int[]{Font.PLAIN, Font.ITALIC, Font.BOLD, Font.BOLD | Font.ITALIC};
	/**
	 * Kept as strings, since the size field's text is matched against these entries by equals and
	 * copied from them as text; sizes outside the list can still be typed.
	 */
	private static final String[] SIZES = new String[]{"6", "8", "9", "10", "11", "12", "14", "16", "18",
			"20", "22", "24", "26", "28", "36", "48", "72"};

	private JTextField nameField;
	private JList nameList;
	private JList styleList;
	private JTextField sizeField;
	private JList sizeList;
	private ColorSelectionPane colorPane;
	private LineComboBox underlineCombo;
	private JCheckBox strikethroughCheckBox;
	private JCheckBox shadowCheckBox;
	private JCheckBox superscriptCheckBox;
	private JCheckBox subscriptCheckBox;
	private FontPreview preview;

	public FRFontPane() {
		this.setLayout(LayoutFactory.createBorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		// The name list sits in the center and takes any extra width; style and size sit to its
		// east.
		JPanel listsPane = new JPanel(new BorderLayout(6, 0));
		this.add(listsPane, BorderLayout.NORTH);

		String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		nameField = new JTextField();
		nameList = new JList(names);
		listsPane.add(createListPane(Inter.getLocText("FRFont-Family"), nameField, nameList, 200), BorderLayout.CENTER);

		JPanel eastPane = new JPanel(new BorderLayout(6, 0));
		listsPane.add(eastPane, BorderLayout.EAST);
		String[] styleNames = new String[STYLES.length];
		for (int i = 0; i < STYLES.length; i++) {
			// Each style's display name comes from a sample 12-point Dialog font of that style.
			styleNames[i] = FRFont.getInstance("Dialog", STYLES[i], 12).getStyleName();
		}
		styleList = new JList(styleNames);
		JTextField styleField = new JTextField();
		// Only a list choice can change the style, since update reads the style list's index and
		// never this field.
		styleField.setEditable(false);
		eastPane.add(createListPane(Inter.getLocText("FRFont-Style"), styleField, styleList, 110), BorderLayout.CENTER);
		sizeField = new JTextField();
		sizeList = new JList(SIZES);
		eastPane.add(createListPane(Inter.getLocText("FRFont-Size"), sizeField, sizeList, 60), BorderLayout.EAST);

		final JTextField theStyleField = styleField;
		ListSelectionListener listListener = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// One listener serves all three lists; the null checks skip events where the
				// selection was cleared.
				if (e.getSource() == nameList && nameList.getSelectedValue() != null) {
					nameField.setText((String) nameList.getSelectedValue());
				} else if (e.getSource() == styleList && styleList.getSelectedValue() != null) {
					theStyleField.setText((String) styleList.getSelectedValue());
				} else if (e.getSource() == sizeList && sizeList.getSelectedValue() != null) {
					sizeField.setText((String) sizeList.getSelectedValue());
				}
				refreshPreview();
			}
		};
		nameList.addListSelectionListener(listListener);
		styleList.addListSelectionListener(listListener);
		sizeList.addListSelectionListener(listListener);
		ActionListener fieldListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The list only follows the field; update reads the typed text itself, so a name
				// not in the list still counts.
				nameList.setSelectedValue(nameField.getText(), true);
				refreshPreview();
			}
		};
		nameField.addActionListener(fieldListener);
		sizeField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sizeList.setSelectedValue(sizeField.getText(), true);
				refreshPreview();
			}
		});

		JPanel centerPane = new JPanel(LayoutFactory.createBorderLayout());
		this.add(centerPane, BorderLayout.CENTER);
		JPanel attrPane = new JPanel(new GridLayout(1, 2, 6, 0));
		centerPane.add(attrPane, BorderLayout.NORTH);

		JPanel colorUnderlinePane = new JPanel(new GridLayout(2, 1));
		attrPane.add(colorUnderlinePane);
		colorPane = new ColorSelectionPane(80);
		// The font color cannot be none, so the button goes straight to the color dialog.
		colorPane.setCanBeNull(false);
		colorPane.setColor(Color.black);
		colorPane.addColorChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				refreshPreview();
			}
		});
		colorUnderlinePane.add(createFlowPane(Inter.getLocText("Color") + ":", colorPane));
		underlineCombo = new LineComboBox(BaseCoreConstants.UnderlineStyleArray);
		underlineCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				refreshPreview();
			}
		});
		colorUnderlinePane.add(createFlowPane(Inter.getLocText("FRFont-Underline") + ":", underlineCombo));

		JPanel effectPane = new JPanel(new GridLayout(2, 2));
		effectPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("FRFont-Effects")));
		attrPane.add(effectPane);
		strikethroughCheckBox = new JCheckBox(Inter.getLocText("FRFont-Strikethrough"));
		shadowCheckBox = new JCheckBox(Inter.getLocText("FRFont-Shadow"));
		superscriptCheckBox = new JCheckBox(Inter.getLocText("FRFont-Superscript"));
		subscriptCheckBox = new JCheckBox(Inter.getLocText("FRFont-Subscript"));
		JCheckBox[] boxes = new JCheckBox[]{strikethroughCheckBox, shadowCheckBox, superscriptCheckBox, subscriptCheckBox};
		ActionListener effectListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// superscript and subscript exclude each other
				if (e.getSource() == superscriptCheckBox && superscriptCheckBox.isSelected()) {
					// setSelected fires no action event, so clearing the other box does not
					// re-enter this listener.
					subscriptCheckBox.setSelected(false);
				} else if (e.getSource() == subscriptCheckBox && subscriptCheckBox.isSelected()) {
					superscriptCheckBox.setSelected(false);
				}
				refreshPreview();
			}
		};
		for (int i = 0; i < boxes.length; i++) {
			effectPane.add(boxes[i]);
			boxes[i].addActionListener(effectListener);
		}

		preview = new FontPreview();
		preview.setPreferredSize(new Dimension(200, 60));
		JPanel previewPane = new JPanel(LayoutFactory.createBorderLayout());
		previewPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Preview")));
		previewPane.add(preview, BorderLayout.CENTER);
		centerPane.add(previewPane, BorderLayout.CENTER);

		// Fills every control from the default font, now that the preview exists to show it.
		populate(FRFont.getInstance());
	}

	private JPanel createListPane(String title, JTextField field, JList list, int width) {
		JPanel pane = new JPanel(new BorderLayout(0, 2));
		pane.add(new JLabel(title + ":"), BorderLayout.NORTH);
		JPanel inner = new JPanel(new BorderLayout(0, 2));
		pane.add(inner, BorderLayout.CENTER);
		inner.add(field, BorderLayout.NORTH);
		// Single selection keeps one value per list for the field to mirror.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setVisibleRowCount(6);
		JScrollPane scrollPane = new JScrollPane(list);
		scrollPane.setPreferredSize(new Dimension(width, 110));
		inner.add(scrollPane, BorderLayout.CENTER);
		return pane;
	}

	private JPanel createFlowPane(String label, JComponent comp) {
		JPanel pane = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
		pane.add(new JLabel(label));
		pane.add(comp);
		return pane;
	}

	public void populate(FRFont frFont) {
		// A null font loads the default one. Selecting list entries here fires the list listener,
		// which refreshes the preview while later controls still hold old values; the refresh at
		// the end makes the preview match the whole font.
		if (frFont == null) {
			frFont = FRFont.getInstance();
		}
		nameField.setText(frFont.getName());
		nameList.setSelectedValue(frFont.getName(), true);
		for (int i = 0; i < STYLES.length; i++) {
			// If the font's style is none of the four, the style list keeps its earlier selection.
			if (STYLES[i] == frFont.getStyle()) {
				styleList.setSelectedIndex(i);
			}
		}
		sizeField.setText(String.valueOf(frFont.getSize()));
		sizeList.setSelectedValue(String.valueOf(frFont.getSize()), true);
		// A font with no color shows as black.
		colorPane.setColor(frFont.getForeground() == null ? Color.black : frFont.getForeground());
		underlineCombo.setSelectedLineStyle(frFont.getUnderline());
		strikethroughCheckBox.setSelected(frFont.isStrikethrough());
		shadowCheckBox.setSelected(frFont.isShadow());
		superscriptCheckBox.setSelected(frFont.isSuperscript());
		subscriptCheckBox.setSelected(frFont.isSubscript());
		refreshPreview();
	}

	public FRFont update() {
		String name = nameField.getText().trim();
		// An empty or blank name falls back to Dialog.
		if (name.length() == 0) {
			name = "Dialog";
		}
		// No style selected means plain.
		int style = styleList.getSelectedIndex() < 0 ? Font.PLAIN : STYLES[styleList.getSelectedIndex()];
		int size = 12;
		try {
			// The size may be typed with a fraction and is rounded: 10.6 gives 11, 10.4 gives 10.
			size = (int) Math.round(Double.parseDouble(sizeField.getText().trim()));
		} catch (NumberFormatException e) {
			// the size typed is no number: the size shown before stays
			if (preview.frFont != null) {
				size = preview.frFont.getSize();
			}
		}
		// Sizes below 1 become 1: a typed 0 or -5 gives a 1-point font.
		return FRFont.getInstance(name, style, Math.max(size, 1), colorPane.getColor(),
				underlineCombo.getSelectedLineStyle(), strikethroughCheckBox.isSelected(), shadowCheckBox.isSelected(),
				superscriptCheckBox.isSelected(), subscriptCheckBox.isSelected());
	}

	private void refreshPreview() {
		// Listeners that fire before the preview is built are ignored here.
		if (preview != null) {
			preview.frFont = update();
			preview.repaint();
		}
	}

	/**
	 * The name of the font drawn in it.
	 */
	private static class FontPreview extends JComponent {
		/**
		 * Written by the outer pane's refreshPreview and read back by update as the last good
		 * size.
		 */
		private FRFont frFont;

		protected void paintComponent(Graphics g) {
			Graphics2D g2d = (Graphics2D) g;
			g2d.setColor(Color.white);
			g2d.fillRect(0, 0, getWidth(), getHeight());
			if (frFont == null) {
				return;
			}
			// drawn as a cell draws its text, so the underline and the effects show too
			Style style = Style.getInstance().deriveFRFont(frFont).deriveHorizontalAlignment(0).deriveVerticalAlignment(0);
			PaintUtil.paintCellStyleString(g2d, getWidth(), getHeight(), frFont.getName(), style);
		}
	}
}
