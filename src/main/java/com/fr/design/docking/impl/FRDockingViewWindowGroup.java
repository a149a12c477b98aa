package com.fr.design.docking.impl;

import com.fr.design.docking.ViewWindowAnchor;
import com.fr.design.gui.outlookbar.JMultiSplitPane;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The view windows docked on one side of the designer. Their buttons sit in a bar along that
 * side; the windows that are shown are stacked in a JMultiSplitPane, at most two at a time.
 */
public class FRDockingViewWindowGroup {
    /**
     * Default width of a left or right group, and height of a bottom group, when first shown.
     */
    private static final int DEFAULT_SIZE = 240;

    private ViewWindowAnchor anchor;
    private List viewWindowList = new ArrayList();
    private JPanel buttonBar;
    private JMultiSplitPane multiSplitPane;

    public FRDockingViewWindowGroup(ViewWindowAnchor anchor) {
        this.anchor = anchor;

        buttonBar = new JPanel();
        if (ViewWindowAnchor.BOTTOM.equals(anchor)) {
            buttonBar.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));
        } else {
            buttonBar.setLayout(new BoxLayout(buttonBar, BoxLayout.Y_AXIS));
        }

        int type = SwingConstants.BOTTOM;
        if (ViewWindowAnchor.LEFT.equals(anchor)) {
            type = SwingConstants.LEFT;
        } else if (ViewWindowAnchor.RIGHT.equals(anchor)) {
            type = SwingConstants.RIGHT;
        }
        multiSplitPane = new JMultiSplitPane(type);
        multiSplitPane.setMinimumSize(new Dimension(0, 0));
        multiSplitPane.setPreferredSize(new Dimension(DEFAULT_SIZE, DEFAULT_SIZE));
    }

    public ViewWindowAnchor getAnchor() {
        return anchor;
    }

    /**
     * Adds a window; its place in the group is its priority, so earlier windows stack on top.
     */
    void addViewWindow(FRDockingViewWindow viewWindow) {
        viewWindow.setPriority(viewWindowList.size());
        viewWindowList.add(viewWindow);
    }

    /**
     * Puts the buttons of the available windows into the bar, in the group's order.
     */
    void refreshButtonBar() {
        buttonBar.removeAll();
        for (int i = 0; i < viewWindowList.size(); i++) {
            FRDockingViewWindow viewWindow = (FRDockingViewWindow) viewWindowList.get(i);
            if (viewWindow.isAvailable()) {
                buttonBar.add(viewWindow.getToggleButton());
            }
        }
        buttonBar.revalidate();
        buttonBar.repaint();
    }

    /**
     * True when at least one window of the group is shown.
     */
    public boolean isShowing() {
        return multiSplitPane.getComponentCount() > 0;
    }

    JPanel getButtonBar() {
        return buttonBar;
    }

    JMultiSplitPane getMultiSplitPane() {
        return multiSplitPane;
    }
}
