/*
 * Turns a choice of value type and pattern into a java.text.Format, and back again. Each type
 * button reloads the editable pattern combo box through fillPatterns. Every change to the combo
 * runs refreshSample, which builds the format with update and shows it applied to a fixed number
 * or to the current date. populate selects the type and pattern of an existing format. update
 * throws on an invalid pattern, and refreshSample catches that to show an error text.
 */
package com.fr.dialog.core;

import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.report.cellElement.TextFormat;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Edits the format of a value: none, a number pattern, a date or time pattern, or text; a sample
 * shows the format applied.
 */
public class FormatPane extends JPanel {
	/**
	 * Presets offered for the number, date and time types; the first of each is selected when a
	 * type is picked without a pattern.
	 */
	private static final String[] NUMBER_PATTERNS = new String[]{
			"#0", "#0.00", "#,##0", "#,##0.00", "0.00%", "#0.00E00", "\u00A4#,##0.00"};
	private static final String[] DATE_PATTERNS = new String[]{
			"yyyy-MM-dd", "yyyy/MM/dd", "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy", "dd/MM/yyyy", "yyyy-MM", "MMMM d, yyyy"};
	private static final String[] TIME_PATTERNS = new String[]{
			"HH:mm:ss", "HH:mm", "hh:mm:ss a", "hh:mm a"};
	/**
	 * Sample value for number patterns; #,##0.00 turns it into 12,345.68 with English symbols, and
	 * 0.00% turns it into 1234567.89%.
	 */
	private static final double SAMPLE_NUMBER = 12345.6789;

	private JRadioButton nullRadioButton;
	private JRadioButton numberRadioButton;
	private JRadioButton dateRadioButton;
	private JRadioButton timeRadioButton;
	private JRadioButton textRadioButton;
	private JComboBox patternComboBox;
	private JLabel sampleLabel;

	public FormatPane() {
		this.setLayout(LayoutFactory.createBorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		JPanel typePane = new JPanel(new GridLayout(5, 1));
		typePane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Type")));
		JPanel westPane = new JPanel(LayoutFactory.createBorderLayout());
		westPane.add(typePane, BorderLayout.NORTH);
		this.add(westPane, BorderLayout.WEST);
		ButtonGroup group = new ButtonGroup();
		nullRadioButton = new JRadioButton(Inter.getLocText("FormatD-General"), true);
		numberRadioButton = new JRadioButton(Inter.getLocText("FormatD-Number"));
		dateRadioButton = new JRadioButton(Inter.getLocText("Date"));
		timeRadioButton = new JRadioButton(Inter.getLocText("Time"));
		textRadioButton = new JRadioButton(Inter.getLocText("FormatD-Text"));
		JRadioButton[] buttons = new JRadioButton[]{nullRadioButton, numberRadioButton, dateRadioButton, timeRadioButton, textRadioButton};
		// Shared by every type button; passing null reloads the presets of the newly selected type
		// and selects the first.
		ActionListener typeListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fillPatterns(null);
			}
		};
		for (int i = 0; i < buttons.length; i++) {
			group.add(buttons[i]);
			typePane.add(buttons[i]);
			buttons[i].addActionListener(typeListener);
		}

		JPanel centerPane = new JPanel(new BorderLayout(0, 6));
		centerPane.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 4));
		this.add(centerPane, BorderLayout.CENTER);

		JPanel samplePane = new JPanel(LayoutFactory.createBorderLayout());
		samplePane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("FormatD-Sample")));
		sampleLabel = new JLabel(" ");
		samplePane.add(sampleLabel, BorderLayout.CENTER);
		centerPane.add(samplePane, BorderLayout.NORTH);

		JPanel patternPane = new JPanel(new BorderLayout(0, 2));
		patternPane.add(new JLabel(Inter.getLocText("FormatD-Pattern") + ":"), BorderLayout.NORTH);
		patternComboBox = new JComboBox();
		// Editable so that patterns outside the presets can be typed, and are then sampled like
		// any preset.
		patternComboBox.setEditable(true);
		patternComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refreshSample();
			}
		});
		JPanel comboPane = new JPanel(LayoutFactory.createBorderLayout());
		comboPane.add(patternComboBox, BorderLayout.NORTH);
		patternPane.add(comboPane, BorderLayout.CENTER);
		centerPane.add(patternPane, BorderLayout.CENTER);

		fillPatterns(null);
	}

	/**
	 * setSelected fires no action events, so fillPatterns is called at the end to load the
	 * matching presets. A pattern outside them still shows, because the combo is editable. Text
	 * and unknown formats pass null, which leaves the combo empty.
	 */
	public void populate(Format format) {
		String pattern = null;
		if (format instanceof TextFormat) {
			textRadioButton.setSelected(true);
		} else if (format instanceof DecimalFormat) {
			numberRadioButton.setSelected(true);
			pattern = ((DecimalFormat) format).toPattern();
		} else if (format instanceof SimpleDateFormat) {
			pattern = ((SimpleDateFormat) format).toPattern();
			// For example, HH:mm selects the time type and yyyy-MM selects the date type.
			if (isTimePattern(pattern)) {
				timeRadioButton.setSelected(true);
			} else {
				dateRadioButton.setSelected(true);
			}
		} else {
			nullRadioButton.setSelected(true);
		}
		fillPatterns(pattern);
	}

	/**
	 * The format edited; null for none.
	 *
	 * @throws IllegalArgumentException when the pattern typed is not valid
	 */
	public Format update() {
		if (textRadioButton.isSelected()) {
			return TextFormat.getInstance();
		}
		String pattern = getPattern();
		// A blank pattern under the number, date or time type falls through to null, the same as
		// no format.
		if (numberRadioButton.isSelected() && pattern.length() > 0) {
			return new DecimalFormat(pattern);
		}
		if ((dateRadioButton.isSelected() || timeRadioButton.isSelected()) && pattern.length() > 0) {
			return new SimpleDateFormat(pattern);
		}
		return null;
	}

	private String getPattern() {
		// Reads the editor rather than the selected item, so text typed but not yet committed
		// counts as the pattern.
		Object item = patternComboBox.getEditor().getItem();
		return item == null ? "" : item.toString().trim();
	}

	/**
	 * A pattern of hours, minutes and seconds only.
	 */
	private static boolean isTimePattern(String pattern) {
		// True only when none of the date letters y, M or d appears and at least one of H, h or m
		// does; ss alone is therefore not a time pattern, and populate would select the date type
		// for it.
		return pattern.indexOf('y') < 0 && pattern.indexOf('M') < 0 && pattern.indexOf('d') < 0
				&& (pattern.indexOf('H') >= 0 || pattern.indexOf('h') >= 0 || pattern.indexOf('m') >= 0);
	}

	/**
	 * Offers the patterns of the type chosen, with the pattern given (or the first) chosen.
	 */
	private void fillPatterns(String pattern) {
		String[] patterns = new String[0];
		if (numberRadioButton.isSelected()) {
			patterns = NUMBER_PATTERNS;
		} else if (dateRadioButton.isSelected()) {
			patterns = DATE_PATTERNS;
		} else if (timeRadioButton.isSelected()) {
			patterns = TIME_PATTERNS;
		}
		patternComboBox.removeAllItems();
		for (int i = 0; i < patterns.length; i++) {
			patternComboBox.addItem(patterns[i]);
		}
		// The general and text types have no presets, so the combo is disabled and left empty.
		patternComboBox.setEnabled(patterns.length > 0);
		if (pattern != null) {
			patternComboBox.setSelectedItem(pattern);
		} else if (patterns.length > 0) {
			patternComboBox.setSelectedIndex(0);
		}
		refreshSample();
	}

	private void refreshSample() {
		if (sampleLabel == null) {
			return;
		}
		String text;
		try {
			Format format = update();
			// With no format, the number shows as String.valueOf gives it: 12345.6789.
			if (format == null) {
				text = String.valueOf(SAMPLE_NUMBER);
			} else if (format instanceof DecimalFormat) {
				text = format.format(new Double(SAMPLE_NUMBER));
			} else if (format instanceof SimpleDateFormat) {
				text = format.format(new Date());
			} else {
				text = format.format(String.valueOf(SAMPLE_NUMBER));
			}
		} catch (IllegalArgumentException e) {
			text = Inter.getLocText("FormatD-Invalid_Pattern");
		}
		// A single space in place of empty text keeps the label's height, so the panel does not
		// shrink.
		sampleLabel.setText(text.length() == 0 ? " " : text);
	}
}
