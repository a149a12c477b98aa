package com.fr.design.core.properties;

import com.fr.base.Inter;
import com.fr.base.background.Background;
import com.fr.dialog.core.BackgroundDialog;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * A background property: a small sample of the background, and the background dialog behind the
 * button.
 */
public class BackgroundPanel extends AbstractPropSelectPane {
    private Background background;

    public BackgroundPanel() {
        updateView();
    }

    public Background getFRBackground() {
        return background;
    }

    /**
     * Sets the background shown; anything that is not a Background, null included, clears it.
     */
    public void setBackground(Object background) {
        this.background = background instanceof Background ? (Background) background : null;
        updateView();
    }

    public void actionPerformed(ActionEvent evt) {
        BackgroundDialog backgroundDialog = BackgroundDialog.showWindow(SwingUtilities.getWindowAncestor(this));
        backgroundDialog.populate(background);
        backgroundDialog.setVisible(true);
        if (backgroundDialog.getReturnValue() == 0) {
            background = backgroundDialog.update();
            updateView();
            firePropertyChange(background);
        }
    }

    public void updateView() {
        if (getViewLabel() == null) {
            return;
        }
        if (background == null) {
            getViewLabel().setIcon(null);
            getViewLabel().setText(Inter.getLocText("None"));
        } else {
            getViewLabel().setIcon(new BackgroundIcon(background));
            getViewLabel().setText("");
        }
    }

    private static class BackgroundIcon implements Icon {
        private Background background;

        BackgroundIcon(Background background) {
            this.background = background;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            background.paint(g, new Rectangle(x, y + 1, getIconWidth(), getIconHeight() - 2));
        }

        public int getIconWidth() {
            return 40;
        }

        public int getIconHeight() {
            return 14;
        }
    }
}
