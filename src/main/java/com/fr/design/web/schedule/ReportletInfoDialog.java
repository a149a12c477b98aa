/*
 * Edits one scheduled reportlet entry, made of a path and an ordered list of parameters, in a
 * modal dialog. populate copies a ReportletInfo's path and parameters into the text field and the
 * table model's list, and update builds a new ReportletInfo from their current contents. Rows are
 * added or edited through ReportletParameterDialog, or replaced all at once by the parameters read
 * from the report at the path. The model's list is the state that every row action changes, and
 * after a change the row buttons are re-synced to the selection through checkButtonEnabled.
 */
package com.fr.design.web.schedule;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.design.core.gui.ListTableModel;
import com.fr.design.dialog.ReportletParameterDialog;
import com.fr.design.dialog.ReportletSelectionDialog;
import com.fr.design.gui2.core.DesignUtils;
import com.fr.dialog.BaseDialog;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.WorkSheet;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.parameter.Parameter;
import com.fr.web.schedule.ReportletInfo;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ReportletInfoDialog extends BaseDialog {
	private JTextField reporletTextField;
	protected JTable parameterTable;
	private AbstractButton addButton;
	private AbstractButton removeButton;
	private AbstractButton editButton;
	private AbstractButton moveUpButton;
	private AbstractButton moveDownButton;
	
	private JButton generateParameterButton;
	
	/**
	 * Chooses the constructor by the owner's type; a window that is neither a Frame nor a Dialog
	 * fails the Dialog cast.
	 */
	public static ReportletInfoDialog showWindow(Window window) {
		if (window instanceof Frame) {
	    	return new ReportletInfoDialog((Frame)window);
	    }
	    return new ReportletInfoDialog((Dialog)window);
	    	
	}
	
	private ReportletInfoDialog(Dialog parent){
		super(parent);
		initComponents();
	}
	
	private ReportletInfoDialog(Frame parent){
		super(parent);
		initComponents();
	}
	
	/**
	 * Lays out the path row in the north, the parameter table with its button column in the
	 * centre, and the generate and control buttons in the south; the row buttons must exist before
	 * checkButtonEnabled runs at the end.
	 */
	protected void initComponents() {
		super.initComponents();
		Container pane = getContentPane();
		pane.setLayout(new BorderLayout(2,2));
		
		reporletTextField = new JTextField(32);
		JButton selectButton = new JButton(Inter.getLocText("Select"));
		// Keeps the button's own width but gives it the text field's height, so the two line up in
		// the flow row.
		selectButton.setPreferredSize(new Dimension(selectButton.getPreferredSize().width, reporletTextField.getPreferredSize().height));
		selectButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ReportletSelectionDialog rsd = ReportletSelectionDialog.showWindow(ReportletInfoDialog.this);
				// Seeds the selection dialog with the current path so it can start from that
				// entry.
				rsd.populate(reporletTextField.getText());
		    	rsd.setVisible(true);
		    	// A return value of 0 is taken as acceptance; any other value leaves the path
		    	// unchanged.
		    	if(rsd.getReturnValue() == 0){
		    		reporletTextField.setText(rsd.getReportletPath());
		    	}
			}
			
		});
		JPanel reportletNamePane = GUICoreUtils.createFlowPane(new JComponent[]{
        		new JLabel(Inter.getLocText("Path") + ":"),
        		reporletTextField, 
        		selectButton
		}, 0, 2);
		pane.add(reportletNamePane, BorderLayout.NORTH);
		
		JPanel mainPane = new JPanel();
		pane.add(mainPane, BorderLayout.CENTER);
		mainPane.setLayout(new BorderLayout(2,0));
		mainPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Parameter")));
		
       parameterTable = new JTable();
        mainPane.add(new JScrollPane(parameterTable), BorderLayout.CENTER);
        parameterTable.setModel(new ParameterTableModel(this));
        parameterTable.setAutoscrolls(true);
        parameterTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				checkButtonEnabled();
			}
        	
        });
        parameterTable.addMouseListener(new MouseAdapter() {
        	public void mouseClicked(MouseEvent e) {
        		// Single clicks only change the selection through the selection listener; a double
        		// click opens the editor for the selected row.
        		if(e.getClickCount() < 2) {
        			return;
        		}
        		editRow();
        	}
        });
        
        JPanel valueButtonPane = new JPanel();
        mainPane.add(valueButtonPane, BorderLayout.EAST);
        valueButtonPane.setLayout(LayoutFactory.createBorderLayout());
        JPanel northPanel = new JPanel();
        valueButtonPane.add(northPanel, BorderLayout.NORTH);
        // Five rows, one for each of add, remove, edit, move up and move down.
        northPanel.setLayout(new GridLayout(5, 1, 0, 2));
        
        addButton = new JButton(Inter.getLocText("Add"));
        addButton.setIcon(BaseUtils.readIcon("/com/fr/cell/images/control/add.png"));
        addButton.setMnemonic('A');
        addButton.addActionListener(addActionListener);
        northPanel.add(addButton);
        
        removeButton = new JButton(Inter.getLocText("Remove"));
        removeButton.setIcon(BaseUtils.readIcon("/com/fr/cell/images/control/remove.png"));
        removeButton.setMnemonic('R');
        removeButton.addActionListener(removeActionListener);
        northPanel.add(removeButton);
        
        editButton = new JButton(Inter.getLocText("Edit"));
        editButton.setIcon(BaseUtils.readIcon("/com/fr/design/images/control/edit.png"));
        editButton.setMnemonic('E');
        editButton.addActionListener(editActionListener);
        northPanel.add(editButton);
        
        moveUpButton = GUICoreUtils.createMoveUpButton(parameterTable);
        northPanel.add(moveUpButton);
        
        moveDownButton = GUICoreUtils.createMoveDownButton(parameterTable);
        northPanel.add(moveDownButton);
        

		JPanel lowerPanel = new JPanel();
		pane.add(lowerPanel, BorderLayout.SOUTH);
		lowerPanel.setLayout(LayoutFactory.createBorderLayout());
		
		generateParameterButton = new JButton(Inter.getLocText("Schedule-Generate_Parameters"));
		lowerPanel.add(generateParameterButton, BorderLayout.WEST);
		generateParameterButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				String reportName = reporletTextField.getText();
				// An empty path stops here with a message, before any report lookup.
				if(reportName == null || reportName.length() <= 0) {
					JOptionPane.showMessageDialog(ReportletInfoDialog.this, Inter.getLocText("Utils-Should_select_a_reportlet_first"));
					return;
				}
				// The suffix test ignores case, so "Sales.CPT" passes and "Sales.xls" is rejected.
				if(!(reportName.toLowerCase().endsWith(".cpt") || reportName.toLowerCase().endsWith(".class"))) {
					JOptionPane.showMessageDialog(ReportletInfoDialog.this, Inter.getLocText("Utils-The_selected_reportlet_is_not_a_reportlet_,_ cannot_generate_parameter"));
					return;
				}
				Parameter[] paras = null;
				// If no report is built, or reading its parameters throws (the exception is only
				// logged), paras stays null and the "no parameter" message at the end is shown.
				Report report = ReportHelper.generateReportFromReportletPath(reportName);
				if(report != null) {
					try{
						paras = report.getParameters();
					}catch(Exception exc) {
			    		FRCoreContext.log(exc);
			    	}
				}
		    	if(paras != null && paras.length > 0) {
		    		// The message is prefixed with the count, for example "3" followed by the
		    		// question; 0 is the YES answer of showConfirmDialog, and NO leaves the table
		    		// untouched.
		    		if(JOptionPane.showConfirmDialog(ReportletInfoDialog.this, paras.length + 
							Inter.getLocText("Scheduler-parameters_were_found_,_Are_you_sure_to_apply_now") + "?", 
							Inter.getLocText("Apply"), JOptionPane.YES_NO_OPTION) == 0) {
		    			ParameterTableModel rittm = (ParameterTableModel)parameterTable.getModel();
		                List ls = rittm.getList();
		                // The found parameters replace every existing row rather than being merged
		                // with them.
		                ls.clear();
		    			for(int i = 0; i < paras.length; i++) {
		    				ls.add(paras[i]);
		    			}
		                rittm.fireTableDataChanged();
		                // Selects the last generated row so the row buttons have a selection to
		                // act on.
		                if(parameterTable.getRowCount() > 0){
		                	parameterTable.getSelectionModel().setSelectionInterval(parameterTable.getRowCount() - 1, parameterTable.getRowCount()- 1);
		                }
		                checkButtonEnabled();
		    		}
		    	} else {
					JOptionPane.showMessageDialog(ReportletInfoDialog.this, Inter.getLocText("Utils-The_selected_reportlet_do_not_contain_any_parameter"));
		    	}
			}
			
		});
		
		// The table is still empty here, so remove, edit and both move buttons start disabled.
		checkButtonEnabled();
		lowerPanel.add(createControlButtonPane(), BorderLayout.EAST);

        this.setTitle(Inter.getLocText("Schedule-Reportlet_Info"));
        this.setSize(550, 350);
        this.setModal(true);
        GUIUtils.centerWindow(this);
	}
	
	/**
	 * Disables the four row buttons first and then re-enables them from the selection. With 3 rows
	 * and row 0 selected, remove, edit and move down are enabled and move up is not; with row 2
	 * selected, move up is enabled and move down is not; with a single row, neither move button is
	 * enabled.
	 */
	private void checkButtonEnabled(){
        this.removeButton.setEnabled(false);
        this.editButton.setEnabled(false);
        this.moveUpButton.setEnabled(false);
        this.moveDownButton.setEnabled(false);
        int selectIndex = this.parameterTable.getSelectedRow();
        if(selectIndex != -1){
        	int count = parameterTable.getRowCount();
            this.removeButton.setEnabled(true);
            this.editButton.setEnabled(true);
            if(selectIndex > 0) {
            	this.moveUpButton.setEnabled(true);
            }
            if(selectIndex < count - 1) {
            	this.moveDownButton.setEnabled(true);
            }
        }
	}
	
	/**
	 * Builds a throwaway worksheet holding one "tmp" cell at (0,0) and hands it, with the column
	 * class list read from it, to the parameter dialog together with an empty DefaultParameter.
	 */
	ActionListener addActionListener = new ActionListener(){

		public void actionPerformed(ActionEvent e) {
			ParameterTableModel rittm = (ParameterTableModel)parameterTable.getModel();
			List ls = rittm.getList();
			Report rp = new WorkSheet();
			rp.addCellElement(new CellElement(0, 0, new String("tmp")));
			List classList = ReportUtils.getColumnNameClassList(rp);
			DefaultParameter parameter = new DefaultParameter();
			ReportletParameterDialog prtd = ReportletParameterDialog.showWindow(ReportletInfoDialog.this, rp, classList, false);
			prtd.populate(parameter);
			prtd.setVisible(true);
			if(prtd.getReturnValue() == 0){
				ls.add(prtd.update());
				rittm.fireTableDataChanged();
				// The new parameter was appended, so the last index selects it.
				parameterTable.getSelectionModel().setSelectionInterval(ls.size() - 1, ls.size() - 1);
				checkButtonEnabled();
			}
		}
		
	};
	
	ActionListener removeActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// Removal, including any prompt, happens inside GUICoreUtils; the buttons are
			// refreshed only when it reports that rows were removed.
			if(GUICoreUtils.removeJTableSelectedNodes(SwingUtilities.getWindowAncestor(parameterTable), parameterTable)) {
				checkButtonEnabled();
			}
		}
	};
	
	ActionListener editActionListener = new ActionListener() {

		public void actionPerformed(ActionEvent e) {
			editRow();
		}
		
	};
	
	/**
	 * Opens the parameter dialog on the selected row and writes the result back at the same index.
	 * The bounds check makes the call do nothing when no row is selected (index -1) or the index
	 * is past the list.
	 */
	final void editRow(){
		ParameterTableModel rittm = (ParameterTableModel)parameterTable.getModel();
		List ls = rittm.getList();
		Report rp = new WorkSheet();
		rp.addCellElement(new CellElement(0, 0, new String("tmp")));
		List classList = ReportUtils.getColumnNameClassList(rp);
		int index = parameterTable.getSelectedRow();
		if(index >= 0 && index < ls.size()){
			Parameter pa = (Parameter)ls.get(index);
			ReportletParameterDialog prtd = ReportletParameterDialog.showWindow(ReportletInfoDialog.this, rp, classList, false);
			prtd.populate(pa);
			prtd.setVisible(true);
			if(prtd.getReturnValue() == 0){
				ls.set(index, prtd.update());
				rittm.fireTableDataChanged();
				// Re-selects the edited row, because fireTableDataChanged may clear the selection.
				parameterTable.getSelectionModel().setSelectionInterval(index, index);
				checkButtonEnabled();
			}
		}
	}
	
	/**
	 * Read-only table view over the shared parameter list, with name, type and value columns whose
	 * headers are localised once at construction.
	 */
	static class ParameterTableModel extends ListTableModel {
		private String[] columnNames;
		private final ReportletInfoDialog reportletInfoDialog;
		public ParameterTableModel(ReportletInfoDialog reportletInfoDialog){
			this.reportletInfoDialog = reportletInfoDialog;
			columnNames = new String[]{Inter.getLocText("Name"),Inter.getLocText("Type"),Inter.getLocText("Value")};
		}
		
		 public String getColumnName(int columnIndex) {
	     	return columnNames[columnIndex];
	    }
		 
        public int getColumnCount() {
            return columnNames.length;
        }

        /**
         * The row count follows the list directly, so callers must fire a change event after
         * changing the list.
         */
        public int getRowCount() {
            return getList().size();
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        /**
         * Rows that are not Parameter objects, and column indexes other than 0 to 2, give null. A
         * Date value is formatted with the default date format, and a null value is shown as an
         * empty string.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object obj = getList().get(rowIndex);
            if(obj instanceof Parameter){
                Parameter pa = (Parameter)obj;
                if(columnIndex == 0)
                    return pa.getName();
                if(columnIndex == 1)
                    return DesignUtils.parameterTypeToString(pa.getType());
                if(columnIndex == 2){
                    Object value = pa.getValue();
                    if(value != null){
                    	if(value instanceof Date){
                    		return FRContext.getFRContext().getDefaultValues().getDateFormat().format(value);
                    	}
                        return value;
                    }
                    else{
                    	return "";
                    }
                }
            }
            
            return null;
        }
	}
	
	/**
	 * Replaces the table contents with the entry's parameters in index order and selects the first
	 * row when there is one, so that edit and remove start enabled.
	 */
	public void populate(ReportletInfo ei){
		this.reporletTextField.setText(ei.getReporletPath());
		ParameterTableModel rittm = (ParameterTableModel)parameterTable.getModel();
		List ls = rittm.getList();
        // Clearing first keeps the rows of an earlier populate or generate from mixing with the
        // new entry.
        ls.clear();
		for(int i = 0; i < ei.getParameterCount(); i++){
			Parameter pa = ei.getParameter(i);
			ls.add(pa);
		}
		rittm.fireTableDataChanged();
        if(parameterTable.getRowCount() > 0){
        	parameterTable.getSelectionModel().setSelectionInterval(0, 0);
        }
        checkButtonEnabled();
	}
	
	/**
	 * Builds a new ReportletInfo on each call from the current path text and the list's Parameter
	 * objects, in table order, so the row order set by the move buttons is kept.
	 */
	public ReportletInfo update(){
		ReportletInfo ei = new ReportletInfo();
		ei.setReporletPath(reporletTextField.getText());
		ei.clearParameters();
		ParameterTableModel rittm = (ParameterTableModel)parameterTable.getModel();
		List ls = rittm.getList();
		for(int i = 0; i < ls.size(); i++){
			Parameter pa = (Parameter)ls.get(i);
			ei.addParameter(pa);
		}
		return ei;
	}
}
