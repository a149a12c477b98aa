/*
 * Shows a flat, check-box list of role names, one leaf per key of a PrivilegeManager's role map,
 * under a hidden RoleRoot node. populate rebuilds the model from the map keys and selects the
 * first row. populateRoleList sets the check-box selection from a list of role names, and update
 * reads the checked names back, expanding a checked root into all of its leaves. Tree expansion
 * events are received but ignored.
 */
package com.fr.design.privilege;

import com.fr.design.core.checkboxtree.CheckBoxTree;
import com.fr.web.privilege.PrivilegeManager;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * This class defines a tree to hold and present the roles
 */
public class RoleTree extends CheckBoxTree implements TreeExpansionListener{

	private PrivilegeManager privilegeManager;//权限管理器

	/**
	 *  Initializes the RoleTree.
	 */
	public RoleTree() {
		super();

		// The root stays hidden and has no handle, so the roles look like a single flat list.
		this.setRootVisible(false);
		this.setShowsRootHandles(false);// 设置为菜单项样式，无法收起
		this.setDigIn(false);// 无树梢下钻
		this.addTreeExpansionListener(this);
		this.setCellRenderer(roleTreeCellRenderer);
	}

	/**
	 * Renderers
	 */
	DefaultTreeCellRenderer roleTreeCellRenderer = new DefaultTreeCellRenderer() {
		@Override
		public Component getTreeCellRendererComponent(JTree tree,
				Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			// The default renderer sets colours and the selection state; text and icon are then
			// replaced so only toString is shown, with no folder or leaf icon.
			super.getTreeCellRendererComponent(tree, value, selected, expanded, 
					   leaf, row, hasFocus);
			setText(value.toString());
			setIcon(null);
			return this;
		}
	};

	/**
	 * Populates the RoleTree.
	 */
	public void populate(PrivilegeManager privilegeManager) {
		this.privilegeManager = privilegeManager;
	    // A fresh root is built on each call, so roles from an earlier manager never remain.
	    DefaultMutableTreeNode treeRoot = new DefaultMutableTreeNode(new RoleRoot());
	    DefaultTreeModel treeModel = (DefaultTreeModel)this.getModel();
	    treeRoot.removeAllChildren();
	    // Leaf order follows the map's keySet iteration order.
	    for(String roleName : (Set<String>)privilegeManager.getRoleMap().keySet()) {
	    	treeRoot.add(new DefaultMutableTreeNode(new RoleLeaf(roleName)));
	    }

	    treeModel.setRoot(treeRoot);
	    treeModel.reload(treeRoot);
	    if (treeRoot.getChildCount() > 0) {
		    // Selecting row 0 fires the tree's selection listeners, such as the role manager
		    // pane's.
		    this.setSelectionRow(0);
	    }
	}
	
	public void populateRoleList(List chosenReportletRole){
		// A null list clears every check mark.
		if (chosenReportletRole == null){
			this.getCheckBoxTreeSelectionModel().clearSelection();
			return;
		}
		List left = new ArrayList();
		// The list is copied so that removing matched names does not change the caller's list.
		left.addAll(chosenReportletRole);
		List list = new ArrayList();
		DefaultTreeModel tm = (DefaultTreeModel) this.getModel();
		DefaultMutableTreeNode top = (DefaultMutableTreeNode) tm.getRoot();
		// Names that match no role are ignored; for chosen [A, X] and roles A, B, only A is
		// checked.
		for (int i = 0, size = top.getChildCount(); i < size; i++){
			DefaultMutableTreeNode element = (DefaultMutableTreeNode) top.getChildAt(i);
			Object role  = element.getUserObject();
			if (hasRoleContained((RoleLeaf)role, left)){
				list.add(new TreePath(tm.getPathToRoot(element)));
				left.remove(((RoleLeaf)role).getRoleName());
			}
		}
		
		// When nothing matches, the current check marks are left as they are rather than cleared.
		if (list.size() <= 0){
			return;
		}
		TreePath[] paths = new TreePath[list.size()];
		list.toArray(paths);
		this.getCheckBoxTreeSelectionModel().setSelectionPaths(paths);
		
	}
	
	/**
	 * Returns false for a null leaf or list; otherwise true when the role name equals an element
	 * of the list.
	 */
	private boolean hasRoleContained(RoleLeaf rl, List list){
		if (rl == null || list == null){
			return false;
		}
		int size = list.size();
		for (int i = 0; i < size; i++){
			if (rl.getRoleName().equals(list.get(i))){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the names of all the checked roles.
	 */
	public List update() {
		TreePath[] paths = this.getCheckBoxTreeSelectionModel().getSelectionPaths();
		if (paths == null) {
			// A null result means no check marks at all, which differs from an empty list.
			return null;
		}
		List result = new ArrayList();
		for(TreePath path : paths) {
			DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode) path.getLastPathComponent();
		    
			Object role = lastNode.getUserObject();
			if (role instanceof RoleLeaf) {
				result.add(((RoleLeaf)role).getRoleName());
			}
			else if (role instanceof RoleRoot) {
				for (int i = 0, count = lastNode.getChildCount(); i < count; i++){
					DefaultMutableTreeNode subNode = (DefaultMutableTreeNode) lastNode.getChildAt(i);
					Object subRole = subNode.getUserObject();
					if (subRole instanceof RoleLeaf) {
						result.add(((RoleLeaf)subRole).getRoleName());
					}
				}
			}
		}
		
		return result;		
	}

	public void treeExpanded(TreeExpansionEvent event) {
	}

	public void treeCollapsed(TreeExpansionEvent event) {
	}
}
