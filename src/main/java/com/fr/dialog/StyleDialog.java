/*
 * Edits the style of a report pane's selected float element, or of its selected cells, in a modal
 * tabbed dialog. populate reads one style, the float element's or else the edit cell's, into the
 * tabs, then stores the result of createEditedStyle as shownStyle. update builds the edited style
 * again and, through applyChanges, copies onto each target only the attributes that differ from
 * shownStyle. Per-cell differences the user did not touch therefore survive. checkValid builds the
 * edited style as well and turns an IllegalArgumentException into a plain Exception with a
 * message. Without a prior populate, both originalStyle and shownStyle stay the default style.
 */
package com.fr.dialog;

import com.fr.base.Inter;
import com.fr.base.Style;
import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.dialog.core.BackgroundPane;
import com.fr.dialog.core.ColorSelectionPane;
import com.fr.dialog.core.FRFontPane;
import com.fr.dialog.core.FormatPane;
import com.fr.dialog.core.LineComboBox;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;

/**
 * Edits the style of the cells selected in a report pane, or of its float element selected:
 * format, font, alignment, border and background. It opens with the style of the edit cell (or
 * of the float element); what the user changes is applied to each cell selected, the rest of
 * their styles kept.
 */
public class StyleDialog extends BaseDialog {
	/**
	 * Combo box index i stands for element i of this array, and HORIZONTAL_NAMES lists the label
	 * keys in the same order, so the two must stay aligned.
	 */
	private static final int[] HORIZONTAL_ALIGNMENTS = BaseCoreConstants.HorizontalAlignmentArray;
	private static final String[] HORIZONTAL_NAMES = new String[]{
			"StyleAlignment-Left", "StyleAlignment-Center", "StyleAlignment-Right", "StyleAlignment-Distributed"};
	/**
	 * Paired by index with VERTICAL_NAMES, in the same way as the horizontal arrays.
	 */
	private static final int[] VERTICAL_ALIGNMENTS = BaseCoreConstants.VerticalAlignmentArray;
	private static final String[] VERTICAL_NAMES = new String[]{
			"StyleAlignment-Top", "StyleAlignment-Center", "StyleAlignment-Bottom"};
	/**
	 * Index i of the text style combo box maps to TEXT_STYLES[i], and TEXT_STYLE_NAMES labels them
	 * in the same order.
	 */
	private static final int[] TEXT_STYLES = new int[]{
			Style.TextStyle_WrapText, Style.TextStyle_SingleLine, Style.TextStyle_SingleLineAdjustFont};
	private static final String[] TEXT_STYLE_NAMES = new String[]{
			"StyleAlignment-Wrap_Text", "StyleAlignment-Single_Line", "StyleAlignment-Single_Line(Adjust_Font)"};
	// as Style.getImageLayout numbers them
	private static final String[] IMAGE_LAYOUT_NAMES = new String[]{
			"Image-Titled", "Image-Centered", "Image-Extend", "Image-Default"};

	/**
	 * The style read by populate. createEditedStyle derives from it, so attributes the dialog has
	 * no control for are carried over unchanged.
	 */
	private Style originalStyle = Style.DEFAULT_STYLE;
	// the style as the dialog first shows it, which the user's changes are told from
	private Style shownStyle = Style.DEFAULT_STYLE;

	private FormatPane formatPane;
	private FRFontPane frFontPane;
	private JComboBox horizontalComboBox;
	private JComboBox verticalComboBox;
	private JComboBox textStyleComboBox;
	private JComboBox imageLayoutComboBox;
	private JCheckBox verticalTextCheckBox;
	private JSpinner rotationSpinner;
	private JSpinner leftIndentSpinner;
	private JSpinner rightIndentSpinner;
	/**
	 * Indexed 0 top, 1 bottom, 2 left, 3 right, the order that createBorderPane, populate and
	 * createEditedStyle all use.
	 */
	private LineComboBox[] borderComboBoxes = new LineComboBox[4];
	private ColorSelectionPane[] borderColorPanes = new ColorSelectionPane[4];
	private BackgroundPane backgroundPane;

	/**
	 * A dialog owned by the window, which is a frame or a dialog.
	 */
	public static StyleDialog showWindow(Window parent) {
		// Any owner that is not a Frame is cast to Dialog. The dialog is returned but is not made
		// visible.
		if (parent instanceof Frame) {
			return new StyleDialog((Frame) parent);
		}
		return new StyleDialog((Dialog) parent);
	}

	private StyleDialog(Frame parent) {
		super(parent);
		initComponents();
	}

	private StyleDialog(Dialog parent) {
		super(parent);
		initComponents();
	}

	protected void initComponents() {
		super.initComponents();
		JPanel contentPane = (JPanel) getContentPane();
		JTabbedPane tabbedPane = new JTabbedPane();
		contentPane.add(tabbedPane, BorderLayout.CENTER);

		formatPane = new FormatPane();
		tabbedPane.addTab(Inter.getLocText("Format"), formatPane);
		frFontPane = new FRFontPane();
		tabbedPane.addTab(Inter.getLocText("FRFont"), frFontPane);
		tabbedPane.addTab(Inter.getLocText("Alignment"), createAlignmentPane());
		tabbedPane.addTab(Inter.getLocText("Border"), createBorderPane());
		backgroundPane = new BackgroundPane();
		tabbedPane.addTab(Inter.getLocText("Background"), backgroundPane);

		contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);
		setModal(true);
		setTitle(Inter.getLocText("Style"));
		setSize(540, 480);
		GUICoreUtils.setWindowCenter(getOwner(), this);
	}

	private JPanel createAlignmentPane() {
		JPanel pane = new JPanel();
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
		pane.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

		// The combo boxes list localized labels. Their selected indexes, not the label texts, are
		// mapped to style values.
		horizontalComboBox = new JComboBox(locTexts(HORIZONTAL_NAMES));
		verticalComboBox = new JComboBox(locTexts(VERTICAL_NAMES));
		JPanel alignPane = new JPanel(new GridLayout(2, 1));
		alignPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Alignment")));
		alignPane.add(createFlowPane(Inter.getLocText("StyleAlignment-Horizontal") + ":", horizontalComboBox));
		alignPane.add(createFlowPane(Inter.getLocText("StyleAlignment-Vertical") + ":", verticalComboBox));
		pane.add(alignPane);

		textStyleComboBox = new JComboBox(locTexts(TEXT_STYLE_NAMES));
		verticalTextCheckBox = new JCheckBox(Inter.getLocText("StyleAlignment-Vertical_Text"));
		// Rotation runs from -90 to 90 in steps of 1 and starts at 0. The indent spinners below
		// run from 0 to 127.
		rotationSpinner = new JSpinner(new SpinnerNumberModel(0, -90, 90, 1));
		JPanel textPane = new JPanel(new GridLayout(3, 1));
		textPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("StyleAlignment-Text_Style")));
		textPane.add(createFlowPane(Inter.getLocText("StyleAlignment-Text_Style") + ":", textStyleComboBox));
		textPane.add(createFlowPane("", verticalTextCheckBox));
		textPane.add(createFlowPane(Inter.getLocText("StyleAlignment-Text_Rotation") + ":", rotationSpinner));
		pane.add(textPane);

		leftIndentSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 127, 1));
		rightIndentSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 127, 1));
		// populate and createEditedStyle use this box's selected index directly as the image
		// layout value.
		imageLayoutComboBox = new JComboBox(locTexts(IMAGE_LAYOUT_NAMES));
		JPanel otherPane = new JPanel(new GridLayout(2, 1));
		otherPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Others")));
		JPanel indentPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
		indentPane.add(new JLabel(Inter.getLocText("StyleAlignment-Left_Indent") + ":"));
		indentPane.add(leftIndentSpinner);
		indentPane.add(new JLabel(Inter.getLocText("StyleAlignment-Right_Indent") + ":"));
		indentPane.add(rightIndentSpinner);
		otherPane.add(indentPane);
		otherPane.add(createFlowPane(Inter.getLocText("Image-Layout") + ":", imageLayoutComboBox));
		pane.add(otherPane);

		// Placing the panel in the NORTH of a BorderLayout keeps it at its preferred height
		// instead of stretching it to fill the tab.
		JPanel outer = new JPanel(new BorderLayout());
		outer.add(pane, BorderLayout.NORTH);
		return outer;
	}

	private JPanel createBorderPane() {
		String[] names = new String[]{"Top", "Bottom", "Left", "Right"};
		JPanel pane = new JPanel(new GridLayout(4, 1));
		pane.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		for (int i = 0; i < 4; i++) {
			// Each side gets its own line-style combo box and colour pane, and the colour pane is
			// set not to accept null.
			borderComboBoxes[i] = new LineComboBox(BaseCoreConstants.UnderlineStyleArray);
			borderColorPanes[i] = new ColorSelectionPane(80);
			borderColorPanes[i].setCanBeNull(false);
			JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 2));
			JLabel label = new JLabel(Inter.getLocText(names[i]) + ":");
			// A fixed label width of 60 pixels lines up the combo boxes of the four rows.
			label.setPreferredSize(new Dimension(60, label.getPreferredSize().height));
			row.add(label);
			row.add(borderComboBoxes[i]);
			row.add(new JLabel(Inter.getLocText("Color") + ":"));
			row.add(borderColorPanes[i]);
			pane.add(row);
		}
		JPanel outer = new JPanel(new BorderLayout());
		outer.add(pane, BorderLayout.NORTH);
		return outer;
	}

	/**
	 * Maps each key to its localized text and keeps the order, so label i still matches value i.
	 */
	private static String[] locTexts(String[] keys) {
		String[] texts = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			texts[i] = Inter.getLocText(keys[i]);
		}
		return texts;
	}

	private JPanel createFlowPane(String label, JComponent comp) {
		JPanel pane = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
		// An empty label adds no JLabel; the vertical text check box row uses this.
		if (label.length() > 0) {
			pane.add(new JLabel(label));
		}
		pane.add(comp);
		return pane;
	}

	/**
	 * Returns the position of value, or 0 when the value is absent, so an unknown style value
	 * shows as the first entry. For example, a value missing from VERTICAL_ALIGNMENTS shows as the
	 * Top label.
	 */
	private static int indexOf(int[] values, int value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Shows the style of the float element selected, or else of the edit cell of the selection.
	 */
	public void populate(ReportPane reportPane) {
		// The float element takes priority over the cell selection. With neither of them, or with
		// no element at the edit cell, the default style is shown.
		Style style = Style.DEFAULT_STYLE;
		FloatElement fe = reportPane.getSelectedFloatElement();
		CellSelection cs = reportPane.getCellSelection();
		if (fe != null) {
			style = fe.getStyle();
		} else if (cs != null) {
			// Only the edit cell is read, at its column and row, even when many cells are
			// selected.
			CellElement ce = reportPane.getReport().getCellElement(cs.getEditColumn(), cs.getEditRow());
			if (ce != null) {
				style = ce.getStyle();
			}
		}
		// A null style is replaced by the default, so the getters below are never called on null.
		if (style == null) {
			style = Style.DEFAULT_STYLE;
		}
		originalStyle = style;

		formatPane.populate(style.getFormat());
		frFontPane.populate(style.getFRFont());
		horizontalComboBox.setSelectedIndex(indexOf(HORIZONTAL_ALIGNMENTS, style.getHorizontalAlignment()));
		verticalComboBox.setSelectedIndex(indexOf(VERTICAL_ALIGNMENTS, style.getVerticalAlignment()));
		textStyleComboBox.setSelectedIndex(indexOf(TEXT_STYLES, style.getTextStyle()));
		// The check box is ticked only for Style.VERTICALTEXT, and any other value shows
		// horizontal text.
		verticalTextCheckBox.setSelected(style.getVerticalText() == Style.VERTICALTEXT);
		rotationSpinner.setValue(new Integer(style.getRotation()));
		leftIndentSpinner.setValue(new Integer(style.getLeftIndent()));
		rightIndentSpinner.setValue(new Integer(style.getRightIndent()));
		int imageLayout = style.getImageLayout();
		// A layout value outside the list of names shows as item 0.
		imageLayoutComboBox.setSelectedIndex(imageLayout >= 0 && imageLayout < IMAGE_LAYOUT_NAMES.length ? imageLayout : 0);
		int[] borders = new int[]{style.getBorderTop(), style.getBorderBottom(), style.getBorderLeft(), style.getBorderRight()};
		Color[] colors = new Color[]{style.getBorderTopColor(), style.getBorderBottomColor(), style.getBorderLeftColor(), style.getBorderRightColor()};
		for (int i = 0; i < 4; i++) {
			borderComboBoxes[i].setSelectedLineStyle(borders[i]);
			// A missing border colour shows as black, since the colour panes are set not to accept
			// null.
			borderColorPanes[i].setColor(colors[i] == null ? Color.black : colors[i]);
		}
		backgroundPane.populate(style.getBackground());
		// Recorded after every control is filled, so it includes what the controls adjusted, such
		// as an unknown alignment shown as index 0. applyChanges compares against this style, so
		// such adjustments on their own do not count as changes.
		shownStyle = createEditedStyle();
	}

	/**
	 * The patterns typed must be valid.
	 */
	public void checkValid() throws Exception {
		try {
			// Builds the style only to see whether building fails, and discards the result.
			createEditedStyle();
		} catch (IllegalArgumentException e) {
			// The message is prefixed with the localized Format label. Exceptions of any other
			// type pass through unchanged.
			throw new Exception(Inter.getLocText("Format") + ": " + e.getMessage());
		}
	}

	/**
	 * Applies what was changed to the float element selected, or to each cell selected (adding
	 * cells where there are none).
	 */
	public void update(ReportPane reportPane) {
		// Built once, then compared with shownStyle for each target.
		Style edited = createEditedStyle();
		FloatElement fe = reportPane.getSelectedFloatElement();
		// A selected float element takes the change on its own, and the cell selection is then
		// left untouched.
		if (fe != null) {
			fe.setStyle(applyChanges(fe.getStyle(), edited));
			return;
		}
		CellSelection cs = reportPane.getCellSelection();
		if (cs == null) {
			return;
		}
		Report report = reportPane.getReport();
		// Covers the selection rectangle. For example, row 2 with row span 3 and column 1 with
		// column span 2 visits rows 2 to 4 and columns 1 to 2, six positions in all.
		for (int row = cs.getRow(); row < cs.getRow() + cs.getRowSpan(); row++) {
			for (int column = cs.getColumn(); column < cs.getColumn() + cs.getColumnSpan(); column++) {
				CellElement ce = report.getCellElement(column, row);
				// An empty position gets a new cell element to hold the style. applyChanges treats
				// a null style there as the default style.
				if (ce == null) {
					ce = new CellElement(column, row);
					report.addCellElement(ce, false);
				} else if (ce.getColumn() != column || ce.getRow() != row) {
					// covered by a merged cell, which is changed at its own position
					continue;
				}
				ce.setStyle(applyChanges(ce.getStyle(), edited));
			}
		}
	}

	/**
	 * The style shown by the dialog.
	 */
	private Style createEditedStyle() {
		// Starts from originalStyle and derives each attribute the dialog controls in turn. An
		// IllegalArgumentException raised while building propagates to the caller, and checkValid
		// catches it.
		Style style = originalStyle;
		style = style.deriveFormat(formatPane.update());
		style = style.deriveFRFont(frFontPane.update());
		// Math.max turns an index of -1, which means nothing is selected, into 0, the first array
		// entry.
		style = style.deriveHorizontalAlignment(HORIZONTAL_ALIGNMENTS[Math.max(horizontalComboBox.getSelectedIndex(), 0)]);
		style = style.deriveVerticalAlignment(VERTICAL_ALIGNMENTS[Math.max(verticalComboBox.getSelectedIndex(), 0)]);
		style = style.deriveTextStyle(TEXT_STYLES[Math.max(textStyleComboBox.getSelectedIndex(), 0)]);
		style = style.deriveVerticalText(verticalTextCheckBox.isSelected() ? Style.VERTICALTEXT : Style.HORIZONTALTEXT);
		style = style.deriveRotation(((Number) rotationSpinner.getValue()).intValue());
		style = style.deriveLeftIndent(((Number) leftIndentSpinner.getValue()).intValue());
		style = style.deriveRightIndent(((Number) rightIndentSpinner.getValue()).intValue());
		style = style.deriveImageLayout(Math.max(imageLayoutComboBox.getSelectedIndex(), 0));
		// The sides are passed in index order 0 to 3, that is top, bottom, left, right, each line
		// style followed by its colour.
		style = style.deriveBorder(borderComboBoxes[0].getSelectedLineStyle(), borderColorPanes[0].getColor(),
				borderComboBoxes[1].getSelectedLineStyle(), borderColorPanes[1].getColor(),
				borderComboBoxes[2].getSelectedLineStyle(), borderColorPanes[2].getColor(),
				borderComboBoxes[3].getSelectedLineStyle(), borderColorPanes[3].getColor());
		style = style.deriveBackground(backgroundPane.update());
		return style;
	}

	/**
	 * The style with each attribute that the edited style changed from the style shown at first.
	 */
	private Style applyChanges(Style style, Style edited) {
		// o is the style the dialog first showed. An attribute counts as changed only when edited
		// differs from o.
		Style o = shownStyle;
		// A target with no style starts from the default style.
		if (style == null) {
			style = Style.DEFAULT_STYLE;
		}
		// Object-valued attributes are compared with ComparatorUtils.equals, and int-valued ones
		// with !=.
		if (!ComparatorUtils.equals(o.getFormat(), edited.getFormat())) {
			style = style.deriveFormat(edited.getFormat());
		}
		if (!ComparatorUtils.equals(o.getFRFont(), edited.getFRFont())) {
			style = style.deriveFRFont(edited.getFRFont());
		}
		// For example, if the dialog opened on a left-aligned cell and the user chose Center,
		// every target becomes centred, while a target with its own font keeps that font when the
		// font was not changed.
		if (o.getHorizontalAlignment() != edited.getHorizontalAlignment()) {
			style = style.deriveHorizontalAlignment(edited.getHorizontalAlignment());
		}
		if (o.getVerticalAlignment() != edited.getVerticalAlignment()) {
			style = style.deriveVerticalAlignment(edited.getVerticalAlignment());
		}
		if (o.getTextStyle() != edited.getTextStyle()) {
			style = style.deriveTextStyle(edited.getTextStyle());
		}
		if (o.getVerticalText() != edited.getVerticalText()) {
			style = style.deriveVerticalText(edited.getVerticalText());
		}
		if (o.getRotation() != edited.getRotation()) {
			style = style.deriveRotation(edited.getRotation());
		}
		if (o.getLeftIndent() != edited.getLeftIndent()) {
			style = style.deriveLeftIndent(edited.getLeftIndent());
		}
		if (o.getRightIndent() != edited.getRightIndent()) {
			style = style.deriveRightIndent(edited.getRightIndent());
		}
		if (o.getImageLayout() != edited.getImageLayout()) {
			style = style.deriveImageLayout(edited.getImageLayout());
		}
		// Each border side is copied as a pair: a change to only its colour also rewrites its line
		// style, and a change to only its line style also rewrites its colour.
		if (o.getBorderTop() != edited.getBorderTop() || !ComparatorUtils.equals(o.getBorderTopColor(), edited.getBorderTopColor())) {
			style = style.deriveBorderTop(edited.getBorderTop(), edited.getBorderTopColor());
		}
		if (o.getBorderBottom() != edited.getBorderBottom() || !ComparatorUtils.equals(o.getBorderBottomColor(), edited.getBorderBottomColor())) {
			style = style.deriveBorderBottom(edited.getBorderBottom(), edited.getBorderBottomColor());
		}
		if (o.getBorderLeft() != edited.getBorderLeft() || !ComparatorUtils.equals(o.getBorderLeftColor(), edited.getBorderLeftColor())) {
			style = style.deriveBorderLeft(edited.getBorderLeft(), edited.getBorderLeftColor());
		}
		if (o.getBorderRight() != edited.getBorderRight() || !ComparatorUtils.equals(o.getBorderRightColor(), edited.getBorderRightColor())) {
			style = style.deriveBorderRight(edited.getBorderRight(), edited.getBorderRightColor());
		}
		// Background comes last. If the background was not changed, each target keeps its own
		// background.
		if (!ComparatorUtils.equals(o.getBackground(), edited.getBackground())) {
			style = style.deriveBackground(edited.getBackground());
		}
		return style;
	}
}
