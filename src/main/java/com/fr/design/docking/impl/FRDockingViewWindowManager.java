package com.fr.design.docking.impl;

import com.fr.cell.core.LayoutFactory;
import com.fr.design.docking.ViewWindowAnchor;
import com.fr.design.gui.outlookbar.JMultiSplitPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * The docking area of the designer window. The content, the desktop pane of the report frames,
 * sits in the middle; the view windows are docked left, right or below it, each side with a bar of
 * buttons that show and hide its windows.
 */
public class FRDockingViewWindowManager extends JPanel {
    private List viewWindowList = new ArrayList();
    private FRDockingViewWindowGroup leftGroup = new FRDockingViewWindowGroup(ViewWindowAnchor.LEFT);
    private FRDockingViewWindowGroup rightGroup = new FRDockingViewWindowGroup(ViewWindowAnchor.RIGHT);
    private FRDockingViewWindowGroup bottomGroup = new FRDockingViewWindowGroup(ViewWindowAnchor.BOTTOM);
    private JPanel centerPane;
    private ContentManager contentManager;

    /**
     * @param frame the window the docking area fills
     */
    public FRDockingViewWindowManager(JFrame frame) {
        this.contentManager = new ContentManager();

        setLayout(LayoutFactory.createBorderLayout());
        add(leftGroup.getButtonBar(), BorderLayout.WEST);
        add(rightGroup.getButtonBar(), BorderLayout.EAST);
        add(bottomGroup.getButtonBar(), BorderLayout.SOUTH);
        centerPane = new JPanel(LayoutFactory.createBorderLayout());
        add(centerPane, BorderLayout.CENTER);

        layoutDockedWindows();
    }

    /**
     * Adds a view window on the given side. It shows once it is made available.
     */
    public FRDockingViewWindow registerViewWindow(String title, String titleTip, Icon icon, Component component,
                                                  ViewWindowAnchor anchor) {
        FRDockingViewWindow viewWindow = new FRDockingViewWindow(this, title, titleTip, icon, component, anchor);
        viewWindowList.add(viewWindow);
        getGroup(anchor).addViewWindow(viewWindow);
        return viewWindow;
    }

    /**
     * All view windows in the order they were registered.
     */
    public FRDockingViewWindow[] getViewWindows() {
        FRDockingViewWindow[] windows = new FRDockingViewWindow[viewWindowList.size()];
        viewWindowList.toArray(windows);
        return windows;
    }

    /**
     * The view window with the given title, or null.
     */
    public FRDockingViewWindow getViewWindow(String title) {
        for (int i = 0; i < viewWindowList.size(); i++) {
            FRDockingViewWindow viewWindow = (FRDockingViewWindow) viewWindowList.get(i);
            if (viewWindow.getTitle() != null && viewWindow.getTitle().equals(title)) {
                return viewWindow;
            }
        }
        return null;
    }

    /**
     * The group of the windows docked on the given side.
     */
    public FRDockingViewWindowGroup getGroup(ViewWindowAnchor anchor) {
        if (ViewWindowAnchor.RIGHT.equals(anchor)) {
            return rightGroup;
        } else if (ViewWindowAnchor.BOTTOM.equals(anchor)) {
            return bottomGroup;
        }
        return leftGroup;
    }

    public ContentManager getContentManager() {
        return contentManager;
    }

    void availableChanged(FRDockingViewWindow viewWindow) {
        getGroup(viewWindow.getAnchor()).refreshButtonBar();
        visibleChanged(viewWindow);
    }

    /**
     * Docks the window when it is available and visible, and takes it out otherwise; then lays
     * out the sides again, as a side may have become empty or filled.
     */
    void visibleChanged(FRDockingViewWindow viewWindow) {
        FRDockingViewWindowGroup group = getGroup(viewWindow.getAnchor());
        JMultiSplitPane multiSplitPane = group.getMultiSplitPane();
        FRDockingViewWindow.ViewWindowPanel panel = viewWindow.getPanel();
        boolean docked = SwingUtilities.isDescendingFrom(panel, multiSplitPane);
        boolean show = viewWindow.isAvailable() && viewWindow.isVisible();
        if (show && !docked) {
            multiSplitPane.addSplitComponent(panel);
        } else if (!show && docked) {
            multiSplitPane.removeComponent(panel);
        }
        layoutDockedWindows();
    }

    /**
     * Shows the window's title focused and the titles of the others not.
     */
    void activated(FRDockingViewWindow viewWindow) {
        for (int i = 0; i < viewWindowList.size(); i++) {
            FRDockingViewWindow other = (FRDockingViewWindow) viewWindowList.get(i);
            other.getPanel().getInnerTitlePane().setTitleFocused(other == viewWindow);
        }
    }

    /**
     * Puts the content in the middle and the sides that show windows around it, each in a split
     * pane whose divider the user can drag. A side keeps the size it had.
     */
    void layoutDockedWindows() {
        keepSize(leftGroup, true);
        keepSize(rightGroup, true);
        keepSize(bottomGroup, false);

        Component center = contentManager.getContentManagerUI().getDesktopPane();
        if (bottomGroup.isShowing()) {
            center = createSplitPane(JSplitPane.VERTICAL_SPLIT, center, bottomGroup.getMultiSplitPane(), 1.0);
        }
        if (rightGroup.isShowing()) {
            center = createSplitPane(JSplitPane.HORIZONTAL_SPLIT, center, rightGroup.getMultiSplitPane(), 1.0);
        }
        if (leftGroup.isShowing()) {
            center = createSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftGroup.getMultiSplitPane(), center, 0.0);
        }

        centerPane.removeAll();
        centerPane.add(center, BorderLayout.CENTER);
        centerPane.revalidate();
        centerPane.repaint();
    }

    private void keepSize(FRDockingViewWindowGroup group, boolean horizontal) {
        JMultiSplitPane multiSplitPane = group.getMultiSplitPane();
        int size = horizontal ? multiSplitPane.getWidth() : multiSplitPane.getHeight();
        if (size > 0) {
            multiSplitPane.setPreferredSize(new Dimension(size, size));
        }
    }

    private JSplitPane createSplitPane(int orientation, Component first, Component second, double resizeWeight) {
        JSplitPane splitPane = new JSplitPane(orientation, first, second);
        splitPane.setResizeWeight(resizeWeight);
        splitPane.setContinuousLayout(true);
        splitPane.setOneTouchExpandable(false);
        splitPane.setBorder(null);
        return splitPane;
    }

    /**
     * The manager of the content in the middle of the docking area.
     */
    public class ContentManager {
        private ContentManagerUI contentManagerUI = new ContentManagerUI();

        public ContentManagerUI getContentManagerUI() {
            return contentManagerUI;
        }
    }

    /**
     * The content itself: a desktop pane holding the report frames.
     */
    public class ContentManagerUI {
        private JDesktopPane desktopPane = new JDesktopPane();

        public JDesktopPane getDesktopPane() {
            return desktopPane;
        }

        /**
         * Puts the desktop pane back into the middle of the given docking area when it is not
         * there.
         */
        public void install(FRDockingViewWindowManager viewWindowManager) {
            if (!SwingUtilities.isDescendingFrom(desktopPane, viewWindowManager)) {
                viewWindowManager.layoutDockedWindows();
            } else {
                viewWindowManager.revalidate();
            }
        }
    }
}
