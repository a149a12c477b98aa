/*
 * An editor for a list of databases. A toolbar adds, removes, renames and reorders entries in a
 * list, and a card panel beside the list shows either a hint or a DatabasePane for the selected
 * entry. The list holds the Database objects themselves. Whenever the selection changes, the
 * editor's result is written back into the list slot recorded in lastSelectedIndex. update does
 * the same and then replaces every database in the manager with the list's contents, in list
 * order. checkButtonEnabled keeps button states and the visible card in step with the selection.
 */
package com.fr.design.data.source;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.DatasourceManager;
import com.fr.data.impl.Database;
import com.fr.data.impl.JDBCDatabase;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DatabaseListPane extends JPanel {
	
	private AbstractButton addButton;
	private AbstractButton removeButton;
	private AbstractButton moveUpButton;
	private AbstractButton moveDownButton;
	private AbstractButton renameButton;
	
	private JList databaseList;
	
	/**
	 * Index of the entry currently loaded into databasePane, or -1 when none is loaded. The
	 * editor's output is stored at this slot, so it must point at the entry being edited, not
	 * merely at the current selection.
	 */
	private int lastSelectedIndex = -1;
	
	private CardLayout editCardLayout;
	private JPanel editCardPane;
	private DatabasePane databasePane;
	
	public DatabaseListPane() {
		this.setLayout(LayoutFactory.createBorderLayout());
		
		JToolBar toolBar = new JToolBar();
		this.add(toolBar, BorderLayout.NORTH);
		toolBar.setFloatable(false);
		toolBar.setBorder(BorderFactory.createEmptyBorder());
		
		databaseList = new JList(new DefaultListModel());
		
	    // A shared 24×24 preferred size for the add, remove and rename buttons.
	    Dimension dimension = new Dimension(24, 24);
		
		addButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/add.png"));
		addButton.addActionListener(addActionListener);
		addButton.setToolTipText(Inter.getLocText("Add"));
		addButton.setPreferredSize(dimension);
		
		removeButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/remove.png"));
		removeButton.addActionListener(removeActionListener);
		removeButton.setToolTipText(Inter.getLocText("Remove"));
		removeButton.setPreferredSize(dimension);
		
		// The move buttons are built by a helper that is given the list, instead of using
		// listeners defined here.
		moveUpButton = GUICoreUtils.createMoveUpButton(databaseList);
		moveDownButton = GUICoreUtils.createMoveDownButton(databaseList);
		
		renameButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/rename.png"));
		renameButton.addActionListener(renameActionListener);
		renameButton.setToolTipText(Inter.getLocText("Rename"));
		renameButton.setPreferredSize(dimension);
		
		toolBar.add(addButton);
		toolBar.add(removeButton);
		toolBar.add(renameButton);
        toolBar.add(moveUpButton);
        toolBar.add(moveDownButton);
        
        JPanel leftPane = new JPanel();
        this.add(leftPane, BorderLayout.CENTER);
        leftPane.setLayout(new BorderLayout(4, 0));
        
        JPanel databaseListPanel = new JPanel();
        databaseListPanel.setLayout(LayoutFactory.createBorderLayout());
        
        leftPane.add(databaseListPanel, BorderLayout.WEST);
        
        JScrollPane sp = new JScrollPane(databaseList);
        databaseListPanel.add(sp, BorderLayout.WEST);
        databaseList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        databaseList.setCellRenderer(databaseCellRenderer);

        // Fixes the list's width at 150 pixels. The height is the list's preferred height at this
        // moment, while the list is still empty.
        sp.setPreferredSize(new Dimension(150, databaseList.getPreferredSize().height));
        databaseList.addListSelectionListener(databaseSelectionListener);
        databaseListPanel.add(new JButton(Inter.getLocText("Utils-Set_Default")), BorderLayout.SOUTH);
        
        editCardLayout = new CardLayout();
        editCardPane = new JPanel();
        leftPane.add(editCardPane,BorderLayout.CENTER);
        editCardPane.setLayout(editCardLayout);

        // The "SELECT" card shows a hint while nothing is selected. The "EDIT" card below holds
        // the DatabasePane.
        JLabel warn = new JLabel();
        warn.setText(Inter.getLocText("Utils-Click_the_left_plus_button_to_add_item")+".");
        warn.setHorizontalAlignment(SwingConstants.CENTER);
        warn.setIcon(BaseUtils.readIcon("/com/fr/design/images/control/warn.png"));
        warn.setFont(new Font("Dialog", Font.PLAIN, 24));
        editCardPane.add(warn,"SELECT");

        databasePane = new DatabasePane();
        editCardPane.add(databasePane,"EDIT");
        databasePane.setBorder(BorderFactory.createLineBorder(GUICoreUtils.getTitleLineBorderColor()));

        // The list starts empty, so only the add button stays enabled and the hint card shows.
        checkButtonEnabled();
	}
	
	/**
	 * Setting lastSelectedIndex to -1 before clearing means that any selection event fired during
	 * removal writes nothing back. setSelectedIndex(0) then fires the listener, which loads the
	 * first database into the editor and sets lastSelectedIndex to 0.
	 */
	public void populate(DatasourceManager dsm) {
		DefaultListModel model = (DefaultListModel) databaseList.getModel();
		lastSelectedIndex = -1;
		model.removeAllElements();
		
		int dbCount = dsm.getDatabaseCount();
		for (int i = 0; i < dbCount; i++) {
			Database db = dsm.getDatabase(i);
			model.addElement(db);
		}
		
		if (model.size() > 0) {
			databaseList.setSelectedIndex(0);
		}
        
        // Needed for an empty manager, where no selection event fires to refresh the buttons.
        checkButtonEnabled();
	}
	
	
	/**
	 * Saves the open editor's result into its slot first, so edits to the selected entry are kept.
	 * The manager is then cleared and refilled in list order, so removed entries disappear and
	 * reordering carries over. Call populate before this, so the list holds Database objects and
	 * lastSelectedIndex is valid.
	 */
	public void update(DatasourceManager dsm) {
		if (this.lastSelectedIndex != -1) {
			DefaultListModel model = (DefaultListModel)databaseList.getModel();
			model.set(this.lastSelectedIndex, databasePane.update());
		}
		
		dsm.clearAllDatabase();
		DefaultListModel model = (DefaultListModel) databaseList.getModel();
        for (int i = 0; i < model.size(); i++) {
        	Database db = (Database) model.get(i);
            dsm.addDatabase(db);
        }
	}
	
	/**
	 * Enables everything and then disables by selection. A list with one entry has index 0 as both
	 * first and last, so both move buttons are turned off.
	 */
	private void checkButtonEnabled() {
        addButton.setEnabled(true);
        removeButton.setEnabled(true);
        moveUpButton.setEnabled(true);
        moveDownButton.setEnabled(true);
        renameButton.setEnabled(true);
        
        int selectedIndex = databaseList.getSelectedIndex();

        if (selectedIndex == -1) {
            removeButton.setEnabled(false);
            moveUpButton.setEnabled(false);
            moveDownButton.setEnabled(false);
            renameButton.setEnabled(false);
            editCardLayout.show(editCardPane,"SELECT");
        } else {
            if (selectedIndex == 0) {
                moveUpButton.setEnabled(false);
            }
            if (selectedIndex == databaseList.getModel().getSize() - 1) {
                moveDownButton.setEnabled(false);
            }
            editCardLayout.show(editCardPane,"EDIT");
        }
	}	
	/**
	 * Passes the existing names to the input dialog. A null result means the user cancelled, and
	 * nothing is added.
	 */
	ActionListener addActionListener = new ActionListener(){
		
		public void actionPerformed(ActionEvent e){
	        Window window = SwingUtilities.getWindowAncestor(DatabaseListPane.this);
	        
	        List<String> existArrayNames = new ArrayList<String>();
	        DefaultListModel model = (DefaultListModel)databaseList.getModel();
	        for (int i = 0; i < model.size(); i++) {
	        	Database db = (Database)model.get(i);
	            existArrayNames.add(db.getName());
	        }
	        
	        String name = GUICoreUtils.popupInputNewName(window, existArrayNames);
            if(name == null){
                return;
            }
            
            // The new entry is a JDBCDatabase with only its name set. Selecting it fires the
            // selection listener, which saves the previous entry's edits and loads the new one.
            Database db = new JDBCDatabase();
            db.setName(name);
            
	        model.addElement(db);
	        DatabaseListPane.this.databaseList.setSelectedIndex(model.size() - 1);
			// Scrolls so that the appended last row is visible.
			DatabaseListPane.this.databaseList.ensureIndexIsVisible(model.size() - 1);
	        DatabaseListPane.this.checkButtonEnabled();
		}
	};
	
	ActionListener removeActionListener = new ActionListener(){
		public void actionPerformed(ActionEvent e){
			// The buttons are refreshed only when the helper reports that something was removed.
			// The editor index is cleared first, so the removal does not write the removed entry
			// over the one that takes its index; it is restored when nothing was removed.
			int index = lastSelectedIndex;
			lastSelectedIndex = -1;
			if (GUICoreUtils.removeJListSelectedNodes(SwingUtilities.getWindowAncestor(DatabaseListPane.this), DatabaseListPane.this.databaseList)) {

	            DatabaseListPane.this.checkButtonEnabled();
            } else {
            	lastSelectedIndex = index;
            }
		}
    };
    
    /**
     * Renames the selected Database in place and passes the current names to the rename dialog.
     * The list model is not told about the change, so the list is repainted to show the new name.
     */
    ActionListener renameActionListener = new ActionListener(){
        
        public void actionPerformed(ActionEvent e){
            if(DatabaseListPane.this.databaseList.getSelectedIndex() == -1)
                return;
            Window window = SwingUtilities.getWindowAncestor(DatabaseListPane.this);
            
            List<String> existArrayNames = new ArrayList<String>();
            DefaultListModel model = (DefaultListModel) databaseList.getModel();
            for (int i = 0; i < model.size(); i++) {
            	Database db = (Database)model.get(i);
                existArrayNames.add(db.getName());
            }
            Database db = (Database)DatabaseListPane.this.databaseList.getSelectedValue();
            
            String newName = GUICoreUtils.popupRenameName(window, db.getName(), existArrayNames);
            if (newName == null) {
                return;
            }
            db.setName(newName);
            DatabaseListPane.this.databaseList.repaint();
        }
        
    };
    
    /**
     * The order matters. The previous entry is saved before the new selection is read. For
     * example, moving from index 0 to 2 stores the editor's result at 0, loads the database at 2,
     * and records 2. When the selection is cleared, the editor is not reloaded, lastSelectedIndex
     * becomes -1, and the hint card shows.
     */
    ListSelectionListener databaseSelectionListener = new ListSelectionListener() {

    	public void valueChanged(ListSelectionEvent e) {
    		if (lastSelectedIndex != -1) {
    			DefaultListModel model = (DefaultListModel)databaseList.getModel();
    			model.set(lastSelectedIndex, databasePane.update());
    		}

    		Object selectedDB = databaseList.getSelectedValue();

    		if (selectedDB != null && selectedDB instanceof Database) {
    			databasePane.populate((Database)selectedDB);
    		}

    		lastSelectedIndex = databaseList.getSelectedIndex();
    		checkButtonEnabled();
    	}

    };
    
	/**
	 * Every row gets the same database icon. A Database row shows its name rather than its
	 * toString text.
	 */
	ListCellRenderer databaseCellRenderer = new DefaultListCellRenderer() {
		
		public Component getListCellRendererComponent(JList list, Object value,int index, boolean isSelected, boolean cellHasFocus)  {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			setIcon( BaseUtils.readIcon("/com/fr/design/images/data/database.png") );

			if (value instanceof Database) {
				Database db = (Database)value;
				this.setText(db.getName());
			}
			
			return this;
		}
	};
}
