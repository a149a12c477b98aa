/*
 * A Swing tree that shows the data available to the report designer. A private group is built from
 * the datasets of the report passed to refreshPrivateDatasource and placed first. A public group
 * holds the DatasourceManager's databases plus one category node for each table-data class that
 * has entries. Children load lazily: an unread node has a single Boolean.TRUE placeholder child,
 * which the renderer shows as loading text and which loadChildTreeNodes replaces with datasets or
 * columns when the node is expanded or searched. The renderer compares the datasource.xml path and
 * modification time recorded at the last public refresh with the current file and queues a public
 * refresh when they differ.
 */
package com.fr.design;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GUICoreUtils;
import com.fr.base.core.NameDisplayName;
import com.fr.base.core.NameObject;
import com.fr.base.core.NameObjectComparator;
import com.fr.base.core.TableNameObject;
import com.fr.data.DatasourceManager;
import com.fr.data.TableData;
import com.fr.data.core.DataUtils;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.Database;
import com.fr.data.impl.NameTableData;
import com.fr.data.source.sql.SQLTable;
import com.fr.data.util.AbstractComparator;
import com.fr.design.core.DesignerContext;
import com.fr.design.dialog.DataTableDialog;
import com.fr.design.env.DesignerEnvManager;
import com.fr.design.utils.ExpandMutableTreeNode;
import com.fr.report.GroupReport;
import com.fr.report.Report;
import com.fr.report.core.ReportUtils;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DatasourceTree extends JTree {
	/**
	 * Type codes stored in DSTypeUserObject to tell the two top-level groups apart; each refresh
	 * method finds its group by scanning the root's children for the matching code.
	 */
	public static final int PRIVATE = 2;
	public static final int PUBLIC = 1;

	/**
	 * Category codes carried by DSType inside a NameObject; they choose the icon in the renderer
	 * and the lister in loadChildTreeNodes. They share values with PUBLIC and PRIVATE but are only
	 * compared against DSType codes.
	 */
	public static final int DS_TYPE_DB = 1;
	public static final int DS_TYPE_CLASS = 2;
	public static final int DS_TYPE_HIBERNATE = 3;
	public static final int DS_TYPE_DATATABLE = 4;
	public static final int DS_TYPE_TEXT = 5;
	public static final int DS_TYPE_REMEDY = 6;

	/**
	 * Icons are shared by every tree instance; the renderer picks one from the type of the node's
	 * user object.
	 */
	static final Icon fieldIcon = BaseUtils.readIcon("com/fr/design/images/data/field.png");
	static final Icon datasourceIcon = BaseUtils.readIcon("/com/fr/design/server/images/datasource.png");
    static final Icon classTableDataIcon = BaseUtils.readIcon("/com/fr/design/data/images/source/classTableData.png");
	static final Icon hibernateTableDataIcon = BaseUtils.readIcon("/com/fr/design/data/images/source/hibernateTableData.png");
	static final Icon dataTableIcon = BaseUtils.readIcon("/com/fr/design/images/data/dataTable.png");
	static final Icon textIcon = BaseUtils.readIcon("/com/fr/design/images/data/text.png");
	static final Icon remedyIcon = BaseUtils.readIcon("/com/fr/design/data/images/source/remedyTableData.png");
	
	
	static final Icon table2Icon = BaseUtils.readIcon("com/fr/design/images/data/table2.png");
	static final Icon tableIcon = BaseUtils.readIcon("com/fr/design/images/data/table.png");
	
	/**
	 * isSorted decides whether dataset lists are sorted when built, and isShowColumn whether
	 * dataset nodes get a placeholder so their columns can be expanded. Both are read only while
	 * nodes are built, so a change affects only nodes built afterwards.
	 */
	private boolean isSorted = true;
	private boolean isShowColumn = true;

	/**
	 * Path and modification time of datasource.xml as seen at the last public refresh; the
	 * renderer compares them with the current file. The path stays null until a refresh finds a
	 * webinf location, and while it is null that check is skipped.
	 */
	String datasourceFilePath = null;
	long lastModifiedTime = 0;
	
	public boolean isSorted() {
		return isSorted;
	}

	public void setSorted(boolean isSorted) {
		this.isSorted = isSorted;
	}

	public boolean isShowColumn() {
		return isShowColumn;
	}

	public void setShowColumn(boolean isShowColumn) {
		this.isShowColumn = isShowColumn;
	}

	public DatasourceTree() {
		// The root is a hidden node with an empty label; the visible top level is the private and
		// public group nodes added under it.
		super(new DefaultTreeModel(new ExpandMutableTreeNode("")));
		this.putClientProperty("JTree.lineStyle", "Angled");
		this.setShowsRootHandles(true);
		this.setRootVisible(false);
		// The renderer and expansion listener are instance field initializers, which Java runs
		// before this constructor body, so they are already set here.
		this.setCellRenderer(dataTreeCellRenderer);
		this.addTreeExpansionListener(treeExpansionListener);
		
		// Discontiguous selection lets several datasets or columns be selected and dragged
		// together; the mouse listener below keeps such a multi-selection intact when a press
		// lands on one of its rows.
		this.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION); 
		new DatasourceTreeDragSource(this, DnDConstants.ACTION_COPY);
		this.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// On a plain left press, if the pressed row was part of the selection recorded at
				// the last release, the whole earlier selection is restored so a drag carries
				// every selected row. Otherwise only the pressed row is selected. Shift or Control
				// presses keep whatever selection the tree's own handling produces.
				if(SwingUtilities.isLeftMouseButton(e)) {
					TreePath path;
					path = DatasourceTree.this.getPathForLocation(e.getX(), e.getY());
					boolean isSelectedOutSelections = false;
					if (path != null && oldPaths != null) {
						for (int i = 0; i < oldPaths.length; i++) {
							if (path.equals(oldPaths[i])) {
								isSelectedOutSelections = true;
								break;
							}
						}
					}
					if(!e.isShiftDown()) {
						if(!e.isControlDown()) {
							if(isSelectedOutSelections) {
								DatasourceTree.this.setSelectionPaths(oldPaths);
							} else {
								DatasourceTree.this.setSelectionPath(path);
							}
						}
					}

					// The resulting selection is stored for mouseReleased to re-apply.
					newPaths = DatasourceTree.this.getSelectionPaths();
				}
			}
			public void mouseReleased(MouseEvent e) {
				if(SwingUtilities.isLeftMouseButton(e)) {
					// Re-applies the selection saved on press, then records it as the reference
					// for the next press.
					DatasourceTree.this.setSelectionPaths(newPaths);
					
					oldPaths = DatasourceTree.this.getSelectionPaths();
				}
			}
		});
		
		// No report exists yet, so this only makes sure there is no private group; the public
		// group is then built from the datasource manager.
		refreshPrivateDatasource(null);
		
		refreshPublicDatasource();
	}
	/**
	 * 刷新私有数据源节点，显示报表中的数据集
	 */
	public void refreshPrivateDatasource(Report report) {
		DefaultTreeModel p_Model = (DefaultTreeModel)this.getModel();

		ExpandMutableTreeNode root = (ExpandMutableTreeNode)p_Model.getRoot();

		ExpandMutableTreeNode tmpParent = null;//私有数据源节点
		int i, count = root.getChildCount();

		// Finds the group node whose DSTypeUserObject carries PRIVATE; only the first match is
		// used, which keeps the existing node in its place under the root.
		for(i=0; i<count; i++){
			ExpandMutableTreeNode node = (ExpandMutableTreeNode)root.getChildAt(i);
			Object userObject = node.getUserObject();
			if(userObject instanceof DSTypeUserObject){
				DSTypeUserObject dsTypeObject = (DSTypeUserObject)userObject;
				if(dsTypeObject.getType()==PRIVATE) {
					tmpParent = node;
					break;
				}
			}
		}


		// A null report removes the private group entirely and reloads the root so that only the
		// public group remains.
		if (report == null) {
			if (tmpParent != null) {		              
				root.remove(tmpParent);
				p_Model.reload(root);
				root.expandCurrentTreeNode(this);
			}
			return ;
		}

		if (tmpParent == null){
			tmpParent = new ExpandMutableTreeNode("");
		}
		
		// The user object is replaced with a fresh PRIVATE marker with empty text and the old
		// children are dropped, so the group is rebuilt from scratch on every call.
		DSTypeUserObject dsTypeObject = new DSTypeUserObject();
		dsTypeObject.setType(PRIVATE);
		dsTypeObject.setText("");
		tmpParent.setUserObject(dsTypeObject);	
		tmpParent.removeAllChildren();	
		
		// A GroupReport contributes its single table data. A NameTableData appears as a plain name
		// leaf with no columns to expand. Any other table data is wrapped under the Inter text for
		// DEFAULT and gets a placeholder whatever isShowColumn says.
		if(report instanceof GroupReport) {
			TableData tableData = ((GroupReport)report).getTableData();
			if(tableData != null) {
				if (tableData instanceof NameTableData) {
					NameTableData nameTableData = (NameTableData)tableData;
					tmpParent.add(new ExpandMutableTreeNode(nameTableData.getName()));
				} else {
					NameObject nameObject = new NameObject(Inter.getLocText("DEFAULT"), tableData);
					DefaultMutableTreeNode mutableTreeNode = new ExpandMutableTreeNode(nameObject);
					mutableTreeNode.add(new ExpandMutableTreeNode(Boolean.TRUE));
					tmpParent.add(mutableTreeNode);
				}
			}
		} else {
			// Other reports contribute every dataset name object collected by ReportUtils, sorted
			// with NameObjectComparator when isSorted is on.
			List list = ReportUtils.collectionReportTableDataNameObjectList(report);

			if(this.isSorted()) {
				Collections.sort(list, new NameObjectComparator());
			}


			for(i=0; i<list.size(); i++){
				NameObject nameObject = (NameObject)list.get(i);

				DefaultMutableTreeNode mutableTreeNode	= new ExpandMutableTreeNode(nameObject);
				if(this.isShowColumn()) {
					mutableTreeNode.add(new ExpandMutableTreeNode(Boolean.TRUE));
				}
				tmpParent.add(mutableTreeNode);
			}
		}


		// A new group is inserted at index 0 so the private group sits above the public one. In
		// either case the whole root is reloaded before the group is marked expanded and its
		// expansion is reapplied.
		if (tmpParent.getParent() == null) {
			root.insert(tmpParent, 0);
			p_Model.reload(root);
		}
		else {
			p_Model.reload(root);
		}
		tmpParent.setExpanded(true);
		root.expandCurrentTreeNode(this);
	}
	
	final void refreshPublicDatasource(){
		// Records the datasource.xml path and its modification time before rebuilding, so the
		// renderer's change check compares against the file as it was at this refresh.
		// File.lastModified returns 0 when the file does not exist.
		DesignerEnvManager envManager = DesignerEnvManager.getEnvManager();
		if (envManager.getWebinfLocation() != null) {
			File file = new File(envManager.getWebinfLocation() + File.separator + "resources" + File.separator + "datasource.xml");
			datasourceFilePath = file.toString();
			lastModifiedTime = file.lastModified();
        }		
		
		DefaultTreeModel p_Model = (DefaultTreeModel)this.getModel();

		ExpandMutableTreeNode root = (ExpandMutableTreeNode)p_Model.getRoot();

		ExpandMutableTreeNode tmpParent = null;//公共数据源节点
		int i, count = root.getChildCount();

		// Locates the existing PUBLIC group in the same way as the private refresh.
		for(i=0; i<count; i++){
			ExpandMutableTreeNode node = (ExpandMutableTreeNode)root.getChildAt(i);
			Object userObject = node.getUserObject();
			if(userObject instanceof DSTypeUserObject){
				DSTypeUserObject dsTypeObject = (DSTypeUserObject)userObject;
				if(dsTypeObject.getType()==PUBLIC) {
					tmpParent = node;
					break;
				}
			}
		}

		if (tmpParent == null){
			tmpParent = new ExpandMutableTreeNode("");
		}
		
		// When a webinf location is known, the group's label text is " - " plus the datasource.xml
		// path. Otherwise the text stays null and DSTypeUserObject.toString shows only the group
		// label.
		DatasourceManager datasourceManager = FRContext.getFRContext().getDatasourceManager();
		
		DSTypeUserObject dsTypeObject = new DSTypeUserObject();
		dsTypeObject.setType(PUBLIC);
		if (envManager.getWebinfLocation() != null) {
	        dsTypeObject.setText(" - " + envManager.getWebinfLocation()+File.separator+"resources" + File.separator+"datasource.xml");
        }
		tmpParent.setUserObject(dsTypeObject);	
	
		// Removing the children discards any loaded datasets and columns, so every database and
		// category returns to the unloaded placeholder state.
		tmpParent.removeAllChildren();
		
		
		ExpandMutableTreeNode mutableTreeNode; 

		NameObject nameObject;

		// 数据库
		int datasourcesCount = datasourceManager.getDatabaseCount();

		// Each database becomes its own node whose DSType carries the Database, so
		// loadChildTreeNodes can list its tables later.
		for (i=0; i<datasourcesCount; i++){
			Database ds = datasourceManager.getDatabase(i);
			String text = ds.getName();
			nameObject = new NameObject(text, new DSType(DS_TYPE_DB, ds));
			mutableTreeNode = new ExpandMutableTreeNode(nameObject);
			mutableTreeNode.add(new ExpandMutableTreeNode(Boolean.TRUE));
			tmpParent.add(mutableTreeNode);
		}

		// 类数据集
		String[] classNames = datasourceManager.getTableDataNames(classTableDataClass==null?(classTableDataClass = classForName("com.fr.data.impl.ClassTableData")):classTableDataClass);

		// A table-data class gets a single category node, carrying a DSType with no database, only
		// when the manager has at least one name of that class. The class object is looked up once
		// and cached in its static field.
		if (classNames != null && classNames.length > 0){		
			nameObject = new NameObject(Inter.getLocText("DS-Class"), new DSType(DS_TYPE_CLASS, null));
			mutableTreeNode = new ExpandMutableTreeNode(nameObject);
			mutableTreeNode.add(new ExpandMutableTreeNode(Boolean.TRUE));
			tmpParent.add(mutableTreeNode);
		}

		// Hibernate数据集
		String[] hibernateTableNames = datasourceManager.getTableDataNames(hibernateTableDataClass==null?(hibernateTableDataClass = classForName("com.fr.data.impl.HibernateTableData")):hibernateTableDataClass);

		if (hibernateTableNames != null && hibernateTableNames.length > 0){		
			nameObject = new NameObject(Inter.getLocText("DS-Hibernate"), new DSType(DS_TYPE_HIBERNATE, null));
			mutableTreeNode = new ExpandMutableTreeNode(nameObject);
			mutableTreeNode.add(new ExpandMutableTreeNode(Boolean.TRUE));
			tmpParent.add(mutableTreeNode);
		}

           // 内置表
		String[] tableDataNames = datasourceManager.getTableDataNames(embeddedTableDataClass==null?(embeddedTableDataClass = classForName("com.fr.data.impl.EmbeddedTableData")):embeddedTableDataClass);

		if (tableDataNames != null && tableDataNames.length > 0){		
			nameObject = new NameObject(Inter.getLocText("Table"), new DSType(DS_TYPE_DATATABLE, null));
			mutableTreeNode = new ExpandMutableTreeNode(nameObject);
			mutableTreeNode.add(new ExpandMutableTreeNode(Boolean.TRUE));
			tmpParent.add(mutableTreeNode);
		}
		
		// 文本
		String[] logNames = datasourceManager.getTableDataNames(logTableDataClass==null?(logTableDataClass = classForName("com.fr.data.impl.LogTableData")):logTableDataClass);		
		if (logNames != null && logNames.length > 0){		
			nameObject = new NameObject(Inter.getLocText("Text"), new DSType(DS_TYPE_TEXT, null));
			mutableTreeNode = new ExpandMutableTreeNode(nameObject);
			mutableTreeNode.add(new ExpandMutableTreeNode(Boolean.TRUE));
			tmpParent.add(mutableTreeNode);
		}
		

		// Remedy
		String[] remedyTableNames = datasourceManager.getTableDataNames(remedyTableDataClass==null?(remedyTableDataClass = classForName("com.fr.data.impl.RemedyTableData")):remedyTableDataClass);

		// Remedy is the last category, so the group's children run databases first, then class,
		// Hibernate, embedded table, text and Remedy, whatever isSorted says.
		if (remedyTableNames != null && remedyTableNames.length > 0){		
			nameObject = new NameObject(Inter.getLocText("Remedy"), new DSType(DS_TYPE_REMEDY, null));
			mutableTreeNode = new ExpandMutableTreeNode(nameObject);
			mutableTreeNode.add(new ExpandMutableTreeNode(Boolean.TRUE));
			tmpParent.add(mutableTreeNode);
		}

		// A new group is appended after any private group; an existing group reloads only its own
		// subtree.
		if (tmpParent.getParent() == null) {
			root.add(tmpParent);
			p_Model.reload(root);
		}
		else {
			p_Model.reload(tmpParent);
		}
		tmpParent.expandCurrentTreeNode(this);
    }

    	// 设置选中的数据集和字段
    	public void setSelectedTableDataAndColumnName(String tableDataPath, String columnName)throws Exception{
    		// Both a path and a column are required; if either is null the selection is left
    		// unchanged.
    		if(tableDataPath == null || columnName == null){
    			return;
    		}
    		
    		boolean flag = false;//数据集路径是否带有文件前缀，如File1:dsName
    		int number = 0;//按"."分层的次数
    		String hierarchicalName = null;//分层过程中使用到的name
    		// prefixName accumulates the dot-separated segments peeled off the path so far.
    		String prefixName = null;
    		
    		DefaultTreeModel treeModel = (DefaultTreeModel)getModel();
    		ExpandMutableTreeNode root = (ExpandMutableTreeNode)treeModel.getRoot();
    		
    		//先按完整名称查找，找不到时按路径分层后重新遍历整个树
		    for(int i = 0; i < root.getChildCount(); i ++){
		    	// Each pass scans every group, then every dataset or category inside it. Before
		    	// any narrowing, datasets directly under a group are matched by full name, and
		    	// database and category nodes are loaded and searched one level deeper. After
		    	// narrowing, only the child whose name equals hierarchicalName is searched.
		    	ExpandMutableTreeNode currentNode = (ExpandMutableTreeNode)root.getChildAt(i);
		    	Object currentObject = currentNode.getUserObject();
		    	
		        if (!(currentObject instanceof DSTypeUserObject))
		            continue;
		        for(int j = 0; j < currentNode.getChildCount(); j ++){
		            ExpandMutableTreeNode tempNode = (ExpandMutableTreeNode)currentNode.getChildAt(j);
		            Object tempObject = tempNode.getUserObject();

		        	if (tempObject instanceof NameObject) {
						if (hierarchicalName == null && ((NameObject) tempObject).getObject() instanceof TableData) {//尚未分层，直接按数据集名查找
							if (ComparatorUtils.equals(tableDataPath, ((NameObject) tempObject).getName()) == true) {//找到数据集,查找列节点
								// Columns are loaded first so the column nodes exist; if no column
								// matches, the dataset itself is selected and scrolled into view.
								loadChildTreeNodes(tempNode);
								
			                    for(int k = 0; k < tempNode.getChildCount(); k ++){
			                        ExpandMutableTreeNode childNode = (ExpandMutableTreeNode)tempNode.getChildAt(k);
			                        Object childObject = childNode.getUserObject();

			                        if (childObject instanceof NameDisplayName){ 
			                            if(ComparatorUtils.equals(columnName, ((NameDisplayName)childObject).getName()) == true){
			                                TreePath treePath = GUICoreUtils.getTreePath(childNode);
			                                this.setSelectionPath(treePath);
			        		            	this.scrollPathToVisible(treePath);
			                                return;
			                            }
			                        }
			                    }
			                    //列数据集中没找到对应的列名
			                    TreePath treePath = GUICoreUtils.getTreePath(tempNode);
			                    this.setSelectionPath(treePath);
			            		this.scrollPathToVisible(treePath);
			                    return;
							}
				        } else if (hierarchicalName == null || ComparatorUtils.equals(hierarchicalName, ((NameObject) tempObject).getName()) == true) {//在分组节点下查找数据集
				        	// Loading a database node tests its connection and can show a failure
				        	// dialog, so a search may open such a dialog for each database it
				        	// visits.
				        	loadChildTreeNodes(tempNode);
							
							for (int k = 0; k < tempNode.getChildCount(); k++) {
								ExpandMutableTreeNode childNode = (ExpandMutableTreeNode) tempNode
										.getChildAt(k);
								Object childObject = childNode.getUserObject();

								if (childObject instanceof NameObject) {
									if (ComparatorUtils.equals(tableDataPath, ((NameObject) childObject).getName()) == true) {//找到数据集,查找列节点
										loadChildTreeNodes(childNode);
										int count = childNode.getChildCount();
										
										for (int l = 0; l < count; l++) {
											ExpandMutableTreeNode grandchildNode = (ExpandMutableTreeNode) childNode.getChildAt(l);
					                        Object grandchildObject = grandchildNode.getUserObject();
					                        if(grandchildObject instanceof NameDisplayName){
					                            if(ComparatorUtils.equals(columnName, ((NameDisplayName)grandchildObject).getName()) == true)
					                            {
					                                TreePath treePath = GUICoreUtils.getTreePath(grandchildNode);
					                                this.setSelectionPath(treePath);
					        		            	this.scrollPathToVisible(treePath);
					                                return;
					                            }
					                        }
					                    }
						                    //列数据集中没找到对应的列名
						                    TreePath treePath = GUICoreUtils.getTreePath(childNode);
						                    this.setSelectionPath(treePath);
						            		this.scrollPathToVisible(treePath);
						                    return;						                
									}
						        }
							}							
				        }
		        	}
		        }
		        // When the last group has been scanned without a match, the index is reset to -1
		        // so the loop's increment restarts at 0, and the path is narrowed by one level
		        // before the next pass. If it cannot be narrowed, the method returns with nothing
		        // new selected.
		        if(i == root.getChildCount() - 1){
		        	i = -1;//下一轮从第一个节点重新查找
		        	boolean narrowed = false;

		        	if(flag == false){
		        		//对外层路径进行分层查找，如File1:dsName
		        		int index = tableDataPath.indexOf(":");
		        		if(index != -1){
		        			flag = true;
		        			hierarchicalName = tableDataPath.substring(0, index);
		        			hierarchicalName += " - " + Inter.getLocText("Table");
		        			tableDataPath = tableDataPath.substring(index + 1);
		        			narrowed = true;
		        		}
		        		//对内层路径进行分层查找，如File1.cpt.dsName，每轮只分一层
		        		if(flag == false && number < 2){
		        			number++;
				            int tempIndex = tableDataPath.indexOf(".");
				            if(tempIndex == -1){
				            	return;
				            }
				            if(number == 1){
				            	prefixName = tableDataPath.substring(0, tempIndex);
				            }
				            else{
				            	prefixName += "." + tableDataPath.substring(0, tempIndex);
				            }
				            hierarchicalName = prefixName + " - " + Inter.getLocText("Table");
				            tableDataPath = tableDataPath.substring(tempIndex + 1);
				            narrowed = true;
		        		}
		        	}
		        	//路径无法再分层，不再重复查找
		        	if(!narrowed){
		        		return;
		        	}
		        }
			}
    	}
    	
		/**
		 * 得到当前结点TableData
		 * 
		 * @return 当前结点TableData
		 */
		public TableData getSelectedTableData() {
			// Only the first selected path is examined. It yields a value only when its node holds
			// a NameObject that wraps TableData, so groups, categories, columns and plain name
			// leaves all give null.
			TreePath path = this.getSelectionPath();

			if (path == null) {
			      return null;  
			}

			Object p_Object = path.getLastPathComponent();
			if (p_Object instanceof ExpandMutableTreeNode) {
			    ExpandMutableTreeNode mutableTreeNode = (ExpandMutableTreeNode) p_Object;
			    Object userObject = mutableTreeNode.getUserObject();
			    if (userObject instanceof NameObject) {
			        if (((NameObject)(userObject)).getObject() instanceof TableData) {
			            return (TableData) (((NameObject)userObject).getObject());
			        }
			    }
			}
			return null;       
		}

		/**
		 * 得到当前结点TableData的名字
		 * 
		 * @return 当前数据结点名字
		 */
		public String getSelectedTableDataName() {
			// Uses the same test as getSelectedTableData but returns the name object's name
			// instead of its table data.
			TreePath path = this.getSelectionPath();

			if (path == null) {
			    return null;
			}

			Object p_Object = path.getLastPathComponent();
			if (p_Object instanceof ExpandMutableTreeNode) {
				ExpandMutableTreeNode selectedTableNode = (ExpandMutableTreeNode) p_Object;
				Object userObject = selectedTableNode.getUserObject();
				if (userObject instanceof NameObject) {
			        if (((NameObject) userObject).getObject() instanceof TableData) {
			            return ((NameObject) userObject).getName();
			        }
			    }
			}
			return null;
		}
		/**
		 * 选中一个数据集
		 * @param name 数据集
		 */
		public void setSelectedTableDataName(String name) {
	       if(name == null) {
	           return;
	       }
	       DefaultTreeModel treeModel = (DefaultTreeModel)this.getModel();
	       ExpandMutableTreeNode root = (ExpandMutableTreeNode)treeModel.getRoot();

	       // Private datasets are searched one level deep. For other groups, each database or
	       // category is loaded and its children are searched; columns are not loaded. The first
	       // name match is selected and made visible, which expands its ancestors without
	       // scrolling.
	       for(int i=0, count=root.getChildCount(); i<count; i++){
	           ExpandMutableTreeNode currentNode = (ExpandMutableTreeNode)root.getChildAt(i);

	           Object currentObject = currentNode.getUserObject();
	           if(currentObject instanceof DSTypeUserObject) {
	               if(((DSTypeUserObject)currentObject).getType() == PRIVATE) {
	                   // 私有数据源
	                   for(int j = 0, childCount = currentNode.getChildCount(); j < childCount; j ++) {
	                       ExpandMutableTreeNode temNode = (ExpandMutableTreeNode)currentNode.getChildAt(j);
	                       Object tempObj = temNode.getUserObject();
	                       if(tempObj instanceof NameObject) {
	                           NameObject tempNameObject = (NameObject) tempObj;
	                           if(tempNameObject.getObject() instanceof TableData){
	                               if(ComparatorUtils.equals(name, tempNameObject.getName()) == true){
	                                      TreePath treePath = GUICoreUtils.getTreePath(temNode);
	                                      this.setSelectionPath(treePath);
	                                      this.makeVisible(treePath);
	                                      return;
	                               }
	                           }
	                       }
	                   }
	               } else {
	                   // 其他数据集
	                   for(int j = 0, childCount = currentNode.getChildCount(); j < childCount; j ++){
	                       ExpandMutableTreeNode temNode = (ExpandMutableTreeNode)currentNode.getChildAt(j);
	                       Object tempObj = temNode.getUserObject();
	                       if(tempObj instanceof NameObject) {
	                           // Loading here may test database connections and show failure
	                           // dialogs, as in the column search.
	                           this.loadChildTreeNodes(temNode);
	                           for(int k = 0, jCount = temNode.getChildCount(); k < jCount; k ++) {
	                               ExpandMutableTreeNode tmpNode = (ExpandMutableTreeNode)temNode.getChildAt(k);
	                               Object tmpObject = tmpNode.getUserObject();

	                               if(tmpObject instanceof NameObject) {
	                                   if(ComparatorUtils.equals(name, ((NameObject)tmpObject).getName())) {
	                                       TreePath treePath = GUICoreUtils.getTreePath(tmpNode);
	                                       this.setSelectionPath(treePath);
	                                       this.makeVisible(treePath);
	                                       return;
	                                   }
	                               }
	                           }
	                       }
	                   }
	               }
	           }
	       }
	    }

		/**
		 * 得到当前结点字段名,String[0]是没有别名的，String[1]是有别名的
		 * 
		 * @return 当前字段名
		 */
		public String[] getSelectedDSColumnName() {
			TreePath path = this.getSelectionPath();
			if (path == null) {
			    return null;
			}
			// The selected node is cast without a check, so this relies on every node being an
			// ExpandMutableTreeNode, as all nodes built here are.
			ExpandMutableTreeNode node = (ExpandMutableTreeNode) (path
						.getLastPathComponent());
			Object nodeObject = node.getUserObject();

			// Only a column node gives a result; any other selection returns null.
			if (!(nodeObject instanceof NameDisplayName)) {
			    return null;
			}
			
			// The list ends with four entries: qualified dataset name, qualified dataset display
			// name, column name and column display name. The last of these may be null.
			List nameList = new ArrayList();
				
			NameDisplayName nameDisplayName = (NameDisplayName) nodeObject;
			nameList.add(nameDisplayName.getName());
			nameList.add(nameDisplayName.getDisplayName());
			
			StringBuffer text = new StringBuffer();
			StringBuffer dispalyName = new StringBuffer();
			ExpandMutableTreeNode parentNode = (ExpandMutableTreeNode) node
						.getParent();
			Object firstLevel = parentNode.getUserObject();

			// A column node sits at least two levels below the root, so its grandparent is a
			// group, a database or a category node.
			Object secondLevel = ((ExpandMutableTreeNode) parentNode
						.getParent()).getUserObject();
			
			// Example: column "id" under dataset "ds1" under a node named "File1 - " plus the
			// Table text gives "File1:ds1" for both qualified entries when ds1 has no display
			// name.
			if(secondLevel instanceof NameObject){//有可能有文件名的存在
			    String name = ((NameObject)secondLevel).getName();
			    int index = name.indexOf(" - " + Inter.getLocText("Table"));
			    if(index != -1){
			        name = name.substring(0, index);
					text.append(name);//文件名+":"
					text.append(":");
					dispalyName.append(name);
					dispalyName.append(":");
			    }
			}
			if (firstLevel instanceof NameObject) {
			    NameObject nameObject = (NameObject) firstLevel;
			    text.append(nameObject.getName());
			    if(nameObject.getDisplayName() != null){
			        dispalyName.append(nameObject.getDisplayName());
			    } else {
			        dispalyName.append(nameObject.getName());
			    }
			}
			if (text.toString() == null)
				return null;
			
			// Inserting at index 0 twice puts the plain qualified name first and the display form
			// second, ahead of the column's two names.
			nameList.add(0, dispalyName.toString());
			nameList.add(0, text.toString());
			
			String[] strs = new String[nameList.size()];
			nameList.toArray(strs);
			
			return strs;
	}
		/**
		 * 得到表中的列的NameDisplayName
		 * 
		 * @return 当前表中选中的字段名称的NameDisplayName
		 */
		public NameDisplayName[] getSelectedColumnNameDisplayNames() {		
			TreePath path = this.getSelectionPath();

			if (path == null) {
			    return null;
			}	
	
			ExpandMutableTreeNode node = (ExpandMutableTreeNode) (path.getLastPathComponent());
			Object nodeObject = node.getUserObject();
	
			// A selected column is treated as its dataset, so selecting any one column returns all
			// of that dataset's columns.
			if (nodeObject instanceof NameDisplayName) {
				// 选中的一列
				node = (ExpandMutableTreeNode) node.getParent();
				nodeObject = node.getUserObject();
			}
	
			if (!(nodeObject instanceof NameObject)) {
			    return null;
			}
			// Database and category nodes carry a DSType and have no columns, so they return null.
			if (((NameObject) nodeObject).getObject() instanceof DSType) {
			    return null;
			}
	
			List dsColNameList = new ArrayList();
	
			// A dataset that was never expanded still holds only the Boolean placeholder, so the
			// result is then an empty array rather than null.
			for (int i = 0, count = node.getChildCount(); i < count; i++) {
		            ExpandMutableTreeNode mutableTreeNode = (ExpandMutableTreeNode) (node.getChildAt(i));
		            Object userObject = mutableTreeNode.getUserObject();
			
			    if (userObject instanceof NameDisplayName) {
			        dsColNameList.add(userObject);
			    }
			}
			NameDisplayName[] names = new NameDisplayName[dsColNameList.size()];
			dsColNameList.toArray(names);
			return names;
    	}
    	
    	/**
    	 * The dialog is parented on this tree's window ancestor, which is null when the tree is
    	 * not inside a window.
    	 */
    	public void addInnterTableData(){
    		DataTableDialog.showWindow(SwingUtilities.getWindowAncestor(this)).setVisible(true);
    	}
    	
    	/**
    	 * Selection shared between the mouse handlers: oldPaths holds the selection at the last
    	 * left release, and newPaths the selection computed at the last left press.
    	 */
    	TreePath[] oldPaths;
    	TreePath[] newPaths;
    	
    	/**
    	 * When true, columns load as "#1", "#2" and so on instead of their names.
    	 */
    	private boolean isShowSerialNumber = false;
    	/**
    	 * 加载子节点.
    	 *
    	 * @param parentNode 父节点.
    	 */
    	public void loadChildTreeNodes(ExpandMutableTreeNode parentNode) {
    		// Only NameObject nodes, meaning databases, categories and datasets, have lazy
    		// children.
    		Object nodeObject = parentNode.getUserObject();
    		if (!(nodeObject instanceof NameObject))
    			return;
    		// A node counts as unloaded only when its sole child is the Boolean.TRUE placeholder.
    		// Already loaded nodes and leaves are left as they are, so repeated calls do no
    		// further work.
    		if (parentNode.getChildCount() == 1
    					&& Boolean.TRUE.equals(((ExpandMutableTreeNode) parentNode
    								.getChildAt(0)).getUserObject())) {
    			// 表明没有被load
    			parentNode.removeAllChildren();
    				
    			NameObject curNode = (NameObject) nodeObject;
    			Object object = curNode.getObject();//数据源类型或数据集
    			// Once the placeholder is removed, a null wrapped object leaves the node with no
    			// children and no model reload.
    			if (object == null)
    				return;
    			if (object instanceof DSType) {
    			    List tabledataList = new ArrayList();
    			    Comparator comparator = new NameObjectComparator();
    			    DSType dstype = (DSType)object;
    			    // Database nodes list the datasets registered for that database, then its
    			    // tables and views, and sort them with nameObjectTableComparator. Every other
    			    // category lists the manager's names of its class and sorts them with
    			    // NameObjectComparator.
    			    if(dstype.getType() == DS_TYPE_DB){
	    				Database database = dstype.getDatabase();
	    				// 先测试数据库连接
	    				try {
		                    database.testConnection();
	    				} catch (Exception e) {
	                        FRCoreContext.log("the connnection to database named" + database.getName() + "is failed");
	                        // 连接失败时只弹出提示
							JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this),
									Inter.getLocText("Database")
											+ Inter.getLocText("Datasource-Connection_failed") + "!",
									Inter.getLocText("Failed"),JOptionPane.INFORMATION_MESSAGE);
	    					parentNode.add(new ExpandMutableTreeNode(Boolean.TRUE));
	    					((DefaultTreeModel) this.getModel()).reload(parentNode);
	    					return;
	    				}
	    				Map tableNameMap =null;
	    				// The database's table name map, when present, supplies display names for
	    				// its tables.
	    				if(database!=null&&database.getTableNameMap()!=null) {
	    				    tableNameMap =database.getTableNameMap();
	    				}	    				
	    				FRContext context = FRContext.getFRContext();
	    				DatasourceManager manager = context.getDatasourceManager();
	    				// 得到 DBTableData
	    				String[] dbTableDataNames = manager.getDBTableDataNames(database);
	    				for (int i = 0; i < dbTableDataNames.length; i++) {
	    					String name = dbTableDataNames[i];
	    					tabledataList.add(new NameObject(name, manager.getTableData(name)));
	    				}
	    				try {	    //表/视图		
		    				// Each table becomes a TableNameObject holding a DBTableData for the
		    				// select statement built from the table name; its display name is the
		    				// mapped name or null. A failure while listing tables is only logged,
		    				// so the node still shows the registered datasets.
		    				SQLTable[] dbTables = DesignerContext.getDesignerContext().getSQLTableArray(database);
		    				if (dbTables != null) {
		    					for (int i = 0; i < dbTables.length; i++) {
		    						String tableName = dbTables[i].getName();
		    						DBTableData dbTable = new DBTableData(database, 0, DataUtils.createSelectSQLFromTableName(tableName));
		    						String showName = null;	
		    						if(tableNameMap!=null) {
		    						    showName =(String)tableNameMap.get(tableName);
		    						}    						
		    						tabledataList.add(new TableNameObject(tableName, showName, dbTable));
	    						}
							}
							
						} catch (Exception e) {
	    					// 这里只记录日志
							context.getLogger().log(Level.WARNING, database + " failed to create connection.", e);
							System.out.println(database + " failed to create connection.\n" + e.getMessage());
						}	    				
						comparator = nameObjectTableComparator;
    				} else if(dstype.getType() == DS_TYPE_CLASS){ // class
    				    DatasourceManager manager = FRContext.getFRContext().getDatasourceManager();				
    					String[] cNames = manager.getTableDataNames(classTableDataClass==null?(classTableDataClass = classForName("com.fr.data.impl.ClassTableData")):classTableDataClass);
    					for (int i = 0; i < cNames.length; i++) {
    						String name = cNames[i];
    						tabledataList.add(new NameObject(name, manager.getTableData(name)));
    					}				
	    			} else if(dstype.getType() == DS_TYPE_HIBERNATE){	// hibernate			
	    			    DatasourceManager manager = FRContext.getFRContext().getDatasourceManager();				
	    				String[] hNames = manager.getTableDataNames(hibernateTableDataClass==null?(hibernateTableDataClass = classForName("com.fr.data.impl.HibernateTableData")):hibernateTableDataClass);
	    				for (int i = 0; i < hNames.length; i++) {
	    					String name = hNames[i];
	    					tabledataList.add(new NameObject(name, manager.getTableData(name)));
	    				}
	    			} else if(dstype.getType() == DS_TYPE_DATATABLE){ // 内置表
	    			    DatasourceManager manager = FRContext.getFRContext().getDatasourceManager();				
	    				String[] Names = manager.getTableDataNames(embeddedTableDataClass==null?(embeddedTableDataClass = classForName("com.fr.data.impl.EmbeddedTableData")):embeddedTableDataClass);
	    				for (int i = 0; i < Names.length; i++) {
	    					String name = Names[i];
	    					tabledataList.add(new NameObject(name, manager.getTableData(name)));
	    				}
	    			} else if(dstype.getType() == DS_TYPE_TEXT){ // 文本
	    			    DatasourceManager manager = FRContext.getFRContext().getDatasourceManager();				
	    				String[] Names = manager.getTableDataNames(logTableDataClass==null?(logTableDataClass = classForName("com.fr.data.impl.LogTableData")):logTableDataClass);
	    				for (int i = 0; i < Names.length; i++) {
	    					String name = Names[i];
	    					tabledataList.add(new NameObject(name, manager.getTableData(name)));
	    				}	
	    			} else if(dstype.getType() == DS_TYPE_REMEDY){	// Remedy			
	    			    DatasourceManager manager = FRContext.getFRContext().getDatasourceManager();				
	    				String[] rNames = manager.getTableDataNames(remedyTableDataClass==null?(remedyTableDataClass = classForName("com.fr.data.impl.RemedyTableData")):remedyTableDataClass);
	    				for (int i = 0; i < rNames.length; i++) {
	    					String name = rNames[i];
	    					tabledataList.add(new NameObject(name, manager.getTableData(name)));
	    				}
	    			}
    				// When isShowColumn is on, each listed dataset gets a placeholder so its
    				// columns load when it is expanded.
    				if (this.isSorted()) {
    					Collections.sort(tabledataList, comparator);
    				}
    								
    				for (int i = 0; i < tabledataList.size(); i++) {
    					NameObject tmpNO = (NameObject) tabledataList.get(i);
    					DefaultMutableTreeNode tmpMutableTreeNode = new ExpandMutableTreeNode(tmpNO);
    					if (this.isShowColumn())
    						tmpMutableTreeNode.add(new ExpandMutableTreeNode(Boolean.TRUE));
    					parentNode.add(tmpMutableTreeNode);
    				}
    			} else if (object instanceof TableData){
    			    // Dataset nodes load one NameDisplayName per column. For a DBTableData, the
    			    // database's column name map supplies display names, looked up by the column
    			    // label shown, which is "#n" when serial numbers are on.
    			    TableData tabledata = (TableData) object;
                
                    Map columnNameMap = null;
                    if(tabledata instanceof DBTableData){
                        DBTableData dbT = (DBTableData) tabledata;
                        Database database = dbT.getDatabase();
                        if(database.getColumnNameMap()!=null){
                            columnNameMap = database.getColumnNameMap();
                        }
                    }
                                        
    				try {
    					// On any exception while reading columns, the error is logged and shown in
    					// a dialog, and a placeholder is added back.
    					int count = tabledata.getColumnCount();
    					for (int i = 0; i < count; i++) {
    					    String columnName = tabledata.getColumnName(i);
                            if(isShowSerialNumber){
                                columnName ="#" + (i + 1);
                            }
                            NameDisplayName tmpND = new NameDisplayName(columnName);
                            if(columnNameMap != null) {
                                tmpND.setDisplayName((String)columnNameMap.get(columnName));
                            }
    						parentNode.add(new ExpandMutableTreeNode(tmpND));
    					}
    				} catch (Exception e) {
                        // 记录日志并弹出错误提示
						FRContext.getFRContext().getLogger().log(Level.SEVERE, e.getMessage(), e);
						JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this), e.getMessage(),
								Inter.getLocText("Error"),JOptionPane.ERROR_MESSAGE);
						parentNode.add(new ExpandMutableTreeNode(Boolean.TRUE));
    				}
    			}
    
    			// The node is scrolled into view and reloaded so the new children appear where the
    			// placeholder was.
    			if (parentNode != null) 
    			    this.scrollPathToVisible(GUICoreUtils.getTreePath(parentNode));
    			((DefaultTreeModel) this.getModel()).reload(parentNode);
    		}
		}

		// 缓存按名称加载的数据集类
		static Class classTableDataClass;
		/**
		 * Lazily filled caches shared by all trees; each is assigned from classForName the first
		 * time its category is built or loaded.
		 */
		static Class hibernateTableDataClass;
        static Class embeddedTableDataClass;
		static Class logTableDataClass;
		static Class remedyTableDataClass;

		/**
		 * Orders database children. Nulls come first, then plain NameObjects (registered
		 * datasets), then TableNameObjects (tables and views), each kind by display name when set,
		 * else by name. Example: dataset "zeta" sorts before table "alpha", because the kind is
		 * compared first.
		 */
		Comparator nameObjectTableComparator = new AbstractComparator() {
    				
    			protected int innerCompare(Object v1, Object v2) {
    		        if (v1 == null && v2 == null) {
    		            return 0;
    		        }
    		        if (v1 == null) {
    		            return -1;
    		        }
    		        if (v2 == null) {
    		            return 1;
    		        }
    		        if ((v1 instanceof NameObject) && (v2 instanceof NameObject)) {
    		        	if(v1 instanceof TableNameObject){
    		        		if(!(v2 instanceof TableNameObject)){
        		        			return 1;
        		        		}
    		        	}else if(v2 instanceof TableNameObject){
    		        			if(!(v1 instanceof TableNameObject)){
        		        			return -1;
    		        		}
    		        	}
    		            NameObject objNameObject = (NameObject) v1;
    		            NameObject otherNameObject = (NameObject) v2;
    		            String name1 = objNameObject.getName();
    		            if (objNameObject.getDisplayName() != null) {
    		            	name1 = objNameObject.getDisplayName();
    				}
    		            String name2 = otherNameObject.getName();
    		            if (otherNameObject.getDisplayName() != null) {
    		            	name2 = otherNameObject.getDisplayName();
    				}
    		            return ComparatorUtils.compare(name1, name2);
    		          
    		        } else {
    			    // Values that are not NameObjects are compared by their toString text.
    			    return (v1.toString()).compareTo(v2.toString());
    		        }
    		    }    	
    		};

		/**
		 * Renders each node according to its user object type and, on every call, checks whether
		 * datasource.xml has changed.
		 */
		private DefaultTreeCellRenderer dataTreeCellRenderer = new DefaultTreeCellRenderer(){

			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,int row, boolean hasFocus) {
				Component c = super.getTreeCellRendererComponent(tree, value, sel,
            expanded, leaf, row, hasFocus);
				
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
				Object nodeObject = node.getUserObject();
				
			    if(nodeObject instanceof NameDisplayName) {
			        //字段
			        setIcon(fieldIcon);
			    } else if(nodeObject instanceof DSTypeUserObject) {
			        //数据源类型
			        setIcon(datasourceIcon);
			    } else if (nodeObject instanceof NameObject) {
    					// Name objects show their display name when it is set, else their name.
    					NameObject no = (NameObject) nodeObject;
    					if (no.getDisplayName() != null) {
    						setText(no.getDisplayName());
			} else {
    						setText(no.getName());
    					}
    					
    					Object obj = no.getObject();// 数据源类型或数据集
    					if(obj instanceof DSType){
	    					DSType dstype = (DSType)obj;
	    					if (dstype.getType() == DS_TYPE_DB) {//db
	    					    setIcon(datasourceIcon);
	    					} else if (dstype.getType() == DS_TYPE_CLASS) {//class
	    					    setIcon(classTableDataIcon);
	    					} else if (dstype.getType() == DS_TYPE_HIBERNATE) {//Hibernate
	    					    setIcon(hibernateTableDataIcon);
	    					} else if (dstype.getType() == DS_TYPE_DATATABLE) {//TableData
	    					    setIcon(dataTableIcon);
	    					} else if (dstype.getType() == DS_TYPE_TEXT) {//Text
        					    setIcon(textIcon);
	    					} else if (dstype.getType() == DS_TYPE_REMEDY) {//Remedy
	                            setIcon(remedyIcon);
	                        }
	    				}else if(obj instanceof TableData){ //其他类型
	    				    // Database tables and views (TableNameObject) get table2Icon; other
	    				    // datasets get tableIcon.
	    				    if(no instanceof TableNameObject){
	    				        setIcon(table2Icon);
			} else {
	    				        setIcon(tableIcon);
	    				    }
	    				}
    				} else if (nodeObject instanceof Boolean) {
			        setIcon(null);
			        setText(new StringBuffer().append(Inter.getLocText("Loading")).append("...").toString());
    				}

				DesignerEnvManager envManager = DesignerEnvManager.getEnvManager();
                
                // If the recorded path differs from the current datasource.xml path, or the file's
                // modification time has changed, a public refresh is queued with invokeLater
                // instead of running during painting. The refresh stores the new path and time, so
                // the check stops firing afterwards.
                if (envManager.getWebinfLocation() != null) {
                    File file = new File(envManager.getWebinfLocation() + File.separator + "resources" + File.separator + "datasource.xml");
                    if (datasourceFilePath != null
                            && (!ComparatorUtils.equals(datasourceFilePath, file.toString()) || lastModifiedTime != file.lastModified())) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                refreshPublicDatasource();
                            }
                        });
                    }
                }
			    
				return c;
			}
		};

		TreeExpansionListener treeExpansionListener = new TreeExpansionListener() {
			// A collapse is recorded on the node itself through its expanded flag.
			public void treeCollapsed(TreeExpansionEvent event){
                TreePath oldPath = event.getPath();
                if(oldPath == null) return;

                ExpandMutableTreeNode node = (ExpandMutableTreeNode)oldPath.getLastPathComponent();
                node.setExpanded(false);
			}

			// Loading is deferred with invokeLater so the expansion event finishes before the
			// placeholder is replaced and the model reloaded; the node is then marked expanded.
			public void treeExpanded(final TreeExpansionEvent event){
				SwingUtilities.invokeLater(new Runnable() {

        				public void run() {
        				    TreePath path = event.getPath();
        					if(path == null) return ;
        					
        					ExpandMutableTreeNode p_MutableTreeNode = (ExpandMutableTreeNode)path.getLastPathComponent();
        					loadChildTreeNodes(p_MutableTreeNode);
        					p_MutableTreeNode.setExpanded(true);
        				}
        		});
			}
		};
		
        public boolean isShowSerialNumber() {
            return isShowSerialNumber;
        }

        /**
         * Rebuilding the public group drops all of its loaded columns, so they reload with the new
         * labelling. The private group is not rebuilt, and its loaded columns keep their labels.
         */
        public void setShowSerialNumber(boolean isShow) {
            this.isShowSerialNumber = isShow;
            refreshPublicDatasource();
        }
        
        
        // 按类名加载类
        static Class classForName(String className){
        	// A missing class becomes NoClassDefFoundError, an unchecked error, so the lookups can
        	// sit inline inside expressions.
        	try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
        }
        
        /**
         * Payload of a database or category node: the category code plus, for DS_TYPE_DB only, its
         * Database; the other categories pass null.
         */
        public class DSType {
    		private int type = 1;
    		private Database database;

    		public DSType(int type, Database database) {
    			this.setType(type);
    			this.setDatabase(database);
    		}

    		public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public Database getDatabase() {
                return database;
            }

            public void setDatabase(Database database) {
                this.database = database;
            }

    	}
    	
    	/**
    	 * User object of a top-level group node. toString supplies the label the default renderer
    	 * shows: the public label for PUBLIC, the private label for any other code, followed by
    	 * text when text is not null.
    	 */
    	class DSTypeUserObject {
    	    private int type = 1;
    	    private String text;
    	    
            public int getType() {
                return type;
            }
            public void setType(int type) {
                this.type = type;
            }
            public String getText() {
                return text;
            }
            public void setText(String text) {
                this.text = text;
            }
            public String toString() {
                String displayName = null;
                if(type == PUBLIC){
                    displayName = Inter.getLocText("DS-PublicDatasource");
                } else {
                    displayName = Inter.getLocText("DS-PrivateDatasource");
                }
                
                if(text == null) {
                    return displayName;
                } 
                
                return new StringBuffer().append(displayName).append(text).toString();
                
            }
    	}
}
