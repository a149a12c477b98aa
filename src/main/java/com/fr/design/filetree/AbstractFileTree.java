package com.fr.design.filetree;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree of files whose directories are listed when first opened. A directory not yet listed
 * holds one Boolean.TRUE child, which makes it expandable; opening it replaces that child with the
 * entries listFileNodes gives. A subclass registers the tree as its own expansion listener.
 */
public abstract class AbstractFileTree extends JTree implements TreeExpansionListener {

    /**
     * The entries of the directory of the node, or null when it cannot be listed.
     */
    public abstract NameNode[] listFileNodes(DefaultMutableTreeNode node);

    /**
     * The last node of the path, or null for no path.
     */
    public DefaultMutableTreeNode gettMutableTreeNode(TreePath path) {
        if (path == null) {
            return null;
        }
        return (DefaultMutableTreeNode) path.getLastPathComponent();
    }

    /**
     * Lists the node's entries if that was not done yet, and opens the node.
     */
    public void expandTreeNode(DefaultMutableTreeNode node) {
        loadChildren(node);
        expandPath(new TreePath(node.getPath()));
    }

    public void treeExpanded(TreeExpansionEvent event) {
        loadChildren(gettMutableTreeNode(event.getPath()));
    }

    public void treeCollapsed(TreeExpansionEvent event) {
    }

    /**
     * Replaces the placeholder child of a directory not yet listed by its entries; a directory
     * entry gets a placeholder of its own.
     */
    protected void loadChildren(DefaultMutableTreeNode node) {
        if (node == null || node.getChildCount() != 1) {
            return;
        }
        Object first = ((DefaultMutableTreeNode) node.getChildAt(0)).getUserObject();
        if (!(first instanceof Boolean)) {
            return;
        }
        NameNode[] nameNodes = listFileNodes(node);
        if (nameNodes == null) {
            return;
        }
        node.removeAllChildren();
        for (int i = 0; i < nameNodes.length; i++) {
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(nameNodes[i]);
            if (nameNodes[i].isDirectory()) {
                child.add(new DefaultMutableTreeNode(Boolean.TRUE));
            }
            node.add(child);
        }
        ((DefaultTreeModel) getModel()).nodeStructureChanged(node);
    }
}
