/*
 * Edits how a report cell's data-set column is expanded: as a group, a plain column selection or a
 * summary. setValue fills the type combo from the cell's expand direction and its existing
 * DSColumn, and restores the stored function and group calculator. Picking a type swaps the
 * right-hand slot between an Advanced button for group settings, the function combo, or nothing.
 * getValue writes the combo state back into the same DSColumn instance. Each user change is
 * announced through firePropertyChange under TableAttribute.PropChangeName.
 */
package com.fr.design.core.properties;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.base.core.NameDisplayName;
import com.fr.cell.core.GUIConstants;
import com.fr.data.core.DataUtils;
import com.fr.data.util.function.DataFunction;
import com.fr.design.JReportInternalFrame;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;
import com.fr.design.core.FunctionComboBox;
import com.fr.design.dialog.SpecifiedGroupAttrDialog;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.painter.core.DSColumn;
import com.fr.report.painter.core.GroupCalculator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

public class SettingDataPane extends JPanel {
    private JComboBox dataType;

    private JPanel rightPane;

    /**
     * Tags offered by the type combo, rebuilt on every setValue; each tag's value is an Integer
     * type code: 1 Group, 2 BindColumn-Select, 3 Summary.
     */
    private List typeTags = new ArrayList();

    /**
     * Column of the cell last passed to setValue; getValue mutates and returns this same object. A
     * cell whose value is not a DSColumn leaves the previous one in place.
     */
    private DSColumn dsColumn;

    private JButton groupExpandAdvancedButton;

    private FunctionComboBox functionComboBox;

    /**
     * Group settings from the Advanced dialog or the loaded column; getValue copies it into
     * dsColumn only when non-null.
     */
    private GroupCalculator groupCalculator = null;

    /**
     * False while setValue refills the combo, so the selection events caused by addItem and
     * setSelectedIndex do not fire property changes.
     */
    private boolean isFinishedInitialDataTypeComboBox;

    public SettingDataPane() {
        this.setLayout(new BorderLayout(1, 1));
        this.dataType = new JComboBox();
        this.functionComboBox = new FunctionComboBox(GUIConstants.getFunctionArray());
        this.functionComboBox.setToolTipText(DataUtils.getFunctionDisplayName((DataFunction) functionComboBox.getSelectedItem()));

        this.functionComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                firePropertyChange(getValue());
            }
        }
        );

        // Swing sends a deselect event for the old item before the select event for the new one,
        // and both reach this code, so the right pane ends up matching the newly selected tag.
        this.dataType.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                Object item = e.getItem();
                if (item instanceof Tag) {
                    Tag tag = (Tag) item;
                    // Tags are matched by their localized names, which must equal the names
                    // setValue builds with the same Inter keys.
                    if (tag.getName().equals(Inter.getLocText("Group"))) {
                        rightPane.removeAll();
                        groupExpandAdvancedButton = new JButton(Inter.getLocText("Advanced"));
                        groupExpandAdvancedButton.addActionListener(groupAdvancedListener);
                        rightPane.add(groupExpandAdvancedButton);
                    }
                    else if (tag.getName().equals(Inter.getLocText("Summary"))) {
                        rightPane.removeAll();
                        rightPane.add(functionComboBox);
                    }
                    else {
                        // Clears rightPane, which holds the advanced button or the function combo.
                        groupExpandAdvancedButton.removeActionListener(groupAdvancedListener);
                        rightPane.removeAll();
                        rightPane.repaint();
                    }
                }
                if (isFinishedInitialDataTypeComboBox) {
                    firePropertyChange(getValue());
                }
            }
        });

        // rightPane is created below; this is possible because the combo is still empty here, so
        // the listener cannot run before it exists.
        this.dataType.setRenderer(new DataTypeRender(this));
        this.add(dataType, BorderLayout.CENTER);
        rightPane = new JPanel();
        this.add(rightPane, BorderLayout.EAST);
        // GridLayout(1, 1) stretches the single child, button or function combo, over the whole
        // 25x20 slot.
        rightPane.setPreferredSize(new Dimension(25, 20));
        rightPane.setLayout(new GridLayout(1, 1));
    }

    static class DataTypeRender extends JLabel implements ListCellRenderer {

        private final SettingDataPane pane;

        DataTypeRender(SettingDataPane pane) {
            this.pane = pane;
        }

        /**
         * Builds a fresh label showing only the tag name; a null value, as in an empty combo,
         * gives a blank label.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            JLabel label = new JLabel();
            if (value != null) {
                Tag tt = (Tag) value;
                label.setText(tt.getName());
            }
            return label;
        }

    }


    /**
     * Opens the group-attribute dialog for the bound column and keeps its result only when the
     * user confirms.
     */
    ActionListener groupAdvancedListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            try {
                // Stops with a message when the column has neither a data-set name nor a column
                // name.
                checkValid();
            } catch (Exception exp) {
                JOptionPane.showMessageDialog(SettingDataPane.this, exp.getMessage());
                return;
            }
            // With no report frame open there is no report to list columns from, so nothing
            // happens.
            JReportInternalFrame reportFrame = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame());
            if (reportFrame == null)
                return;
            Report report = reportFrame.getReportPane().getReport();
            NameDisplayName[] nameDisplayNames = GUICoreUtils.getSelectedColumnNameDisplayNames(
                    report,
                    dsColumn
            );
            SpecifiedGroupAttrDialog dialog = SpecifiedGroupAttrDialog.
                    showWindow(SwingUtilities.getWindowAncestor(SettingDataPane.this), dsColumn.getDSName(), dsColumn.getColumnName(), report, nameDisplayNames);
            dialog.populate(groupCalculator);
            dialog.setVisible(true);
            // Cancel keeps the previous groupCalculator and fires nothing.
            if (dialog.getReturnValue() == JOptionPane.OK_OPTION) {
                groupCalculator = dialog.update();
                firePropertyChange(getValue());
            }
        }
    };

    /**
     * Fails only when both names are null; a column with just one of them passes.
     */
    private void checkValid() throws Exception {
        if (dsColumn.getDSName() == null && dsColumn.getColumnName() == null) {
            throw new Exception(Inter.getLocText("DS-Should_select_a_bind_column"));
        }
    }


    /**
     * 获取当前的值
     *
     * @return 获取单元格属性
     */
    public DSColumn getValue() {
        if(dataType.getSelectedItem() == null) {
            return null;
        }
        // The tag's Integer is stored as the column type, e.g. selecting Summary sets type 3.
        Integer tt = (Integer) ((Tag) dataType.getSelectedItem()).getValue();
        dsColumn.setType(tt.intValue());
        dsColumn.setDataFunction(functionComboBox.getFunction());

        // A null calculator does not clear one already held by the column.
        if (this.groupCalculator != null) {
            dsColumn.setGroupCalculator(this.groupCalculator);
        }
        return dsColumn;
    }

    /**
     * 设定当前的值
     *
     * @param ce 单元格
     */
    public void setValue(CellElement ce) {
        // A null cell empties the combo and the right pane and leaves the flag false, so getValue
        // then returns null.
        if (ce == null) {
            typeTags.clear();
            isFinishedInitialDataTypeComboBox = false;
            dataType.removeAllItems();
            dataType.repaint();
            rightPane.removeAll();
            this.repaint();
            return;
        }
        // A cell without expand attributes gets a new default one attached, so it is changed even
        // when nothing is edited.
        CellExpandAttr cellExpandAttr = ce.getCellExpandAttr();
        if (cellExpandAttr == null) {
            cellExpandAttr = new CellExpandAttr();
            ce.setCellExpandAttr(cellExpandAttr);
        }
        int direction = cellExpandAttr.getDirection();
        // Directions 0 and 1 get only Group and BindColumn-Select, unless the column is already a
        // Summary. Any other direction also gets Summary as the third entry.
        if ((direction == 1 || direction == 0)
                && !(ce.getValue() instanceof DSColumn && ((DSColumn) ce.getValue()).getType() == 3)) {
            typeTags.clear();
            typeTags.add(new Tag(new Integer(1), Inter.getLocText("Group")));
            typeTags.add(new Tag(new Integer(2), Inter.getLocText("BindColumn-Select")));

        } else {
            typeTags.clear();

            typeTags.add(new Tag(new Integer(1), Inter.getLocText("Group")));
            typeTags.add(new Tag(new Integer(2), Inter.getLocText("BindColumn-Select")));

            typeTags.add(new Tag(new Integer(3), Inter.getLocText("Summary")));
        }
        // Cleared before refilling because addItem into an empty combo selects the first tag and
        // fires item events.
        isFinishedInitialDataTypeComboBox = false;
        dataType.removeAllItems();
        for (int i = 0; i < typeTags.size(); i++) {
            dataType.addItem(typeTags.get(i));
        }
        // Example: direction 0 and a DSColumn of type 2 gives two tags and selects index 1; the
        // same direction with type 3 gives three tags and selects index 2. Any other type keeps
        // the first tag selected by addItem.
        Object tmp = ce.getValue();
        if (tmp instanceof DSColumn) {
            dsColumn = (DSColumn) tmp;
            int type = dsColumn.getType();
            if (type == 1) dataType.setSelectedIndex(0);
            else if (type == 2) dataType.setSelectedIndex(1);
            else if (type == 3) dataType.setSelectedIndex(2);
            functionComboBox.setFunction(dsColumn.getDataFunction());
            groupCalculator = dsColumn.getGroupCalculator();
        }
        // From here on, type changes made by the user fire property changes.
        isFinishedInitialDataTypeComboBox = true;
    }

    /**
     * 引发属性改变
     *
     * @param newValue 新值
     */
    public void firePropertyChange(Object newValue) {
        // With a null old value the event is fired even when newValue equals the last one sent.
        firePropertyChange(TableAttribute.PropChangeName, null, newValue);
    }

    /**
     * 转为字符显示
     *
     * @return 字符显示
     */
    public String toString() {
        // Gives the selected tag name, plus "+" and the function's display name for Summary; an
        // empty combo gives an empty string.
        StringBuffer buffer = new StringBuffer();
        if (dataType.getItemCount() > 0) {
            Tag tag = (Tag) dataType.getSelectedItem();
            buffer.append(tag.getName());
            if (tag.getName().equals(Inter.getLocText("Summary"))) {
                buffer.append("+" + DataUtils.getFunctionDisplayName((DataFunction) functionComboBox.getSelectedItem()));
            }
        }
        return buffer.toString();
    }
}
