/*
 * Modal dialog that edits the write-time attributes of a report cell: an optional custom editor
 * definition, smart insert with a default insert value, and smart delete. populate copies a
 * CellElement's GUI attribute, style and write attribute into the checkboxes, the text field and
 * the CellEditorDefPane, and update writes the controls back, creating and attaching any missing
 * attribute objects. checkEnabled keeps each dependent control enabled only while its controlling
 * checkbox is selected. It runs after construction, at the end of populate, and on each toggle.
 * The option map for combo-box, checkbox and radio editors is kept on the cell rather than on the
 * definition: populate copies it into the definition, and update moves it back to the cell and
 * clears it on the definition.
 */
package com.fr.design.dialog;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.base.Style;
import com.fr.base.core.GUICoreUtils;
import com.fr.design.core.CellEditorDefPane;
import com.fr.dialog.BaseDialog;
import com.fr.report.CellElement;
import com.fr.report.cellElement.CellEditorDef;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.CellWriteAttr;
import com.fr.report.cellElement.CheckBoxFieldCellEditorDef;
import com.fr.report.cellElement.ComboBoxCellEditorDef;
import com.fr.report.cellElement.DateCellEditorDef;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.RadioFieldCellEditorDef;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Format;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * CellWrite属性设置
 */
public class CellWriteAttrDialog extends BaseDialog {
	
	/**
	 * When selected, the editor pane is enabled and update stores the pane's definition on the
	 * cell; when cleared, update removes any editor definition.
	 */
	private JCheckBox enableEditorCheckBox;
	private CellEditorDefPane cellEditorDefPane;
	
	/**
	 * Selecting this enables includeCurrentCheckBox; together the two boxes choose one of three
	 * append types in update.
	 */
	private JCheckBox supportAppendCheckBox;
	private JCheckBox includeCurrentCheckBox;
	/**
	 * A leading "=" makes the text a formula; any other non-empty text is parsed as an Integer,
	 * then a Double, and otherwise kept as a string.
	 */
	private JTextField valueField;
	private JCheckBox supportDeleteCheckBox;
	
	/**
	 * The owner must be a Frame or a Dialog, because anything that is not a Frame is cast to
	 * Dialog. The dialog is returned without being shown, so callers call setVisible.
	 */
	public static CellWriteAttrDialog showWindow(Window window) {
		if (window instanceof Frame) {
			return new CellWriteAttrDialog((Frame)window);
		}
		return new CellWriteAttrDialog((Dialog)window);
	}
	
	protected CellWriteAttrDialog(Frame owner) {
		super(owner);
		initComponents();
	}
	
	protected CellWriteAttrDialog(Dialog owner) {
		super(owner);
		initComponents();
	}
	
	protected void initComponents() {
		super.initComponents();
		
		JPanel contentPane = (JPanel)getContentPane();
		//Editor
		JPanel panel1 = new JPanel();
		contentPane.add(panel1, "North");
		panel1.setLayout(new BoxLayout(panel1, BoxLayout.Y_AXIS));
		{
			enableEditorCheckBox = new JCheckBox(Inter.getLocText("Cell-Enable_User_Define_Editor"));
			JPanel temp = GUICoreUtils.createBorderPane(enableEditorCheckBox, BorderLayout.WEST);
			panel1.add(temp);
			enableEditorCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					checkEnabled();
				}
			});
		}
		cellEditorDefPane = new CellEditorDefPane();
		panel1.add(cellEditorDefPane);
		cellEditorDefPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Editor")));
		
		//append
		JPanel panel2 = new JPanel();
		panel1.add(panel2);
		panel2.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		{
			supportAppendCheckBox = new JCheckBox(Inter.getLocText("CellWrite-Support_Smart_Insert"));
			panel2.add(supportAppendCheckBox);
			supportAppendCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					checkEnabled();
				}
			});
		}
		{
			includeCurrentCheckBox = new JCheckBox(Inter.getLocText("CellWrite-Including_Current_Cell"));
			panel2.add(includeCurrentCheckBox);
		}
		
		//insert default value
		JPanel panel3 = new JPanel();
		panel1.add(panel3);
		panel3.setLayout(new FlowLayout(FlowLayout.LEFT));
		panel3.add(new JLabel(Inter.getLocText("CellWrite-Default_Value_To_Insert") + ":"));
		{
			valueField = new JTextField(28);
			panel3.add(valueField);
		}
		
		//delete
		JPanel panel4 = new JPanel();
		panel1.add(panel4);
		panel4.setLayout(new FlowLayout(FlowLayout.LEFT));
		{
			supportDeleteCheckBox = new JCheckBox(Inter.getLocText("CellWrite-Support_Smart_Delete"), false);
			// Index 0 places the checkbox first in panel4.
			panel4.add(supportDeleteCheckBox, 0);
		}
		
		contentPane.add(createControlButtonPane(), "South");
		
		// This must come after every checkbox and the pane exist, because checkEnabled reads all
		// of them; with nothing selected yet, the editor pane and include-current start disabled.
		checkEnabled();
		
		this.setTitle(Inter.getLocText("Cell-Cell_Write_Attributes"));
		this.setSize(450, 375);
		this.setModal(true);
		GUIUtils.centerWindow(this);
	}
	
	/**
	 * 设置enable
	 */
	private void checkEnabled() {
		// The pane's own checkEnabled runs after this blanket enable or disable, so any rules the
		// pane applies to its inner controls take effect last.
		GUICoreUtils.setEnabled(cellEditorDefPane, enableEditorCheckBox.isSelected());
		cellEditorDefPane.checkEnabled();
		
		// The include-current selection is kept while disabled, but update ignores it when append
		// is off.
		includeCurrentCheckBox.setEnabled(supportAppendCheckBox.isSelected());
	}
	
	/**
	 * Populate CellElement
	 */
	public void populate(CellElement cellElement) {
		// A null cell is replaced by a blank local cell at 0,0, so the controls show defaults;
		// that cell is never stored anywhere.
		if (cellElement == null) {
			cellElement = new CellElement(0, 0, "");
		}
		CellGUIAttr cellGUIAttr = cellElement.getCellGUIAttr();
		if (cellGUIAttr == null) {
			// The shared default is used only for reading and is not attached to the cell.
			cellGUIAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;
		}
		
		// cellEditorDefPane
		cellEditorDefPane.setComboBoxMap(cellElement.getMap());
		//将style中的式样带出来
		Style style = cellElement.getStyle();
		// Only a SimpleDateFormat on the style is carried into the pane as a pattern; other
		// formats are ignored.
		if(style != null){
        	Format tmpFor = style.getFormat();
        	if(tmpFor != null && tmpFor instanceof SimpleDateFormat){
        		SimpleDateFormat sdf = (SimpleDateFormat)tmpFor;
        		cellEditorDefPane.setDateFormatText(sdf.toPattern());
        	}
        }
		
		CellEditorDef cellEditorDef = cellGUIAttr.getCellEditorDef();
		// Before the pane is populated, the map the pane just loaded from the cell, or its date
		// format, is pushed into the definition, so pane.populate sees the cell's values.
		if (cellEditorDef != null) {
			//将面板中的map和日期格式设置到编辑器定义中
			if (cellEditorDef instanceof ComboBoxCellEditorDef) {
				((ComboBoxCellEditorDef)cellEditorDef).setMap(cellEditorDefPane.getComboBoxMap());
			} else if (cellEditorDef instanceof CheckBoxFieldCellEditorDef) {
				((CheckBoxFieldCellEditorDef)cellEditorDef).setMap(cellEditorDefPane.getComboBoxMap());
			} else if (cellEditorDef instanceof RadioFieldCellEditorDef) {
				((RadioFieldCellEditorDef)cellEditorDef).setMap(cellEditorDefPane.getComboBoxMap());
			} else if (cellEditorDef instanceof DateCellEditorDef) {
				((DateCellEditorDef)cellEditorDef).setFormatText(cellEditorDefPane.getDateFormatText());
			}
		
			// This box is only ever set here, never cleared, so populate leaves its previous state
			// when the cell has no definition.
			enableEditorCheckBox.setSelected(true);
			cellEditorDefPane.populate(cellEditorDef);
		}
		
		// CellWriteAttr
		CellWriteAttr cellWriteAttr = cellElement.getCellWriteAttr();
		// A fresh attribute supplies default values for the controls; it is not attached to the
		// cell.
		if (cellWriteAttr == null) {
			cellWriteAttr = new CellWriteAttr();
		}
		
		//append type: 0 包含当前格, 1 不包含当前格, 2 不支持插入
		switch (cellWriteAttr.getAppendType()) {
		// For example, APPEND_CHILD gives append checked and include-current unchecked.
		// APPEND_FALSE leaves include-current as it was, and any other value leaves both boxes
		// unchanged.
		case CellWriteAttr.APPEND_CURRENT:
			supportAppendCheckBox.setSelected(true);
			includeCurrentCheckBox.setSelected(true);
			break;
		case CellWriteAttr.APPEND_CHILD:
			supportAppendCheckBox.setSelected(true);
			includeCurrentCheckBox.setSelected(false);
			break;
		case CellWriteAttr.APPEND_FALSE:
			supportAppendCheckBox.setSelected(false);
			break;
		}
		
		Object value = cellWriteAttr.getDefaultInsertValue();
		// A Formula shows its content, and a string or number shows toString. Any other value,
		// including null, leaves the field's existing text.
		if (value instanceof Formula) {
			valueField.setText(((Formula)value).getContent());
		} else if (value instanceof String || value instanceof Number) {
			valueField.setText(value.toString());
		}
		
		//delete type: 0 不支持删除, 1 支持删除
		switch (cellWriteAttr.getDeleteType()) {
		// Delete types other than 0 and 1 leave the checkbox unchanged.
		case 0:
			supportDeleteCheckBox.setSelected(false);
			break;
		case 1:
			supportDeleteCheckBox.setSelected(true);
			break;
		}
		
		// setSelected does not fire action events, so the enabled states must be refreshed
		// explicitly after the programmatic changes above.
		checkEnabled();
	}
	
	/**
	 * Update CellElement
	 */
	public void update(CellElement cellElement) {
		// update does nothing for a null cell.
		if (cellElement == null) {
			return;
		}
		CellGUIAttr cellGUIAttr = cellElement.getCellGUIAttr();
		if (cellGUIAttr == null) {
			cellGUIAttr = new CellGUIAttr();
			cellElement.setCellGUIAttr(cellGUIAttr);
		}
		
		// the cellEditorDef
		if (enableEditorCheckBox.isSelected()) {
			// A null result from the pane means no editor, so the definition is cleared.
			CellEditorDef cellEditorDef = cellEditorDefPane.update();
			if (cellEditorDef == null) {
				cellGUIAttr.setCellEditorDef(null);
			} else {
				// For map-based editors the map moves onto the cell and is nulled in the
				// definition, so only the cell holds it; populate reverses this.
				if (cellEditorDef instanceof ComboBoxCellEditorDef) {
					//设置map
					ComboBoxCellEditorDef comboBoxCellEditorDef =(ComboBoxCellEditorDef) cellEditorDef;
					cellElement.setMap(comboBoxCellEditorDef.getMap());
					//设置CellEditorDef的map为null
					comboBoxCellEditorDef.setMap(null);
				} else if(cellEditorDef instanceof CheckBoxFieldCellEditorDef){
					CheckBoxFieldCellEditorDef checkBoxFieldCellEditorDef = ((CheckBoxFieldCellEditorDef) cellEditorDef);
					cellElement.setMap(checkBoxFieldCellEditorDef.getMap());
					checkBoxFieldCellEditorDef.setMap(null);
				} else if(cellEditorDef instanceof RadioFieldCellEditorDef){
					RadioFieldCellEditorDef radioFieldCellEditorDef = ((RadioFieldCellEditorDef) cellEditorDef);
					cellElement.setMap(radioFieldCellEditorDef.getMap());
					radioFieldCellEditorDef.setMap(null);
				} else if(cellEditorDef instanceof DateCellEditorDef){
					String fmString = ((DateCellEditorDef) cellEditorDef).getFormatText();
					//将式样给加上
					if(fmString != null){
						Style style = cellElement.getStyle();
						if(style != null){
							// The derived style is assigned back to the cell.
							style = style.deriveFormat(new SimpleDateFormat(fmString));
							cellElement.setStyle(style);
						}
					}
				}
				cellGUIAttr.setCellEditorDef(cellEditorDef);
			}
		} else {
			cellGUIAttr.setCellEditorDef(null);
		}
		
		// the cellWriteAttr
		CellWriteAttr cellWriteAttr = cellElement.getCellWriteAttr();
		if (cellWriteAttr == null) {
			cellWriteAttr = new CellWriteAttr();
			cellElement.setCellWriteAttr(cellWriteAttr);
		}
		// Mapping: append off gives APPEND_FALSE whatever include-current shows; append on gives
		// APPEND_CURRENT or APPEND_CHILD depending on include-current.
		if (!supportAppendCheckBox.isSelected()) {
			cellWriteAttr.setAppendType(CellWriteAttr.APPEND_FALSE);
		} else if (includeCurrentCheckBox.isSelected()) {
			cellWriteAttr.setAppendType(CellWriteAttr.APPEND_CURRENT);
		} else {
			cellWriteAttr.setAppendType(CellWriteAttr.APPEND_CHILD);
		}
		//默认插入值
		String str = valueField.getText();
		// For example, "=A1+1" gives Formula("A1+1"), "12" gives Integer 12, and "1.5" or
		// "99999999999" (too big for Integer) gives a Double. " 12" also gives Double 12.0,
		// because Double.valueOf trims spaces and Integer.valueOf does not. "abc" stays a string,
		// and "" gives null.
		if (str.startsWith("=")) {
			cellWriteAttr.setDefaultInsertValue(new Formula(str.substring(1)));
		} else if (str.length() > 0) {
			try {
				cellWriteAttr.setDefaultInsertValue(Integer.valueOf(str));
			} catch (NumberFormatException e) {
				try {
					cellWriteAttr.setDefaultInsertValue(Double.valueOf(str));
				} catch (NumberFormatException ee) {
					cellWriteAttr.setDefaultInsertValue(str);
				}
			}
		} else {
			cellWriteAttr.setDefaultInsertValue(null);
		}
		
		// Delete type 1 means supported and 0 means not supported, matching the codes read in
		// populate.
		if (supportDeleteCheckBox.isSelected()) {
			cellWriteAttr.setDeleteType(1);
		} else {
			cellWriteAttr.setDeleteType(0);
		}
	}

}
