/*
 * Modal dialog that edits a worksheet's column-splitting settings held in a WorkSheetAttr. A top
 * pair of radio buttons picks horizontal or vertical division, and itemStateChanged flips two
 * CardLayout panes: one for the style (split after N, or split into N) and one for the start, end
 * and repeat ranges. populate copies an existing attr into the controls, turning 0-based indices
 * into 1-based spinner values. update writes a brand-new attr back for the selected direction
 * only. checkButton keeps only the spinner of each selected style option enabled, and it runs
 * again after each load, save or style click.
 */
package com.fr.design.dialog;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.dialog.BaseDialog;
import com.fr.report.WorkSheet;
import com.fr.report.WorkSheetAttr;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

public class ReportColumnsDialog extends BaseDialog implements ItemListener {
	/**
	 * The texts of these two buttons are also the card names in cardPane and styleCardPane, so
	 * itemStateChanged can show a card by button label.
	 */
	private JRadioButton divideRowRadioButton, divideColumnRadioButton;
	/**
	 * Start and end spinners show 1-based positions; populate adds 1 to stored indices and update
	 * subtracts 1.
	 */
	private JSpinner startRowDivideNumberField, endRowDivideNumberField;
	/**
	 * Its text is stored as typed through setRowsToCopy; the format hint beside it is only a
	 * label, and nothing here parses the value.
	 */
	private JTextField rowCopyTextField;
	private JSpinner startColumnDivideNumberField, endColumnDivideNumberField;
	private JTextField columnCopyTextField;
	/**
	 * Style radios: maxRow shares a ButtonGroup with columnsToXRows and maxColumn with
	 * columnsToXColumns, and checkButton enables the spinner of whichever is selected.
	 */
	private JRadioButton maxRowRadioButton,maxColumnRadioButton;
	private JRadioButton  columnsToXRowsRadioButton, columnsToXColumnsRadioButton;
	
	/**
	 * Each spinner allows 0 to Integer.MAX_VALUE; update treats 0 and the maximum as unset and
	 * does not store them.
	 */
	private JSpinner rowMaxNumberSpinner,columnMaxNumberSpinner, columnsToXRowsSpinner, columnsToXColumnsSpinner;

	private JPanel cardPane,styleCardPane;

	/**
	 * Picks the constructor by parent type; any parent that is not a Frame is cast to Dialog.
	 */
	public static ReportColumnsDialog showWindow(Window parent) {
		if (parent instanceof Frame){
			return new ReportColumnsDialog((Frame)parent);
		}
		return new ReportColumnsDialog((Dialog)parent);
	}

	protected ReportColumnsDialog(Frame parent) {
		super(parent);
		initComponents();
	}

	protected ReportColumnsDialog(Dialog parent) {
		super(parent);
		initComponents();
	}

	/**
	 * Builds the content pane top-down: direction radios, the style card pane, the range card
	 * pane, then the control buttons from BaseDialog. Both card panes get their horizontal card
	 * first, so CardLayout initially shows the horizontal cards, matching the default
	 * divideRowRadioButton selection.
	 */
	protected void initComponents() {
		super.initComponents();

		JPanel panel = (JPanel) getContentPane();
		panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		JPanel northPane = new JPanel();
		northPane.setLayout(new BoxLayout(northPane, BoxLayout.Y_AXIS));
		panel.add(northPane, BorderLayout.NORTH);
		
		JPanel jp=new JPanel(new GridLayout(1,2));
		northPane.add(jp);

		divideRowRadioButton = new JRadioButton(Inter.getLocText("ReportColumns-Columns_horizontally"));
		divideColumnRadioButton = new JRadioButton(Inter.getLocText("ReportColumns-Columns_vertically"));

		ButtonGroup bg = new ButtonGroup();
		bg.add(divideRowRadioButton);
		bg.add(divideColumnRadioButton);
		divideRowRadioButton.setSelected(true);
		jp.add(GUICoreUtils.createFlowPane(divideRowRadioButton,FlowLayout.CENTER));
		jp.add(GUICoreUtils.createFlowPane(divideColumnRadioButton,FlowLayout.CENTER));
		
		
		styleCardPane = new JPanel();
		northPane.add(styleCardPane);
		styleCardPane.setLayout(new CardLayout());
		
		JPanel jp1=new JPanel();
		jp1.setLayout(new GridLayout(1,2));
		jp1.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("ReportColumns-Columns_Style_horizontally")));
		// The card name must equal divideRowRadioButton's text; a different key would leave
		// itemStateChanged unable to find this card.
		styleCardPane.add(jp1,Inter.getLocText("ReportColumns-Columns_horizontally"));
		maxRowRadioButton = new JRadioButton(Inter.getLocText("ReportColumns-Columns_after"));
		maxRowRadioButton.addActionListener(dataActionListener);
		rowMaxNumberSpinner = new JSpinner(new SpinnerNumberModel(0,0,Integer.MAX_VALUE, 1));
		GUICoreUtils.setColumnForSpinner(rowMaxNumberSpinner,6);
		jp1.add(GUICoreUtils.createFlowPane(new JComponent[]{maxRowRadioButton,rowMaxNumberSpinner,new JLabel(""+Inter.getLocText("Rows") +Inter.getLocText("ReportColumns-Columns"))},FlowLayout.CENTER));
		
		columnsToXRowsRadioButton = new JRadioButton(Inter.getLocText("ReportColumns-Columns_to"));
		columnsToXRowsRadioButton.addActionListener(dataActionListener);
		columnsToXRowsSpinner = new JSpinner(new SpinnerNumberModel(0,0,Integer.MAX_VALUE, 1));
		GUICoreUtils.setColumnForSpinner(columnsToXRowsSpinner,6);
		jp1.add(GUICoreUtils.createFlowPane(new JComponent[]{columnsToXRowsRadioButton,columnsToXRowsSpinner,new JLabel(Inter.getLocText( "Columns" ))},FlowLayout.CENTER));
		
		ButtonGroup xbg=new ButtonGroup();
		xbg.add(maxRowRadioButton);
		xbg.add(columnsToXRowsRadioButton);
		maxRowRadioButton.setSelected(true);

		JPanel jp2=new JPanel();
		jp2.setLayout(new GridLayout(1,2));
		jp2.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("ReportColumns-Columns_Style_vertically")));
		styleCardPane.add(jp2,Inter.getLocText("ReportColumns-Columns_vertically"));
		
		maxColumnRadioButton = new JRadioButton(Inter.getLocText("ReportColumns-Columns_after"));
		maxColumnRadioButton.addActionListener(dataActionListener);
		columnMaxNumberSpinner = new JSpinner(new SpinnerNumberModel(0,0,Integer.MAX_VALUE, 1));
		GUICoreUtils.setColumnForSpinner(columnMaxNumberSpinner,6);
		jp2.add(GUICoreUtils.createFlowPane(new JComponent[]{maxColumnRadioButton,columnMaxNumberSpinner,new JLabel(""+Inter.getLocText("Columns") +Inter.getLocText("ReportColumns-Columns"))},FlowLayout.CENTER));
		
		columnsToXColumnsRadioButton = new JRadioButton(Inter.getLocText("ReportColumns-Columns_to"));
		columnsToXColumnsRadioButton.addActionListener(dataActionListener);
		columnsToXColumnsSpinner = new JSpinner(new SpinnerNumberModel(0,0,Integer.MAX_VALUE, 1));
		GUICoreUtils.setColumnForSpinner(columnsToXColumnsSpinner,6);
		jp2.add(GUICoreUtils.createFlowPane(new JComponent[]{columnsToXColumnsRadioButton,columnsToXColumnsSpinner,new JLabel(Inter.getLocText( "Rows" ))},FlowLayout.CENTER));
		
		ButtonGroup ybg=new ButtonGroup();
		ybg.add(maxColumnRadioButton);
		ybg.add(columnsToXColumnsRadioButton);
		maxColumnRadioButton.setSelected(true);
		
		cardPane = new JPanel();
		northPane.add(cardPane);
		cardPane.setLayout(new CardLayout());

		// Attached only after both card panes exist and after the default selection above, since
		// itemStateChanged reads both panes.
		divideRowRadioButton.addItemListener(this);
		divideColumnRadioButton.addItemListener(this);

		JPanel rowPane = new JPanel();
		rowPane.setLayout(new GridLayout(2,1));
		rowPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Rows")));

		// Same key as the horizontal style card, so one radio text switches both card panes
		// together.
		cardPane.add(rowPane, Inter.getLocText("ReportColumns-Columns_horizontally"));

		// start and end row share one line
		JPanel startRow = new JPanel(new FlowLayout(FlowLayout.CENTER));
		rowPane.add(startRow); {
			JPanel jPanel=new JPanel(new GridLayout(1,2));
			startRow.add(jPanel);
			jPanel.add(new JLabel(Inter.getLocText("ReportColumns-Begin_at_Row") + ":",SwingConstants.RIGHT));
			// A value of 0 here means no start row: update turns it into index -1 and then sets
			// neither start nor end.
			startRowDivideNumberField = new JSpinner(new SpinnerNumberModel(0,0,Integer.MAX_VALUE,1));
			startRowDivideNumberField.setPreferredSize(new Dimension(40,22));
			jPanel.add(startRowDivideNumberField);
		}

		{
			JPanel jPanel=new JPanel(new GridLayout(1,2));
			startRow.add(jPanel);
			jPanel.add(new JLabel(Inter.getLocText("ReportColumns-End_at_Row") + ":",SwingConstants.RIGHT));
			endRowDivideNumberField = new JSpinner(new SpinnerNumberModel(0,0,Integer.MAX_VALUE,1));
			endRowDivideNumberField.setPreferredSize(new Dimension(40,22));
			jPanel.add(endRowDivideNumberField);
		}

		JPanel copyRow = new JPanel(new FlowLayout(FlowLayout.CENTER)); 
		rowPane.add(copyRow); {
			copyRow.add(new JLabel(Inter.getLocText("ReportColumns-Repeat_Row") + ":",SwingConstants.RIGHT));
			rowCopyTextField = new JTextField(17);
			copyRow.add(rowCopyTextField);
			copyRow.add(new JLabel(Inter.getLocText("Format") + ": 1,2-3,5,18"));
		}

		JPanel columnPane = new JPanel();
		columnPane.setLayout(new GridLayout(2,1));
		columnPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Columns")));

		cardPane.add(columnPane, Inter.getLocText("ReportColumns-Columns_vertically"));

		// start and end column share one line
		JPanel startColumn = new JPanel(new FlowLayout(FlowLayout.CENTER)); 
		columnPane.add(startColumn); {
			JPanel jPanel=new JPanel(new GridLayout(1,2));
			startColumn.add(jPanel);
			jPanel.add(new JLabel(Inter.getLocText("ReportColumns-Begin_at_Column") + ":",SwingConstants.RIGHT));
			startColumnDivideNumberField = new JSpinner(new SpinnerNumberModel(0,0,Integer.MAX_VALUE,1));
			startColumnDivideNumberField.setPreferredSize(new Dimension(40,22));
			jPanel.add(startColumnDivideNumberField);
		}

		{
			JPanel jPanel=new JPanel(new GridLayout(1,2));
			startColumn.add(jPanel);
			jPanel.add(new JLabel(Inter.getLocText("ReportColumns-End_at_Column") + ":",SwingConstants.RIGHT));
			endColumnDivideNumberField = new JSpinner(new SpinnerNumberModel(0,0,Integer.MAX_VALUE,1));
			endColumnDivideNumberField.setPreferredSize(new Dimension(40,22));
			jPanel.add(endColumnDivideNumberField);
		}

		JPanel copyColumn = new JPanel(new FlowLayout(FlowLayout.CENTER));
		columnPane.add(copyColumn); {
			copyColumn.add(new JLabel(Inter.getLocText("ReportColumns-Repeat_Column") + ":",SwingConstants.RIGHT));
			columnCopyTextField = new JTextField(17);
			copyColumn.add(columnCopyTextField);
			copyColumn.add(new JLabel(Inter.getLocText("Format") + ": 1,2-3,5,18"));
		}

		// 确定取消按钮
		panel.add(createControlButtonPane(),BorderLayout.SOUTH);

		// Run once after the default selections, so only the two split-after spinners start
		// enabled.
		checkButton();

		setTitle(Inter.getLocText("ReportColumns-Report_Columns"));
		setSize(420, 250);
		setModal(true);
		GUIUtils.centerWindow(this);
	}

	/**
	 * Created by a field initializer, which runs after super(parent) returns and before the
	 * constructor calls initComponents, so it is non-null when the style radios register it.
	 */
	ActionListener dataActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				checkButton();
			}
	};

	/**
	 * Disables all four style spinners, then re-enables the one tied to the selected radio in each
	 * ButtonGroup; both directions are handled whichever card is visible, so each group ends with
	 * its own spinner enabled.
	 */
	private void checkButton() {
		rowMaxNumberSpinner.setEnabled(false);
		columnMaxNumberSpinner.setEnabled(false);
		columnsToXRowsSpinner.setEnabled(false);
		columnsToXColumnsSpinner.setEnabled(false);

		if (maxRowRadioButton.isSelected()) {
			rowMaxNumberSpinner.setEnabled(true);
		}
		if (columnsToXRowsRadioButton.isSelected()) {
			columnsToXRowsSpinner.setEnabled(true);
		}

		if (maxColumnRadioButton.isSelected()) {
			columnMaxNumberSpinner.setEnabled(true);
		}
		if (columnsToXColumnsRadioButton.isSelected()) {
			columnsToXColumnsSpinner.setEnabled(true);
		}
	}

	/**
	 * Loads attr into the controls without resetting fields it does not touch; a null worksheet is
	 * ignored, and a missing attr is replaced by a new one so its defaults are read the same way.
	 */
	public void populate(WorkSheet worksheet) {
		if (worksheet == null) {
			return;
		}

		WorkSheetAttr attr = worksheet.getWorkSheetAttr();
		if (attr == null) {
			attr = new WorkSheetAttr();
		}

		// count is checked before maxCount, so when both are in range the split-into option wins.
		// For example count 3 selects columnsToXColumns with 3 here and columnsToXRows with 3
		// below; if neither value lies in 0..Integer.MAX_VALUE-1, the radios keep their current
		// selection.
		if (attr.getCount() > -1 && attr.getCount() < Integer.MAX_VALUE) {
			columnsToXColumnsRadioButton.setSelected(true);
			columnsToXColumnsSpinner.setValue(new Integer(attr.getCount()));
		} else if (attr.getMaxCount() > -1 && attr.getMaxCount() < Integer.MAX_VALUE) {
			maxColumnRadioButton.setSelected(true); 
			columnMaxNumberSpinner.setValue(new Integer(attr.getMaxCount()));
		}
		
		// The horizontal style controls are filled from the same count and maxCount values, since
		// the attr holds one count pair for both directions.
		if (attr.getCount() > -1 && attr.getCount() < Integer.MAX_VALUE) {
			columnsToXRowsRadioButton.setSelected(true); 
			columnsToXRowsSpinner.setValue(new Integer(attr.getCount()));
		} else if (attr.getMaxCount() > -1 && attr.getMaxCount() < Integer.MAX_VALUE) {
				maxRowRadioButton.setSelected(true); 
				rowMaxNumberSpinner.setValue(new Integer(attr.getMaxCount()));
		} 

		
		
		// A non-negative start column selects vertical mode; when the selection changes,
		// itemStateChanged shows the column cards. Index 0 appears as 1 in the spinner, and end is
		// copied only when it is non-negative.
		if (attr.getStartColumnIndex() >= 0) {
			divideColumnRadioButton.setSelected(true);

			int start = attr.getStartColumnIndex();

			if (start > -1) {
				startColumnDivideNumberField.setValue(new Integer(start + 1));

				int end = attr.getEndColumnIndex();
				if (end > -1) {
					endColumnDivideNumberField.setValue(new Integer(end + 1));
				}

				columnCopyTextField.setText(attr.getColumnsToCopy());
			}

			startColumnDivideNumberField.setEnabled(true);
			endColumnDivideNumberField.setEnabled(true);
			columnCopyTextField.setEnabled(true);
		} else {
			// Otherwise row mode is used; start and end rows are copied only when non-negative,
			// and the repeat text is copied only together with a start row.
			divideRowRadioButton.setSelected(true);
			
			int start = attr.getStartRowIndex(); 

			if (start > -1) {
				startRowDivideNumberField.setValue(new Integer(start + 1));

				int end = attr.getEndRowIndex();
				if (end > -1) {
					endRowDivideNumberField.setValue(new Integer(end + 1));
				}

				rowCopyTextField.setText(attr.getRowsToCopy());
			}
		}

		// Refreshes spinner enabling after the style radios were changed in code, since
		// setSelected does not fire the action listener.
		checkButton();
	}

	/**
	 * Replaces the worksheet's attr with a new WorkSheetAttr and fills only the selected
	 * direction, so settings of the other direction and of the unchosen style option are dropped.
	 */
	public void update(WorkSheet worksheet) {
		if (worksheet == null) {
			return;
		}

		WorkSheetAttr attr = new WorkSheetAttr();

		worksheet.setWorkSheetAttr(attr);

		if (divideRowRadioButton.isSelected()) {
			if (maxRowRadioButton.isSelected()) {
				// Only the selected style is stored; 0, the spinner minimum, and Integer.MAX_VALUE
				// are left unset.
				double count = ((Integer)rowMaxNumberSpinner.getValue()).intValue();
				if (count > 0 && count < Integer.MAX_VALUE) {
					attr.setMaxCount((int)count);
				}
			} else {
				double count = ((Integer)columnsToXRowsSpinner.getValue()).intValue();
				if (count > 0 && count < Integer.MAX_VALUE) {
					attr.setCount((int)count);
				}
			}

			// Converts 1-based spinner values back to 0-based indices. With begin 2 and end 5 this
			// stores start 1 and end 4; end is stored only when greater than start, so begin 3
			// with end 3 stores only start 2, and begin 0 gives -1 and stores neither.
			int start = ((Integer)startRowDivideNumberField.getValue()).intValue() - 1;
			int end = ((Integer)endRowDivideNumberField.getValue()).intValue() - 1;

			if (start >= 0	&& start < Integer.MAX_VALUE) {
				attr.setStartRowIndex(start);

				if (end > start && end < Integer.MAX_VALUE) {
					attr.setEndRowIndex(end);
				}
			}
			// The repeat text is stored even when no start row was set.
			attr.setRowsToCopy(rowCopyTextField.getText());
		} else {
			if (maxColumnRadioButton.isSelected()) {
				double count = ((Integer)columnMaxNumberSpinner.getValue()).intValue();
				if (count > 0 && count < Integer.MAX_VALUE) {
					attr.setMaxCount((int)count);
				}
			} else {
				double count = ((Integer)columnsToXColumnsSpinner.getValue()).intValue();
				if (count > 0 && count < Integer.MAX_VALUE) {
					attr.setCount((int)count);
				}
			}

			// Same 1-based to 0-based conversion and end-after-start rule as for rows.
			int start = ((Integer)startColumnDivideNumberField.getValue()).intValue() - 1;
			int end = ((Integer)endColumnDivideNumberField.getValue()).intValue() - 1;

			if (start >= 0 && start < Integer.MAX_VALUE) {
				attr.setStartColumnIndex(start);

				if (end > start && end < Integer.MAX_VALUE) {
					attr.setEndColumnIndex(end);
				}
			}

			attr.setColumnsToCopy(columnCopyTextField.getText());
		}

		checkButton();
	}

	/**
	 * Runs for the deselected and the selected button alike; ButtonGroup reports the deselection
	 * first, so the card named by the newly selected button's text is the one left showing in both
	 * card panes.
	 */
	public void itemStateChanged(ItemEvent e) {
		((CardLayout)cardPane.getLayout()).show(cardPane, ((JRadioButton)e.getItem()).getText());
		((CardLayout)styleCardPane.getLayout()).show(styleCardPane, ((JRadioButton)e.getItem()).getText());
	}

}
