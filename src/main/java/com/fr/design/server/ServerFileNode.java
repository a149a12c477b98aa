package com.fr.design.server;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A file or directory of the server tree. A directory lists its files when it is expanded, and
 * again at each later expansion so that the tree follows the disk.
 */
public class ServerFileNode {
    private File file;
    private boolean expended = false;

    public ServerFileNode(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    /**
     * True once the directory has been listed into its tree node.
     */
    public boolean isExpended() {
        return expended;
    }

    /**
     * Lists the directory into the tree node: one child per file, directories first, the nodes of
     * files already shown kept with what lies under them, a new directory with a placeholder
     * child. A missing directory lists nothing. Returns true when the children changed.
     */
    public boolean expand(ServerFileMutableTreeNode treeNode) {
        File[] files = file.isDirectory() ? file.listFiles() : null;
        if (files == null) {
            files = new File[0];
        }
        ServerFileNode[] fileNodes = new ServerFileNode[files.length];
        for (int i = 0; i < files.length; i++) {
            fileNodes[i] = new ServerFileNode(files[i]);
        }
        Arrays.sort(fileNodes, new ServerFileNodeComparator());

        Map oldChildren = new HashMap();
        for (int i = 0; i < treeNode.getChildCount(); i++) {
            ServerFileMutableTreeNode child = (ServerFileMutableTreeNode) treeNode.getChildAt(i);
            Object userObject = child.getUserObject();
            if (userObject instanceof ServerFileNode) {
                oldChildren.put(((ServerFileNode) userObject).getFile(), child);
            }
        }

        boolean changed = !expended || oldChildren.size() != treeNode.getChildCount()
                || oldChildren.size() != fileNodes.length;
        ServerFileMutableTreeNode[] newChildren = new ServerFileMutableTreeNode[fileNodes.length];
        for (int i = 0; i < fileNodes.length; i++) {
            ServerFileMutableTreeNode child = (ServerFileMutableTreeNode) oldChildren.get(fileNodes[i].getFile());
            if (child == null) {
                changed = true;
                child = new ServerFileMutableTreeNode(fileNodes[i]);
                if (fileNodes[i].getFile().isDirectory()) {
                    child.add(new ServerFileMutableTreeNode(Boolean.TRUE));
                }
            } else if (treeNode.getIndex(child) != i) {
                changed = true;
            }
            newChildren[i] = child;
        }

        if (changed) {
            treeNode.removeAllChildren();
            for (int i = 0; i < newChildren.length; i++) {
                treeNode.add(newChildren[i]);
            }
        }
        expended = true;
        return changed;
    }

    /**
     * Nodes of the same file are equal.
     */
    public boolean equals(Object obj) {
        return obj instanceof ServerFileNode && file.equals(((ServerFileNode) obj).getFile());
    }

    public int hashCode() {
        return file.hashCode();
    }

    public String toString() {
        return file.getName();
    }
}
