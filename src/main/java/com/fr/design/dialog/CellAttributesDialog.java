/*
 * Builds a modal dialog for editing one report cell's attributes: its name, editable state, hide
 * and print flags, tooltip, forced page breaks, hiding of empty rows and columns, and group-report
 * options. showWindow picks a constructor by the owner's type, and each constructor lays out the
 * form through initComponents. Callers then load a cell with populate and write the form back with
 * update. populate reads from CellElement, CellGUIAttr and CellGroupAttr, falling back to shared
 * defaults when an attribute object is missing. update stores null for the GUI or group attribute
 * when the edited values equal the default, so a cell left at default settings carries no
 * attribute object.
 */
package com.fr.design.dialog;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.dialog.BaseDialog;
import com.fr.report.CellElement;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.CellGroupAttr;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 单元格属性对话框
 * 
 */
public class CellAttributesDialog extends BaseDialog {
	private JTextField nameTextField; //单元格名称

	private JComboBox editableComboBox; //可编辑下拉框
	private JCheckBox hideCellCheckBox; //隐藏单元格
	private JCheckBox printContentCheckBox; //打印内容
	private JCheckBox printBackgorundCheckBox; //打印背景
	private JCheckBox printZeroValueCheckBox; //打印零值
	private JCheckBox previewBorderCheckBox; //预览边框
	private JCheckBox printBorderCheckBox; //打印边框
	private JTextField tooltipTextField; //单元格的提示语

	private JCheckBox hideColCheckBox; //隐藏列
	private JCheckBox hideRowCheckBox; //隐藏行

	private JCheckBox pageAfterRowCheckBox; //行后强制分页
	private JCheckBox pageAfterColumnCheckBox; //列后强制分页
	private JCheckBox pageBeforeRowCheckBox; //行前强制分页
	private JCheckBox pageBeforeColumnCheckBox; //列前强制分页
	private JCheckBox repageCheckBox; //分页后重排页码
	private JCheckBox repeatCheckBox; //每页重复此内容


	/**
	 * Despite its name, this box is read from and written to the group attribute's
	 * mergeSameCellsVertically flag.
	 */
	private JCheckBox isSupressIfDuplicatedCheckBox;
	private JCheckBox mergeBlankExtraCellCheckBox;
	private JCheckBox hideSameCellVerticallyCheckBox;

	/**
	 * 创建一个单元格属性对话框
	 * 
	 * @return 返回单元格属性对话框
	 */
	public static CellAttributesDialog showWindow(Window window) {
		// The owner must be a Frame or a Dialog. Any other Window falls into the else branch and
		// fails the Dialog cast.
		if (window instanceof Frame) {
			return new CellAttributesDialog((Frame) window);
		} else {
			return new CellAttributesDialog((Dialog) window);
		}
	}
	
	/**
	 * 构造函数
	 * 
	 * @param parent 创建单元格属性对话框的父面板
	 */
	protected CellAttributesDialog(Frame parent) {
		super(parent);
		// The overriding initComponents runs here, right after the base dialog is built, so every
		// field is set before populate or update can be called.
		initComponents();
	}

	/**
	 * 构造函数
	 * 
	 * @param parent 创建单元格属性对话框的父面板
	 */
	protected CellAttributesDialog(Dialog parent) {
		super(parent);
		initComponents();
	}

	/**
	 * 初始化成员变量
	 */
	protected void initComponents() {
		// The base dialog's own setup runs first. The content pane it provides is then cast to
		// JPanel and filled: attributes at NORTH and control buttons at SOUTH.
		super.initComponents();
		JPanel contentPane = (JPanel) getContentPane();

		JPanel attributePane = null; //通用属性面板
		JPanel paginationPane = null; //分页面板
		JPanel columnRowHidePane = null; //行列隐藏面板

		//布局通用面板
		{
			attributePane = new JPanel();
			contentPane.add(attributePane, BorderLayout.NORTH);
			// The Y_AXIS BoxLayout stacks the sections top to bottom in the order they are added:
			// common, pagination, row/column hiding, then the group-report options.
			attributePane.setLayout(new BoxLayout(attributePane, BoxLayout.Y_AXIS));

			// for common attributes
			JPanel panelCenterCenter = new JPanel();
			attributePane.add(panelCenterCenter);
			panelCenterCenter.setLayout(new BoxLayout(panelCenterCenter, BoxLayout.Y_AXIS));
			panelCenterCenter.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Common")));

			JPanel panelName = new JPanel();
			panelCenterCenter.add(panelName);
			panelName.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
			panelName.add(new JLabel(new StringBuffer().append(Inter.getLocText("Name")).append(":").toString()));
			nameTextField = new JTextField(28);
			panelName.add(nameTextField);

			JPanel panelCellWrite = new JPanel();
			panelCenterCenter.add(panelCellWrite);
			panelCellWrite.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
			panelCellWrite.add(new JLabel(new StringBuffer().append(Inter.getLocText("CellWrite-Editable")).append(":").toString()));
			editableComboBox = new JComboBox();
			panelCellWrite.add(editableComboBox);
			// The items are Integer codes that populate selects by value and update writes back as
			// the editable state. For example, a cell whose state is 1 gets the second item
			// selected.
			editableComboBox.addItem(new Integer(0));
			editableComboBox.addItem(new Integer(1));
			editableComboBox.addItem(new Integer(2));

			editableComboBox.setRenderer(new DefaultListCellRenderer() {
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					// The super call applies list colours, selection and the default toString
					// text. The text is then replaced for the three known codes, e.g. 2 shows the
					// localized "No"; any other value keeps its plain number.
					super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

					if (value instanceof Integer) {
						int arg = ((Integer) value).intValue();

						if (arg == 0) {
							setText(Inter.getLocText("Default"));
						}
						else if (arg == 1) {
							setText(Inter.getLocText("Yes"));
						}
						else if (arg == 2) {
							setText(Inter.getLocText("No"));
						}
					}

					return this;
				}
			});

			JPanel checkboxPane = new JPanel();
			panelCenterCenter.add(checkboxPane);
			// A 3-by-2 grid filled row by row puts the six boxes in pairs: hide cell and print
			// content, print background and print zero value, preview border and print border.
			checkboxPane.setLayout(new GridLayout(3, 2, 2, 2));

			// populate and update both invert isVisible for this box.
			hideCellCheckBox = new JCheckBox(Inter.getLocText("CellWrite-Hide_Cell"));
			hideCellCheckBox.setMnemonic('D');
			checkboxPane.add(hideCellCheckBox);
			printContentCheckBox = new JCheckBox(Inter.getLocText("CellWrite-Print_Content"));
			printContentCheckBox.setMnemonic('C');
			checkboxPane.add(printContentCheckBox);
			printBackgorundCheckBox = new JCheckBox(Inter.getLocText("CellWrite-Print_Background"));
			printBackgorundCheckBox.setMnemonic('B');
			checkboxPane.add(printBackgorundCheckBox);
			printZeroValueCheckBox = new JCheckBox(Inter.getLocText("CellWrite-Print_Zero_Value"));
			printZeroValueCheckBox.setMnemonic('Z');
			checkboxPane.add(printZeroValueCheckBox);
			previewBorderCheckBox = new JCheckBox(Inter.getLocText("CellWrite-Preview_Border"));
			previewBorderCheckBox.setMnemonic('P');
			checkboxPane.add(previewBorderCheckBox);
			printBorderCheckBox = new JCheckBox(Inter.getLocText("CellWrite-Print_Border"));
			printBorderCheckBox.setMnemonic('B');
			checkboxPane.add(printBorderCheckBox);

			JPanel panelToolTips = new JPanel();
			panelCenterCenter.add(panelToolTips);
			panelToolTips.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
			panelToolTips.add(new JLabel(new StringBuffer().append(Inter.getLocText("CellWrite-ToolTip")).append(":").toString()));
			tooltipTextField = new JTextField(28);
			panelToolTips.add(tooltipTextField);
		}

		//	布局分页面板
		{
			paginationPane = new JPanel(); //分页面板最大
			attributePane.add(paginationPane);
			paginationPane.setLayout(new BoxLayout(paginationPane, BoxLayout.Y_AXIS));
			paginationPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Pagination")));

			JPanel panelCheckBox1 = new JPanel();
			paginationPane.add(panelCheckBox1);
			// With 2-by-2 row-major filling, the two "before" options sit on the first row and the
			// two "after" options on the second.
			panelCheckBox1.setLayout(new GridLayout(2, 2));

			pageBeforeRowCheckBox = new JCheckBox(Inter.getLocText("CellWrite-Page_Before_Row"));
			panelCheckBox1.add(GUICoreUtils.createFlowPane(pageBeforeRowCheckBox, FlowLayout.LEFT));
			pageBeforeColumnCheckBox = new JCheckBox(Inter.getLocText("CellWrite-Page_Before_Column"));
			panelCheckBox1.add(GUICoreUtils.createFlowPane(pageBeforeColumnCheckBox, FlowLayout.LEFT));
			pageAfterRowCheckBox = new JCheckBox(Inter.getLocText("CellWrite-Page_After_Row"));
			panelCheckBox1.add(GUICoreUtils.createFlowPane(pageAfterRowCheckBox, FlowLayout.LEFT));
			pageAfterColumnCheckBox = new JCheckBox(Inter.getLocText("CellWrite-Page_After_Column"));
			panelCheckBox1.add(GUICoreUtils.createFlowPane(pageAfterColumnCheckBox, FlowLayout.LEFT));

			repageCheckBox = new JCheckBox(Inter.getLocText("CellWrite-Reset_Page_Number_After_Force_Paging"));
			paginationPane.add(GUICoreUtils.createBorderPane(repageCheckBox, BorderLayout.NORTH));
			repeatCheckBox = new JCheckBox(Inter.getLocText("CellWrite-Repeat_Content_When_Paging"));
			paginationPane.add(GUICoreUtils.createBorderPane(repeatCheckBox, BorderLayout.NORTH));
		}

	
		//布局行列隐藏面板
		{
			columnRowHidePane = new JPanel();
			attributePane.add(columnRowHidePane);
			columnRowHidePane.setLayout(new GridLayout(1, 2));
			columnRowHidePane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("CellWrite-Hide_Column_Row")));

			// Both boxes start unchecked, but populate overwrites them from the cell's GUI
			// attribute.
			hideColCheckBox = new JCheckBox(Inter.getLocText("CellWrite-Hide_Column_If_Null"), false);
			columnRowHidePane.add(GUICoreUtils.createFlowPane(hideColCheckBox, FlowLayout.LEFT));
			hideRowCheckBox = new JCheckBox(Inter.getLocText("CellWrite-Hide_Row_If_Null"), false);
			columnRowHidePane.add(GUICoreUtils.createFlowPane(hideRowCheckBox, FlowLayout.LEFT));
		}

		//布局分组报表相关选项
		{
			// Unlike the boxes above, these three options are kept in CellGroupAttr rather than
			// CellGUIAttr.
			isSupressIfDuplicatedCheckBox = new JCheckBox(Inter.getLocText("CellWrite-Suppress_If_Duplicated(Used_in_Group_Report)"));
			isSupressIfDuplicatedCheckBox.setMnemonic('R');
			attributePane.add(GUICoreUtils.createFlowPane(isSupressIfDuplicatedCheckBox, FlowLayout.LEFT));

			mergeBlankExtraCellCheckBox = new JCheckBox(Inter.getLocText("CellWrite-Merge_Extra_Blank_Cell(Used_in_Group_Report)"));
			mergeBlankExtraCellCheckBox.setMnemonic('M');
			attributePane.add(GUICoreUtils.createFlowPane(mergeBlankExtraCellCheckBox, FlowLayout.LEFT));

			hideSameCellVerticallyCheckBox = new JCheckBox(Inter.getLocText("CellWrite-Hide_Same_Cell_Vertically(Used_in_Group_Report)"));
			hideSameCellVerticallyCheckBox.setMnemonic('H');
			attributePane.add(GUICoreUtils.createFlowPane(hideSameCellVerticallyCheckBox, FlowLayout.LEFT));
		}

		contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);
		
		this.setTitle(Inter.getLocText("Cell-Cell_Attributes"));
        
		// The size is fixed. Being modal, the dialog blocks input to its owner while shown, and
		// the caller reads the results with update after it closes.
		this.setSize(450, 425);
		this.setModal(true);
		GUIUtils.centerWindow(this);
	}

	/**
	 * 显示属性
	 * 
	 * @param cellElement 单元格
	 */
	public void populate(CellElement cellElement) {
		// A null cell is replaced with a fresh blank cell at (0,0), so the form shows that new
		// cell's values instead of failing on the calls below.
		if (cellElement == null) {
			cellElement = new CellElement(0, 0, "");
		}

		CellGUIAttr cellGUIAttr = cellElement.getCellGUIAttr();

		// The shared default is only read in this method. update builds its own instance instead,
		// so its setters never touch the default.
		if (cellGUIAttr == null) {
			cellGUIAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;
		}

		nameTextField.setText(cellElement.getName());
		// The combo box matches items by Integer value, so a state of 0 selects the first item,
		// which is shown as the localized "Default".
		editableComboBox.setSelectedItem(new Integer(cellGUIAttr.getEditableState()));
		hideCellCheckBox.setSelected(!cellGUIAttr.isVisible());
		printContentCheckBox.setSelected(cellGUIAttr.isPrintContent());
		printBackgorundCheckBox.setSelected(cellGUIAttr.isPrintBackground());
		printZeroValueCheckBox.setSelected(cellGUIAttr.isPrintZeroValue());
		previewBorderCheckBox.setSelected(cellGUIAttr.isPreviewBorder());
		printBorderCheckBox.setSelected(cellGUIAttr.isPrintBorder());
		tooltipTextField.setText(cellGUIAttr.getTooltipText());

		pageBeforeRowCheckBox.setSelected(cellElement.isPageBeforeRow());
		pageBeforeColumnCheckBox.setSelected(cellElement.isPageBeforeColumn());
		pageAfterRowCheckBox.setSelected(cellElement.isPageAfterRow());
		pageAfterColumnCheckBox.setSelected(cellElement.isPageAfterColumn());
		repageCheckBox.setSelected(cellElement.isRepage());
		repeatCheckBox.setSelected(cellElement.isRepeat());

		hideColCheckBox.setSelected(cellGUIAttr.isHideCol());
		hideRowCheckBox.setSelected(cellGUIAttr.isHideRow());

		// A missing group attribute is read from the shared default, just as the GUI attribute is
		// above.
		CellGroupAttr cellGroupAttr = cellElement.getCellGroupAttr();

		if (cellGroupAttr == null) {
			cellGroupAttr = CellGroupAttr.DEFAULT_CELLGROUPATTR;
		}

		isSupressIfDuplicatedCheckBox.setSelected(cellGroupAttr.isMergeSameCellsVertically());
		mergeBlankExtraCellCheckBox.setSelected(cellGroupAttr.isMergeExtraBlankCell());
		hideSameCellVerticallyCheckBox.setSelected(cellGroupAttr.isHideSameCellVertically());
	}

	/**
	 * 更新数据
	 * 
	 * @param cellElement 单元格
	 */
	public void update(CellElement cellElement) {
		// Unlike populate, a null cell is not replaced: nothing is written back.
		if (cellElement == null) {
			return;
		}

		CellGUIAttr cellGUIAttr = cellElement.getCellGUIAttr();

		// The cell's existing attribute is edited in place when present. Otherwise a fresh
		// instance is made, so the setters below never change DEFAULT_CELLGUIATTR.
		if (cellGUIAttr == null) {
			cellGUIAttr = new CellGUIAttr();
		}

		cellGUIAttr.setEditableState(((Integer) editableComboBox.getSelectedItem()).intValue());
		cellGUIAttr.setVisible(!hideCellCheckBox.isSelected());
		cellGUIAttr.setPrintContent(printContentCheckBox.isSelected());
		cellGUIAttr.setPrintBackground(printBackgorundCheckBox.isSelected());
		cellGUIAttr.setPrintZeroValue(printZeroValueCheckBox.isSelected());
		cellGUIAttr.setPreviewBorder(previewBorderCheckBox.isSelected());
		cellGUIAttr.setPrintBorder(printBorderCheckBox.isSelected());

		// Blank or whitespace-only input clears the tooltip to null. Any other text is stored
		// untrimmed, e.g. " tip " keeps its spaces.
		if ((tooltipTextField.getText() != null) && (tooltipTextField.getText().trim().length() > 0)) {
			cellGUIAttr.setTooltipText(tooltipTextField.getText());
		} else {
			cellGUIAttr.setTooltipText(null);
		}

		cellGUIAttr.setHideCol(hideColCheckBox.isSelected());
		cellGUIAttr.setHideRow(hideRowCheckBox.isSelected());

		// An attribute equal to the default is dropped by storing null, which is why populate has
		// to fall back to the default when it finds none.
		if (cellGUIAttr.equals(CellGUIAttr.DEFAULT_CELLGUIATTR)) {
			cellElement.setCellGUIAttr(null);
		} else {
			cellElement.setCellGUIAttr(cellGUIAttr);
		}

		// The name follows the same rule as the tooltip: blank becomes null, and other text is
		// stored as typed.
		if ((nameTextField.getText() != null) && (nameTextField.getText().trim().length() > 0)) {
			cellElement.setName(nameTextField.getText());
		} else {
			cellElement.setName(null);
		}

		cellElement.setPageBeforeRow(pageBeforeRowCheckBox.isSelected());
		cellElement.setPageBeforeColumn(pageBeforeColumnCheckBox.isSelected());
		cellElement.setPageAfterRow(pageAfterRowCheckBox.isSelected());
		cellElement.setPageAfterColumn(pageAfterColumnCheckBox.isSelected());
		cellElement.setRepage(repageCheckBox.isSelected());
		cellElement.setRepeat(repeatCheckBox.isSelected());

		// The group attribute is always built new from just the three boxes. It replaces whatever
		// the cell had, and is stored as null when it equals the default.
		CellGroupAttr cellGroupAttr = new CellGroupAttr();
		cellGroupAttr.setMergeSameCellsVertically(isSupressIfDuplicatedCheckBox.isSelected());
		cellGroupAttr.setMergeExtraBlankCell(mergeBlankExtraCellCheckBox.isSelected());
		cellGroupAttr.setHideSameCellVertically(hideSameCellVerticallyCheckBox.isSelected());
		if (!cellGroupAttr.equals(CellGroupAttr.DEFAULT_CELLGROUPATTR)) {
			cellElement.setCellGroupAttr(cellGroupAttr);
		} else {
			cellElement.setCellGroupAttr(null);
		}
	}


}
