package com.fr.dialog.core;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.editor.CellEditor;
import com.fr.cell.editor.TextCellEditor;
import com.fr.dialog.BaseDialog;
import com.fr.report.CellElement;
import com.fr.report.cellElement.CellEditorDef;
import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.Parameter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Asks the values of parameters: a row for each, with the editor its definition gives (a text
 * field where it gives none). showWindow shows it and returns once it is closed; update then puts
 * the values entered into the parameters.
 */
public class ParameterInputDialog extends BaseDialog {
	private Parameter[] parameters;
	private CellEditor[] editors;

	/**
	 * Shows the dialog, owned by the window (a frame or a dialog), and returns once it is closed.
	 */
	public static ParameterInputDialog showWindow(Window parent, Parameter[] parameters) {
		ParameterInputDialog dialog;
		if (parent instanceof Frame) {
			dialog = new ParameterInputDialog((Frame) parent, parameters);
		} else {
			dialog = new ParameterInputDialog((Dialog) parent, parameters);
		}
		dialog.setVisible(true);
		return dialog;
	}

	private ParameterInputDialog(Frame parent, Parameter[] parameters) {
		super(parent);
		this.parameters = parameters == null ? new Parameter[0] : parameters;
		initComponents();
	}

	private ParameterInputDialog(Dialog parent, Parameter[] parameters) {
		super(parent);
		this.parameters = parameters == null ? new Parameter[0] : parameters;
		initComponents();
	}

	protected void initComponents() {
		super.initComponents();
		JPanel contentPane = (JPanel) getContentPane();

		JPanel fieldPane = new JPanel(new GridBagLayout());
		fieldPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		editors = new CellEditor[parameters.length];
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		for (int i = 0; i < parameters.length; i++) {
			Parameter parameter = parameters[i];
			Component comp = null;
			CellEditorDef def = parameter.getCellEditorDef();
			if (def != null) {
				editors[i] = def.createCellEditor();
				comp = editors[i] == null ? null : editors[i].getCellEditorComponent(null, new CellElement(0, 0, parameter.getValue()));
			}
			// a definition whose editor is a window of its own is asked in a field
			if (comp == null || comp instanceof Window) {
				editors[i] = new TextCellEditor();
				comp = editors[i].getCellEditorComponent(null, new CellElement(0, 0, valueToText(parameter)));
			}
			gbc.gridx = 0;
			gbc.gridy = i;
			gbc.weightx = 0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.EAST;
			fieldPane.add(new JLabel(parameter.getName() + ":"), gbc);
			gbc.gridx = 1;
			gbc.weightx = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.WEST;
			comp.setPreferredSize(new Dimension(180, comp.getPreferredSize().height));
			fieldPane.add(comp, gbc);
		}
		JPanel northPane = new JPanel(new BorderLayout());
		northPane.add(fieldPane, BorderLayout.NORTH);
		contentPane.add(new JScrollPane(northPane), BorderLayout.CENTER);
		contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

		setModal(true);
		setTitle(Inter.getLocText("Parameters"));
		setSize(360, Math.min(120 + parameters.length * 30, 480));
		GUICoreUtils.setWindowCenter(getOwner(), this);
	}

	/**
	 * Every value entered must be of the kind its parameter takes.
	 */
	public void checkValid() throws Exception {
		for (int i = 0; i < parameters.length; i++) {
			try {
				valueOf(i);
			} catch (Exception e) {
				throw new Exception(parameters[i].getName() + ": " + Inter.getLocText("Parameter-Invalid_Value"));
			}
		}
	}

	/**
	 * Puts the values entered into the parameters.
	 */
	public void update() {
		for (int i = 0; i < parameters.length; i++) {
			try {
				parameters[i].setValue(valueOf(i));
			} catch (Exception e) {
				// checked by checkValid before the dialog closed with OK
			}
		}
	}

	/**
	 * The value entered for the parameter of the index; text entered is read as the kind of value
	 * the parameter takes.
	 */
	private Object valueOf(int index) throws Exception {
		Object value = editors[index].getCellEditorValue();
		if (!(editors[index] instanceof TextCellEditor) || value == null) {
			return value;
		}
		String text = value.toString();
		switch (parameters[index].getType()) {
			case 1:
				return text.trim().length() == 0 ? null : Integer.valueOf(text.trim());
			case 2:
			case 3:
				return text.trim().length() == 0 ? null : Double.valueOf(text.trim());
			case 4:
				return Boolean.valueOf(text.trim());
			case 5:
				return text.trim().length() == 0 ? null : FRContext.getFRContext().getDefaultValues().getDateFormat().parse(text.trim());
			case 11:
				return new Formula(text);
			default:
				return text;
		}
	}

	private static String valueToText(Parameter parameter) {
		Object value = parameter.getValue();
		if (value == null) {
			return "";
		}
		if (value instanceof Date) {
			return FRContext.getFRContext().getDefaultValues().getDateFormat().format((Date) value);
		}
		if (value instanceof Formula) {
			return ((Formula) value).getContent();
		}
		return value.toString();
	}
}
