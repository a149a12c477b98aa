/*
 * Modal dialog for editing a PrivilegeManager: a checkbox toggles custom privileges, a read-only
 * field shows the real path, and a split pane holds a reportlet and class file tree on the left
 * and a RoleManagerPane on the right. populate must run before template nodes are drawn or
 * selected, since the renderer and the selection handling read pm. Each selection change first
 * writes the roles shown in the role pane back to every previously selected template, then loads
 * the roles of the newly reported template. update performs that last write-back and then saves
 * the role pane and the custom-privilege flag into pm.
 */
package com.fr.design.privilege;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.design.filetree.JFileTree;
import com.fr.design.filetree.NameNode;
import com.fr.design.filetree.RootFileNode;
import com.fr.dialog.BaseDialog;
import com.fr.util.IOFileFilter;
import com.fr.web.privilege.PrivilegeManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

@SuppressWarnings("serial")
public class PrivilegeManagerDialog extends BaseDialog {
    /**
     * The model being edited; assigned only in populate and read by the renderer, the selection
     * handling and update.
     */
    PrivilegeManager pm;
    // 上一次选择的模板树路径.
    private TreePath[] lastSelectedTreePaths;
    private JCheckBox useCustomPrivilegeCheckBox;
    private JFileTree reportletTree;
    private RoleManagerPane roleManagerPane;

    /**
     * Template nodes show hasRolesIcon when pm maps their key to a non-empty role list and
     * noRolesIcon otherwise.
     */
    final static Icon hasRolesIcon = BaseUtils.readIcon("com/fr/design/privilege/hasRoles.gif");
    final static Icon noRolesIcon = BaseUtils.readIcon("com/fr/design/privilege/noRoles.gif");

    /**
     * Picks the constructor by the parent's type; any Window that is not a Frame is cast to
     * Dialog, so the parent must be one or the other.
     */
    public static PrivilegeManagerDialog showWindow(Window parent) {
        if (parent instanceof Frame) {
            return new PrivilegeManagerDialog((Frame) parent);
        } else {
            return new PrivilegeManagerDialog((Dialog) parent);
        }
    }

    private PrivilegeManagerDialog(Frame parent) {
        super(parent);
        initComponents();
    }


    private PrivilegeManagerDialog(Dialog parent) {
        super(parent);
        initComponents();
    }


    /**
     * Builds the checkbox and path field above the split pane and the control buttons below it;
     * sizing, modality and centring come last so centring uses the final 600 by 500 size.
     */
    protected void initComponents() {
        super.initComponents();
        JPanel pane = (JPanel) getContentPane();
        pane.setLayout(LayoutFactory.createBorderLayout());

        JPanel container = new JPanel();
        pane.add(container, BorderLayout.NORTH);
        container.setLayout(new GridLayout(2, 1));

        useCustomPrivilegeCheckBox = new JCheckBox(Inter.getLocText("PM-Use_Custom_Privilege"), false);
        container.add(useCustomPrivilegeCheckBox);

        JPanel directoryPanel = new JPanel(new BorderLayout());
        container.add(directoryPanel);

        directoryPanel.add(new JLabel(Inter.getLocText("Web-WEB-INF_Directory") + ":"), BorderLayout.WEST);
        JTextField webInfDirectory = new JTextField();
        directoryPanel.add(webInfDirectory, BorderLayout.CENTER);

        FRCoreContext frcc = FRCoreContext.getFRCoreContext();

        webInfDirectory.setText(frcc.getRealPath());
        webInfDirectory.setEditable(false);

        JSplitPane treePane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        pane.add(treePane, BorderLayout.CENTER);

        treePane.setAutoscrolls(true);

        // The filter gets the cpt and class extensions, the two file kinds whose keys
        // createReportletPath knows how to build.
        reportletTree = new JFileTree(new IOFileFilter(new String[]{"cpt", "class"}));
        treePane.setLeftComponent(new JScrollPane(reportletTree));
        // Discontiguous selection lets several templates be chosen at once, so one role set can be
        // written to all of them.
        reportletTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        reportletTree.addTreeSelectionListener(reportletTreeSelectionListener);
        reportletTree.setCellRenderer(reportletTreeCellRender);

        // Two roots: the reportlets and classes folders under the real path; the key builder tells
        // them apart by whether the root's file name ends with reportlets.
        reportletTree.setRootFiles(new File[]{new File(frcc.getRealPath() + "reportlets"),
                new File(frcc.getRealPath() + "classes")
        });

        roleManagerPane = new RoleManagerPane();
        treePane.setRightComponent(roleManagerPane);

        pane.add(createControlButtonPane(), BorderLayout.SOUTH);


        setSize(600, 500);

        setModal(true);
        this.setTitle(Inter.getLocText("PM-Privilege_Manager"));
        GUICoreUtils.setWindowCenter(getOwner(), this);
    }


    /**
     * Passes on only the last component of the event's path; doSelection reads the tree's full
     * selection itself.
     */
    TreeSelectionListener reportletTreeSelectionListener = new TreeSelectionListener() {
        public void valueChanged(TreeSelectionEvent e) {
            doSelection((DefaultMutableTreeNode) e.getPath().getLastPathComponent());
        }
    };


    /**
     * Replaces the full root labels with the bare folder name when the default text matches the
     * real path plus that folder, and picks a template node's icon from pm's role map.
     */
    DefaultTreeCellRenderer reportletTreeCellRender = new DefaultTreeCellRenderer() {
        //报表树的节点Render
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                      boolean sel,
                                                      boolean expanded,
                                                      boolean leaf, int row,
                                                      boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            FRCoreContext frcc = FRCoreContext.getFRCoreContext();
            if (getText().equals(frcc.getRealPath() + "reportlets")) {
                setText("reportlets");
            }
            if (getText().equals(frcc.getRealPath() + "classes")) {
                setText("classes");
            }
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Object obj = node.getUserObject();

            // Directories, roots and other nodes keep the default renderer's icon.
            if (obj instanceof NameNode && !((NameNode) obj).isDirectory()) {
                String key = createReportletPath(node);
                List list = (List) (pm.getReportletRolesMap().get(key));
                if (list != null && list.size() > 0) {
                    setIcon(hasRolesIcon);
                } else {
                    setIcon(noRolesIcon);
                }
            }
            return this;
        }
    };

    /**
     * Order matters: the role pane still shows the previous selection's roles, so they are saved
     * to those templates before lastSelectedTreePaths is overwritten and the pane is repopulated.
     * The write-back happens only when every previously selected node was a template.
     */
    private void doSelection(DefaultMutableTreeNode lastPathComponent) {
        if (lastSelectedTreePaths != null && checkAllSelectedTreePath(lastSelectedTreePaths)) {
            updateReportletRole(lastSelectedTreePaths);
        }

        lastSelectedTreePaths = reportletTree.getSelectionPaths();

        // A selection containing any directory or root disables the role checkboxes; a selection
        // made only of templates shows the roles of the node the event reported.
        if (lastPathComponent == null || !checkAllSelectedTreePath(lastSelectedTreePaths)) {
            roleManagerPane.setCheckBoxEnabled(false);
        } else {
            roleManagerPane.setCheckBoxEnabled(true);
            Object obj = lastPathComponent.getUserObject();
            if (obj instanceof NameNode && !((NameNode) obj).isDirectory()) {
                String key = createReportletPath(lastPathComponent);
                // get yields null for a template with no entry yet, and that null is passed on to
                // populateReportletRole unchanged.
                roleManagerPane.populateReportletRole((List) pm.getReportletRolesMap().get(key));
            }
        }
    }

    /**
     * True only when the array is non-null and every path ends at a non-directory NameNode; an
     * empty array passes, because the loop finds nothing to reject.
     */
    private boolean checkAllSelectedTreePath(TreePath[] treePaths) {
        if (treePaths == null) {
            return false;
        }

        for (TreePath treePath : treePaths) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
            Object obj = node.getUserObject();
            if (!(obj instanceof NameNode)) {
                return false;
            }
            NameNode nameNode = (NameNode) obj;
            if (nameNode.isDirectory()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Reads the role list once and stores that same list object under each selected template's
     * key, so those entries share it; directories and other nodes are skipped.
     */
    private void updateReportletRole(TreePath[] treePaths) {
        if (treePaths == null) {
            return;
        }

        List newRoles = roleManagerPane.updateReportletRole();
        for (TreePath treePath : treePaths) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
            Object obj = node.getUserObject();
            if (!(obj instanceof NameNode) || ((NameNode) obj).isDirectory()) {
                //如果不是选中的模版节点,是不做update模版信息操作的.
                continue;
            }
            String key = createReportletPath(node);

            this.pm.getReportletRolesMap().remove(key);
            this.pm.getReportletRolesMap().put(key, newRoles);
        }
    }

    /**
     * 根据目录树生成对应的key值.
     * 例如classes/company/sample/Loan.class转化为company.sample.Loan,
     * reportlets/company/sample/loan.cpt转化为/company/sample/loan.cpt.
     */
    final String createReportletPath(DefaultMutableTreeNode node) {
        // The list runs from the root's child down to this node; under classes the names are
        // joined with dots and the last one loses its final six characters, the length of .class.
        List list = new ArrayList();
        boolean isProReportletType = createReportletPathListAndIsProReportletType(node, list);

        StringBuffer sb = new StringBuffer();
        if (isProReportletType) {
            //classes下的文件拼接成类名,将.class后缀去掉.
            for (int i = 0, j = list.size(); i < j; i++) {
                if (i != j - 1) {
                    sb.append(list.get(i)).append(".");
                } else {
                    String lastValue = (String) list.get(i);
                    sb.append(lastValue.substring(0, lastValue.length()-6));
                }
            }
        } else {
            //reportlets下的模板,用/分隔
            for (int i = 0, j = list.size(); i < j; i++) {
                sb.append("/").append(list.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * Walks up from the node, prepending each NameNode's name, until it reaches a node holding
     * something else; for reportlets/company/sample/loan.cpt the list becomes [company, sample,
     * loan.cpt]. Returns false only at a RootFileNode whose file name ends with reportlets, and
     * true in every other case, which selects the class-name format.
     */
    private boolean createReportletPathListAndIsProReportletType(DefaultMutableTreeNode node, List list) {
        Object nameNodeOrRootFileNode = node.getUserObject();
        if (nameNodeOrRootFileNode instanceof NameNode) {
            list.add(0, ((NameNode) nameNodeOrRootFileNode).getName());
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
            return createReportletPathListAndIsProReportletType(parent, list);
        } else if (nameNodeOrRootFileNode instanceof RootFileNode) {
            RootFileNode rootFileNode = (RootFileNode) nameNodeOrRootFileNode;
            if (rootFileNode.getFile().getName().endsWith("reportlets")) {
                return false;
            }
        }
        return true;
    }


    /**
     * populate.
     */
    public void populate(PrivilegeManager pm) {
        // Keeps a reference to the model, not a copy; the checkbox and the role pane are filled
        // from it.
        this.pm = pm;
        useCustomPrivilegeCheckBox.setSelected(pm.useCustomPrivilege());
        roleManagerPane.populate(this.pm);
    }


    /**
     * update.
     */
    public void update() {
        // Needed because doSelection writes roles back only on the next selection change, so edits
        // for the current selection still sit only in the role pane.
        if (checkAllSelectedTreePath(reportletTree.getSelectionPaths())) {
            updateReportletRole(reportletTree.getSelectionPaths());
        }
        roleManagerPane.update();
        this.pm.setCustomPrivilege(useCustomPrivilegeCheckBox.isSelected());
    }
}
