/*
 * Edits the Remedy table data sources of a DatasourceManager: a connection block (server, port,
 * user, password) shared by all entries sits above a list of named entries, each wrapping a
 * RemedyTableData, and a detail pane for the selected entry. populate copies the manager's Remedy
 * entries into the list and fills the connection fields from the first entry. update saves the
 * detail pane, removes every Remedy table data from the manager and writes each list entry back
 * with a RemedyDatabase built from the current connection fields. One RemedyDefPane is reused for
 * all entries: on each selection change it first writes its widgets back into the entry it was
 * showing, then loads the new one. Columns are picked in a modal two-list dialog and kept in a
 * text field as one semicolon-joined string.
 */
package com.fr.design.data.source;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GUICoreUtils;
import com.fr.base.core.NameObject;
import com.fr.cell.core.JNumberField;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.DatasourceManager;
import com.fr.data.TableData;
import com.fr.data.impl.RemedyDatabase;
import com.fr.data.impl.RemedyTableData;
import com.fr.design.core.AbstractSelectPane;
import com.fr.design.data.source.sql.PreviewTablePane;
import com.fr.design.env.DesignerEnvManager;
import com.fr.design.gui.filtercombo.FilterComboBox;
import com.fr.design.gui2.core.DesignUtils;
import com.fr.dialog.BaseDialog;
import com.fr.util.Utils;
import com.remedy.arsys.api.ARException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Remedy source pane.
 */

public class RemedyTableDataPane extends JPanel {
    
	/**
	 * Package-private so the nested RemedyDefPane can read the connection text directly through
	 * its owner reference; the port spinner is reached only through createRemedyDatabase.
	 */
	JTextField serverTextField;
    private JSpinner portSpinner;
    JTextField userTextField;
    JPasswordField passwordTextField;
    private JButton selectColumnButton;
    
    private AbstractButton addButton;
    private AbstractButton removeButton;
    private AbstractButton moveUpButton;
    private AbstractButton moveDownButton;
    private AbstractButton renameButton;
    /**
     * Each element is a NameObject whose object is the entry's RemedyTableData; elements are
     * assumed to be NameObjects by every cast in this class.
     */
    private JList remedyNamedDatasourceList;
    
    /**
     * The one detail pane shared by all list entries; it holds a reference to whichever NameObject
     * it last populated and writes edits back into it on update.
     */
    private RemedyDefPane remedyDefPane;
    
    public RemedyTableDataPane() {
    	
        initComponents();
    }
    
    /**
     * Prompts repeatedly until the user cancels or gives a name that is non-blank and not already
     * used by another entry. The duplicate test compares the untrimmed text exactly, so "a" and "a
     * " count as different names.
     */
    ActionListener addActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            String refname = null;
            DefaultListModel model = (DefaultListModel)remedyNamedDatasourceList.getModel();
            while(true){
                refname = JOptionPane.showInputDialog(SwingUtilities.getWindowAncestor(RemedyTableDataPane.this), Inter.getLocText("Datasource-New_remedy_datasource_name") + ":");

                // A null result means the dialog was cancelled, so nothing is added.
                if(refname == null)
                    return;

                // A name of only spaces is rejected and the prompt is shown again.
                if(refname.trim().length() <= 0){
                    JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(RemedyTableDataPane.this), Inter.getLocText("Datasource-Remedy_datasource_name_cannot_be_null") + ".");
                    continue;
                }

                // check if there is a duplicate.
                boolean duplicate = false;
                for(int i=0; i<model.size(); i++){
                    if(ComparatorUtils.equals(((NameObject)model.get(i)).getName(), refname)){
                        JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(RemedyTableDataPane.this),
                                                      Inter.getLocText("Datasource-Remedy_datasource") + " \"" + refname + "\" " + Inter.getLocText("Utils-has_been_existed") + ".");
                        duplicate = true;
                        break;
                    }
                }
                // A duplicate leaves the loop running, so the prompt reappears until a new name or
                // a cancel.
                if(!duplicate)
                    break;
            }

            // add one.
            model.addElement(new NameObject(refname, new RemedyTableData()) );
            // Selecting the new last element fires the selection listener, which saves the
            // previously shown entry and loads the fresh, empty RemedyTableData into the detail
            // pane.
            remedyNamedDatasourceList.setSelectedIndex(model.size() - 1);

            checkButtonEnabled();
        }
    };

    ActionListener removeActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            int selectedIndex = remedyNamedDatasourceList.getSelectedIndex();
            // With no selection there is nothing to remove, so no confirmation is shown.
            if(selectedIndex == -1) // no selected.
                return;
            if(JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(RemedyTableDataPane.this),
                                             Inter.getLocText("Utils-Are_you_sure_to_remove_the_selected_item") + "?",
                                             Inter.getLocText("Remove"),
                                             JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION){
                ((DefaultListModel)remedyNamedDatasourceList.getModel()).remove(selectedIndex);
                // set index.
                if(remedyNamedDatasourceList.getModel().getSize() > 0){
                    // Keeps the selection at the same position when an element moved into it; if
                    // the removed element was last, the new last element is selected. Example:
                    // three entries, index 2 removed, size becomes 2, so index 1 is selected.
                    if(selectedIndex < remedyNamedDatasourceList.getModel().getSize()){
                        remedyNamedDatasourceList.setSelectedIndex(selectedIndex);
                    }else{
                        remedyNamedDatasourceList.setSelectedIndex(remedyNamedDatasourceList.getModel().getSize()-1);
                    }
                }

                checkButtonEnabled();
            }
        }
    };

    /**
     * Swaps the selected entry with the one above it and moves the selection with it; index 2
     * becomes index 1. Index 0 or no selection (-1) fails the test and does nothing.
     */
    ActionListener moveUpActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            int selectedIndex = remedyNamedDatasourceList.getSelectedIndex();
            if(selectedIndex > 0){
                DefaultListModel model = (DefaultListModel)remedyNamedDatasourceList.getModel();
                Object tmp = model.get(selectedIndex - 1);
                model.set(selectedIndex - 1, model.get(selectedIndex));
                model.set(selectedIndex, tmp);
                remedyNamedDatasourceList.setSelectedIndex(selectedIndex - 1);

                checkButtonEnabled();
            }
        }
    };

    /**
     * Mirror of the move-up listener: swaps with the entry below and follows it, doing nothing on
     * the last entry or with no selection.
     */
    ActionListener moveDownActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            int selectedIndex = remedyNamedDatasourceList.getSelectedIndex();
            if(selectedIndex == -1) // no selected.
                return;
            if(selectedIndex < remedyNamedDatasourceList.getModel().getSize() - 1){
                DefaultListModel model = (DefaultListModel)remedyNamedDatasourceList.getModel();
                Object tmp = model.get(selectedIndex + 1);
                model.set(selectedIndex + 1, model.get(selectedIndex));
                model.set(selectedIndex, tmp);
                remedyNamedDatasourceList.setSelectedIndex(selectedIndex + 1);

                checkButtonEnabled();
            }
        }
    };


    /**
     * Renames the selected entry under the same rules as adding: cancel aborts, blank names are
     * refused, and a name used by another entry reprompts.
     */
    ActionListener renameActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            int selectedIndex = remedyNamedDatasourceList.getSelectedIndex();
            if(selectedIndex == -1)	//	no selected.
                return;

            String refname = null;
            NameObject selectedNo = (NameObject)remedyNamedDatasourceList.getSelectedValue();

            while(true){
                // The current name is offered as the default text.
                refname = JOptionPane.showInputDialog(SwingUtilities.getWindowAncestor(RemedyTableDataPane.this),
                                                      Inter.getLocText("Datasource-Rename_remedy_datasource") + ":",
                                                      selectedNo.getName());

                if(refname == null)
                    return;

                if(refname.trim().length() <= 0){
                    JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(RemedyTableDataPane.this),
                                                  Inter.getLocText("Datasource-Remedy_datasource_name_cannot_be_null") + ".");
                    continue;
                }

                boolean duplicate = false;
                DefaultListModel model = (DefaultListModel)remedyNamedDatasourceList.getModel();
                for(int i=0; i<model.size(); i++){
                    // The selected entry's own index is excluded, so confirming an unchanged name
                    // is accepted rather than reported as a duplicate.
                    if(ComparatorUtils.equals(((NameObject)model.get(i)).getName(), refname) && selectedIndex != i){
                        JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(RemedyTableDataPane.this),
                                                      Inter.getLocText("Datasource-Remedy_datasource") + " \"" + refname + "\" " + Inter.getLocText("Utils-has_been_existed") + ".");
                        duplicate = true;
                        break;
                    }
                }
                if(!duplicate)
                    break;
            }

            // The detail pane's edits are saved before the name changes and the entry is
            // repopulated, so unsaved schema and column choices carry over to the renamed entry.
            remedyDefPane.update();
            selectedNo.setName(refname);
            remedyDefPane.populate(selectedNo);

            // The list shows names through the renderer, so it must be repainted for the new name
            // to appear.
            remedyNamedDatasourceList.repaint();
            checkButtonEnabled();
        }
    };

    /**
     * Runs on every selection change. It saves the detail pane into the entry it was showing
     * before reading the new selection, which is how edits survive switching between entries. When
     * the selection becomes empty, the old entry is only saved and the button state disables the
     * detail pane.
     */
    ListSelectionListener remedyNameSelectionListener = new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
            remedyDefPane.update();

            Object selectedValue = remedyNamedDatasourceList.getSelectedValue();
            if(selectedValue != null && selectedValue instanceof NameObject){
                remedyDefPane.populate((NameObject)selectedValue);
            }

            checkButtonEnabled();
        }
    };

    /**
     * Shows every list element with the same Remedy icon and, for a NameObject, its name instead
     * of its toString text.
     */
    ListCellRenderer remedyListCellRenderer = new DefaultListCellRenderer(){
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            String imagPath = "/com/fr/design/data/images/source/remedyTableData.png";

            setIcon(BaseUtils.readIcon(imagPath));

            if(value instanceof NameObject){
                setText(((NameObject)value).getName());
            }

            return this;
        }
    };

    /**
     * Builds the connection block in the north and, in the center, a toolbar, the entry list and
     * the detail pane. Listener fields are assigned before this runs, because field initializers
     * complete before the constructor body calls this method.
     */
    protected void initComponents() {
        // border.
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        setLayout(new BorderLayout());

        // north.
        JPanel north = new JPanel();
        add(north, BorderLayout.NORTH);
        north.setLayout(new SpringLayout());
        north.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Connection")));

        // server.
        north.add(new JLabel(Inter.getLocText("Server") + ":", JLabel.RIGHT));
        serverTextField = new JTextField(16);
        // Default server address shown until populate replaces it.
        serverTextField.setText("127.0.0.1");
        north.add(GUICoreUtils.createFlowPane(serverTextField, FlowLayout.LEFT));

        // port.
        north.add(new JLabel(Inter.getLocText("Port") + ":", JLabel.RIGHT));
        // The spinner starts at 0, allows values from -1 up to Integer.MAX_VALUE in steps of 1,
        // and is then set to 80 as the displayed default port.
        SpinnerNumberModel portModel = new SpinnerNumberModel(0, -1, Integer.MAX_VALUE, 1);
        portSpinner = new JSpinner(portModel);
        JFormattedTextField jtf = ((JSpinner.DefaultEditor) portSpinner
                .getEditor()).getTextField();
        // Narrows the spinner's text field; the grid layout below sizes its column from these
        // preferred widths.
        jtf.setColumns(2);
        portSpinner.setValue(new Integer(80));
        north.add(GUICoreUtils.createFlowPane(portSpinner, FlowLayout.LEFT));
        // user.
        north.add(new JLabel(Inter.getLocText("User") + ":", JLabel.RIGHT));
        userTextField = new JTextField(16);
        north.add(GUICoreUtils.createFlowPane(userTextField, FlowLayout.LEFT));

        // password.
        north.add(new JLabel(Inter.getLocText("Password") + ":", JLabel.RIGHT));
        passwordTextField = new JPasswordField(16);
        north.add(GUICoreUtils.createFlowPane(passwordTextField, FlowLayout.LEFT));

        // test.
        north.add(new JLabel());
        JButton button = new JButton(Inter.getLocText("Datasource-Test_Connection") + "...");
        north.add(GUICoreUtils.createFlowPane(button, FlowLayout.LEFT));
        // Tests the connection by fetching the schema names with the server, user and password;
        // the port value is not passed. Any Throwable, not only exceptions, is reported as a
        // failure and its stack trace printed.
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	String server = serverTextField.getText();
            	String user = userTextField.getText();
            	String password = new String(passwordTextField.getPassword());
                try{
                	RemedyTableData.getSchemaNames(server, user, password);
                    JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(RemedyTableDataPane.this), Inter.getLocText("Datasource-Connection_successfully") + "!", Inter.getLocText("Successfully"), JOptionPane.INFORMATION_MESSAGE);
                }catch(Throwable ioe){
                    JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(RemedyTableDataPane.this), Inter.getLocText("Datasource-Connection_failed") + "!", Inter.getLocText("Failed"), JOptionPane.INFORMATION_MESSAGE);
                    ioe.printStackTrace();
                }
            }
        });

        // Two empty labels pad the last row so the twelve components added to north fill the 3 by
        // 4 grid below: server and port on the first row, user and password on the second, the
        // test button on the third.
        north.add(new JLabel());
        north.add(new JLabel());

        //Lay it out.
        DesignUtils.makeCompactGrid(north, 3, 4, 6, 6, 2, 2);

        // center.
        JPanel center = new JPanel();
        add(center, BorderLayout.CENTER);
        center.setLayout(new BorderLayout());
        center.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Data")));

        JToolBar centerNorth = new JToolBar();
        center.add(centerNorth, BorderLayout.NORTH);

        // One preferred size shared by all five toolbar buttons keeps them square and equal.
        Dimension btnDim = new Dimension(24, 24);
        
        addButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/add.png"));
        addButton.addActionListener(addActionListener);
        addButton.setToolTipText(Inter.getLocText("Add"));
        addButton.setPreferredSize(btnDim);

        removeButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/remove.png"));
        removeButton.addActionListener(removeActionListener);
        removeButton.setToolTipText(Inter.getLocText("Remove"));
        removeButton.setPreferredSize(btnDim);

        moveUpButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/up.png"));
        moveUpButton.addActionListener(moveUpActionListener);
        moveUpButton.setToolTipText(Inter.getLocText("Utils-Move_Up"));
        moveUpButton.setPreferredSize(btnDim);

        moveDownButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/down.png"));
        moveDownButton.addActionListener(moveDownActionListener);
        moveDownButton.setToolTipText(Inter.getLocText("Utils-Move_Down"));
        moveDownButton.setPreferredSize(btnDim);

        renameButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/rename.png"));
        renameButton.addActionListener(renameActionListener);
        renameButton.setToolTipText(Inter.getLocText("Rename"));
        renameButton.setPreferredSize(btnDim);

        centerNorth.add(addButton);
        centerNorth.add(removeButton);
        centerNorth.add(renameButton);
        centerNorth.add(moveUpButton);
        centerNorth.add(moveDownButton);

        // centerCenter.
        JPanel centerCenter = new JPanel();
        center.add(centerCenter, BorderLayout.CENTER);
        centerCenter.setLayout(new BorderLayout(4, 0));

        remedyNamedDatasourceList = new JList(new DefaultListModel());
        JScrollPane jscrollpane = new JScrollPane(remedyNamedDatasourceList);
        centerCenter.add(jscrollpane, BorderLayout.WEST);

        // Single selection is assumed throughout: each button acts on getSelectedIndex only.
        remedyNamedDatasourceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        remedyNamedDatasourceList.setCellRenderer(remedyListCellRenderer);
        // The list width is fixed at 160 pixels while the height follows the list's preferred
        // height.
        jscrollpane.setPreferredSize(new Dimension(160, remedyNamedDatasourceList.getPreferredSize().height));
        remedyNamedDatasourceList.addListSelectionListener(remedyNameSelectionListener);

        // The detail pane gets this pane as owner so it can build a RemedyDatabase from the
        // connection fields.
        remedyDefPane = new RemedyDefPane(this);
        centerCenter.add(remedyDefPane, BorderLayout.CENTER);

        // set enable of all.
        checkButtonEnabled();
        
    }
    
    /**
     * Builds a new RemedyDatabase from whatever the four connection widgets hold right now,
     * passing null as the last argument. update and RemedyDefPane call it so each entry gets the
     * same current connection.
     */
    final RemedyDatabase createRemedyDatabase(){
    	return new RemedyDatabase(serverTextField.getText(), 
				  				  userTextField.getText(), 
				  				  new String(passwordTextField.getPassword()), 
				  				  ((Integer) portSpinner.getValue()).intValue(),
				  				  null);

    }

    // populate.
    public void populate(DatasourceManager datasourceManager) {
        // get names according to TableDataName.
        String [] names = datasourceManager.getTableDataNames(remedyTableDataClass == null ?
            (remedyTableDataClass = loadClass("com.fr.data.impl.RemedyTableData")) : remedyTableDataClass);
        // Only the table data names of the Remedy class are fetched, loading that class once and
        // caching it in remedyTableDataClass. With no such names the method returns at once,
        // leaving the connection fields and list as they were.
        if(names == null || names.length <= 0){
            return;
        }

        // The connection fields come only from the first entry's database, because all entries
        // share one connection block.
        RemedyTableData tmpTD = (RemedyTableData)datasourceManager.getTableData(names[0]);
        RemedyDatabase remedDatabase = tmpTD.getRemedyDatabase();
        serverTextField.setText(remedDatabase.getServer());
        userTextField.setText(remedDatabase.getUser());
        passwordTextField.setText(remedDatabase.getPassword());
        portSpinner.setValue(new Integer(remedDatabase.getPort()));

        DefaultListModel model = (DefaultListModel)remedyNamedDatasourceList.getModel();
        // Old entries are cleared so repeated populate calls do not append duplicates.
        model.removeAllElements();
        for(int i=0; i<names.length; i++){
            model.addElement(new NameObject(names[i], datasourceManager.getTableData(names[i])));
        }
        // Selecting index 0 fires the selection listener, which loads that entry into the detail
        // pane.
        if(model.size() > 0)
            remedyNamedDatasourceList.setSelectedIndex(0);

        checkButtonEnabled();
    }


    // update.
    public void update(DatasourceManager datasourceManager) {
        // Saves the detail pane first so the entry on screen is written back before the list is
        // read. Every Remedy table data is then removed from the manager, so entries deleted in
        // the list disappear, and each entry is put back under its current name.
        this.remedyDefPane.update();

        // clear all table data.
        datasourceManager.clearAllTableData(remedyTableDataClass == null ?
            (remedyTableDataClass = loadClass("com.fr.data.impl.RemedyTableData")) : remedyTableDataClass);

        // update list.
        DefaultListModel model = (DefaultListModel)remedyNamedDatasourceList.getModel();
        for(int i=0; i<model.size(); i++){
            NameObject nameObject = (NameObject)model.get(i);
            RemedyTableData tmpTD = (RemedyTableData)nameObject.getObject();
            // Each entry receives its own new RemedyDatabase, all built from the same connection
            // fields, replacing any database the detail pane set.
            tmpTD.setRemedyDatabase(createRemedyDatabase());
            datasourceManager.putTableData(nameObject.getName(), tmpTD);
        }
    }

    /**
     * Enables every control, then disables those that cannot act on the selection: with none,
     * everything but add, including the whole detail pane; at index 0, move up; at the last index,
     * move down. A single entry is both first and last, so both move buttons are off.
     */
    private void checkButtonEnabled(){
        addButton.setEnabled(true);
        removeButton.setEnabled(true);
        moveUpButton.setEnabled(true);
        moveDownButton.setEnabled(true);
        renameButton.setEnabled(true);
        GUICoreUtils.setEnabled(remedyDefPane, true);

        int selectedIndex = remedyNamedDatasourceList.getSelectedIndex();
        if(selectedIndex == -1){
            removeButton.setEnabled(false);
            moveUpButton.setEnabled(false);
            moveDownButton.setEnabled(false);
            renameButton.setEnabled(false);
            GUICoreUtils.setEnabled(remedyDefPane, false);
        }else{
            if(selectedIndex == 0){
                moveUpButton.setEnabled(false);
            }
            if(selectedIndex == remedyNamedDatasourceList.getModel().getSize() - 1){
                moveDownButton.setEnabled(false);
            }
        }
    }

    // Definition and preview pane of one remedy table data.
    static class RemedyDefPane extends JPanel {

        /**
         * The entry currently shown; null until the first populate, and while null update does
         * nothing.
         */
        private NameObject nameObject;

        FilterComboBox schemaFilterComboBox;

        JTextField selectColumnTextField;
        private JButton selectColumnButton;

        /**
         * The connection last used to decide whether to load schema names, so an item event with
         * an unchanged connection does no network call.
         */
        RemedyDatabase tmpRemedyDatabase;

        private JNumberField maxPreviewNumberField;
        private PreviewTablePane previewTablePane;
        
        /**
         * Supplies the shared connection fields through createRemedyDatabase and the
         * package-private text fields.
         */
        final RemedyTableDataPane owner;

        public RemedyDefPane(RemedyTableDataPane owner) {
            this.owner = owner;
            initComponents();
        }

        /**
         * Lays out a two-row definition grid for schema and columns above a preview area with a
         * row-limit field and a preview button.
         */
        protected void initComponents() {
            // border north center.
            setLayout(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));

            // north.
            JPanel north = new JPanel();
            add(north, BorderLayout.NORTH);
            north.setLayout(new SpringLayout());
            north.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Definition")));

            // schema.
            north.add(new JLabel(Inter.getLocText("Schema") + ":", JLabel.RIGHT));
            schemaFilterComboBox = new FilterComboBox();
            schemaFilterComboBox.setPreferredSize(new Dimension(360, schemaFilterComboBox.getPreferredSize().height));
            north.add(GUICoreUtils.createFlowPane(schemaFilterComboBox, FlowLayout.LEFT));
            // On an item change, schema names are fetched only when the connection differs from
            // the cached one and the combo box has no items yet; once filled, later connection
            // changes do not reload the list. A failed fetch prints its stack trace and leaves the
            // items unchanged.
            schemaFilterComboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                	RemedyDatabase rd = owner.createRemedyDatabase();
                    if(ComparatorUtils.equals(tmpRemedyDatabase, rd))
                        return;
                    tmpRemedyDatabase = rd;

                    java.util.List itemList = schemaFilterComboBox.getItemList();
                    if(itemList == null || itemList.size() <= 0){
                    	String server = owner.serverTextField.getText();
                    	String user = owner.userTextField.getText();
                    	String password = new String(owner.passwordTextField.getPassword());
                        try{
                            String [] names = RemedyTableData.getSchemaNames(server, user, password);
                            if(names != null){
                                schemaFilterComboBox.setItemArray(names);
                            }
                        }catch(Throwable exp){
                            exp.printStackTrace();
                        }
                    }
                }
            });
            
            // column.
            north.add(new JLabel(Inter.getLocText("Column") + ":", JLabel.RIGHT));
            selectColumnTextField = new JTextField(20);
            selectColumnTextField.setEditable(false);
            selectColumnButton = new JButton(Inter.getLocText("Select"));
            north.add(GUICoreUtils.createFlowPane(new Component[]{selectColumnTextField, Box.createHorizontalStrut(2), selectColumnButton}, FlowLayout.LEFT));
            // Opens the column dialog for the chosen schema. Fields are fetched with the current
            // connection's context; if that throws ARException it is logged and the dialog gets an
            // empty list of available columns.
            selectColumnButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if(schemaFilterComboBox.getSelectedItem() == null){
                        JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(RemedyDefPane.this), "Need to select Schema first.");
                        return;
                    }
                    
                    RemedyDatabase rd = owner.createRemedyDatabase();
                    String[] pks = null;
					try {
						pks = RemedyTableData.getSchemaFields(
								rd.getContext(), 
								"" + schemaFilterComboBox.getSelectedItem());
					} catch (ARException e1) {
						FRCoreContext.log(e1);
					}
                    // The current selection is split on ";" and preselected, so "A;B" opens with A
                    // and B already chosen; an empty field gives no preselection.
                    ColumnSelectDialog pane = ColumnSelectDialog.showWindow(SwingUtilities.getWindowAncestor(RemedyDefPane.this));
                    String tmpSelectTxt = selectColumnTextField.getText();
                    pane.populate(
                        pks == null ? new String[0] : pks,
                        (tmpSelectTxt == null || tmpSelectTxt.length() <= 0) ? new String[0] : Utils.splitString(tmpSelectTxt, ";")
                    );
                    // The dialog is modal, so this call returns only after it closes; the text
                    // field is rewritten only when the return value is 0.
                    pane.setVisible(true);
                    if(pane.getReturnValue() == 0){
                        setSelectColumnTextField(pane.update());
                    }
                }
            });

            //Lay it out.
            DesignUtils.makeCompactGrid(north, 2, 2, 6, 6, 2, 2);


            // center.
            JPanel center = new JPanel();
            add(center, BorderLayout.CENTER);
            center.setLayout(new BorderLayout(0, 2));
            center.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Preview")));

            previewTablePane = new PreviewTablePane();
            center.add(previewTablePane, BorderLayout.CENTER);

            JPanel centerNorth = new JPanel();
            center.add(centerNorth, BorderLayout.NORTH);
            centerNorth.setLayout(LayoutFactory.createBorderLayout());
            centerNorth.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 1));

            JPanel maxPreviewRowPane = new JPanel();
            centerNorth.add(maxPreviewRowPane, BorderLayout.CENTER);
            maxPreviewRowPane.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
            maxPreviewRowPane.add(new JLabel(Inter.getLocText("Datasource-Maximum_Number_of_Preview_Rows") + ":"));
            maxPreviewNumberField = new JNumberField();
            maxPreviewNumberField.setColumns(4);
            maxPreviewNumberField.setInteger(true);
            DesignerEnvManager envManager = DesignerEnvManager.getEnvManager();
            // The field starts from the designer-wide row limit, and an action on it stores the
            // new value back as the global setting.
            maxPreviewNumberField.setValue(envManager.getMaxNumberOrPreviewRow());
            maxPreviewNumberField.addActionListener(new ActionListener() {
            	  public void actionPerformed(ActionEvent arg0) {
            		  DesignerEnvManager.getEnvManager().setMaxNumberOrPreviewRow((int)maxPreviewNumberField.getValue());
            	  }
            });
            maxPreviewRowPane.add(maxPreviewNumberField);
            
            JButton previewButton = new JButton(Inter.getLocText("Preview"));
            previewButton.setMnemonic('P');
            previewButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    preview();
                }
            });
            centerNorth.add(previewButton, BorderLayout.EAST);

        }

        /**
         * Joins the columns with ";" so {"A","B","C"} becomes "A;B;C"; null or an empty array
         * gives an empty field. update splits the text on the same separator.
         */
        final void setSelectColumnTextField(String [] cols) {
            if(cols != null && cols.length >= 0){
                StringBuffer buffer = new StringBuffer();
                for(int i=0; i< cols.length; i++){
                    if(i != 0)
                        buffer.append(";");
                    buffer.append(cols[i]);
                }
                selectColumnTextField.setText(buffer.toString());
            }else{
                selectColumnTextField.setText("");
            }
        }

        /**
         * Saves the widgets into the entry first so the preview reflects the current schema,
         * columns and connection, then builds a preview model limited to the row count in the
         * field. Any exception, including one from a pane that was never populated, is logged
         * rather than shown.
         */
        final void preview() {
            update();
            try{
                TableData tableData = (TableData)nameObject.getObject();
                previewTablePane.setModel(new PreviewTableModel(tableData, ((int) maxPreviewNumberField.getValue())));
            }catch(Exception exp){
                FRCoreContext.log(exp);
            }
        }


        /**
         * Remembers the entry for later saves and loads its schema and columns into the widgets.
         * An entry whose object is not a RemedyTableData is given a new empty one, stored back
         * into the NameObject.
         */
        public void populate(NameObject nameObject) {
            this.nameObject = nameObject;
            
            TableData tableData = (TableData) nameObject.getObject();
            // The instanceof check also rejects null.
            if (tableData == null || !(tableData instanceof RemedyTableData)) {
                tableData = new RemedyTableData();
                nameObject.setObject(tableData);
            }
            
            RemedyTableData rtd = (RemedyTableData) tableData;
            
            if(rtd.getSchema() != null){
            	schemaFilterComboBox.setSelectedItem(rtd.getSchema());
            }else{
            	// An empty string rather than null is selected when the entry has no schema.
            	schemaFilterComboBox.setSelectedItem("");
            }
            setSelectColumnTextField(rtd.getSelectedColumns());
        }


        /**
         * Replaces the entry's object with a newly built RemedyTableData rather than changing the
         * old one, so only the schema, connection and selected columns set here are kept.
         */
        public void update() {
            if(nameObject == null)
                return;
            RemedyTableData rtd = new RemedyTableData();
            nameObject.setObject(rtd);
            
            if(schemaFilterComboBox.getSelectedItem() != null){
            	// The selected item is turned into a string by concatenation, so an empty
            	// selection is stored as the empty schema "".
            	rtd.setSchema("" + schemaFilterComboBox.getSelectedItem());
            }else {
            	rtd.setSchema(null);	
            }
            
            rtd.setRemedyDatabase(owner.createRemedyDatabase());
            
            // An empty column field stores null rather than an empty array.
            if(selectColumnTextField.getText() != null &&
               selectColumnTextField.getText().length() > 0){
                rtd.setSelectedColumns(Utils.splitString(selectColumnTextField.getText(), ";"));
            }else{
                rtd.setSelectedColumns(null);
            }
        }
    }

    /**
     * Two-list column picker: available columns on the left, chosen ones on the right, moved
     * between them by the inherited controls that call the methods below.
     */
    static class ColumnSelectPane extends AbstractSelectPane {

        public ColumnSelectPane(){
            this.initComponents();
        }

        public String getListTitle(){
            return Inter.getLocText("Utils-Available_Columns") + ":";
        }
        public String getSelectedListTitle(){
            return Inter.getLocText("GroupB-Summary_Columns") + ":";
        }

        /**
         * The available columns are sorted in place, which reorders the caller's array. The chosen
         * columns keep their given order and are not checked against the available ones. A null
         * argument leaves that list's model untouched.
         */
        public void populate(String[] allCol, String[] selectCol){
            if(allCol != null){
                Arrays.sort(allCol);
                DefaultListModel model = new DefaultListModel();
                for(int i=0; i<allCol.length; i++){
                    model.addElement(allCol[i]);
                }
                list.setModel(model);
            }

            if(selectCol != null){
                DefaultListModel model = new DefaultListModel();
                for(int i=0; i<selectCol.length; i++){
                    model.addElement(selectCol[i]);
                }
                selectedList.setModel(model);
            }
        }

        /**
         * Copies the chosen list into a new array in display order; an empty list gives an empty
         * array.
         */
        public String[] update(){
            DefaultListModel model = (DefaultListModel)selectedList.getModel();
            String [] cols = new String[model.size()];
            model.copyInto(cols);
            return cols;
        }

        protected JPanel getSelectedTopControlPane(){
            return null;
        }

        protected void initComponents(){
            super.initComponents();
        }

        protected JPanel getSelectedBottomControlPane(){
            return null;
        }

        /**
         * Appends each selected available column not already chosen, so adding twice creates no
         * duplicate. The right list then selects its last element, and the left selection moves on
         * by one, wrapping to the top at the end. Example with 5 available columns: index 2 moves
         * to 3, index 4 moves to 0.
         */
        protected void addItems(){
            DefaultListModel atoModel = (DefaultListModel)selectedList.getModel();
            int selectedIndex = list.getSelectedIndex();
            Object[] selArray = list.getSelectedValues();

            if(selArray != null && selArray.length > 0){
                for(int i=0; i<selArray.length; i++){
                    String dim = (String)selArray[i];
                    boolean exist = false;
                    for(int j=0; j<atoModel.size(); j++){
                        if(ComparatorUtils.equals(atoModel.get(j), dim)){
                            exist = true;
                            break;
                        }
                    }
                    if(!exist){
                        atoModel.addElement(dim);
                    }
                }
            }

            selectedList.setSelectedIndex(atoModel.size() - 1);
            selectedList.ensureIndexIsVisible(selectedList.getSelectedIndex());

            // set.
            DefaultListModel dimModel = (DefaultListModel)list.getModel();
            if(selectedIndex >= 0){
                if(selectedIndex >= dimModel.size()){
                    list.setSelectedIndex(dimModel.size() - 1);
                }else{
                    if(selectedIndex == dimModel.size() - 1){
                        list.setSelectedIndex(0);
                    }else{
                        list.setSelectedIndex(selectedIndex + 1);
                    }
                }
            }
            checkInnerButtonEnabled();
        }

        /**
         * Replaces the chosen list with every available column in the left list's order, dropping
         * any order or entries chosen earlier.
         */
        protected void addAllItems(){
            DefaultListModel atoModel = (DefaultListModel)selectedList.getModel();
            atoModel.removeAllElements();
            DefaultListModel model = (DefaultListModel)list.getModel();
            for(int i=0; i<model.size(); i++){
                atoModel.addElement(model.getElementAt(i));
            }

            // set.
            selectedList.setSelectedIndex(atoModel.size() - 1);
            selectedList.ensureIndexIsVisible(selectedList.getSelectedIndex());
            checkInnerButtonEnabled();
        }

        /**
         * Removes each selected chosen column by value, from the last selected to the first, then
         * keeps the selection at the same index or moves it to the new last element. Example:
         * three chosen, index 2 removed, size becomes 2, so index 1 is selected.
         */
        protected void removeItems(){
            //	set.
            DefaultListModel dimModel = (DefaultListModel)list.getModel();
            int selectedIndex = selectedList.getSelectedIndex();

            Object[] selArray = selectedList.getSelectedValues();
            DefaultListModel atoModel = (DefaultListModel)selectedList.getModel();
            if(atoModel.size() > 0){
                for(int i = selArray.length-1; i>=0; i--){
                    atoModel.removeElement(selArray[i]);
                }
            }

            if(selectedIndex >= 0){
                if(selectedIndex >= atoModel.size()){
                    selectedList.setSelectedIndex(atoModel.size() - 1);
                }else{
                    selectedList.setSelectedIndex(selectedIndex);
                }
            }
            checkInnerButtonEnabled();
        }

        /**
         * Chosen columns are drawn with a column icon; the icon is only set for String values.
         */
        public DefaultListCellRenderer getSelectedListCellRenderer(){
            return new DefaultListCellRenderer(){
                public Component getListCellRendererComponent(JList list, Object value, int index,
                                                              boolean isSelected, boolean cellHasFocus) {
                    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                    String imagPath = "com/fr/design/data/images/bind/selectColumn.png";

                    if(value instanceof String){
                        setText( ((String)value).toString() );
                        setIcon(BaseUtils.readIcon(imagPath));
                    }

                    return this;
                }
            };
        }
    }


    static class ColumnSelectDialog extends BaseDialog {

        private ColumnSelectPane selectPane;
        /**
         * Chooses the constructor matching the parent's window type; any parent that is not a
         * Frame is cast to Dialog, so it must be one.
         */
        public static ColumnSelectDialog showWindow(Window parent){
            if(parent instanceof Frame){
                return new ColumnSelectDialog((Frame)parent);
            }else{
                return new ColumnSelectDialog((Dialog)parent);
            }
        }
        private ColumnSelectDialog(Frame parent){
            super(parent);
            initComponents();
        }

        private ColumnSelectDialog(Dialog parent){
            super(parent);
            initComponents();
        }

        /**
         * Puts the select pane above the inherited control buttons, then makes the dialog modal
         * with a fixed 600 by 450 size, centered on its owner.
         */
        protected void initComponents(){
            super.initComponents();

            JPanel pane = (JPanel)getContentPane();
            pane.setLayout(new BorderLayout());

            selectPane = new ColumnSelectPane();
            pane.add(selectPane, BorderLayout.CENTER);

            pane.add(createControlButtonPane(), BorderLayout.SOUTH);
            setTitle(Inter.getLocText("BindD-Bind_Data") + "...");
            setSize(600, 450);
            setModal(true);
            GUICoreUtils.setWindowCenter(getOwner(), this);
        }

        /**
         * Returns the chosen columns; callers read this after the modal dialog closes.
         */
        public String[] update(){
            return selectPane.update();
        }

        public void populate(String[] allCol, String[] selectCol){
            selectPane.populate(allCol, selectCol);
        }
    }

    /*************************************************************************
     *              utils.
     *************************************************************************/
    static Class remedyTableDataClass;
    /**
     * Resolves a class by name for the table data queries. A missing class is rethrown as
     * NoClassDefFoundError, an Error, so the callers need no checked exception handling.
     */
    static Class loadClass(String name){
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
