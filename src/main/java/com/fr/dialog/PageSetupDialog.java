/*
 * Edits a report's page settings in a modal dialog. populate copies a Report's ReportSettings into
 * the fields, converting inch lengths to millimetres, and update writes the fields back,
 * converting again and attaching new settings when the report has none. The paper combo box and
 * the width and height fields keep each other in step: picking a named paper fills the sizes, and
 * confirming a size selects the matching name or the trailing custom entry. The fillingSize flag
 * is raised while code writes the size fields, so their listeners do not call selectPaper partway
 * through a fill.
 */
package com.fr.dialog;

import com.fr.base.Inter;
import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.JNumberField;
import com.fr.report.Margin;
import com.fr.report.PaperSize;
import com.fr.report.Report;
import com.fr.report.ReportSettings;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Edits the page settings of a report (ReportSettings): paper size, orientation, margins,
 * header and footer heights, page order, first page number and centering. Lengths are shown in
 * millimetres; the report keeps them in inches.
 */
public class PageSetupDialog extends BaseDialog {
	/**
	 * Exact conversion factor: 1 inch is 25.4 mm, so a width of 8.5 in shows as 215.9 mm, and 210
	 * mm reads back as about 8.2677 in.
	 */
	private static final double MM_PER_INCH = 25.4;

	private JComboBox paperComboBox;
	private JNumberField paperWidthField;
	private JNumberField paperHeightField;
	private JRadioButton portraitRadioButton;
	private JRadioButton landscapeRadioButton;
	private JNumberField topField;
	private JNumberField bottomField;
	private JNumberField leftField;
	private JNumberField rightField;
	private JNumberField headerField;
	private JNumberField footerField;
	private JRadioButton downThenOverRadioButton;
	private JRadioButton overThenDownRadioButton;
	private JNumberField firstPageNumberField;
	private JCheckBox horizontalCenterCheckBox;
	private JCheckBox verticalCenterCheckBox;
	private JCheckBox shrinkCheckBox;
	// set while the size fields are filled from the combo box, so that they do not set it back
	private boolean fillingSize = false;

	/**
	 * A dialog owned by the window, which is a frame or a dialog.
	 */
	public static PageSetupDialog showWindow(Window parent) {
		// Any owner that is not a Frame is cast to Dialog, so any other kind of Window fails with
		// a ClassCastException. The dialog is built and returned but is not made visible.
		if (parent instanceof Frame) {
			return new PageSetupDialog((Frame) parent);
		}
		return new PageSetupDialog((Dialog) parent);
	}

	private PageSetupDialog(Frame parent) {
		super(parent);
		// The components are built right after the owner is set, so every field exists before
		// populate or update can be called.
		initComponents();
	}

	private PageSetupDialog(Dialog parent) {
		super(parent);
		initComponents();
	}

	protected void initComponents() {
		super.initComponents();
		JPanel contentPane = (JPanel) getContentPane();
		JPanel mainPane = new JPanel();
		mainPane.setLayout(new BoxLayout(mainPane, BoxLayout.Y_AXIS));
		contentPane.add(mainPane, BorderLayout.CENTER);

		// paper
		JPanel paperPane = createTitledPane(Inter.getLocText("PageSetup-Paper_Size"));
		paperPane.setLayout(new GridLayout(2, 1));
		mainPane.add(paperPane);
		paperComboBox = new JComboBox();
		// Item i of the combo box is the name in row i of the paper table. The listener and
		// selectPaper both rely on this and read the size from column 1 of the same row.
		for (int i = 0; i < BaseCoreConstants.PaperSizeNameSizeArray.length; i++) {
			paperComboBox.addItem(BaseCoreConstants.PaperSizeNameSizeArray[i][0]);
		}
		// Custom is appended last, so its index equals the table length. The listener skips that
		// index, and selectPaper picks custom by taking the last item.
		paperComboBox.addItem(Inter.getLocText("Custom"));
		// The listener is added only after the items. Adding the first item to an empty combo box
		// selects it and fires an action, which would otherwise reach size fields that are not
		// created until below.
		paperComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = paperComboBox.getSelectedIndex();
				// The bounds check makes custom and a cleared selection (index -1) do nothing, so
				// the size the user typed is kept.
				if (index >= 0 && index < BaseCoreConstants.PaperSizeNameSizeArray.length) {
					PaperSize paperSize = (PaperSize) BaseCoreConstants.PaperSizeNameSizeArray[index][1];
					// The flag stays raised across both writes, so the size listeners, if fired,
					// do not call selectPaper with a half-updated width and height.
					fillingSize = true;
					setMillimetres(paperWidthField, paperSize.getWidth());
					setMillimetres(paperHeightField, paperSize.getHeight());
					fillingSize = false;
				}
			}
		});
		paperPane.add(createFlowPane(Inter.getLocText("PageSetup-Paper_Size") + ":", paperComboBox));
		paperWidthField = createLengthField();
		paperHeightField = createLengthField();
		// Confirming a width or height looks up a paper of that size. For example, 210 by 297 mm
		// selects the matching named paper if the table holds one, and custom otherwise.
		ActionListener sizeListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!fillingSize) {
					selectPaper(readPaperSize());
				}
			}
		};
		paperWidthField.addActionListener(sizeListener);
		paperHeightField.addActionListener(sizeListener);
		JPanel sizePane = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
		sizePane.add(new JLabel(Inter.getLocText("Width") + ":"));
		sizePane.add(paperWidthField);
		sizePane.add(new JLabel(Inter.getLocText("Height") + ":"));
		sizePane.add(paperHeightField);
		sizePane.add(new JLabel("mm"));
		paperPane.add(sizePane);

		// orientation
		JPanel orientationPane = createTitledPane(Inter.getLocText("PageSetup-Orientation"));
		orientationPane.setLayout(new FlowLayout(FlowLayout.LEFT, 8, 2));
		mainPane.add(orientationPane);
		portraitRadioButton = new JRadioButton(Inter.getLocText("PageSetup-Portrait"), true);
		landscapeRadioButton = new JRadioButton(Inter.getLocText("PageSetup-Landscape"));
		// The button group keeps one orientation selected, and update reads only the landscape
		// button.
		ButtonGroup orientationGroup = new ButtonGroup();
		orientationGroup.add(portraitRadioButton);
		orientationGroup.add(landscapeRadioButton);
		orientationPane.add(portraitRadioButton);
		orientationPane.add(landscapeRadioButton);

		// margins
		JPanel marginPane = createTitledPane(Inter.getLocText("PageSetup-Margin") + " (mm)");
		marginPane.setLayout(new GridLayout(3, 2));
		mainPane.add(marginPane);
		topField = createLengthField();
		bottomField = createLengthField();
		leftField = createLengthField();
		rightField = createLengthField();
		headerField = createLengthField();
		footerField = createLengthField();
		marginPane.add(createFlowPane(Inter.getLocText("Top") + ":", topField));
		marginPane.add(createFlowPane(Inter.getLocText("Bottom") + ":", bottomField));
		marginPane.add(createFlowPane(Inter.getLocText("Left") + ":", leftField));
		marginPane.add(createFlowPane(Inter.getLocText("Right") + ":", rightField));
		marginPane.add(createFlowPane(Inter.getLocText("PageSetup-Header") + ":", headerField));
		marginPane.add(createFlowPane(Inter.getLocText("PageSetup-Footer") + ":", footerField));

		// order and others
		JPanel orderPane = createTitledPane(Inter.getLocText("PageSetup-Page_Order"));
		orderPane.setLayout(new FlowLayout(FlowLayout.LEFT, 8, 2));
		mainPane.add(orderPane);
		downThenOverRadioButton = new JRadioButton(Inter.getLocText("PageSetup-Top_to_bottom"), true);
		overThenDownRadioButton = new JRadioButton(Inter.getLocText("PageSetup-Left_to_right"));
		ButtonGroup orderGroup = new ButtonGroup();
		orderGroup.add(downThenOverRadioButton);
		orderGroup.add(overThenDownRadioButton);
		orderPane.add(downThenOverRadioButton);
		orderPane.add(overThenDownRadioButton);

		JPanel otherPane = createTitledPane(Inter.getLocText("Others"));
		otherPane.setLayout(new GridLayout(2, 2));
		mainPane.add(otherPane);
		// The first page number takes whole numbers only, and update truncates its value to an
		// int.
		firstPageNumberField = new JNumberField(6, 0, 0, 999999);
		firstPageNumberField.setInteger(true);
		firstPageNumberField.setColumns(6);
		otherPane.add(createFlowPane(Inter.getLocText("PageSetup-First_Page_Number") + ":", firstPageNumberField));
		shrinkCheckBox = new JCheckBox(Inter.getLocText("PageSetup-Shrink_to_fit_content"));
		otherPane.add(shrinkCheckBox);
		horizontalCenterCheckBox = new JCheckBox(Inter.getLocText("PageSetup-Horizontally"));
		verticalCenterCheckBox = new JCheckBox(Inter.getLocText("PageSetup-Vertically"));
		otherPane.add(horizontalCenterCheckBox);
		otherPane.add(verticalCenterCheckBox);

		contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);
		setModal(true);
		setTitle(Inter.getLocText("M-Page_Setup"));
		// The dialog is centred on its owner only after its size has been set.
		setSize(460, 520);
		GUICoreUtils.setWindowCenter(getOwner(), this);
	}

	private JPanel createTitledPane(String title) {
		JPanel pane = new JPanel();
		pane.setBorder(BorderFactory.createTitledBorder(title));
		return pane;
	}

	private JPanel createFlowPane(String label, JComponent comp) {
		JPanel pane = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
		pane.add(new JLabel(label));
		pane.add(comp);
		return pane;
	}

	/**
	 * All six margin fields and both paper size fields share this setup, and each of them shows
	 * millimetres.
	 */
	private JNumberField createLengthField() {
		JNumberField field = new JNumberField(5, 2, 0, 99999);
		field.setColumns(6);
		return field;
	}

	/**
	 * Converts inches to millimetres and rounds to hundredths. For example, 8.5 in times 25.4 is
	 * 215.9; times 100 and rounded that is 21590, which divided by 100.0 gives 215.9.
	 */
	private void setMillimetres(JNumberField field, double inches) {
		field.setValue(Math.round(inches * MM_PER_INCH * 100) / 100.0);
	}

	/**
	 * The inverse of setMillimetres, with no rounding, so 215.9 mm gives back 8.5 in up to
	 * floating-point error.
	 */
	private double getInches(JNumberField field) {
		return field.getValue() / MM_PER_INCH;
	}

	private PaperSize readPaperSize() {
		return new PaperSize(getInches(paperWidthField), getInches(paperHeightField));
	}

	/**
	 * Selects the name of the paper of that size, or custom.
	 */
	private void selectPaper(PaperSize paperSize) {
		// The paper table is walked in order, so when two rows share a size the first one is
		// chosen.
		for (int i = 0; i < BaseCoreConstants.PaperSizeNameSizeArray.length; i++) {
			PaperSize known = (PaperSize) BaseCoreConstants.PaperSizeNameSizeArray[i][1];
			// the same to a hundredth of a millimetre
			if (Math.abs(known.getWidth() - paperSize.getWidth()) * MM_PER_INCH < 0.01
					&& Math.abs(known.getHeight() - paperSize.getHeight()) * MM_PER_INCH < 0.01) {
				// Selecting a known paper fires the combo listener, which rewrites both fields
				// with that paper's exact size. The flag is lowered again afterwards.
				fillingSize = true;
				paperComboBox.setSelectedIndex(i);
				fillingSize = false;
				return;
			}
		}
		// No row matched within the tolerance, so the last item, custom, is chosen. Its index lies
		// past the table, so the listener leaves the typed size alone.
		paperComboBox.setSelectedIndex(paperComboBox.getItemCount() - 1);
	}

	/**
	 * A null report or missing settings falls back to a new ReportSettings, and a missing paper
	 * size or margin falls back to a new default one, so every field gets written.
	 */
	public void populate(Report report) {
		ReportSettings settings = report == null ? null : report.getReportSettings();
		if (settings == null) {
			settings = new ReportSettings();
		}
		PaperSize paperSize = settings.getPaperSize() == null ? new PaperSize() : settings.getPaperSize();
		// Both size fields are written with the flag up, and selectPaper then runs once on the
		// complete size. selectPaper compares the stored inches, not the rounded field values.
		fillingSize = true;
		setMillimetres(paperWidthField, paperSize.getWidth());
		setMillimetres(paperHeightField, paperSize.getHeight());
		fillingSize = false;
		selectPaper(paperSize);
		// Orientation 1 selects landscape, and any other value shows portrait.
		if (settings.getOrientation() == 1) {
			landscapeRadioButton.setSelected(true);
		} else {
			portraitRadioButton.setSelected(true);
		}
		Margin margin = settings.getMargin() == null ? new Margin() : settings.getMargin();
		setMillimetres(topField, margin.getTop());
		setMillimetres(bottomField, margin.getBottom());
		setMillimetres(leftField, margin.getLeft());
		setMillimetres(rightField, margin.getRight());
		setMillimetres(headerField, settings.getHeaderHeight());
		setMillimetres(footerField, settings.getFooterHeight());
		// Page order 1 selects over then down, and any other value shows down then over.
		if (settings.getPageOrder() == 1) {
			overThenDownRadioButton.setSelected(true);
		} else {
			downThenOverRadioButton.setSelected(true);
		}
		firstPageNumberField.setValue(settings.getFirstPageNumber());
		horizontalCenterCheckBox.setSelected(settings.isHorizontalCenterOnPage());
		verticalCenterCheckBox.setSelected(settings.isVerticalCenterOnPage());
		shrinkCheckBox.setSelected(settings.isShrinkRowHeightToFitContent());
	}

	/**
	 * A null report is ignored. A report without settings gets a new ReportSettings attached
	 * before it is filled.
	 */
	public void update(Report report) {
		if (report == null) {
			return;
		}
		ReportSettings settings = report.getReportSettings();
		if (settings == null) {
			settings = new ReportSettings();
			report.setReportSettings(settings);
		}
		// Every length is read back from millimetres into inches. For example, a 20 mm margin is
		// stored as about 0.787 in.
		settings.setPaperSize(readPaperSize());
		settings.setOrientation(landscapeRadioButton.isSelected() ? 1 : 0);
		// The margins are passed in the order top, left, bottom, right, which is not the order of
		// the fields on screen.
		settings.setMargin(new Margin(getInches(topField), getInches(leftField), getInches(bottomField), getInches(rightField)));
		settings.setHeaderHeight(getInches(headerField));
		settings.setFooterHeight(getInches(footerField));
		// Stores 1 for over then down and 0 for down then over, the same values populate reads
		// back.
		settings.setPageOrder(overThenDownRadioButton.isSelected() ? 1 : 0);
		// The cast drops any fraction, so a value of 3.0 is stored as 3.
		settings.setFirstPageNumber((int) firstPageNumberField.getValue());
		settings.setHorizontalCenterOnPage(horizontalCenterCheckBox.isSelected());
		settings.setVerticalCenterOnPage(verticalCenterCheckBox.isSelected());
		settings.setShrinkRowHeightToFitContent(shrinkCheckBox.isSelected());
	}
}
