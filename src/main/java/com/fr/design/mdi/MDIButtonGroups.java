/*
 * Keeps three buttons at the right end of a menu bar that act on one internal frame: they iconify
 * it, take it out of the maximized state, or run its default close action. setFrame decides
 * whether the buttons are in the bar at all, puts them after a glue that pushes them right, and
 * sizes them to the menus. The listeners act on whichever frame was last set.
 */
package com.fr.design.mdi;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.UIManager;

/**
 * The iconify, restore and close buttons of a maximized report frame, shown at the right end of
 * the menu bar while the frame's own title bar is hidden.
 */
public class MDIButtonGroups {
    private JMenuBar menuBar;
    private JInternalFrame frame;
    private Component glue = Box.createHorizontalGlue();
    private JButton iconifyButton;
    private JButton restoreButton;
    private JButton closeButton;

    public MDIButtonGroups(JMenuBar menuBar) {
        this.menuBar = menuBar;
        // The listeners read the frame field when clicked, not when built; the buttons are only in
        // the menu bar while that field is non-null.
        iconifyButton = createButton(UIManager.getIcon("InternalFrame.iconifyIcon"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // A vetoed change leaves the frame as it was and shows nothing.
                    frame.setIcon(true);
                } catch (PropertyVetoException ignore) {
                }
            }
        });
        restoreButton = createButton(UIManager.getIcon("InternalFrame.minimizeIcon"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    frame.setMaximum(false);
                } catch (PropertyVetoException ignore) {
                }
            }
        });
        closeButton = createButton(UIManager.getIcon("InternalFrame.closeIcon"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                frame.doDefaultCloseAction();
            }
        });
    }

    private JButton createButton(Icon icon, ActionListener listener) {
        JButton button = new JButton(icon);
        button.setFocusable(false);
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.addActionListener(listener);
        return button;
    }

    /**
     * The frame whose buttons show, or null when no frame is maximized.
     */
    public JInternalFrame getFrame() {
        return frame;
    }

    /**
     * Shows the buttons for the frame, or takes them away for null.
     */
    public void setFrame(JInternalFrame frame) {
        // Setting the same frame again, null twice included, changes nothing and skips the
        // relayout.
        if (this.frame == frame) {
            return;
        }
        this.frame = frame;
        // All four are removed before any are added, so moving from one frame to another never
        // leaves duplicates and the buttons stay last in the bar.
        menuBar.remove(glue);
        menuBar.remove(iconifyButton);
        menuBar.remove(restoreButton);
        menuBar.remove(closeButton);
        if (frame != null) {
            menuBar.add(glue);
            menuBar.add(iconifyButton);
            menuBar.add(restoreButton);
            menuBar.add(closeButton);
            ajustButtonSize();
        }
        menuBar.revalidate();
        menuBar.repaint();
    }

    /**
     * Fits the buttons to the height of the menu bar's menus.
     */
    public void ajustButtonSize() {
        int height = 16;
        // getMenuCount counts every component of the bar, including the glue and buttons added
        // here; getMenu gives null for those, so only real menus set the height.
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            if (menuBar.getMenu(i) != null) {
                height = Math.max(height, menuBar.getMenu(i).getPreferredSize().height - 4);
            }
        }
        // Height is the tallest menu's preferred height less 4, but at least 16; width is 2 more.
        // A 22-pixel menu gives 20 by 18; a 16-pixel one gives 18 by 16.
        Dimension size = new Dimension(height + 2, height);
        iconifyButton.setPreferredSize(size);
        iconifyButton.setMaximumSize(size);
        restoreButton.setPreferredSize(size);
        restoreButton.setMaximumSize(size);
        closeButton.setPreferredSize(size);
        closeButton.setMaximumSize(size);
    }
}
