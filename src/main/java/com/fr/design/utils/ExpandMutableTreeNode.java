/*
 * Tree node that stores an expanded flag next to its user object. It can open its own path in a
 * JTree and then walk down, opening descendants whose flag is already set. Every child of a node
 * the walk visits is cast to ExpandMutableTreeNode, so a child of another type under an expanded
 * node throws ClassCastException.
 */
package com.fr.design.utils;

import com.fr.base.core.GUICoreUtils;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 一个可展开的树节点，用来判断当前节点是否被展开。
 *
 */
public class ExpandMutableTreeNode extends DefaultMutableTreeNode {
	
	private boolean isExpanded = false;

	public ExpandMutableTreeNode(Object userObject) {
		super(userObject);
	}

	/**
	 * 返回该节点是否被展开
	 * 
	 * @return 如果是，返回true;否则，返回false。
	 */
	public boolean isExpanded() {
		return isExpanded;
	}

	/**
	 * 设置是否展开该节点。
	 * 
	 * @param isExpanded
	 *            是否展开。
	 */
	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

    /**
     *展开节点
     */
    public void expandCurrentTreeNode(JTree jTree) {
        expandCurrentTreeNode(jTree,true);
    }

	/**
	 * 展开当前的树节点。
	 * 
	 * @param jTree 需要应用的jtree。
     * @param childNeedExpand 是否需要展开子节点
	 */
	public void expandCurrentTreeNode(JTree jTree,boolean childNeedExpand) {
		jTree.expandPath(GUICoreUtils.getTreePath(this));
		// Set before the walk, because expandAllTreeNodeChilds returns at once for a node whose
		// flag is false.
		this.setExpanded(true);

        if(childNeedExpand) {
            expandAllTreeNodeChilds(jTree);
        }
	}

	/**
	 * 递归地展开当前树节点的子节点。
	 * 
	 * @param jTree 需要应用的jtree。
	 */
	private void expandAllTreeNodeChilds(JTree jTree) {
		// 递归的出口。
		if (!this.isExpanded()) {
			return;
		}

		jTree.expandPath(GUICoreUtils.getTreePath(this));
		this.setExpanded(true);

		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			ExpandMutableTreeNode childNode = (ExpandMutableTreeNode) this
					.getChildAt(i);

			// Only children already flagged are opened and descended into; a child whose flag is
			// false stays collapsed with its whole subtree, even if deeper nodes are flagged.
			if (childNode.isExpanded()) {
				jTree.expandPath(GUICoreUtils.getTreePath(childNode));
				childNode.setExpanded(true);
				childNode.expandAllTreeNodeChilds(jTree);
			}
		}
	}
	
}
