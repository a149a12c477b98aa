/*
 * Cell renderer for WebServerTree that picks each row's icon from what the node wraps: a server
 * icon for the root object, open or closed folders, fixed file names, file extensions, and a
 * Loading... row for Boolean placeholders. While painting an expanded directory, it also compares
 * the node's child count with the directory listing and asks the tree to refresh the node when
 * they differ.
 */
package com.fr.design.server;

import java.awt.Component;
import java.io.File;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class WebServerTreeCellRenderer  extends DefaultTreeCellRenderer {
    private final WebServerTree owner;

    WebServerTreeCellRenderer(WebServerTree tree) {
        owner = tree;
    }

	/**
	 * 相对应的树元素展示相应的图标
	 * @param tree  树控件
	 * @param value  树结点
	 * @param sel  是否被选择
	 * @param expanded  是否已经扩展
	 * @param leaf 是否是叶子节点
	 * @param row  当前树路径索引
	 * @param hasFocus  是否拥有焦点
	 * @return 渲染组件
	 */
    public Component getTreeCellRendererComponent(JTree tree, 
	                                              Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
	    // The superclass call sets text, colours and a default icon first; the branches below
	    // override only the icon and, for directories and placeholders, the text. Files with other
	    // extensions keep the default leaf icon.
	    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
	    DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;

	    Object nodeObject = node.getUserObject();

	    // Tested before the ServerFileNode branch, so the root object gets the server icon and
	    // skips the directory check.
	    if (nodeObject instanceof ServerRootFileNode) {
	        setIcon(WebServerTree.serverIcon);
	    } else if (nodeObject instanceof ServerFileNode) {
	        ServerFileNode serFileNode = (ServerFileNode)nodeObject;
	        File nodeFile = serFileNode.getFile();
	        // fileName keeps its original case at first: directory names are shown as they are,
	        // and datasource.xml and config.xml are matched with case. It is lowercased only for
	        // the extension checks.
	        String fileName = nodeFile.getName();
	        if (nodeFile.isDirectory()) {
	            if (expanded) {
	                setIcon(UIManager.getIcon("Tree.openIcon"));
	            } else {
	                setIcon(UIManager.getIcon("Tree.closedIcon"));
	            }
	            setText(fileName);
	        } else if (fileName.equals("datasource.xml")) { // 数据连接
	            setIcon(WebServerTree.datasourceIcon);
	        } else if (fileName.equals("config.xml")) {       // 系统连接配置
	            setIcon(WebServerTree.attributeIcon);
	        } else {
	            fileName = fileName.toLowerCase();
	            if (fileName.endsWith(".jar") || fileName.endsWith(".jar")) {
	                setIcon(WebServerTree.jarIcon);
	            } else if (fileName.endsWith(".fpt") || fileName.endsWith(".cpt")) {
	                setIcon(WebServerTree.fptIcon);
	            } else if (fileName.endsWith(".java")) { // java源文件
	                setIcon(WebServerTree.javaIcon);
	            } else if (fileName.endsWith(".class")) {  //class类文件
	                setIcon(WebServerTree.classIcon);
	            } else if (fileName.endsWith(".xml")) {   // xml文件
	                setIcon(WebServerTree.xmlIcon);
	            }
	        }
	        if (nodeFile.isDirectory() && node instanceof ServerFileMutableTreeNode) {
	            ServerFileMutableTreeNode tmpNode = (ServerFileMutableTreeNode)node; 
	            if (serFileNode.isExpended()) {
	                // Example: an expanded directory drawn with 2 child nodes while listFiles
	                // returns 3 entries calls refreshNode; equal counts do nothing.
	                int tmpCount = node.getChildCount();
	                int fileCount = nodeFile.listFiles().length;
	                // 子结点数与目录下的文件数不一致时重新加载
	                if (tmpCount != fileCount) {
	                    if (tmpCount != 1 || (node.getUserObject() instanceof ServerFileNode)) {
	                        ((WebServerTree)tree).refreshNode(tmpNode);
	                    }
	                }
	            }
	        }
	    } else if (nodeObject instanceof Boolean) {
	        setIcon(null);
	        setText("Loading...");
	    }

	    // The same label is returned for every cell and set up again on each call.
	    return this;
    }
}
