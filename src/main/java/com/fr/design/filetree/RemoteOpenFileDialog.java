/*
 * Presents a modal dialog for choosing a report on the remote server from a RemoteFileTree. The
 * expected sequence is showWindow, then one of the populate overloads to set the filter, the root
 * path and the selection mode, then display. checkValid refuses OK until a file node is selected,
 * and update returns that selection as a path string. The populate overloads chain down to the
 * three-argument form, supplying an AllShowFileFilter and single selection by default.
 */
package com.fr.design.filetree;

import com.fr.base.FRContext;
import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.dialog.BaseDialog;
import com.fr.util.AllShowFileFilter;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.io.FileFilter;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class RemoteOpenFileDialog extends BaseDialog {
    /**
     * The file tree.
     */
    protected RemoteFileTree m_tree;

    /**
     * Constructs a dialog.
     * @param owner the parent window.
     */
    public static RemoteOpenFileDialog showWindow(Window owner) {
        // Any owner that is not a Frame is cast to Dialog, so the owner must be one or the other.
        if (owner instanceof Frame) {
            return new RemoteOpenFileDialog((Frame) owner);
        } else {
            return new RemoteOpenFileDialog((Dialog) owner);
        }
    }

    protected RemoteOpenFileDialog(Frame owner) {
        super(owner);
        initComponents();
    }

    protected RemoteOpenFileDialog(Dialog owner) {
        super(owner);
        initComponents();
    }

    /**
     * Initializes the components.
     */
    protected void initComponents() {
        super.initComponents();
        JPanel pane = (JPanel) getContentPane();

        // The tree starts with no filter and no root path; both are supplied later by populate.
        this.m_tree = new RemoteFileTree();
        pane.add(new JScrollPane(m_tree), BorderLayout.CENTER);

        pane.add(createControlButtonPane(), BorderLayout.SOUTH);

        this.setModal(true);
        this.setSize(425, 480);
        this.setTitle(Inter.getLocText("Open_Remote_Report"));

        //Center
        GUIUtils.centerWindow(this);
    }

    public void populate(String root) {
        populate(root, new AllShowFileFilter());
    }

    public void populate(String root, FileFilter ff) {
        populate(root, ff, TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    /**
     * The filter is set before setRootPath, so it is already in place when setRootPath expands the
     * new root.
     */
    public void populate(String root, FileFilter ff, int treeSelectionMode) {
        this.m_tree.setFileFilter(ff);
        this.m_tree.setRootPath(root);
        m_tree.getSelectionModel().setSelectionMode(treeSelectionMode);
    }

    /**
     * Returns the server path of the selected node, built as in RemoteFileTree.getSelectedPath, or
     * null when the walk finds no root path.
     */
    public String update() {
        return this.m_tree.getSelectedPath();
    }

    public void setDescription(String des) {
        // A null description leaves the dialog unchanged.
        if ((des == null) || des.length() < 0) {
            return;
        }

        JPanel pane = (JPanel) getContentPane();
        JTextArea descriptionArea = new JTextArea();
        descriptionArea.setEditable(false);
        descriptionArea.setLineWrap(true);
        descriptionArea.setFont(FRContext.getFRContext().getDefaultValues().getFRFont().deriveFont(Font.BOLD, 12));
        descriptionArea.setText(des);

        // The text area takes the NORTH region above the tree, so the description appears only
        // after this method is called.
        pane.add(descriptionArea, BorderLayout.NORTH);
    }

    /**
     * Overrides checkValid method in BaseDialog.
     */
    public void checkValid() throws Exception {
        // The base class checks run first. A missing selection and a selected node without a
        // NameNode, such as the RootPathNode row, both raise the same message.
        super.checkValid();
        TreePath path = m_tree.getSelectionPath();
        if (path == null) {
            throw new Exception("Need to select a file!");
        }
        DefaultMutableTreeNode currentNode = getTreeNode(path);
        if (getFileNode(currentNode) == null) {
            throw new Exception("Need to select a file!");
        }
    }

    protected DefaultMutableTreeNode getTreeNode(TreePath path) {
        if (path == null) {
            return null;
        }
        // The last component of the path is the selected node itself.
        return (DefaultMutableTreeNode) (path.getLastPathComponent());
    }

    protected NameNode getFileNode(DefaultMutableTreeNode vertex) {
        if (vertex == null) {
            return null;
        }
        Object fn = vertex.getUserObject();
        // Null is returned for any user object that is not a NameNode, such as a RootPathNode or
        // the Boolean placeholder.
        if (fn instanceof NameNode) {
            return (NameNode) fn;
        }
        return null;
    }
}
