package com.fr.design.actions.format.style;

import com.fr.base.Inter;
import com.fr.base.Style;
import com.fr.base.core.StyleUtils;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * 字体名称: an editable combo box of the font families of the system, showing the font of the
 * selected style; choosing or typing a family sets it on the selection.
 */
public class ReportFontNameAction extends AbstractStyleAction {
    private static final String COMBO_BOX_KEY = "FontNameComboBox";

    // set while the combo box is made to show the selected style, when it must not apply it
    private boolean updating = false;

    public ReportFontNameAction() {
        this.setName(Inter.getLocText("FRFont-Family"));
        this.setMnemonic('N');
    }

    /**
     * One combo box per action, built on the first call.
     */
    public JComponent getToolBarComponent() {
        Object value = this.getValue(COMBO_BOX_KEY);
        if (value instanceof JComboBox) {
            return (JComboBox) value;
        }
        final JComboBox comboBox = new JComboBox(
                GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        // Editable, so that it also shows the name of a font the system lacks.
        comboBox.setEditable(true);
        comboBox.setToolTipText(this.getName());
        Dimension size = new Dimension(140, comboBox.getPreferredSize().height);
        comboBox.setPreferredSize(size);
        comboBox.setMaximumSize(size);
        comboBox.setEnabled(this.isEnabled());
        comboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!updating && "comboBoxChanged".equals(e.getActionCommand())) {
                    ReportFontNameAction.this.actionPerformed(e);
                }
            }
        });
        this.putValue(COMBO_BOX_KEY, comboBox);
        return comboBox;
    }

    private String getSelectedFontName() {
        Object value = this.getValue(COMBO_BOX_KEY);
        if (!(value instanceof JComboBox)) {
            return null;
        }
        Object item = ((JComboBox) value).getSelectedItem();
        if (item == null || item.toString().trim().length() == 0) {
            return null;
        }
        return item.toString().trim();
    }

    protected Style executeStyle(Style style, Style selectedStyle) {
        String name = getSelectedFontName();
        if (name == null || name.equals(style.getFRFont().getName())) {
            return style;
        }
        return StyleUtils.setReportFontName(style, name);
    }

    protected void updateStyle(Style selectedStyle) {
        Object value = this.getValue(COMBO_BOX_KEY);
        if (value instanceof JComboBox) {
            updating = true;
            try {
                ((JComboBox) value).setSelectedItem(selectedStyle.getFRFont().getName());
            } finally {
                updating = false;
            }
        }
    }
}
