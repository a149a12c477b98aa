package com.fr.design.actions.format.style;

import com.fr.base.Inter;
import com.fr.base.Style;
import com.fr.base.core.StyleUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * 字体大小: an editable combo box of font sizes, showing the size of the selected style; choosing or
 * typing a size sets it on the selection.
 */
public class ReportFontSizeAction extends AbstractStyleAction {
    private static final String COMBO_BOX_KEY = "FontSizeComboBox";
    private static final int[] SIZES = {6, 7, 8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72};

    // set while the combo box is made to show the selected style, when it must not apply it
    private boolean updating = false;

    public ReportFontSizeAction() {
        this.setName(Inter.getLocText("FRFont-Size"));
        this.setMnemonic('S');
    }

    /**
     * One combo box per action, built on the first call.
     */
    public JComponent getToolBarComponent() {
        Object value = this.getValue(COMBO_BOX_KEY);
        if (value instanceof JComboBox) {
            return (JComboBox) value;
        }
        Integer[] sizes = new Integer[SIZES.length];
        for (int i = 0; i < SIZES.length; i++) {
            sizes[i] = new Integer(SIZES[i]);
        }
        JComboBox comboBox = new JComboBox(sizes);
        comboBox.setEditable(true);
        comboBox.setToolTipText(this.getName());
        Dimension size = new Dimension(55, comboBox.getPreferredSize().height);
        comboBox.setPreferredSize(size);
        comboBox.setMaximumSize(size);
        comboBox.setEnabled(this.isEnabled());
        comboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!updating && "comboBoxChanged".equals(e.getActionCommand())) {
                    ReportFontSizeAction.this.actionPerformed(e);
                }
            }
        });
        this.putValue(COMBO_BOX_KEY, comboBox);
        return comboBox;
    }

    /**
     * The size chosen or typed; 0 when there is none or the text is not a positive number.
     */
    private int getSelectedFontSize() {
        Object value = this.getValue(COMBO_BOX_KEY);
        if (!(value instanceof JComboBox)) {
            return 0;
        }
        Object item = ((JComboBox) value).getSelectedItem();
        if (item instanceof Integer) {
            return ((Integer) item).intValue();
        }
        if (item == null) {
            return 0;
        }
        try {
            int size = Integer.parseInt(item.toString().trim());
            return size > 0 ? size : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected Style executeStyle(Style style, Style selectedStyle) {
        int size = getSelectedFontSize();
        if (size <= 0 || size == style.getFRFont().getSize()) {
            return style;
        }
        return StyleUtils.setReportFontSize(style, new Integer(size));
    }

    protected void updateStyle(Style selectedStyle) {
        Object value = this.getValue(COMBO_BOX_KEY);
        if (value instanceof JComboBox) {
            updating = true;
            try {
                ((JComboBox) value).setSelectedItem(new Integer(selectedStyle.getFRFont().getSize()));
            } finally {
                updating = false;
            }
        }
    }
}
