/*
 * Builds a Swing editor for a chart data definition: a list of available columns on the left,
 * arrow buttons in the middle, and on the right a category list of sort columns (at most two)
 * above a series list of summary columns with an aggregate function. populate(String[]) fills the
 * available list, populate(ChartDataDefinition) loads both target lists, and update writes them
 * back as arrays. Because the definition overload clears the available list, the column names must
 * be loaded after it. Every add, remove, move and selection change ends in checkButtonEnabled,
 * which recomputes which buttons apply to the current selections. Two nested modal dialogs edit a
 * category's sort order and a series' function in place on the selected list entry.
 */
package com.fr.design.data;

import com.fr.base.BaseUtils;
import com.fr.base.DefaultValues;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.GUIConstants;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.core.DataUtils;
import com.fr.data.core.InnerDataConstants;
import com.fr.data.core.define.ChartDataDefinition;
import com.fr.data.core.define.ChartSummaryColumn;
import com.fr.data.core.define.SelectionColumn;
import com.fr.data.core.define.SortColumn;
import com.fr.data.util.SortOrder;
import com.fr.data.util.function.NoneFunction;
import com.fr.design.core.FunctionComboBox;
import com.fr.design.core.SortOrderComboBox;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.core.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Three JLists backed by DefaultListModels hold all the state. The available list carries
 * SelectionColumn entries, the category list SortColumn entries and the series list
 * ChartSummaryColumn entries. update casts every target entry to those types, so only those kinds
 * may be added to the target lists.
 */
class ChartDefinitionPane extends JPanel {
    private JList availableColumnList;

    private JButton addOnChangeButton;
    private JButton removeOnChangeButton;

    private JButton addSummaryButton;
    private JButton removeSummaryButton;
    private JButton removeAllSummaryButton;

    protected JButton upOnChangeButton;
    protected JButton downOnChangeButton;
    /**
     * Category list, package-visible; update reads its entries back as SortColumn values in list
     * order.
     */
    JList onChangeColumnList;
    private JButton groupOptionsButton;

    protected JButton upSummaryButton;
    protected JButton downSummaryButton;
    /**
     * Series list, package-visible; update reads its entries back as ChartSummaryColumn values in
     * list order.
     */
    JList summaryColumnList;
    private JButton changeSummaryButton;

    /**
     * Wired to the add-category arrow button; double-clicking an available column calls
     * addOnChangeColumns directly instead of going through this listener.
     */
    ActionListener addOnChangeColumnActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            addOnChangeColumns();
        }
    };

    /**
     * Edits the sort order of the selected category in place. The window ancestor is cast to
     * Dialog, so the pane must be hosted inside a Dialog; any other window type makes the cast
     * fail. With no selected category it returns before opening anything.
     */
    ActionListener groupOptionsActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent evt){
            SortColumn col = (SortColumn) onChangeColumnList.getSelectedValue();
            if( col == null) {
                return;
            }
            GroupOptionsDialog gd = new GroupOptionsDialog(ChartDefinitionPane.this,
                    (Dialog) SwingUtilities.getWindowAncestor(ChartDefinitionPane.this));
            gd.populate(col);
            // The dialog is modal, so setVisible blocks until it closes and the return value can
            // be read on the next line.
            gd.setVisible(true);
            // Only a return value of 0 applies the edit. The SortColumn is changed in place, so
            // the list only needs a repaint to refresh the row's sort icon.
            if(gd.getReturnValue() == 0) {
                col.setSortOrder(gd.update());
                onChangeColumnList.repaint();
            }
        }
    };
    /**
     * Lets the user pick a new aggregate function for the selected series. The dialog mutates the
     * same ChartSummaryColumn object it was given and returns it, and model.set at the same index
     * then fires a contents-changed event for that row. The button that triggers this is disabled
     * while no series is selected.
     */
    ActionListener changeSummaryActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent evt){
            ChangeSummaryDialog cd = new ChangeSummaryDialog(ChartDefinitionPane.this,
                    (Dialog) SwingUtilities.getWindowAncestor(ChartDefinitionPane.this));
            DefaultListModel model = (DefaultListModel) summaryColumnList.getModel();
            cd.populate((ChartSummaryColumn) summaryColumnList.getSelectedValue());
            cd.setVisible(true);
            if(cd.getReturnValue() == 0) {
                // Writes back only while a row is still selected; with index -1 there is no slot
                // to replace.
                if(summaryColumnList.getSelectedIndex() != -1){
                    model.set(summaryColumnList.getSelectedIndex(), cd.update());
                }
                summaryColumnList.repaint();
            }
        }
    };
    /**
     * Instance field initializers run before this body, so columnCellRenderer and the listener
     * fields already exist when initComponents wires them. All buttons start enabled; their states
     * are first recomputed on a selection change or a button action.
     */
    public ChartDefinitionPane() {
        initComponents();
    }

    protected void initComponents() {
        this.setLayout(new BorderLayout(0, 8));

        JPanel buttonPane = new JPanel();
        this.add(buttonPane, BorderLayout.CENTER);
        // A three-column GridBag: the available list (weightx 0.8), a fixed-width arrow column
        // (0.0) and the target lists (0.8). weighty 1.0 lets all three stretch vertically.
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        buttonPane.setLayout(layout);

        gbc.weighty = 1.0;
        //所有列
        JPanel availableColumnsPane = new JPanel();
        availableColumnsPane.setLayout(new BorderLayout(0, 4));
        // Both side panes share a 200x220 preferred size, so with equal weights they split any
        // extra width evenly.
        availableColumnsPane.setPreferredSize(new Dimension(200, 220));
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.8;
        gbc.fill = GridBagConstraints.BOTH;
        layout.setConstraints(availableColumnsPane, gbc);
        buttonPane.add(availableColumnsPane);
        availableColumnsPane.add(new JLabel(Inter.getLocText("Utils-Available_Columns") + ":"), BorderLayout.NORTH);
        availableColumnList = new JList(new DefaultListModel());
        availableColumnsPane.add(new JScrollPane(availableColumnList), BorderLayout.CENTER);
        availableColumnList.setCellRenderer(columnCellRenderer);
        availableColumnList.setVisibleRowCount(12);
        // Only one contiguous range can be selected; the add methods walk that range and move the
        // selection forward as they go.
        availableColumnList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        // A double-click adds to the category list only, never to the series list.
        availableColumnList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                if(evt.getClickCount() >= 2) {
                    addOnChangeColumns();
                }
            }
        });
        // Refreshing on every selection change keeps the add buttons disabled while no available
        // column is selected.
        availableColumnList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                checkButtonEnabled();
            }
        });


        JPanel middleButtonPane = new JPanel();
        middleButtonPane.setLayout(LayoutFactory.createBorderLayout());
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        // Fills vertically but takes no extra width, so the arrow column stays as narrow as its
        // 28x28 buttons.
        gbc.fill = GridBagConstraints.VERTICAL;
        layout.setConstraints(middleButtonPane, gbc);
        buttonPane.add(middleButtonPane);

        JPanel changeButtonPane = new JPanel();
        middleButtonPane.add(changeButtonPane, BorderLayout.NORTH);
        changeButtonPane.setLayout(new VerticalFlowLayout(1, 8, 3));
        // The blank label and the strut push the category arrows down so they line up roughly with
        // the category list below its header row.
        JLabel emptyFld = new JLabel(" ");
        changeButtonPane.add(emptyFld);

        changeButtonPane.add(Box.createVerticalStrut(4));
        Dimension buttonSize = new Dimension(28, 28);
        addOnChangeButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/right.png"));
        changeButtonPane.add(addOnChangeButton);
        addOnChangeButton.setAlignmentX(0.5f);
        addOnChangeButton.setPreferredSize(buttonSize);
        addOnChangeButton.setToolTipText(Inter.getLocText("Add"));
        addOnChangeButton.addActionListener(addOnChangeColumnActionListener);

        removeOnChangeButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/left.png"));
        changeButtonPane.add(removeOnChangeButton);
        removeOnChangeButton.setAlignmentX(0.5f);
        removeOnChangeButton.setPreferredSize(buttonSize);
        removeOnChangeButton.setToolTipText(Inter.getLocText("Remove"));
        removeOnChangeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Removal is delegated to DataGUIUtils, and the button states are recomputed
                // afterwards because the selection and the list size have changed.
                DataGUIUtils.removeSelectedListItems(onChangeColumnList);
                checkButtonEnabled();
            }
        });
        // Two blank labels pad the gap between the category arrows and the series arrows.
        changeButtonPane.add(new JLabel(" "));
        changeButtonPane.add(new JLabel(" "));

        JPanel pane = new JPanel();
        middleButtonPane.add(pane, BorderLayout.CENTER);
        pane.setLayout(new VerticalFlowLayout(1, 8, 5));
        addSummaryButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/right.png"));
        pane.add(addSummaryButton);
        addSummaryButton.setAlignmentX(0.5f);
        addSummaryButton.setPreferredSize(buttonSize);
        addSummaryButton.setToolTipText(Inter.getLocText("Add"));
        addSummaryButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addSummaryColumns();
            }
        });

        removeSummaryButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/left.png"));
        pane.add(removeSummaryButton);
        removeSummaryButton.setAlignmentX(0.5f);
        removeSummaryButton.setPreferredSize(buttonSize);
        removeSummaryButton.setToolTipText(Inter.getLocText("Remove"));
        removeSummaryButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DataGUIUtils.removeSelectedListItems(summaryColumnList);
                checkButtonEnabled();
            }
        });

        // Empties the whole series list. The category list has no matching remove-all button.
        removeAllSummaryButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/leftleft.png"));
        pane.add(removeAllSummaryButton);
        removeAllSummaryButton.setAlignmentX(0.5f);
        removeAllSummaryButton.setPreferredSize(buttonSize);
        removeAllSummaryButton.setToolTipText(Inter.getLocText("Remove"));
        removeAllSummaryButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DataGUIUtils.removeAllListItems(summaryColumnList);
                checkButtonEnabled();
            }
        });

        //列表容器
        JPanel targetListsPane = new JPanel();
        targetListsPane.setLayout(new BorderLayout(0, 4));
        targetListsPane.setPreferredSize(new Dimension(200, 220));
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 0.8;
        gbc.fill = GridBagConstraints.BOTH;
        layout.setConstraints(targetListsPane, gbc);
        buttonPane.add(targetListsPane);
        JPanel panel = new JPanel();
        targetListsPane.add(panel, BorderLayout.NORTH);
        panel.setLayout(LayoutFactory.createBorderLayout());
        //箭头部分
        upOnChangeButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/up.png"));
        upOnChangeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DataGUIUtils.upListSelectedIndex(onChangeColumnList);
                checkButtonEnabled();
            }
        });
        downOnChangeButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/down.png"));
        downOnChangeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DataGUIUtils.downListSelectedIndex(onChangeColumnList);
                checkButtonEnabled();
            }
        });

        // The category list sits in the NORTH of targetListsPane and the series list in its CENTER, so only
        // the series list takes the extra height.
        JPanel pn = createListTopLabelUpDownPane(
                Inter.getLocText("ChartF-Category_Axis") + ":",
                upOnChangeButton,
                downOnChangeButton);
        panel.add(pn, BorderLayout.NORTH);

        //中间列表
        onChangeColumnList = new JList(new DefaultListModel());
        panel.add(new JScrollPane(onChangeColumnList), BorderLayout.CENTER);
        onChangeColumnList.setVisibleRowCount(4);
        onChangeColumnList.setCellRenderer(columnCellRenderer);
        // Double-clicking a category removes the selected entries, the same as the left-arrow
        // button.
        onChangeColumnList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                if(evt.getClickCount() >= 2) {
                    DataGUIUtils.removeSelectedListItems(onChangeColumnList);
                    checkButtonEnabled();
                }
            }
        });
        onChangeColumnList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                checkButtonEnabled();
            }
        });
        JPanel gpn =new JPanel();
        panel.add(gpn, BorderLayout.SOUTH);
        gpn.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 2));
        // Enabled only while a category is selected; see checkButtonEnabled.
        groupOptionsButton = new JButton(Inter.getLocText("ChartB-Group_Options"));
        gpn.add(groupOptionsButton);
        groupOptionsButton.addActionListener(groupOptionsActionListener);

        //图表类型数据选择列表
        JPanel summaryWrapperPane = new JPanel();
        targetListsPane.add(summaryWrapperPane, BorderLayout.CENTER);
        summaryWrapperPane.setLayout(LayoutFactory.createBorderLayout());
        // The series arrows are likewise built before their header row so the shared helper can
        // lay them out.
        upSummaryButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/up.png"));
        upSummaryButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DataGUIUtils.upListSelectedIndex(summaryColumnList);
                checkButtonEnabled();
            }
        });

        downSummaryButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/down.png"));
        downSummaryButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DataGUIUtils.downListSelectedIndex(summaryColumnList);
                checkButtonEnabled();
            }
        });

        JPanel pnel = createListTopLabelUpDownPane(
                Inter.getLocText("Series") + ":",
                upSummaryButton,
                downSummaryButton);
        summaryWrapperPane.add(pnel, BorderLayout.NORTH);

        summaryColumnList = new JList(new DefaultListModel());
        // Added without a constraint, so it lands in CENTER and takes the spare height of the
        // series area.
        summaryWrapperPane.add(new JScrollPane(summaryColumnList));
        summaryColumnList.setCellRenderer(columnCellRenderer);
        // Double-clicking a series removes the selected entries, the same as its left-arrow
        // button.
        summaryColumnList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                if(evt.getClickCount() >= 2) {
                    DataGUIUtils.removeSelectedListItems(summaryColumnList);
                    checkButtonEnabled();
                }
            }
        });
        summaryColumnList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                checkButtonEnabled();
            }
        });
        JPanel chpn =new JPanel();
        summaryWrapperPane.add(chpn, BorderLayout.SOUTH);
        chpn.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 2));
        // Enabled only while a series is selected, so the change dialog normally opens with a
        // column to edit.
        changeSummaryButton = new JButton(Inter.getLocText("ChartB-Change_Summary"));
        chpn.add(changeSummaryButton);
        changeSummaryButton.addActionListener(changeSummaryActionListener);
    }


    /**
     * Builds a header row with the label on the WEST and the given up and down buttons side by
     * side in a 1x2 grid on the EAST. Each button is fixed at 20x20 and gets a move tooltip. The
     * caller keeps the button references and attaches their actions.
     */
    protected JPanel createListTopLabelUpDownPane(String labelStr, JButton up, JButton down) {
        JPanel upDownPane = new JPanel();
        upDownPane.setLayout(LayoutFactory.createBorderLayout());
        upDownPane.add(new JLabel(labelStr),BorderLayout.WEST);
        JPanel arrowButtonPane = new JPanel();
        upDownPane.add(arrowButtonPane,BorderLayout.EAST);
        arrowButtonPane.setLayout(new GridLayout(1, 2, 2, 0));
        Dimension upDownSize = new Dimension(20,20);
        arrowButtonPane.add(up);
        up.setAlignmentX(0.5f);
        up.setPreferredSize(upDownSize);
        up.setMaximumSize(upDownSize);
        up.setToolTipText(Inter.getLocText("Utils-Move_Up"));
        arrowButtonPane.add(down);
        down.setAlignmentX(0.5f);
        down.setPreferredSize(upDownSize);
        down.setMaximumSize(upDownSize);
        down.setToolTipText(Inter.getLocText("Utils-Move_Down"));
        return upDownPane;
    }

    /**
     * Replaces the available list with one SelectionColumn per name, passing the array index as
     * the second argument. Null or empty input leaves the list empty. Selecting row 0 fires the
     * selection listener, so the add buttons become enabled. Example: {"A","B"} yields entries
     * (A,0) and (B,1), with A selected.
     */
    public void populate(String[] columnNames) {
        DefaultListModel model = (DefaultListModel) availableColumnList.getModel();
        model.removeAllElements();
        if(columnNames == null || columnNames.length <= 0) {
            return;
        }
        for (int i = 0; i < columnNames.length; i++) {
            SelectionColumn col = new SelectionColumn(columnNames[i], i);
            model.addElement(col);
        }

        if(availableColumnList.getModel().getSize()>0){
            availableColumnList.setSelectedIndex(0);
        }
    }

    /**
     * Populates.
     *
     * @param dataDefinition the data definition to populate the pane.
     */
    public void populate(ChartDataDefinition dataDefinition) {
        // Clears the available list even though this overload puts nothing back into it, so
        // populate(String[]) must run after this call for the columns to show.
        DefaultListModel model = (DefaultListModel) availableColumnList.getModel();
        model.removeAllElements();
        // A null definition is handled as a freshly constructed one.
        if(dataDefinition == null) {
            dataDefinition = new ChartDataDefinition();
        }
        SortColumn[] onChangeColumns = dataDefinition.getOnChangeColumnArray();
        ChartSummaryColumn[] chartSummaryColumns = dataDefinition.getChartSummaryColumnArray();

        // A null array leaves the matching list untouched instead of clearing it; only a non-null
        // array replaces its contents.
        if (onChangeColumns != null) {
            DefaultListModel onChangeColumnsModel = (DefaultListModel) onChangeColumnList.getModel();
            onChangeColumnsModel.clear();
            for (int i = 0; i < onChangeColumns.length; i++) {

                onChangeColumnsModel.addElement(onChangeColumns[i]);
            }
            // Selecting the first entry fires the list's selection listener, which refreshes the
            // move, remove and options buttons.
            if(onChangeColumnsModel.getSize() > 0) {
                onChangeColumnList.setSelectedIndex(0);
            }
        }


        // Series entries are loaded the same way, and a null array again leaves the list as it
        // was.
        if (chartSummaryColumns != null) {
            DefaultListModel chartSummaryColumnModel = (DefaultListModel) summaryColumnList.getModel();
            chartSummaryColumnModel.clear();
            for (int i = 0; i < chartSummaryColumns.length; i++) {
                chartSummaryColumnModel.addElement(chartSummaryColumns[i]);
            }
            if(chartSummaryColumnModel.getSize() > 0) {
                summaryColumnList.setSelectedIndex(0);
            }
        }
    }

    /**
     * Throws with a localized message when either target list is empty. The category check runs
     * first, so a pane with both lists empty reports the category message.
     */
    public void checkValid() throws Exception {
        //检查是否选中了on change的字段？
        if(this.onChangeColumnList.getModel().getSize() <= 0) {
            throw new Exception(Inter.getLocText("ChartB-Should_select_an_on_change_column") + ".");
        }

        //检查是否选中了summary的字段？
        if(this.summaryColumnList.getModel().getSize() <= 0) {
            throw new Exception(Inter.getLocText("ChartB-Should_select_a_summary_column") + ".");
        }
    }

    /**
     * Updates.
     *
     * @param dataDefinition the data definition update
     */
    public void update(ChartDataDefinition dataDefinition) {
        if(dataDefinition == null) {
            dataDefinition = new ChartDataDefinition();
        }

        //得到on change filed array
        DefaultListModel listModel = (DefaultListModel) onChangeColumnList.getModel();
        // Copies the category model in order into a new array, so list order becomes array order
        // in the definition. The array holds the same objects the list shows.
        SortColumn[] onChangeColumns = new SortColumn[listModel.size()];
        for (int i = 0; i < onChangeColumns.length; i++) {
            onChangeColumns[i] = (SortColumn) listModel.get(i);
        }
        dataDefinition.setOnChangeColumnArray(onChangeColumns);

        //得到Summary field array
        DefaultListModel summaryListModel = (DefaultListModel) summaryColumnList.getModel();
        // Same copy for the series list; an empty list gives a zero-length array, never null.
        ChartSummaryColumn[] summaryColumns = new ChartSummaryColumn[summaryListModel.size()];
        for (int i = 0; i < summaryColumns.length; i++) {
            summaryColumns[i] = (ChartSummaryColumn) summaryListModel.get(i);
        }
        dataDefinition.setChartSummaryColumnArray(summaryColumns);
    }
    /**
     * An extension of <code>DefaultListCellRenderer</code> to display column
     * objects in <code>JList</code>.
     *
     * @see DefaultListCellRenderer
     */
    DefaultListCellRenderer columnCellRenderer = new DefaultListCellRenderer() {
        /**
         * Return the component thate renderer the list cell value.
         */
        public Component getListCellRendererComponent(
                JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus ) {
            // super applies the selection colors and font, sets the toString text and clears the
            // icon for non-Icon values. The branches below then replace text and icon according to
            // the entry type.
            super.getListCellRendererComponent(list, value, index,
                    isSelected, cellHasFocus);

            if(value instanceof SelectionColumn) {
                SelectionColumn col = (SelectionColumn) value;
                setText(col.getName());
                setIcon(InnerDataConstants.SELECT_COLUMN_ICON);
            }else if(value instanceof SortColumn) {
                SortColumn col = (SortColumn) value;
                this.setText(col.getName());
                SortOrder order = col.getSortOrder();
                // The icon follows the sort order code: 0, 1 and 2 pick the plain, ascending and
                // descending sort icons. Any other code keeps the null icon left by super.
                if(order.getOrder() == 0) {
                    setIcon(InnerDataConstants.SORT_COLUMN_ICON);
                }else if(order.getOrder() == 1) {
                    setIcon(InnerDataConstants.SORT_ASC_COLUMN_ICON);
                }else if(order.getOrder() == 2) {
                    setIcon(InnerDataConstants.SORT_DESC_COLUMN_ICON);
                }
            }else if(value instanceof ChartSummaryColumn) {
                ChartSummaryColumn summaryColumn = (ChartSummaryColumn) value;
                // A NoneFunction shows the bare column name. Any other function wraps the name in
                // brackets: if the display name were Sum and the column Sales, the row would read
                // Sum[Sales].
                if(summaryColumn.getFunction() instanceof NoneFunction){
                    setText(summaryColumn.getName());
                }else{
                    setText(DataUtils.getFunctionDisplayName(summaryColumn.getFunction()) + "[" + summaryColumn.getName() + "]");
                }
                // Series rows carry no icon.
                setIcon(null);
            }else {
                // Any other value keeps super's toString text and gets the generic column icon.
                setIcon(InnerDataConstants.NORMAL_COLUMN_ICON);
            }
            return this;
        }
    };

    /**
     * Checks the buttons enabled.
     */
    final void checkButtonEnabled() {
        //先都设置为可用.
        addOnChangeButton.setEnabled(true);
        // Every button is enabled first and the inapplicable ones are disabled below, so each call
        // derives all states from the three current selections alone, whatever the earlier states
        // were.
        removeOnChangeButton.setEnabled(true);

        addSummaryButton.setEnabled(true);
        removeSummaryButton.setEnabled(true);
        removeAllSummaryButton.setEnabled(true);

        upOnChangeButton.setEnabled(true);
        downOnChangeButton.setEnabled(true);
        groupOptionsButton.setEnabled(true);

        upSummaryButton.setEnabled(true);
        downSummaryButton.setEnabled(true);
        changeSummaryButton.setEnabled(true);

        int idx;


        //查询Available column没有选中的
        idx = availableColumnList.getSelectedIndex();
        if(idx == -1) {
            addOnChangeButton.setEnabled(false);

            addSummaryButton.setEnabled(false);
        }


        //查询on change columns
        idx = onChangeColumnList.getSelectedIndex();
        // With no category selected, removing, moving and group options have no target.
        if(idx == -1){
            //没有选中任何一个
            removeOnChangeButton.setEnabled(false);
            upOnChangeButton.setEnabled(false);
            downOnChangeButton.setEnabled(false);
            groupOptionsButton.setEnabled(false);
        }else {
            // Up is disabled at the top and down at the bottom. Example: with three categories,
            // index 0 disables up, index 2 disables down and index 1 leaves both enabled; a single
            // entry disables both.
            if(idx == 0) {
                upOnChangeButton.setEnabled(false);
            }

            if(idx == onChangeColumnList.getModel().getSize() - 1) {
                downOnChangeButton.setEnabled(false);
            }
        }

        //查询 summary field
        idx = summaryColumnList.getSelectedIndex();
        // The series buttons follow the same rules as the category buttons.
        if(idx == -1){
            //没有选中任何一个
            removeSummaryButton.setEnabled(false);
            // Remove-all is also tied to having a selection, so a non-empty series list with
            // nothing selected can't be cleared from this button.
            removeAllSummaryButton.setEnabled(false);
            upSummaryButton.setEnabled(false);
            downSummaryButton.setEnabled(false);
            changeSummaryButton.setEnabled(false);
        }else {
            if(idx == 0) {
                upSummaryButton.setEnabled(false);
            }

            if(idx == summaryColumnList.getModel().getSize() - 1) {
                downSummaryButton.setEnabled(false);
            }
        }
    }

    //把通过点击中间大箭头将列List中的字段加入分类列表中
    final void addOnChangeColumns() {
        // The selected values are captured before the loop. The loop moves the selection, but it
        // still walks this original range.
        Object[] selectedObjs = availableColumnList.getSelectedValues();
        if(selectedObjs == null)
            return;

        Object obj = null;
        SelectionColumn selectionColumn = null;
        int idx = 0;
        for (int i = 0; i < selectedObjs.length; i++) {
            obj = selectedObjs[i];
            if(obj != null && obj instanceof SelectionColumn) {
                selectionColumn = (SelectionColumn) obj;


                //对onChange cols增加列
                DefaultListModel listModel = (DefaultListModel) onChangeColumnList.getModel();
                // Caps the category list at two entries: once two exist, each new column
                // overwrites the second. Example: [A,B] plus C gives [A,C], and adding X and Y
                // together to [A,B] gives [A,Y].
                if ( listModel.getSize() >= 2 ) {
                    listModel.setElementAt(new SortColumn(selectionColumn.getName()), 1);//如果已有2个分类则新加入的替换第2个位置
                } else {
                    listModel.addElement(new SortColumn(selectionColumn.getName()));
                }
                // Selects the row just added or replaced, which fires the category selection
                // listener.
                onChangeColumnList.setSelectedIndex(listModel.size() - 1);

                //移动available cols的选中项
                ListModel availableColumnsModel = availableColumnList.getModel();
                // Moves the available selection one row past the current one, wrapping from the
                // last row back to row 0, so repeated clicks walk through the columns. Example:
                // with five columns and rows 1-2 selected, the first pass moves to row 2 and the
                // second to row 3; from row 4 it wraps to 0.
                idx = availableColumnList.getSelectedIndex();
                if( idx < 0 )
                    continue;

                // An index past the end is clamped to the last row.
                if(idx >= availableColumnsModel.getSize()){
                    availableColumnList.setSelectedIndex(availableColumnsModel.getSize()-1);
                }else if(idx == availableColumnsModel.getSize()-1){
                    availableColumnList.setSelectedIndex(0);
                }else {
                    availableColumnList.setSelectedIndex(idx + 1);
                }
                // Scrolls the list so the new selection is in view.
                availableColumnList.ensureIndexIsVisible(
                        availableColumnList.getSelectedIndex());
            }
        }

        //重新检查按钮是否可用.
        checkButtonEnabled();
    }

    //增加summary columns
    private void addSummaryColumns() {
        // Follows the same flow as addOnChangeColumns but with no cap. Every selected column is
        // appended as a new series with a NoneFunction, and nothing stops the same column from
        // appearing more than once.
        Object[] selectedObjs = availableColumnList.getSelectedValues();
        if(selectedObjs == null)
            return;

        Object obj = null;
        SelectionColumn selectionColumn = null;
        int idx = 0;
        for (int i = 0; i < selectedObjs.length; i++) {
            obj = selectedObjs[i];
            if(obj == null || !(obj instanceof SelectionColumn))
                continue;

            selectionColumn = (SelectionColumn) obj;

            //增加summaryColumnList
            ChartSummaryColumn summaryColumn = new ChartSummaryColumn(
                    selectionColumn.getName(),
                    new NoneFunction()
            );
            DefaultListModel listModel = (DefaultListModel) summaryColumnList.getModel();
            listModel.addElement(summaryColumn);
            // Selects the new last row, which fires the series selection listener.
            summaryColumnList.setSelectedIndex(listModel.size() - 1);

            //移动available cols的选中项
            ListModel availableColumnsModel = availableColumnList.getModel();
            // Uses the same wrap-around advance of the available selection as addOnChangeColumns.
            idx = availableColumnList.getSelectedIndex();
            if( idx < 0 )
                continue;

            if(idx >= availableColumnsModel.getSize()){
                availableColumnList.setSelectedIndex(availableColumnsModel.getSize()-1);
            }else if(idx == availableColumnsModel.getSize()-1){
                availableColumnList.setSelectedIndex(0);
            }else {
                availableColumnList.setSelectedIndex(idx + 1);
            }
            availableColumnList.ensureIndexIsVisible(
                    availableColumnList.getSelectedIndex());
        }

        //重新检查按钮是否可用.
        checkButtonEnabled();
    }

    /**
     * A dialog for defining group options and sort order.
     */
    static class GroupOptionsDialog extends BaseDialog {
        /**
         * Holds the chosen order; update reads it back as a SortOrder.
         */
        private SortOrderComboBox sortOrderComboBox;
        private JLabel fieldLabel;
        /**
         * Kept from construction and never reassigned.
         */
        private final ChartDefinitionPane owner;
        /**
         * Constructor.
         *
         * @param frame the parent frame.
         */
        GroupOptionsDialog(ChartDefinitionPane owner, Frame frame) {
            super(frame);
            this.owner = owner;
            initComponents();
        }

        /**
         * Constructor.
         *
         * @param dialog the parent dialog.
         */
        GroupOptionsDialog(ChartDefinitionPane owner, Dialog dialog) {
            super(dialog);
            this.owner = owner;
            initComponents();
        }

        /**
         * Initializes the components.
         */
        protected void initComponents() {
            super.initComponents();
            // The content pane is cast to JPanel and receives the tabbed form in CENTER and the
            // control buttons in SOUTH.
            JPanel container = (JPanel) this.getContentPane();
            JTabbedPane tabbedPane = new JTabbedPane();
            container.add(tabbedPane, BorderLayout.CENTER);


            JPanel dataPane = new JPanel();
            tabbedPane.addTab(Inter.getLocText("Common"), dataPane);
            dataPane.setLayout(LayoutFactory.createBorderLayout());

            JPanel sortPane = new JPanel();
            dataPane.add(sortPane, BorderLayout.NORTH);
            sortPane.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
            sortPane.add(new JLabel(Inter.getLocText("ChartB-Sort_Order") + ":  "));
            sortOrderComboBox = new SortOrderComboBox();
            sortPane.add(sortOrderComboBox);
            sortPane.add(new JLabel(" " + Inter.getLocText("ChartB-of") + " "));
            fieldLabel = new JLabel();
            DefaultValues defaultValues = FRContext.getFRContext().getDefaultValues();
            // A bold copy of the default font in the same family and size makes the column name
            // stand out.
            fieldLabel.setFont(new Font(defaultValues.getFRFont().getName(),
                    Font.BOLD,
                    defaultValues.getFRFont().getSize()));
            sortPane.add(fieldLabel);

            container.add(this.createControlButtonPane(), BorderLayout.SOUTH);
            this.setTitle(Inter.getLocText("ChartB-Group_Options"));
            // Modal, so the caller's setVisible blocks until the dialog closes.
            this.setModal(true);
            this.setSize(280, 240);
            // Centers the dialog over its owner window after the size is set, so the centering
            // uses the final 280x240 size.
            GUICoreUtils.setWindowCenter(this.getOwner(), this);
        }

        /**
         * Determines if the help button should be shown.
         */
        protected boolean isShowHelpButton() {
            // This dialog shows no help button.
            return false;
        }

        /**
         * Populates the dialog with sort column.
         */
        public void populate(SortColumn col) {
            // Only reads the column; any change reaches it through the caller, which passes
            // update's result to setSortOrder.
            sortOrderComboBox.setSelectedItem(col.getSortOrder());
            fieldLabel.setText(col.getName());
        }

        public SortOrder update() {
            // Returns the combo's order without touching any column.
            return sortOrderComboBox.getSortOrder();
        }
    }

    /**
     * A dialog for defining summary caculation function.
     */
    static class ChangeSummaryDialog extends BaseDialog {
        /**
         * The column being edited. populate stores the caller's object here, and update mutates
         * that same instance.
         */
        private ChartSummaryColumn chartSummaryColumn;

        private FunctionComboBox functionComboBox;
        private JLabel fieldLabel;
        private final ChartDefinitionPane owner;

        /**
         * Constructor.
         *
         * @param frame the parent frame.
         */
        ChangeSummaryDialog(ChartDefinitionPane owner, Frame frame) {
            super(frame);
            this.owner = owner;
            initComponents();
        }

        /**
         * Constructor.
         *
         * @param dialog the parent dialog.
         */
        ChangeSummaryDialog(ChartDefinitionPane owner, Dialog dialog) {
            super(dialog);
            this.owner = owner;
            initComponents();
        }

        /**
         * Initializes the components.
         */
        protected void initComponents() {
            super.initComponents();

            JPanel container = (JPanel) getContentPane();
            JTabbedPane tabbedPane = new JTabbedPane();
            container.add(tabbedPane, BorderLayout.CENTER);

            JPanel commonPane = new JPanel();
            tabbedPane.addTab(Inter.getLocText("Common"), commonPane);
            commonPane.setLayout(LayoutFactory.createBorderLayout());

            JPanel paramPane = new JPanel();
            commonPane.add(paramPane, BorderLayout.NORTH);
            paramPane.setLayout(new GridLayout(2, 1, 0, 2));

            JLabel label = new JLabel(Inter.getLocText("ChartB-Caculates_the_summary_of_field"));
            paramPane.add(label);
            label.setHorizontalAlignment(SwingConstants.LEFT);

            JPanel calPane = new JPanel();
            paramPane.add(calPane);
            calPane.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
            // The function choices come from GUIConstants.getFunctionArray.
            functionComboBox = new FunctionComboBox(GUIConstants.getFunctionArray());
            calPane.add(functionComboBox);

            fieldLabel = new JLabel();
            DefaultValues defaultValues = FRContext.getFRContext().getDefaultValues();
            fieldLabel.setFont(new Font(defaultValues.getFRFont().getName(),
                    Font.BOLD,
                    defaultValues.getFRFont().getSize()));
            calPane.add(fieldLabel);

            container.add(this.createControlButtonPane(), BorderLayout.SOUTH);
            setTitle(Inter.getLocText("ChartB-Change_Summary"));
            this.setModal(true);
            this.setSize(280, 240);
            GUICoreUtils.setWindowCenter(this.getOwner(), this);
        }

        /**
         * Determines whether the help button should be shown.
         */
        protected boolean isShowHelpButton() {
            return false;
        }

        /**
         * Populates the dialog with summary column.
         */
        public void populate(ChartSummaryColumn chartSummaryColumn) {
            // A null column returns without storing anything or filling the controls.
            if(chartSummaryColumn == null)
                return;
            this.chartSummaryColumn = chartSummaryColumn;
            functionComboBox.setFunction(this.chartSummaryColumn.getFunction());
            fieldLabel.setText(this.chartSummaryColumn.getName());
        }

        /**
         * Updates chart summary column, and returns it.
         */
        public ChartSummaryColumn update() {
            // Sets the chosen function on the stored column and returns that same object, so the
            // list entry has already changed before the caller writes it back with model.set.
            this.chartSummaryColumn.setFunction(this.functionComboBox.getFunction());
            return this.chartSummaryColumn;
        }
    }
}
