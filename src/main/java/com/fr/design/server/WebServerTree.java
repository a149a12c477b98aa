/*
 * Swing tree that shows the files under a root directory and fills in each directory's children
 * lazily. Nodes wrap ServerFileNode objects, whose expand(node) builds their children, and a
 * Boolean.TRUE child is a placeholder that the renderer draws as Loading.... DirExpansionListener
 * calls expand when the user opens a node and records each node's expanded flag; refreshNode uses
 * those flags to reopen subtrees after a reload. selectFile turns a path into a chain of nodes
 * from the root down, expanding and selecting each step, then selects the file among its parent's
 * children.
 */
package com.fr.design.server;

import com.fr.base.BaseUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GUICoreUtils;
import com.fr.design.utils.ExpandMutableTreeNode;

import java.io.File;
import java.util.Stack;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Web服务器管理树
 * @see javax.swing.JTree
 * @see TreeExpansionListener
 * 
 */
public class WebServerTree extends JTree {
	/**
	 * Stop point for the parent walk in expendCurrentFile. File.equals compares path names as
	 * written, so files passed to selectFile must use the same path form as this.
	 */
	private File rootFile = null;     //根文件绝对路径
    private DefaultTreeCellRenderer webTreeCellRenderer;
    /**
     * Package-visible and static, read by WebServerTreeCellRenderer when it picks a node's icon.
     */
    static final Icon serverIcon = BaseUtils.readIcon("/com/fr/design/server/images/server.png"); //服务器图标
    static final Icon attributeIcon = BaseUtils.readIcon("/com/fr/design/server/images/attribute.png"); //属性图标
    static final Icon datasourceIcon = BaseUtils.readIcon("/com/fr/design/server/images/datasource.png");   //数据源图标
    static final Icon fptIcon = BaseUtils.readIcon("/com/fr/design/server/images/fpt.png");   //模板图标
    static final Icon javaIcon = BaseUtils.readIcon("/com/fr/design/server/images/java.png");  //java源文件图标
    static final Icon classIcon = BaseUtils.readIcon("/com/fr/design/server/images/class.png"); //class类文件图标
    static final Icon jarIcon = BaseUtils.readIcon("/com/fr/design/server/images/jar.png");      //jar包图标
    static final Icon xmlIcon = BaseUtils.readIcon("/com/fr/design/server/images/xml.png");     // xml图标

    /**
     * 构造函数
     * @param rootFile 根文件绝对路径
     */
    public WebServerTree(File rootFile) {
    	this.webTreeCellRenderer = new WebServerTreeCellRenderer(this);
        putClientProperty("JTree.lineStyle", "Angled");
        setCellRenderer(webTreeCellRenderer);
        // getSelectedFile and selectFile work on this one selection path.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION); // 单选择
        // Children are filled in when a node is opened, not when the tree is built.
        addTreeExpansionListener(new DirExpansionListener());
        setRootVisible(true);  // 显示根结点
        setShowsRootHandles(true);   // 显示根结点的控制句柄
        this.setEditable(false);
        // Runs last, so the renderer and the expansion listener are in place when the first model
        // is installed.
        setRootFile(rootFile);
    }

    /**
     * 设置根文件
     * @param rootFile 根文件
     */
    public void setRootFile(File rootFile) {
        if (rootFile == null) {
            return;
        }
        this.rootFile = rootFile;
        ServerFileMutableTreeNode rootNode = new ServerFileMutableTreeNode(new ServerRootFileNode(this.rootFile));
        // The placeholder gives the root a child before any listing exists, so it is drawn with an
        // expand handle and a Loading... row.
        rootNode.add(new ServerFileMutableTreeNode(Boolean.TRUE));
        setModel(new DefaultTreeModel(rootNode));
        refreshNode(rootNode);
    }

    /**
      * 刷新树结点
      * @param parentNode 树结点
      */
    public void refreshNode(final ServerFileMutableTreeNode parentNode) {

         // The work is queued on the event dispatch thread, so the caller returns before the node
         // changes; the renderer relies on this when it calls here during painting.
         SwingUtilities.invokeLater(new Runnable() {
             public void run() {

                 // A placeholder is put at the top before expand runs; whatever expand leaves is
                 // then shown by the reload below.
                 parentNode.insert(new ServerFileMutableTreeNode(Boolean.TRUE), 0);
                 Object nodeObject = parentNode.getUserObject();
                 if (nodeObject instanceof ServerFileNode) {
                     ((ServerFileNode)nodeObject).expand(parentNode);
                 }
                 ((DefaultTreeModel)getModel()).reload(parentNode);
                 // reload rebuilds the view of this subtree and drops the expanded state below it,
                 // so children flagged as expanded are reopened from their flags.
                 expandTreeNodeChilds(parentNode);
                 revalidate();
             }
         });
     }

     /**
      * 展开相关的树结点
      * @param treeNode 树结点
      */
     public void expandTreeNodeChilds(ExpandMutableTreeNode treeNode) {
         // Depth-first: it descends only into children flagged as expanded, so a subtree under a
         // collapsed child stays closed even if deeper nodes are flagged. Every child must be an
         // ExpandMutableTreeNode.
         int count = treeNode.getChildCount();
         for (int i = 0; i < count; i++) {
             ExpandMutableTreeNode childNode = (ExpandMutableTreeNode)treeNode.getChildAt(i);
             if (childNode.isExpanded()) {
                 // Opening a path here can also reach DirExpansionListener, which may call expand
                 // and reload that child.
                 expandPath(GUICoreUtils.getTreePath(childNode));
                 expandTreeNodeChilds(childNode);
             }
         }
 }

    /**
     * 获得当前选择的文件
     * @return 文件对象
     */
    public File getSelectedFile() {
        // Returns null when nothing is selected or when the selected node wraps a placeholder or
        // anything else that is not a ServerFileNode.
        TreePath selectedPath = getSelectionPath();
        ServerFileMutableTreeNode treeNode = getTreeNode(selectedPath);
        ServerFileNode serFileNode = getServerFileNode(treeNode);
        if (serFileNode != null) {
            return serFileNode.getFile();
        } else {
            return null;
        }
    }

    /**
     * 选择文件
     * @param file 已选择的文件
     */
    public void selectFile(File file) {
        if (file == null) {
            return;
        }

        // Leaves the deepest directory it reached selected. Example: with root /web and file
        // /web/r/a.cpt it selects /web, then /web/r, and the loop below picks a.cpt among the
        // children of /web/r.
        this.expendCurrentFile(file);
        File currDirectory = getSelectedFile();
        // For a directory the walk already selected the directory itself, so this test fails and
        // the selection stays there.
        if (currDirectory != null && currDirectory.equals(file.getParentFile())) {
            ServerFileMutableTreeNode parentNode = getTreeNode(getSelectionPath());

            for (int i = 0; i < parentNode.getChildCount(); i++) {
                ServerFileMutableTreeNode childNode = (ServerFileMutableTreeNode)parentNode.getChildAt(i);
                Object userObject = childNode.getUserObject();
                if (userObject instanceof ServerFileNode) {
                    if (file.equals(((ServerFileNode)userObject).getFile())) {
                        setSelectionPath(new TreePath(((DefaultTreeModel)getModel()).getPathToRoot(
                            parentNode.getChildAt(i))));
                        break;
                    }
                }
            }
        }

    }

    /**
     * 展开当前文件
     * @param file 当前文件
     */
    private void expendCurrentFile(File file) {
        // A file starts the walk at its parent directory; a path that does not exist is not a file
        // and is walked as a directory.
        if (file.isFile()) {
            file = file.getParentFile();
        }
        // The stack holds the directory and its ancestors up to rootFile, so the topmost ancestor
        // is popped first.
        Stack fileStack = new Stack();
        fileStack.push(file);
        if (!ComparatorUtils.equals(file, this.rootFile)) {
            while (true) {
                File parentFile = file.getParentFile();
                // The filesystem root was reached without meeting rootFile, so the path lies
                // outside the tree: the block below is skipped, the first lookup in
                // expendFileTreeNodes fails, and nothing is expanded or selected.
                if (parentFile == null) {
                    break;
                }
                if (ComparatorUtils.equals(parentFile, this.rootFile)) {
                    fileStack.push(parentFile);
                    break;
                }
                fileStack.push(parentFile);
                file = parentFile;
            }
        }

        ServerFileMutableTreeNode parentNode = (ServerFileMutableTreeNode)getModel().getRoot();
        // rootFile is the root node itself: it is listed and selected here, and the walk goes on
        // below it.
        if (ComparatorUtils.equals(fileStack.peek(), this.rootFile)) {
            fileStack.pop();
            // The root's user object is cast to ServerFileNode, and expand's result decides
            // whether the view reloads, as in DirExpansionListener.
            if (((ServerFileNode)parentNode.getUserObject()).expand(parentNode)) {
                ((DefaultTreeModel)getModel()).reload(parentNode);
            }
            setSelectionPath(new TreePath(parentNode));
        }
        // Each step looks for the next directory among the children of the node found by the step
        // before; a null result ends the walk with the last match left selected.
        while (!fileStack.isEmpty() && parentNode != null) {
            File serFile = (File)fileStack.pop();
            parentNode = expendFileTreeNodes(serFile, parentNode);
        }
        TreePath path = getSelectionPath();
        if (path != null) {
            scrollPathToVisible(path);
        }

    }

    /**
     * 展开该文件的树结点
     * @param file 文件对象
     * @param parentNode 父结点
     * @return 树结点
     */
    private ServerFileMutableTreeNode expendFileTreeNodes(File file, ServerFileMutableTreeNode parentNode) {
        int count = parentNode.getChildCount();
        for (int i = 0; i < count; i++) {
            ServerFileMutableTreeNode childNode = (ServerFileMutableTreeNode)parentNode.getChildAt(i);
            Object obj = childNode.getUserObject();
            if (obj instanceof ServerFileNode) {
                ServerFileNode serFileNode = (ServerFileNode)obj;
                // File.equals compares path names, so a relative path and an absolute path to the
                // same directory do not match.
                if (serFileNode.getFile().equals(file)) {
                    serFileNode.expand(childNode);
                    ((DefaultTreeModel)getModel()).reload(childNode);
                    TreeNode[] nodes = ((DefaultTreeModel)getModel()).getPathToRoot(childNode);
                    TreePath tePath = new TreePath(nodes);
                    expandPath(tePath);
                    setSelectionPath(tePath);
                    return childNode;
                }
            }
        }
        return null;
    }

    /**
     * 根据树路径获得数据结点
     * @param path 树路径
     * @return 数据结点
     */
    ServerFileMutableTreeNode getTreeNode(TreePath path) {
        if (path == null) {
            return null;
        }
        // The cast holds because every node this tree builds is a ServerFileMutableTreeNode.
        return (ServerFileMutableTreeNode)path.getLastPathComponent();
    }

    /**
     * 根据树结点获得服务器文件结点
     * @param treeNode 树结点
     * @return 服务器文件结点
     */
    private ServerFileNode getServerFileNode(ServerFileMutableTreeNode treeNode) {
        if (treeNode == null) {
            return null;
        }
        Object obj = treeNode.getUserObject();
        if (obj instanceof ServerFileNode) {
            return (ServerFileNode)obj;
        }
        return null;
    }

    /**
     * 层次树扩展
     * @see javax.swing.event.TreeExpansionListener
     * @see javax.swing.event.TreeExpansionEvent
     * 
     */
    private class DirExpansionListener implements TreeExpansionListener {
        /**
         * 展开
         * @param event 层次树扩展事件
         * @see  javax.swing.event.TreeExpansionEvent
         */
        public void treeExpanded(TreeExpansionEvent event) {
            ServerFileMutableTreeNode treeNode = getTreeNode(event.getPath());
            ServerFileNode serFileNode = getServerFileNode(treeNode);
            if (serFileNode != null) {
                // expand fills the node, and the view of that subtree reloads only when it returns
                // true.
                if (serFileNode.expand(treeNode)) {
                    ((DefaultTreeModel)getModel()).reload(treeNode);
                }
            }
            // Records the open state that expandTreeNodeChilds restores after refreshNode reloads
            // an ancestor.
            treeNode.setExpanded(true);
        }

        /**
         * 折叠
         * @param event 层次树扩展事件
         * @see javax.swing.event.TreeExpansionEvent
         */
        public void treeCollapsed(TreeExpansionEvent event) {
            // Clearing the flag keeps refreshNode from reopening this node.
            getTreeNode(event.getPath()).setExpanded(false);
        }
    }

}
