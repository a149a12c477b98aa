package com.fr.design.core.properties;

import com.fr.cell.core.LayoutFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A property value edited in a dialog: a label showing the value and a "..." button that opens
 * the dialog, through actionPerformed. A new value is passed on with firePropertyChange.
 */
public abstract class AbstractPropSelectPane extends JPanel implements ActionListener {
    private JLabel viewLabel;
    private JButton selectButton;

    public AbstractPropSelectPane() {
        setLayout(LayoutFactory.createBorderLayout());
        setOpaque(false);

        viewLabel = new JLabel();
        viewLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        add(viewLabel, BorderLayout.CENTER);

        selectButton = new JButton("...");
        selectButton.setMargin(new Insets(0, 2, 0, 2));
        selectButton.setPreferredSize(new Dimension(20, 16));
        selectButton.addActionListener(this);
        add(selectButton, BorderLayout.EAST);
    }

    /**
     * The label that shows the value; null until the pane is built.
     */
    public JLabel getViewLabel() {
        return viewLabel;
    }

    /**
     * Shows the current value in the label.
     */
    public abstract void updateView();

    /**
     * Tells the property's listeners that the value is now newValue.
     */
    public void firePropertyChange(Object newValue) {
        firePropertyChange(TableAttribute.PropChangeName, null, newValue);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        selectButton.setEnabled(enabled);
        viewLabel.setEnabled(enabled);
    }
}
