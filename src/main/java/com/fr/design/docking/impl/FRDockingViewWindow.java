package com.fr.design.docking.impl;

import com.fr.cell.core.LayoutFactory;
import com.fr.design.docking.ViewWindowAnchor;
import com.fr.design.gui.outlookbar.JSplitComponent;
import com.fr.design.gui.outlookbar.VJToggleButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * A view window docked on one side of the designer: a titled panel around its component, and a
 * button on that side that shows or hides it. Only an available window has its button. A window
 * is visible while its button is selected; a new window starts visible, so it is docked as soon as
 * it is made available.
 */
public class FRDockingViewWindow {
    private FRDockingViewWindowManager viewWindowManager;
    private String title;
    private Component component;
    private ViewWindowAnchor anchor;
    private boolean available = false;

    private ViewWindowPanel panel;
    private JToggleButton toggleButton;

    FRDockingViewWindow(FRDockingViewWindowManager viewWindowManager, String title, String titleTip, Icon icon,
                        Component component, ViewWindowAnchor anchor) {
        this.viewWindowManager = viewWindowManager;
        this.title = title;
        this.component = component;
        this.anchor = anchor;

        if (ViewWindowAnchor.LEFT.equals(anchor)) {
            toggleButton = new VJToggleButton(VJToggleButton.LEFT, title, icon);
        } else if (ViewWindowAnchor.RIGHT.equals(anchor)) {
            toggleButton = new VJToggleButton(VJToggleButton.RIGHT, title, icon);
        } else {
            toggleButton = new JToggleButton(title, icon);
        }
        toggleButton.setToolTipText(titleTip);
        toggleButton.setSelected(true);
        toggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(toggleButton.isSelected());
            }
        });

        panel = new ViewWindowPanel();
        panel.setToggleButton(toggleButton);
    }

    public String getTitle() {
        return title;
    }

    public ViewWindowAnchor getAnchor() {
        return anchor;
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * An available window has its button on its side and, when visible, is docked.
     */
    public void setAvailable(boolean available) {
        if (this.available == available) {
            return;
        }
        this.available = available;
        viewWindowManager.availableChanged(this);
    }

    /**
     * True while the window's button is selected. A window pushed out by others docked on its
     * side has its button deselected, so it is no longer visible.
     */
    public boolean isVisible() {
        return toggleButton.isSelected();
    }

    /**
     * Docks or hides the window. A window that is not available keeps the setting until it is.
     */
    public void setVisible(boolean visible) {
        toggleButton.setSelected(visible);
        viewWindowManager.visibleChanged(this);
    }

    /**
     * An active window is made visible and gets the focus, and its title is shown focused.
     */
    public void setActive(boolean active) {
        if (active) {
            setVisible(true);
            viewWindowManager.activated(this);
            component.requestFocusInWindow();
        } else {
            panel.getInnerTitlePane().setTitleFocused(false);
        }
    }

    int getPriority() {
        return panel.getPriority();
    }

    void setPriority(int priority) {
        panel.setPriority(priority);
    }

    JToggleButton getToggleButton() {
        return toggleButton;
    }

    ViewWindowPanel getPanel() {
        return panel;
    }

    /**
     * The docked panel: the title bar, whose minimize button hides the window, above the
     * component.
     */
    class ViewWindowPanel extends JSplitComponent {
        ViewWindowPanel() {
            setLayout(LayoutFactory.createBorderLayout());
            JSplitComponent.InnerTitlePane titlePane = getInnerTitlePane();
            titlePane.setTitle(title, Color.white);
            titlePane.addMinimizeListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    FRDockingViewWindow.this.setVisible(false);
                }
            });
            add(titlePane, BorderLayout.NORTH);
            add(component, BorderLayout.CENTER);
        }
    }
}
