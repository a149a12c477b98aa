/*
 * Shows the databases of a DatasourceManager as a Swing tree. The root is hidden and holds one
 * node per database, and each database node holds one child per DB table data listed for it.
 * populate builds the tree from a manager and selects the first row. update walks the tree back
 * into a manager and re-links each table data to the database node above it. The renderer labels
 * nodes with names and icons. The expansion callbacks keep each ExpandMutableTreeNode's expanded
 * flag matching the view. selectUserObject finds a node by a depth-first search that compares user
 * objects with equals.
 */
package com.fr.design.data.source;

import com.fr.base.BaseUtils;
import com.fr.base.core.GUICoreUtils;
import com.fr.base.core.NameObject;
import com.fr.data.DatasourceManager;
import com.fr.data.TableData;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.Database;
import com.fr.design.utils.ExpandMutableTreeNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;

public class DBTree extends JTree implements TreeExpansionListener {
	
	private DatasourceManager datasourceManager;
	
    /**
     * Labels Database nodes with the database name and a fixed icon, and NameObject nodes with
     * their name. Other nodes, such as the hidden "Root", keep the text and icon the superclass
     * gives them.
     */
    DefaultTreeCellRenderer datasourceTreeCellRenderer = new DefaultTreeCellRenderer() {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // Called first so the superclass sets the selection colours and the default text and
            // icon, which the branches below then override.
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            Object userObject = node.getUserObject();
            if (userObject instanceof Database) {
            	Database db = (Database)userObject;
            	setText(new StringBuffer(db.getName()).toString());
                setIcon(BaseUtils.readIcon("com/fr/design/data/images/source/jdbcTableData.png"));
            } else if (userObject instanceof NameObject) {
            	NameObject no = (NameObject)userObject;
            	Object obj = no.getObject();
            	setText(no.getName());
            	// A NameObject that does not wrap TableData keeps its name but shows the default
            	// leaf or folder icon.
            	if (obj instanceof TableData) {
            		setIcon(BaseUtils.readIcon("com/fr/design/data/images/source/jdbcDataquery.png"));
            	}
            }
            return this;
        }
    };

    /**
     * Hiding the root while showing root handles makes each database node a top-level row that can
     * be expanded. The tree listens to its own expansion events.
     */
    public DBTree() {
        super();
        this.setRootVisible(false);
        this.setShowsRootHandles(true);
        this.addTreeExpansionListener(this);
        this.setCellRenderer(datasourceTreeCellRenderer);
    }

    /**
     * Replaces both the selection model (single selection) and the whole tree. Table data under a
     * database that is not a DBTableData is skipped, so only DB table data become leaves.
     */
    public void populate(DatasourceManager dsm) {
    	this.datasourceManager = dsm;
        DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
        selectionModel.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
        this.setSelectionModel(selectionModel);

        DefaultTreeModel model = (DefaultTreeModel) this.getModel();
        ExpandMutableTreeNode root = new ExpandMutableTreeNode("Root");
        root.removeAllChildren();
        // Row 0 is the first database node, because the root itself is hidden.
        int selectedRow = 0;

        int dbCount = dsm.getDatabaseCount();
        for (int i = 0; i < dbCount; i++) {
        	Database db = dsm.getDatabase(i);
            ExpandMutableTreeNode dsNode = new ExpandMutableTreeNode(db);
            dsNode.setExpanded(true);
            String names[] = dsm.getDBTableDataNames(db);
            for (int j = 0; j < names.length; j++) {
               TableData td = dsm.getTableData(names[j]);
               if (td instanceof DBTableData) {
            	   NameObject no = new NameObject(names[j], td);
            	   ExpandMutableTreeNode ds = new ExpandMutableTreeNode(no);
            	   dsNode.add(ds);
               }
            }
            
            root.add(dsNode);
        }

        // The tree takes a new root each time, so nodes from an earlier populate are dropped.
        model.setRoot(root);
        model.reload(root);
        
        // With no databases there is no row 0 to select.
        if (root.getChildCount() > 0) {
            this.setSelectionRow(selectedRow);
        }
    }

    /**
     * Adds each database node's Database to dm. It then points every DBTableData child at that
     * same Database instance and stores it under its NameObject name. For example, a node holding
     * database "A" with children "q1" and "q2" adds "A", then stores "q1" and "q2" with A as their
     * database. Nodes whose user objects are not Database, NameObject or DBTableData are passed
     * over.
     */
    public void update(DatasourceManager dm) {
    	DefaultTreeModel model = (DefaultTreeModel) this.getModel();
    	DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
    	
    	for (int i = 0; i < root.getChildCount(); i++) {
    		DefaultMutableTreeNode dbNode = (DefaultMutableTreeNode) root.getChildAt(i);
    		Object dbobj = dbNode.getUserObject();
    		if (dbobj instanceof Database) {
    			Database db = (Database)dbobj;
    			dm.addDatabase(db);
    			for (int j = 0; j < dbNode.getChildCount(); j++) {
    				DefaultMutableTreeNode tdNode = (DefaultMutableTreeNode) dbNode.getChildAt(j);
    				Object tdobj = tdNode.getUserObject();
    				if (tdobj instanceof NameObject) {
    					NameObject no = (NameObject)tdobj;
    					Object tdtmp = no.getObject();
    					if (tdtmp instanceof DBTableData) {
    						DBTableData td = (DBTableData)tdtmp;
    						td.setDatabase(db);
    						dm.putTableData(no.getName(), td);
    					}
    				}
    			}
    		}
    	}
    }
    
    public void selectUserObject(Object uo) {
    	if (uo == null) {
    		this.setSelectionRow(-1);
    	} else {
    		// The cast needs populate to have run, so that the root is an ExpandMutableTreeNode.
    		// The nodes it searches are all of that type.
    		ExpandMutableTreeNode root = (ExpandMutableTreeNode)((DefaultTreeModel)this.getModel()).getRoot();
    		ExpandMutableTreeNode result = searchMutableTreeNode(root, uo);
    		// If no node matches, the current selection is left as it is.
    		if (result != null) {
    			this.setSelectionPath(GUICoreUtils.getTreePath(result));
    		}
    	}
    }
    
    /**
     * A pre-order, depth-first search that returns the first node whose user object equals uo,
     * starting with the root's "Root" string. Each user object is the receiver of equals, so every
     * node must have a non-null user object, as every node built by populate does.
     */
    private ExpandMutableTreeNode searchMutableTreeNode(ExpandMutableTreeNode root, Object uo) {
    	Object myuo = root.getUserObject();
    	if (myuo.equals(uo)) {
    		return root;
    	}
    	
    	for (int i = 0; i < root.getChildCount(); i++) {
    		ExpandMutableTreeNode node = searchMutableTreeNode((ExpandMutableTreeNode)root.getChildAt(i), uo);
    		if (node != null) {
    			return node;
    		}
    	}
    	return null;
    }

	public void treeExpanded(TreeExpansionEvent e) {
		// The cast holds for trees built by populate, where every node is an
		// ExpandMutableTreeNode.
		ExpandMutableTreeNode node = (ExpandMutableTreeNode)e.getPath().getLastPathComponent();
		node.setExpanded(true);
	}

	public void treeCollapsed(TreeExpansionEvent e) {
		ExpandMutableTreeNode node = (ExpandMutableTreeNode)e.getPath().getLastPathComponent();
		node.setExpanded(false);
	}


}
