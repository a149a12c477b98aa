/*
 * Tree node for the server file tree that adds a cut flag, set on a node and its whole subtree at
 * once, and equality based only on the wrapped user object.
 */
package com.fr.design.server;

import com.fr.base.core.ComparatorUtils;
import com.fr.design.utils.ExpandMutableTreeNode;

/**
 * Web服务器管理数据结点
 * @see javax.swing.tree.TreeNode
 * 
 */
public class ServerFileMutableTreeNode extends ExpandMutableTreeNode{
	private boolean isCut = false;  //是否被剪切

    /**
     * 构造函数
     * @param obj  数据
     */
    public ServerFileMutableTreeNode(Object obj) {
        super(obj);
    }


    /**
     * 是否节点已经被剪切
     * @return 是剪切返回true
     */
    public boolean isCut(){
    	return isCut;
    }
    
    /**
     * 剪切节点及其所有子节点
     * @param isCut 是否剪切
     */
    public void cutTreeNode(boolean isCut){
    	this.isCut = isCut;
    	// Every child is cast to ServerFileMutableTreeNode, so the subtree must hold only such
    	// nodes.
    	int count = this.getChildCount();
    	for(int i =0; i< count; i++){
    		ServerFileMutableTreeNode node = (ServerFileMutableTreeNode)this.getChildAt(i);
    		node.cutTreeNode(isCut);
    	}
    }
    
    /**
     * 是否相等
     */
    public boolean equals(Object o){
    	if(!(o instanceof ServerFileMutableTreeNode)){
    		return false;
    	}
    	// The cut flag is left out, so a cut node and an uncut node wrapping equal user objects
    	// are equal.
    	return ComparatorUtils.equals(this.getUserObject(), ((ServerFileMutableTreeNode)o).getUserObject());
    }
}
