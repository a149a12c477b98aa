/*
 * A Swing editor for a tree of databases and the queries under each one. The root's children hold
 * Database objects, and each database's children hold NameObject wrappers around table data.
 * Toolbar listeners add, delete, rename and reorder nodes, then call checkButtonEnabled. Selecting
 * a node shows the matching editor pane on the right. Before the selection moves,
 * updateCurrentUpPane writes that pane's result back into the previously selected node, so the
 * tree always holds the latest edits. populate fills the tree from a DatasourceManager, and update
 * commits pending edits and writes the tree back into one.
 */
package com.fr.design.data.source;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GUICoreUtils;
import com.fr.base.core.NameObject;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.DatasourceManager;
import com.fr.data.TableData;
import com.fr.data.impl.CustomMap;
import com.fr.data.impl.DBMap;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.Database;
import com.fr.data.impl.JDBCDatabase;
import com.fr.data.impl.TableDataMap;
import com.fr.design.core.gui.MultiOptionsInputDialog;
import com.fr.design.utils.ExpandMutableTreeNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * 编辑数据库数据pane.
 *
 */
public class EditDBTableDataPane extends JPanel {
    private JPanel contentPane; //大Content

    private JButton addDatasourceButton;//新建Data pane 按钮.
    private JButton deleteButton;//删除 pane按钮.
    private JButton renameButton;//重名名 pane 按钮.
    private JButton moveUpButton;// 上移.
    private JButton moveDownButton; // 下移.

    private DBTree dbTree; //数据库树

    /**
     * The editor pane now shown. Its update() result is written into lastSelectedTreeNode when the
     * selection changes or when the tree is saved.
     */
    private UpdatePane currentUpdatePane = null;//当前pane
    /**
     * The default, database and query panes are created lazily by their getters. One instance of
     * each is reused for every selection.
     */
    private DefaultUpdatePane defaultUpdatePane;
    private DatabasePane databasePane;
    private DBTableDataPane dbTableDataPane;

    /**
     * 最后选择的树节点
     */
    private DefaultMutableTreeNode lastSelectedTreeNode;

    //选择节点触发Listener
    TreeSelectionListener datasourceTreeSelectionListener = new TreeSelectionListener() {
        // A null lead path means the selection was cleared, for example after a reload or a
        // delete. The default pane is then shown.
        public void valueChanged(TreeSelectionEvent e) {
            TreePath nowPath = e.getNewLeadSelectionPath();
            if (nowPath == null) {
                doSelection(null);
                return;
            }
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) nowPath.getLastPathComponent();

            doSelection(selectedNode);
        }
    };

    //增加数据库
    ActionListener addDatabaseActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            //先更新
            updateCurrentUpPane();

            final DefaultTreeModel treeModel = (DefaultTreeModel) dbTree.getModel();
            final ExpandMutableTreeNode rootNode = (ExpandMutableTreeNode) treeModel.getRoot();

            //输入数据源的名字，进行新增
            String inputText = null;
            // The prompt repeats until the user cancels (null), or enters a non-blank name that
            // matches no existing database name exactly. The match is case-sensitive and
            // untrimmed, so "db " and "db" count as different names.
            while (true) {
                inputText = JOptionPane.showInputDialog(EditDBTableDataPane.this, Inter.getLocText("Utils-Please_Input_a_New_Name") + ":");
                if (inputText == null) {
                    break;
                }
                if (inputText.trim().length() <= 0) {
                    JOptionPane.showMessageDialog(EditDBTableDataPane.this, Inter.getLocText("Utils-New_name_cannot_be_null") + ".");
                    continue;
                }

                int i;
                //查看名字是否已经存在
                boolean existed = false;
                // Only the root's direct children, the databases, are compared here, so a query
                // with the same name does not block a database name.
                for (i = 0; i < rootNode.getChildCount(); i++) {
                    if (((Database) ((ExpandMutableTreeNode) rootNode.getChildAt(i)).getUserObject())
                            .getName().equals(inputText)) {
                        JOptionPane.showMessageDialog(EditDBTableDataPane.this, " \"" + inputText + "\" " + Inter.getLocText("Utils-has_been_existed") + ".");
                        existed = true;
                        break;
                    }
                }
                if (!existed) {
                    break;
                } else {
                    continue;
                }
            }
            if (inputText == null) {
                return;
            }

            // A new database always starts as a JDBCDatabase that carries only its name. Its
            // connection settings are filled in later through the database pane.
            final JDBCDatabase newDatabase = new JDBCDatabase();
            newDatabase.setName(inputText);

            //用户对象
            ExpandMutableTreeNode newNode = new ExpandMutableTreeNode(newDatabase);
            rootNode.add(newNode);
            treeModel.reload(rootNode);
            rootNode.expandCurrentTreeNode(dbTree);
            // Selecting the new node fires the selection listener, which shows the database pane
            // for it.
            dbTree.setSelectionPath(GUICoreUtils.getTreePath(newNode));
            checkButtonEnabled();
        }
    };

    //设置默认数据库
    ActionListener setDefalutDatabaseActionListener = new ActionListener() {
        // Commits the shown pane's edits, then reloads the selected node's parent and restores the
        // selection, which the reload would otherwise clear. The selection is not restored when
        // the selected node is the root.
        public void actionPerformed(ActionEvent e) {
            //先更新
            updateCurrentUpPane();
            //选择的节点
            TreePath selectedPath = dbTree.getSelectionPath();
            if (selectedPath == null) {
                return;
            }

            //选择节点
            ExpandMutableTreeNode selectedNode = (ExpandMutableTreeNode) selectedPath.getLastPathComponent();
            //选择节点的父节点
            ExpandMutableTreeNode parentNode = (ExpandMutableTreeNode) selectedNode.getParent();

            DefaultTreeModel model = (DefaultTreeModel) dbTree.getModel();
            //改变节点树
            model.reload(parentNode);
            parentNode.expandCurrentTreeNode(dbTree);
            //恢复原来的选择
            if (!ComparatorUtils.equals(selectedNode, model.getRoot())) {
                dbTree.setSelectionPath(GUICoreUtils.getTreePath(selectedNode));
            }
            checkButtonEnabled();
        }
    };

    //增加查询
    ActionListener addQueryActionListener = new ActionListener() {
        // Adds a query under the selected database, or beside the selected query under its parent
        // database. Any other selection does nothing.
        public void actionPerformed(ActionEvent e) {
            //选择的节点
            TreePath selectedPath = dbTree.getSelectionPath();
            if (selectedPath == null) {
                return;
            }


            //先更新
            updateCurrentUpPane();
            DefaultTreeModel dbTreeModel = (DefaultTreeModel) dbTree.getModel();
            ExpandMutableTreeNode selectedNode
                    = (ExpandMutableTreeNode) selectedPath.getLastPathComponent();
            //选择的节点是DB的话，就是新建.否则获得父节点，在相应的节点下新建DB
            ExpandMutableTreeNode parentNode = selectedNode;

            Object selectedObject = selectedNode.getUserObject();
            // For a database node, parentNode stays the selected node, so the query is created
            // directly under it.
            if (selectedObject instanceof Database) {
                // 直接在选中的数据库下新建
            } else if (selectedObject instanceof NameObject) {
                //是tabledata
                Object object = ((NameObject) selectedObject).getObject();
                if (object instanceof TableData) {
                    parentNode = (ExpandMutableTreeNode) selectedNode.getParent();
                } else
                    return;
            } else {
                return;
            }

            // Two radio buttons choose the query kind. The SQL button is preselected and is index
            // 0 of the options passed to the dialog.
            JRadioButton sqlButton = new JRadioButton(Inter.getLocText("Datasource-SQL_Query"), true),
                    procedureButton = new JRadioButton(Inter.getLocText("Datasource-Stored_Procedure"));
            JRadioButton buttonGroup[] = new JRadioButton[2];
            buttonGroup[0] = sqlButton;
            buttonGroup[1] = procedureButton;
            MultiOptionsInputDialog np = MultiOptionsInputDialog.showWindow(SwingUtilities.getWindowAncestor(EditDBTableDataPane.this),
                    Inter.getLocText("Utils-Please_Input_a_New_Name") + ":", Inter.getLocText("Utils-Please_Input_a_New_Name") + ":",
                    buttonGroup, 0);
            np.setVisible(true);
            // Only a return value of 0 is taken as confirmation. Any other value abandons the add.
            if (np.getReturnValue() != 0) {
                return;
            }
            final String inputText = np.getInputString();
            // Unlike the database prompt, a blank name here ends the action after the message
            // instead of asking again.
            if (inputText.trim().length() <= 0) {
                JOptionPane.showMessageDialog(EditDBTableDataPane.this, Inter.getLocText("Utils-New_name_cannot_be_null") + ".");
                return;
            }

            //查看名字是否已经存在

            boolean existed = false;
            // treeNode is the root, so the loop checks every query under every database. Query
            // names must be unique across the whole tree, not just within one database.
            ExpandMutableTreeNode treeNode = (ExpandMutableTreeNode) parentNode.getParent();
            int databaseCount = treeNode.getChildCount();
            for (int i = 0; i < databaseCount; i++) {
                ExpandMutableTreeNode databaseNode = (ExpandMutableTreeNode) treeNode.getChildAt(i);
                DefaultMutableTreeNode tempNode;
                NameObject tempObj;
                for (int j = 0, size = databaseNode.getChildCount(); j < size; j++) {
                    tempNode = (ExpandMutableTreeNode) databaseNode.getChildAt(j);
                    tempObj = (NameObject) tempNode.getUserObject();
                    if (ComparatorUtils.equals(tempObj.getName(), inputText)) {
                        JOptionPane.showMessageDialog(EditDBTableDataPane.this, "\"" + inputText + "\" " + Inter.getLocText("Utils-has_been_existed") + ".");
                        existed = true;
                        // This break leaves only the inner loop. The outer loop still visits the
                        // remaining databases, but existed stays true, so nothing is added.
                        break;
                    }
                }
            }
            /*
            * 找出所以的数据库, 以及数据库的table data 是否存在inputText这个表.
            */
            if (!existed) {//如果不存在,继续
                // The new query references the parent's Database object directly.
                // updateCurrentUpPane later re-points it when that database is edited and
                // replaced.
                Database db = (Database) parentNode.getUserObject();
                DBTableData dbTableData = new DBTableData();
                dbTableData.setDatabase(db);
                final NameObject nameObject = new NameObject(inputText, dbTableData);
                // 1: 存储过程, 0: SQL查询
                if (procedureButton.isSelected()) {
                    dbTableData.setType(1);
                } else {
                    dbTableData.setType(0);
                }
                //用户对象
                ExpandMutableTreeNode newNode = new ExpandMutableTreeNode(nameObject);
                parentNode.add(newNode);
                dbTreeModel.reload(parentNode);
                parentNode.expandCurrentTreeNode(dbTree);
                dbTree.setSelectionPath(GUICoreUtils.getTreePath(newNode));
                checkButtonEnabled();
            }
        }
    };

    //删除
    ActionListener deleteActionListener = new ActionListener() {
        // After confirmation, a neighbour is chosen to take the selection: the next sibling first,
        // then the previous one, and otherwise the parent. For example, deleting B from [A, B, C]
        // selects C, while deleting C from [A, B] selects A.
        public void actionPerformed(ActionEvent e) {
            //选择的节点
            TreePath selectedPath = dbTree.getSelectionPath();
            if (selectedPath == null) {
                return;
            }
            DefaultMutableTreeNode selectedNode
                    = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
            if (JOptionPane.showConfirmDialog(EditDBTableDataPane.this,
                    Inter.getLocText("Utils-Are_you_sure_to_remove_the_selected_item") + "?", Inter.getLocText("Remove"),
                    JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                DefaultTreeModel dbTreeModel = (DefaultTreeModel) dbTree.getModel();
                Object obj = selectedNode.getUserObject();
                ExpandMutableTreeNode scapegoatNode = null;
                ExpandMutableTreeNode parentNode = (ExpandMutableTreeNode) selectedNode.getParent();
                if (parentNode.getChildAfter(selectedNode) != null) {
                    scapegoatNode = (ExpandMutableTreeNode) parentNode.getChildAfter(selectedNode);
                } else if (parentNode.getChildBefore(selectedNode) != null) {
                    scapegoatNode = (ExpandMutableTreeNode) parentNode.getChildBefore(selectedNode);
                } else {
                    scapegoatNode = parentNode;
                }
                // The node is removed before its neighbour is selected, so the selection listener
                // commits into a node that is already detached and then shows the neighbour's
                // pane.
                parentNode.remove(selectedNode);
                // The root is never selected. When the deleted node was a database with no
                // siblings, the scapegoat is the root and the selection is left empty.
                if (!ComparatorUtils.equals(scapegoatNode, dbTreeModel.getRoot())) {
                    dbTree.setSelectionPath(GUICoreUtils.getTreePath(scapegoatNode));
                }
                // Reloading clears the selection under parentNode, so the scapegoat is selected
                // again after the reload and expansion.
                dbTreeModel.reload(parentNode);
                parentNode.expandCurrentTreeNode(dbTree);
                if (!ComparatorUtils.equals(scapegoatNode, dbTreeModel.getRoot())) {
                    dbTree.setSelectionPath(GUICoreUtils.getTreePath(scapegoatNode));
                }
                checkButtonEnabled();

            }

            //如果没有选中项了, update pane就变成默认的.

            if (dbTree.getSelectionPath() == null) {
                currentUpdatePane = getDefaultUpdatePane();
                if (currentUpdatePane != null) {
                    contentPane.removeAll();
                    contentPane.add(currentUpdatePane);
                    contentPane.revalidate();
                    contentPane.repaint();
                }
            }

        }
    };

    //重命名
    ActionListener renameActionListener = new ActionListener() {
        // Renames the selected database or query in place. The node keeps its identity, so its
        // children and references stay attached.
        public void actionPerformed(ActionEvent e) {
            //选择的节点
            TreePath selectedPath = dbTree.getSelectionPath();
            if (selectedPath == null) {
                return;
            }
            String message = Inter.getLocText("Rename") + ":";
            String oldName = null;
            DefaultTreeModel dbTreeModel = (DefaultTreeModel) dbTree.getModel();
            ExpandMutableTreeNode selectedNode
                    = (ExpandMutableTreeNode) selectedPath.getLastPathComponent();
            ExpandMutableTreeNode parentNode = (ExpandMutableTreeNode) selectedNode.getParent();

            //选择的节点是DB的话 或者 模板，都是改名字
            Object selectedObject = selectedNode.getUserObject();
            if (selectedObject instanceof NameObject) {
                oldName = ((NameObject) selectedObject).getName();
            } else if (selectedObject instanceof Database) {
                oldName = ((Database) selectedObject).getName();
            }

            String inputText = "";
            // The dialog starts with the current name. Cancel leaves the name unchanged. The
            // duplicate check covers siblings, and for a query the queries of every database. It
            // skips the node itself, so keeping the same name is accepted.
            while (true) {

                inputText = JOptionPane.showInputDialog(SwingUtilities.getWindowAncestor(EditDBTableDataPane.this), message, oldName);
                if (inputText == null) {
                    return;
                }
                if (inputText.trim().length() <= 0) {
                    JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(EditDBTableDataPane.this), Inter.getLocText("Utils-New_name_cannot_be_null") + ".");
                    continue;
                }
                //查看名字是否已经存在
                boolean existed = false;
                // Sibling names are compared exactly, without trimming. Children whose user object
                // is neither a Database nor a NameObject are skipped.
                for (int i = 0; i < parentNode.getChildCount(); i++) {
                    ExpandMutableTreeNode tempNode = (ExpandMutableTreeNode) parentNode.getChildAt(i);
                    String tempName = "";
                    Object tempObj = tempNode.getUserObject();
                    if (tempObj instanceof Database) {
                        tempName = ((Database) tempObj).getName();
                    } else if (tempObj instanceof NameObject) {
                        tempName = ((NameObject) tempObj).getName();
                    } else {
                        continue;
                    }
                    if (tempName.equals(inputText) && !tempNode.equals(selectedNode)) {
                        JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(EditDBTableDataPane.this), Inter.getLocText("Utils-Please_Input_a_New_Name") + " \"" + inputText + "\" " + Inter.getLocText("Utils-has_been_existed") + ".");
                        existed = true;
                        break;
                    }
                }
                // A query's name must also be unique among the queries of every database.
                // parentNode.getParent() is the root when the selected node is a query.
                if (!existed && selectedObject instanceof NameObject) {
                    ExpandMutableTreeNode rootNode = (ExpandMutableTreeNode) parentNode.getParent();
                    for (int d = 0; d < rootNode.getChildCount() && !existed; d++) {
                        ExpandMutableTreeNode databaseNode = (ExpandMutableTreeNode) rootNode.getChildAt(d);
                        for (int j = 0; j < databaseNode.getChildCount(); j++) {
                            ExpandMutableTreeNode tempNode = (ExpandMutableTreeNode) databaseNode.getChildAt(j);
                            Object tempObj = tempNode.getUserObject();
                            if (tempObj instanceof NameObject && ComparatorUtils.equals(((NameObject) tempObj).getName(), inputText)
                                    && !tempNode.equals(selectedNode)) {
                                JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(EditDBTableDataPane.this), Inter.getLocText("Utils-Please_Input_a_New_Name") + " \"" + inputText + "\" " + Inter.getLocText("Utils-has_been_existed") + ".");
                                existed = true;
                                break;
                            }
                        }
                    }
                }
                if (!existed) {
                    break;
                }
            }
            // The new name is written into the user object itself. A database rename therefore
            // stays visible to queries that share that Database object.
            if (selectedObject instanceof Database) {
                ((Database) selectedObject).setName(inputText);
            } else if (selectedObject instanceof NameObject) {
                ((NameObject) selectedObject).setName(inputText);
            }
            // Only the renamed node is reloaded, so its label is redrawn. The reload clears the
            // selection, which is then restored.
            dbTreeModel.reload(selectedNode);
            parentNode.expandCurrentTreeNode(dbTree);
            dbTree.setSelectionPath(GUICoreUtils.getTreePath(selectedNode));
            checkButtonEnabled();
        }
    };

    //moveUp
    ActionListener moveUpActionListener = new ActionListener() {
        // Swaps the selected node with its previous sibling. Both are removed, then reinserted at
        // the previous sibling's index in reverse order, so the selected node ends up first.
        public void actionPerformed(ActionEvent e) {
            //选择的节点
            TreePath selectedPath = dbTree.getSelectionPath();
            if (selectedPath == null) {
                return;
            }
            ExpandMutableTreeNode selectedNode
                    = (ExpandMutableTreeNode) selectedPath.getLastPathComponent();
            ExpandMutableTreeNode preSiblingNode = null;
            ExpandMutableTreeNode parentNode = (ExpandMutableTreeNode) selectedNode.getParent();
            if (parentNode.getChildBefore(selectedNode) != null) {
                preSiblingNode = (ExpandMutableTreeNode) parentNode.getChildBefore(selectedNode);
            }

            if (preSiblingNode != null) {
                // Example: for children [A, B, C] with C selected, idx is 1. Removing gives [A],
                // inserting B at 1 gives [A, B], and inserting C at 1 gives [A, C, B].
                int idx = parentNode.getIndex(preSiblingNode);
                parentNode.remove(preSiblingNode);
                parentNode.remove(selectedNode);
                parentNode.insert(preSiblingNode, idx);
                parentNode.insert(selectedNode, idx);

                ((DefaultTreeModel) dbTree.getModel()).reload(parentNode);
                parentNode.expandCurrentTreeNode(dbTree);
                dbTree.setSelectionPath(GUICoreUtils.getTreePath(selectedNode));
                checkButtonEnabled();
            }

        }
    };

    //moveDown
    ActionListener moveDownActionListener = new ActionListener() {
        // Mirror of move-up. idx is the selected node's index, and the next sibling is inserted at
        // idx last, so it lands in front.
        public void actionPerformed(ActionEvent e) {
            //选择的节点
            TreePath selectedPath = dbTree.getSelectionPath();
            if (selectedPath == null) {
                return;
            }

            ExpandMutableTreeNode selectedNode
                    = (ExpandMutableTreeNode) selectedPath.getLastPathComponent();
            ExpandMutableTreeNode nextSiblingNode = null;

            ExpandMutableTreeNode parentNode = (ExpandMutableTreeNode) selectedNode.getParent();
            if (parentNode.getChildAfter(selectedNode) != null) {
                nextSiblingNode = (ExpandMutableTreeNode) parentNode.getChildAfter(selectedNode);
            }

            if (nextSiblingNode != null) {
                // Example: for [A, B, C] with A selected, idx is 0. Removing leaves [C], inserting
                // A at 0 gives [A, C], and inserting B at 0 gives [B, A, C].
                int idx = parentNode.getIndex(selectedNode);
                parentNode.remove(nextSiblingNode);
                parentNode.remove(selectedNode);
                parentNode.insert(selectedNode, idx);
                parentNode.insert(nextSiblingNode, idx);
                ((DefaultTreeModel) dbTree.getModel()).reload(parentNode);
                parentNode.expandCurrentTreeNode(dbTree);
                // The reload drops the selection, so the moved node is selected again. This also
                // re-enables the move buttons for its new position.
                dbTree.setSelectionPath(GUICoreUtils.getTreePath(selectedNode));
                checkButtonEnabled();
            }
        }
    };

    /**
     * Constructor.
     */
    public EditDBTableDataPane() {
        initComponents();
    }


    /**
     * Builds the layout: a toolbar and the tree on the west, and the content pane in the centre.
     * The button fields and dbTree must exist before checkButtonEnabled is called at the end, or
     * it would dereference null fields.
     */
    protected void initComponents() {
        this.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        this.setLayout(LayoutFactory.createBorderLayout());

        JPanel castPane = new JPanel();
        this.add(castPane, BorderLayout.CENTER);
        castPane.setLayout(LayoutFactory.createBorderLayout());


        JPanel editPane = new JPanel();
        castPane.add(editPane, BorderLayout.CENTER);
        editPane.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        editPane.setLayout(new BorderLayout(4, 0));

        JPanel listPane = new JPanel();
        //add to editPane
        editPane.add(listPane, BorderLayout.WEST);
        listPane.setLayout(LayoutFactory.createBorderLayout());

        JToolBar tb = new JToolBar();
        listPane.add(tb, BorderLayout.NORTH);
        tb.setFloatable(true);
        tb.setRollover(true);
        tb.setOpaque(true);
        tb.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        //增加数据库
        JButton addDatabaseButton = new JButton(BaseUtils.readIcon("com/fr/design/data/images/source/newDatabase.png"));
        addDatabaseButton.addActionListener(addDatabaseActionListener);
        addDatabaseButton.setToolTipText(Inter.getLocText("Datasource-Add_Database"));

        addDatasourceButton = new JButton(BaseUtils.readIcon("com/fr/design/data/images/source/newDatasource.png"));
        addDatasourceButton.addActionListener(addQueryActionListener);
        addDatasourceButton.setToolTipText(Inter.getLocText("Datasource-Add_Datasource"));

        deleteButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/remove.png"));
        deleteButton.addActionListener(deleteActionListener);
        deleteButton.setToolTipText(Inter.getLocText("Remove"));

        renameButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/control/rename.png"));
        renameButton.addActionListener(renameActionListener);
        renameButton.setToolTipText(Inter.getLocText("Rename"));

        moveUpButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/moveUp.png"));
        moveUpButton.addActionListener(moveUpActionListener);
        moveUpButton.setToolTipText(Inter.getLocText("Utils-Move_Up"));

        moveDownButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/moveDown.png"));
        moveDownButton.addActionListener(moveDownActionListener);
        moveDownButton.setToolTipText(Inter.getLocText("Utils-Move_Down"));


        tb.add(addDatabaseButton);
        tb.add(addDatasourceButton);
        tb.add(deleteButton);
        tb.add(renameButton);
        tb.add(moveUpButton);
        tb.add(moveDownButton);

        dbTree = new DBTree();
        JScrollPane dbListPane = new JScrollPane(dbTree);
        listPane.add(dbListPane, BorderLayout.CENTER);
        // Only the width is fixed, at 164 pixels. The height keeps the scroll pane's own preferred
        // value.
        dbListPane.setPreferredSize(new Dimension(164, dbListPane.getPreferredSize().height));

        dbTree.addTreeSelectionListener(datasourceTreeSelectionListener);

        contentPane = new JPanel();
        editPane.add(contentPane, BorderLayout.CENTER);
        contentPane.setLayout(LayoutFactory.createBorderLayout());
        // The content pane starts with the default pane. currentUpdatePane stays null until the
        // first selection, so the first commit writes nothing.
        contentPane.add(getDefaultUpdatePane(), BorderLayout.CENTER);

        checkButtonEnabled();
    }


    /**
     * Everything is disabled first, then re-enabled from the current selection. Delete, rename and
     * add-query need a selection. Move-up needs a previous sibling and move-down a next sibling,
     * so the first child cannot move up and the last cannot move down.
     */
    private void checkButtonEnabled() {
        addDatasourceButton.setEnabled(false);
        deleteButton.setEnabled(false);
        renameButton.setEnabled(false);
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);

        TreePath selectedPath = dbTree.getSelectionPath();
        if (selectedPath != null) {
            DefaultMutableTreeNode selectedNode
                    = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
            addDatasourceButton.setEnabled(true);
            deleteButton.setEnabled(true);
            renameButton.setEnabled(true);
            if (((DefaultMutableTreeNode) selectedNode.getParent()).getChildBefore(selectedNode) != null) {
                moveUpButton.setEnabled(true);
            }
            if (((DefaultMutableTreeNode) selectedNode.getParent()).getChildAfter(selectedNode) != null) {
                moveDownButton.setEnabled(true);
            }
        }
    }


    /**
     * Rebuilds the tree from the manager. When a name is given, it asks the tree to select a
     * NameObject built from that name and the manager's table data of the same name.
     */
    public void populate(DatasourceManager datasourceManager, String name) {
        dbTree.populate(datasourceManager);

        if (name != null) {
            dbTree.selectUserObject(new NameObject(name, datasourceManager.getTableData(name)));
        }
    }

    public void populate(DatasourceManager datasourceManager) {
        this.populate(datasourceManager, null);
    }

    /**
     * Commits the shown pane first, so edits not yet moved into the tree by a selection change are
     * included when the tree is written into the manager.
     */
    public void update(DatasourceManager datasourceManager) {
        updateCurrentUpPane();
        dbTree.update(datasourceManager);
    }

    /**
     * Writes the shown pane's result into the last selected node. A null result, as the default
     * pane always returns, or the absence of a previous node leaves the tree unchanged.
     */
    private void updateCurrentUpPane() {
        Object updatedObject = null;
        // 更新当前的Pane的TableData。
        if (currentUpdatePane != null) {
            updatedObject = currentUpdatePane.update();
        }

        if (updatedObject == null || lastSelectedTreeNode == null) {
            return;
        }

        Object selectedObj = lastSelectedTreeNode.getUserObject();

        // A database edit replaces the node's user object with the returned Database but keeps the
        // old name. The name is edited only through rename, not through the database pane.
        if (selectedObj instanceof Database) {
            lastSelectedTreeNode.setUserObject(updatedObject);
            ((Database) updatedObject).setName(((Database) selectedObj).getName());

            //改变DBTableData所引用的database
            DefaultMutableTreeNode node;
            NameObject tmp;
            // Each child query that holds a DBTableData or a DBMap is pointed at the replacement
            // database, so none keeps a reference to the object that was just replaced.
            for (int i = 0, count = lastSelectedTreeNode.getChildCount(); i < count; i++) {
                node = (DefaultMutableTreeNode) lastSelectedTreeNode.getChildAt(i);
                Object userObj = node.getUserObject();
                if (!(userObj instanceof NameObject)) {
                    continue;
                }
                tmp = (NameObject) userObj;
                Object tableData = tmp.getObject();
                if (tableData instanceof DBTableData) {
                    ((DBTableData) tmp.getObject()).setDatabase((Database) updatedObject);
                } else if (tableData instanceof DBMap) {
                    ((DBMap) tmp.getObject()).setDatabase((Database) updatedObject);
                } else if (tableData instanceof CustomMap) {
                    CustomMap customMap = (CustomMap) tmp.getObject();
                } else if (tableData instanceof TableDataMap) {
                    TableDataMap tableDataMap = (TableDataMap) tmp.getObject();
                }

            }
        } else if (selectedObj instanceof NameObject) {
            ((NameObject) selectedObj).setObject(updatedObject);
        }

    }

    /**
     * Commits the outgoing pane into the old node before lastSelectedTreeNode is overwritten. The
     * order matters, because the commit uses the old node.
     */
    private void doSelection(DefaultMutableTreeNode selectedNode) {
        UpdatePane up = null;
        if (lastSelectedTreeNode != null) {
            updateCurrentUpPane();
        }

        this.lastSelectedTreeNode = selectedNode;

        if (lastSelectedTreeNode == null) {
            up = getDefaultUpdatePane();
        } else {
            Object selectedObj = lastSelectedTreeNode.getUserObject();

            // The shared pane is repopulated from the newly selected object, so it never shows
            // values left over from the previous node.
            if (selectedObj instanceof Database) {
                up = getDatabasePane();
                ((DatabasePane) up).populate((Database) selectedObj);
            } else if (selectedObj instanceof NameObject) {
                Object object = ((NameObject) selectedObj).getObject();
                // A query whose data is not a DBTableData leaves up null. currentUpdatePane then
                // becomes null and the content area keeps showing the previous pane.
                if (object instanceof DBTableData) {
                    up = getDbTableDataPane();
                    ((DBTableDataPane) up).populate((DBTableData) object);
                }

            }
        }

        // Button states follow every selection change, including a change to no selection.
        checkButtonEnabled();

        // 更新Update pane
        currentUpdatePane = up;
        if (currentUpdatePane != null) {
            contentPane.removeAll();
            contentPane.add(currentUpdatePane);
            contentPane.revalidate();
            contentPane.repaint();
        }
    }

    private DefaultUpdatePane getDefaultUpdatePane() {
        if (defaultUpdatePane == null) {
            defaultUpdatePane = new DefaultUpdatePane(this);
        }
        return defaultUpdatePane;
    }

    private DatabasePane getDatabasePane() {
        if (databasePane == null) {
            databasePane = new DatabasePane();
        }
        return databasePane;
    }

    private DBTableDataPane getDbTableDataPane() {
        if (dbTableDataPane == null) {
            dbTableDataPane = new DBTableDataPane();
        }
        return dbTableDataPane;
    }

    /**
     * 默认Update pane， 当没有选中任何节点的时候。
     */
    static class DefaultUpdatePane extends UpdatePane {
        private final EditDBTableDataPane editPane;

        public DefaultUpdatePane(EditDBTableDataPane editPane) {
            this.editPane = editPane;
            setLayout(LayoutFactory.createBorderLayout());

            JLabel defaultInfo = new JLabel();
            defaultInfo.setHorizontalAlignment(JLabel.CENTER);
            defaultInfo.setVerticalAlignment(JLabel.CENTER);
            defaultInfo.setFont(new Font("Dialog", Font.BOLD, 18));
            defaultInfo.setIcon(BaseUtils.readIcon("com/fr/design/data/images/source/newDatabase.png"));
            defaultInfo.setText(Inter.getLocText("Utils-Click_the_database_button_to_add_database") + ".");
            add(defaultInfo, BorderLayout.CENTER);
        }

        /**
         * Returns null, so updateCurrentUpPane writes nothing back when this pane was the one
         * shown.
         */
        public Object update() {
            return null;
        }
    }
}
