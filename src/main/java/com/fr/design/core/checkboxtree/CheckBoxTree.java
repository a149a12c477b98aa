package com.fr.design.core.checkboxtree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A tree with a check box before every node. The checked nodes are kept in their own selection
 * model, apart from the tree's ordinary selection: a click on a check box checks or unchecks its
 * node, a click elsewhere selects the node as usual. With dig-in on, a checked node shows all the
 * nodes below it checked.
 */
public class CheckBoxTree extends JTree {
    private CheckBoxTreeSelectionModel checkBoxTreeSelectionModel = new CheckBoxTreeSelectionModel();
    private boolean digIn = true;
    private boolean checkBoxEnabled = true;

    public CheckBoxTree() {
        super();
        setCellRenderer(new DefaultTreeCellRenderer());
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                TreePath path = getPathForLocation(e.getX(), e.getY());
                if (path == null || !isCheckBoxEnabled()) {
                    return;
                }
                Rectangle bounds = getPathBounds(path);
                int checkBoxWidth = new JCheckBox().getPreferredSize().width;
                if (bounds != null && e.getX() < bounds.x + checkBoxWidth) {
                    if (isPathChecked(path)) {
                        uncheckPath(path);
                    } else {
                        checkBoxTreeSelectionModel.addSelectionPath(path);
                    }
                }
            }
        });
        checkBoxTreeSelectionModel.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                repaint();
            }
        });
    }

    /**
     * Unchecks the node of the path. If it shows checked through a checked node above it, that
     * node is unchecked and the other nodes below it on the way down are checked instead.
     */
    private void uncheckPath(TreePath path) {
        TreePath current = path;
        while (current != null && isPathChecked(path)) {
            checkBoxTreeSelectionModel.removeSelectionPath(current);
            TreePath parent = current.getParentPath();
            if (digIn && parent != null && isPathChecked(parent)) {
                Object parentNode = parent.getLastPathComponent();
                for (int i = 0; i < getModel().getChildCount(parentNode); i++) {
                    Object child = getModel().getChild(parentNode, i);
                    if (!child.equals(current.getLastPathComponent())) {
                        checkBoxTreeSelectionModel.addSelectionPath(parent.pathByAddingChild(child));
                    }
                }
            }
            current = parent;
        }
    }

    /**
     * The model of the checked nodes.
     */
    public CheckBoxTreeSelectionModel getCheckBoxTreeSelectionModel() {
        return checkBoxTreeSelectionModel;
    }

    /**
     * With dig-in on, the nodes below a checked node show checked too.
     */
    public void setDigIn(boolean digIn) {
        this.digIn = digIn;
        repaint();
    }

    public boolean isCheckBoxEnabled() {
        return checkBoxEnabled;
    }

    /**
     * A disabled tree shows its check boxes greyed and ignores clicks on them.
     */
    public void setCheckBoxEnabled(boolean checkBoxEnabled) {
        this.checkBoxEnabled = checkBoxEnabled;
        repaint();
    }

    /**
     * Wraps the renderer so that a check box is drawn before what it draws.
     */
    public void setCellRenderer(TreeCellRenderer renderer) {
        if (renderer instanceof CheckBoxTreeCellRenderer) {
            super.setCellRenderer(renderer);
        } else {
            super.setCellRenderer(new CheckBoxTreeCellRenderer(renderer));
        }
    }

    /**
     * True when the node of the path is checked, or with dig-in when a node above it is.
     */
    public boolean isPathChecked(TreePath path) {
        // JTree's constructor installs the look and feel, which sets and calls the renderer
        // before this class's fields are set.
        if (checkBoxTreeSelectionModel == null) {
            return false;
        }
        TreePath current = path;
        while (current != null) {
            if (checkBoxTreeSelectionModel.isPathSelected(current)) {
                return true;
            }
            if (!digIn) {
                return false;
            }
            current = current.getParentPath();
        }
        return false;
    }

    /**
     * The selection model of the checked nodes; any set of nodes may be checked at once.
     */
    public static class CheckBoxTreeSelectionModel extends DefaultTreeSelectionModel {
        public CheckBoxTreeSelectionModel() {
            setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        }
    }

    private class CheckBoxTreeCellRenderer extends JPanel implements TreeCellRenderer {
        private TreeCellRenderer delegate;
        private JCheckBox checkBox = new JCheckBox();

        CheckBoxTreeCellRenderer(TreeCellRenderer delegate) {
            this.delegate = delegate;
            setLayout(new BorderLayout());
            setOpaque(false);
            checkBox.setOpaque(false);
            add(checkBox, BorderLayout.WEST);
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                      boolean leaf, int row, boolean hasFocus) {
            Component component = delegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            TreePath path = tree.getPathForRow(row);
            checkBox.setSelected(path != null && isPathChecked(path));
            checkBox.setEnabled(checkBoxEnabled && tree.isEnabled());
            checkBox.setBackground(UIManager.getColor("Tree.textBackground"));
            if (getComponentCount() > 1) {
                remove(1);
            }
            add(component, BorderLayout.CENTER);
            return this;
        }
    }
}
