/*
 * Shows local directories as top nodes under a hidden root, each holding a RootFileNode and
 * starting with a Boolean.TRUE placeholder so the inherited lazy loading lists it on first
 * expansion. A node's file is rebuilt by walking up to its RootFileNode and appending the names
 * passed on the way; listFileNodes lists that file, and selectFile walks the other way, splitting
 * a path into names and expanding each level before searching it. The filter is read at each
 * listing, so a new filter reaches nodes already listed only after setRootFiles rebuilds them.
 */
package com.fr.design.filetree;

import com.fr.base.Inter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree of local files under one or more root directories. Only the files the filter accepts
 * are listed.
 */
public class JFileTree extends AbstractFileTree {
    /**
     * Null means every entry is listed, through listFiles without a filter.
     */
    private FileFilter fileFilter;

    public JFileTree() {
        this(null);
    }

    public JFileTree(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
        // The root's user object is text, not a NameNode, so getFile gives null for it; being
        // hidden, it serves only as the container of the top nodes.
        setModel(new DefaultTreeModel(new DefaultMutableTreeNode(Inter.getLocText("My_Computer"))));
        putClientProperty("JTree.lineStyle", "Angled");
        // Without this, expanding a node with the mouse would show only its placeholder, since
        // treeExpanded is what calls loadChildren.
        addTreeExpansionListener(this);
        setRootVisible(false);
        setShowsRootHandles(true);
        setEditable(false);
    }

    public void setFileFilter(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
    }

    public void setRootFile(File rootFile) {
        setRootFiles(new File[]{rootFile});
    }

    /**
     * Shows the directories as the top nodes of the tree, replacing those shown before.
     */
    public void setRootFiles(File[] rootFiles) {
        DefaultTreeModel treeModel = (DefaultTreeModel) getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
        // Drops every subtree listed before, so the next expansions list again under the current
        // filter.
        root.removeAllChildren();
        // A null array leaves the root with no children.
        for (int i = 0; rootFiles != null && i < rootFiles.length; i++) {
            DefaultMutableTreeNode rootFileNode = new DefaultMutableTreeNode(new RootFileNode(rootFiles[i]));
            // The placeholder makes the node expandable and is what loadChildren checks before
            // listing it.
            rootFileNode.add(new DefaultMutableTreeNode(Boolean.TRUE));
            root.add(rootFileNode);
        }
        treeModel.reload(root);
        // With exactly one top node, as setRootFile gives, its entries are listed and shown at
        // once.
        if (root.getChildCount() == 1) {
            expandTreeNode((DefaultMutableTreeNode) root.getChildAt(0));
        }
    }

    /**
     * The file of the node: its root directory followed by the names down to it; null for a node
     * outside any root.
     */
    public File getFile(DefaultMutableTreeNode node) {
        // Names are inserted at the front while walking up, so they end in top-down order: "b.cpt"
        // under "a" under root C:\ gives [a, b.cpt] and C:\a\b.cpt.
        List names = new ArrayList();
        while (node != null) {
            Object userObject = node.getUserObject();
            if (userObject instanceof RootFileNode) {
                File file = ((RootFileNode) userObject).getFile();
                for (int i = 0; i < names.size(); i++) {
                    file = new File(file, (String) names.get(i));
                }
                return file;
            }
            // The hidden root and a Boolean placeholder end the walk here.
            if (!(userObject instanceof NameNode)) {
                return null;
            }
            names.add(0, ((NameNode) userObject).getName());
            node = (DefaultMutableTreeNode) node.getParent();
        }
        // Reached when the node given is null, as for no selection.
        return null;
    }

    public NameNode[] listFileNodes(DefaultMutableTreeNode node) {
        File directory = getFile(node);
        // Null leaves the placeholder in place, since loadChildren then does nothing.
        if (directory == null) {
            return null;
        }
        File[] files = fileFilter == null ? directory.listFiles() : directory.listFiles(fileFilter);
        // listFiles gives null when the path is not a directory or cannot be read; an empty array
        // still removes the placeholder, so the node shows no children.
        if (files == null) {
            return new NameNode[0];
        }
        NameNode[] nameNodes = new NameNode[files.length];
        for (int i = 0; i < files.length; i++) {
            nameNodes[i] = new NameNode(files[i].getName(), files[i].isDirectory());
        }
        // Directories come first, then names ignoring case.
        Arrays.sort(nameNodes, new FileNodeComparator());
        return nameNodes;
    }

    /**
     * The file of the selected node, or null.
     */
    public File getSelectedFile() {
        return getFile(gettMutableTreeNode(getSelectionPath()));
    }

    /**
     * Opens the directories down to the file and selects it, when it lies under a root.
     */
    public void selectFile(File file) {
        if (file == null) {
            return;
        }
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
        // Root paths are compared as absolute paths, so a relative file must be made absolute
        // first, as LocalFileDialog does.
        String path = file.getAbsolutePath();
        for (int i = 0; i < root.getChildCount(); i++) {
            DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) root.getChildAt(i);
            String rootPath = ((RootFileNode) rootNode.getUserObject()).getFile().getAbsolutePath();
            // A root such as "C:\" already ends with the separator; for "/home" the prefix
            // "/home/" keeps "/homework" from matching.
            String rootPrefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
            if (!path.equals(rootPath) && !path.startsWith(rootPrefix)) {
                continue;
            }
            DefaultMutableTreeNode node = rootNode;
            // With root "/home" and file "/home/a/b", rest is "/a/b" and splits into ["", "a",
            // "b"]; empty parts are skipped, and a file equal to the root selects the root node
            // itself.
            String rest = path.substring(rootPath.length());
            // split takes a regular expression, so a backslash separator must be escaped.
            String[] names = rest.split(File.separator.equals("\\") ? "\\\\" : File.separator);
            for (int j = 0; j < names.length && node != null; j++) {
                if (names[j].length() == 0) {
                    continue;
                }
                // Children exist only after listing, so each level is opened before it is
                // searched.
                expandTreeNode(node);
                // Null, for a name not listed or filtered out, stops the loop and nothing is
                // selected.
                node = findChild(node, names[j]);
            }
            if (node != null) {
                TreePath treePath = new TreePath(node.getPath());
                setSelectionPath(treePath);
                scrollPathToVisible(treePath);
            }
            // The first root whose path matches decides; later roots are not tried even when no
            // node was found.
            return;
        }
    }

    /**
     * Names must match exactly, including case; placeholder children are skipped.
     */
    private DefaultMutableTreeNode findChild(DefaultMutableTreeNode node, String name) {
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
            Object userObject = child.getUserObject();
            if (userObject instanceof NameNode && ((NameNode) userObject).getName().equals(name)) {
                return child;
            }
        }
        return null;
    }
}
