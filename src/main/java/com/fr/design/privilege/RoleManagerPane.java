/*
 * Provides a role editor: a toolbar to add, delete and rename roles, a check-box tree of role
 * names, and a pane showing the privileges of the selected role, all backed by the role map of a
 * PrivilegeManager. populate must run first, because every listener reads and writes that map.
 * When the tree selection changes, the pane's current choices are saved into the previously
 * selected roles before the new role's privilege list is loaded. update saves the pane into the
 * current selection, and populateReportletRole and updateReportletRole pass a list of checked role
 * names to and from the tree.
 */
package com.fr.design.privilege;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.web.privilege.PrivilegeManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * This class defines a panel responsible for roles management
 *
 */
public class RoleManagerPane extends JPanel {

    /**
     * Set by populate, even when null; the button and selection listeners dereference it without a
     * null check.
     */
    PrivilegeManager privilegeManager = null;

	private JButton addRoleButton;
	private JButton deleteRoleButton;
	private JButton renameRoleButton;
	private RoleTree roleTree;
	private PrivilegeSelectPane privilegeSelectPane;

	/**
	 * Paths that were selected at the last selection change, so their privileges are the ones the
	 * pane shows and must be saved before the next role is loaded.
	 */
	private TreePath lastSelectedTreePaths[];

	/**
	 * Keeps prompting until a usable name is entered or the dialog is cancelled, at which point
	 * showInputDialog returns null and the loop ends.
	 */
	ActionListener addRoleActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			DefaultTreeModel rtModel = (DefaultTreeModel) roleTree.getModel();
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) rtModel.getRoot();
			String newRoleName = null;
			while ((newRoleName = JOptionPane.showInputDialog(
					SwingUtilities.getWindowAncestor(RoleManagerPane.this),
					Inter.getLocText("Utils-Please_Input_a_New_Name") + ":", "")) != null) {
				// A blank or all-space name is refused, but an accepted name is stored untrimmed.
				if (newRoleName.trim().length() <= 0) {// 空字符串
					JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(RoleManagerPane.this),
		 							Inter.getLocText("Utils-New_name_cannot_be_null") + ".");
				} else {
					boolean hasChongFu = false;
					// Names are compared with exact, case-sensitive equals against every current
					// role, so "Admin" and "admin" can coexist.
					for(int i = 0, count = parent.getChildCount(); i < count; i++) {
						if(((RoleLeaf)((DefaultMutableTreeNode)parent.getChildAt(i)).getUserObject()).getRoleName().equals(newRoleName)) {
							hasChongFu = true;
							JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(RoleManagerPane.this),
		 						    		Inter.getLocText("Utils-Please_Input_a_New_Name") + " \"" + newRoleName + "\" " + Inter.getLocText("Utils-has_been_existed") + ".");
		 							break;
						}
					}
					if (!hasChongFu) {
						DefaultMutableTreeNode newRole = new DefaultMutableTreeNode(new RoleLeaf(newRoleName));
						parent.add(newRole);
						rtModel.reload(parent);
						roleTree.setSelectionPath(GUICoreUtils.getTreePath(newRole));
						// A new role starts with an empty privilege list in the map.
						privilegeManager.getRoleMap().put(newRoleName, new ArrayList());
						break;
					}
				}
			}
		}
	};

	ActionListener deleteRoleActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			TreePath selectedTreePath = roleTree.getSelectionPath();
			if (selectedTreePath == null) {
				return;
			}
			if (JOptionPane.showConfirmDialog(
                    RoleManagerPane.this,
                    Inter.getLocText("Utils-Are_you_sure_to_delete_the_role") + "?",
                    Inter.getLocText("Remove"),
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {

				DefaultTreeModel rtModel = (DefaultTreeModel) roleTree.getModel();
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode) rtModel.getRoot();
				DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)selectedTreePath.getLastPathComponent();
	            // The map entry is removed by the node's toString, which is taken to be the role
	            // name.
	            privilegeManager.getRoleMap().remove(selectedNode.getUserObject().toString());
				DefaultMutableTreeNode beSelected = null;
				// The next sibling is selected after deletion, otherwise the previous one,
				// otherwise the hidden root; for roles A, B, C, deleting B selects C and deleting
				// C selects B.
				if (parent.getChildAfter(selectedNode) != null) {
					beSelected = (DefaultMutableTreeNode)parent.getChildAfter(selectedNode);
				} else if (parent.getChildBefore(selectedNode) != null) {
					beSelected = (DefaultMutableTreeNode)parent.getChildBefore(selectedNode);
				} else {
					beSelected = parent;
				}
				parent.remove(selectedNode);
				rtModel.reload(parent);
				// The root is never selected, so with the last role gone the selection is simply
				// left empty.
				if (!ComparatorUtils.equals(beSelected, rtModel.getRoot())) {
					roleTree.setSelectionPath(GUICoreUtils.getTreePath(beSelected));
				}
				// Repeated after the selection change, because the selection listener writes the
				// pane back under the names in lastSelectedTreePaths, which can still include the
				// deleted role.
				privilegeManager.getRoleMap().remove(selectedNode.getUserObject().toString());
			}
		}
	};

	ActionListener renameRoleActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			TreePath selectedTreePath = roleTree.getSelectionPath();
			if (selectedTreePath == null) {
				return;
			}

			DefaultTreeModel rtModel = (DefaultTreeModel) roleTree.getModel();
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) rtModel.getRoot();
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)selectedTreePath.getLastPathComponent();

			String oldRoleName = ((RoleLeaf) selectedNode.getUserObject()).getRoleName();
			String newRoleName = "";
			while ((newRoleName = JOptionPane.showInputDialog(
					SwingUtilities.getWindowAncestor(RoleManagerPane.this),
					Inter.getLocText("Rename") + ":", oldRoleName)) != null) {
				// Same blank-name rule as adding; cancelling leaves the role unchanged.
				if (newRoleName.trim().length() <= 0) {// 空字符串
					JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(RoleManagerPane.this),
		 					 	Inter.getLocText("Utils-New_name_cannot_be_null") + ".");
				} else {
					boolean hasChongFu = false;
					// Every child is checked, the renamed node included.
					for(int i = 0, count = parent.getChildCount(); i < count; i++) {
						if(((RoleLeaf)((DefaultMutableTreeNode)parent.getChildAt(i)).getUserObject()).getRoleName().equals(newRoleName)) {
							hasChongFu = true;
							JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(RoleManagerPane.this),
		 						    		 Inter.getLocText("Utils-Please_Input_a_New_Name") + " \"" + newRoleName + "\" " + Inter.getLocText("Utils-has_been_existed") + ".");
		 							break;
						}
					}
					if (!hasChongFu) {
						selectedNode.setUserObject(new RoleLeaf(newRoleName));
						rtModel.reload(selectedNode);
						// The privilege list is moved to the new key by putting it before removing
						// the old key, so it is never absent from the map.
						java.util.List privilegeList = (java.util.List)privilegeManager.getRoleMap().get(oldRoleName);
			            privilegeManager.getRoleMap().put(newRoleName, privilegeList);
			            privilegeManager.getRoleMap().remove(oldRoleName);
						break;
					}
				}
			}
		}
	};

	TreeSelectionListener roleTreeSelectionListener = new TreeSelectionListener() {
		public void valueChanged(TreeSelectionEvent evt) {
			// The order matters: the outgoing selection is saved before lastSelectedTreePaths is
			// replaced by the new one.
			if(lastSelectedTreePaths != null) {
				updatePrivilegePane(lastSelectedTreePaths);
			}
			lastSelectedTreePaths = roleTree.getSelectionPaths();
			if (lastSelectedTreePaths != null) {
				// The node is taken from the first path that is still selected.
				DefaultMutableTreeNode roleNode = (DefaultMutableTreeNode)lastSelectedTreePaths[0].getLastPathComponent();
				String selectedRoleName = ((RoleLeaf)roleNode.getUserObject()).getRoleName();
				List privilegeList = (List)privilegeManager.getRoleMap().get(selectedRoleName);
				// Only the first selected role's privileges are shown, yet every selected role
				// receives them when the selection changes again.
				privilegeSelectPane.populate(privilegeList);
			}
		}
	};

	public RoleManagerPane() {
		super();
		this.initComponents();
	}

	/**
	 * Default initialization.
	 */
	private void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());
		JPanel buttonsPanel = new JPanel();
		this.add(buttonsPanel, BorderLayout.NORTH);
		buttonsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 1));
		// All three toolbar buttons share this 24x24 size.
		Dimension d = new Dimension(24, 24);
		addRoleButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/add.png"));
		addRoleButton.addActionListener(addRoleActionListener);
		addRoleButton.setToolTipText(Inter.getLocText("Add"));
		addRoleButton.setPreferredSize(d);
		deleteRoleButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/remove.png"));
		deleteRoleButton.addActionListener(deleteRoleActionListener);
		deleteRoleButton.setToolTipText(Inter.getLocText("Remove"));
		deleteRoleButton.setPreferredSize(d);
		renameRoleButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/rename.png"));
		renameRoleButton.addActionListener(renameRoleActionListener);
		renameRoleButton.setToolTipText(Inter.getLocText("Rename"));
		renameRoleButton.setPreferredSize(d);
		buttonsPanel.add(addRoleButton);
		buttonsPanel.add(deleteRoleButton);
		buttonsPanel.add(renameRoleButton);

		JSplitPane splitPane = new JSplitPane(SwingConstants.HORIZONTAL);
		splitPane.setAutoscrolls(true);
		this.add(splitPane, BorderLayout.CENTER);
		roleTree = new RoleTree();
		roleTree.addTreeSelectionListener(roleTreeSelectionListener);
		// The check boxes record which roles are chosen, separately from the ordinary selection
		// that drives the privilege pane.
		roleTree.setCheckBoxEnabled(true);
		splitPane.setLeftComponent(new JScrollPane(roleTree));

		privilegeSelectPane = new PrivilegeSelectPane();
		splitPane.setRightComponent(privilegeSelectPane);
	}

	/**
	 * Returns at once on null. Otherwise it writes the pane's current choices into every role on
	 * the given paths, replacing each map entry.
	 */
	private void updatePrivilegePane(TreePath[] paths) {
		if (paths == null) {
			return;
		}

		for(TreePath path : paths) {
			DefaultMutableTreeNode roleNode = (DefaultMutableTreeNode)path.getLastPathComponent();
		    String roleName = ((RoleLeaf)roleNode.getUserObject()).getRoleName();
			java.util.List selectedPivList = privilegeSelectPane.update();
			if (selectedPivList != null) {
				// Each role gets its own copy, so later edits to one role's list do not change
				// another's; a null result is stored as null.
				selectedPivList = new ArrayList(selectedPivList);
			}

			privilegeManager.getRoleMap().remove(roleName);
			privilegeManager.getRoleMap().put(roleName, selectedPivList);
		}
	}

	/**
	 * Sets whether the role tree shows check boxes.
	 * @param b <code>true</code> to enable the check boxes, otherwise
	 * <code>false</code>.
	 */
	public void setCheckBoxEnabled(boolean b){
		roleTree.setCheckBoxEnabled(b);
	}
	
	/**
	 *  Populates this pane.
	 */
	public void populate(PrivilegeManager privilegeManager) {
	    this.privilegeManager = privilegeManager;
		if (privilegeManager == null || privilegeManager.getRoleMap() == null) {
			return;
		}

		// The tree rebuilds one leaf per map key.
		roleTree.populate(privilegeManager);
		String roleName = null;
		// With no roles, roleName stays null and the pane gets the map's value for a null key.
		if (((DefaultMutableTreeNode)roleTree.getModel().getRoot()).getChildCount() > 0) {
			roleTree.setSelectionRow(0);
			roleName = ((RoleLeaf)((DefaultMutableTreeNode)roleTree.getSelectionPath().getLastPathComponent()).getUserObject()).getRoleName();
		}
		privilegeSelectPane.populate((java.util.List)privilegeManager.getRoleMap().get(roleName));
	}

	/**
	 * The role names given are shown as checked boxes in the tree.
	 */
	public void populateReportletRole(java.util.List chosenReportletRole){
		roleTree.populateRoleList(chosenReportletRole);
	}
	
	/**
	 *  Updates role from this pane.
	 */
	public void update() {
		// Call before reading the manager, or edits to the currently shown role are not yet in the
		// map.
		updatePrivilegePane(roleTree.getSelectionPaths());
	}

	/**
	 * Returns the checked role names, or null when none are checked.
	 */
	public java.util.List updateReportletRole() {
		return roleTree.update();
	}
}
