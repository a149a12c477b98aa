/*
 * Shows the files of a remote report server as a Swing tree below a single root path. setRootPath
 * must be called first: it puts one RootPathNode under a hidden placeholder root and expands it.
 * listFileNodes and getSelectedPath both build a path the same way, by walking up from a node to
 * its RootPathNode ancestor and prefixing "/" plus each NameNode name. listFileNodes fetches the
 * children of that path as an XML listing from the server named by the "remote.web" system
 * property and returns them sorted.
 */
package com.fr.design.filetree;

import com.fr.base.Inter;
import com.fr.base.core.BaseCoreUtils;
import com.fr.web.core.WebUtils;

import java.io.FileFilter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RemoteFileTree extends AbstractFileTree {
    protected FileFilter fileFilter;

    public RemoteFileTree() {
        this(null);
    }

    public RemoteFileTree(FileFilter fileFilter) {
        init(fileFilter);
    }

    private void init(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
        // The root's user object is only localized display text, and the root is hidden at
        // setRootVisible(false), so the top visible row is the RootPathNode added by setRootPath.
        setModel(new DefaultTreeModel(new DefaultMutableTreeNode(Inter.getLocText("My_Computer"))));

        this.putClientProperty("JTree.lineStyle", "Angled");
        this.addTreeExpansionListener(this);
        this.setRootVisible(false);
        this.setShowsRootHandles(true);

        this.setEditable(false);
    }

    public void setRootPath(String rootPath) {
        DefaultTreeModel treeModel = (DefaultTreeModel) getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
        // Each call discards the previous root path, so the hidden root always holds exactly one
        // RootPathNode child after setRootPath.
        root.removeAllChildren();
        DefaultMutableTreeNode rootPathNode = new DefaultMutableTreeNode(new RootPathNode(rootPath));
        root.add(rootPathNode);
        // This Boolean child makes the new node a non-leaf, so the tree shows an expand handle
        // before any real file nodes exist under it.
        rootPathNode.add(new DefaultMutableTreeNode(Boolean.TRUE));

        // The model is reloaded before expansion so the view sees the new RootPathNode when
        // expandTreeNode runs.
        treeModel.reload(root);
        expandTreeNode(rootPathNode);
    }

    public FileFilter getFileFilter() {
        return fileFilter;
    }

    public void setFileFilter(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
    }

    /**
     * Builds the path from the leaf upward. For a selected node "b" under "a" under root path
     * "/reports", the buffer becomes "/b", then "/a/b", and the result is "/reports/a/b".
     */
    public String getSelectedPath() {
        DefaultMutableTreeNode currNode = gettMutableTreeNode(getSelectionPath());
        StringBuffer pathBuffer = new StringBuffer();

        while (currNode != null) {
            Object userObject = currNode.getUserObject();
            if (userObject instanceof RootPathNode) {
                RootPathNode rootPathNode = (RootPathNode) userObject;
                return rootPathNode.getName() + pathBuffer.toString();
            }
            // Every node between the selection and its RootPathNode must carry a NameNode, because
            // any other user object fails this cast.
            NameNode fileNode = (NameNode) userObject;
            pathBuffer.insert(0, fileNode.getName());
            pathBuffer.insert(0, "/");

            currNode = (DefaultMutableTreeNode) currNode.getParent();
        }

        // Reached when the walk runs past the top without meeting a RootPathNode, including when
        // there is no selected node.
        return null;
    }

    public void selectPath(String path) {
    }
    
    /**
     * Lists the remote children of the directory that node stands for, using the same upward path
     * walk as getSelectedPath. For a NameNode "a" under root path "/reports", it requests path
     * "/reports/a".
     */
    public NameNode[] listFileNodes(DefaultMutableTreeNode node) {
        StringBuffer pathBuffer = new StringBuffer();

        while (node != null) {
            Object userObject = node.getUserObject();
            if (userObject instanceof RootPathNode) {
                RootPathNode rootPathNode = (RootPathNode) userObject;
                java.util.List fileNodeList = new ArrayList();

                String reportPath = rootPathNode.getName() + pathBuffer.toString();
                try {
                    // The path is URL-encoded as UTF-8 so separators and non-ASCII names survive
                    // as one query parameter. The listing's root element is read, and only its
                    // direct children are examined.
                    Document doc = BaseCoreUtils.parseXML(WebUtils.createRemoteInputStream(System.getProperty("remote.web") + "/ReportServer?op=fr_file_list&path=" + URLEncoder.encode(reportPath, "UTF-8")));
                    NodeList nodeList = doc.getDocumentElement().getChildNodes();
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node nd = nodeList.item(i);

                        // The instanceof check skips text and whitespace nodes between elements,
                        // and only elements named "File" become NameNodes.
                        if (nd instanceof Element) {
                            Element ele = (Element) nd;
                            if ("File".equals(ele.getNodeName())) {
                                fileNodeList.add(NameNode.createFileNode(ele));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                NameNode[] fnodes = new NameNode[fileNodeList.size()];
                fileNodeList.toArray(fnodes);
                // Sorted with FileNodeComparator, so the order does not depend on the order the
                // server listed the entries.
                Arrays.sort(fnodes, new FileNodeComparator());
                return fnodes;
            } else {
                NameNode fileNode = (NameNode) userObject;
                pathBuffer.insert(0, fileNode.getName());
                pathBuffer.insert(0, "/");

                node = (DefaultMutableTreeNode) node.getParent();
            }
        }

        // Null means the node had no RootPathNode ancestor, or the node passed in was null.
        return null;
    }
}
