/*
 * Turns a drag of selected data-source tree fields into a drag of report cells. The constructor
 * registers this object as the tree's gesture listener. dragGestureRecognized builds a CellElement
 * with a DSColumn for each field node, and intialDragCellElement applies the direction, type and
 * function held in DesignerContext's DatasourceTreePaneDragState. The cells travel as a list with
 * a link drop action.
 */
package com.fr.design;

import com.fr.base.Inter;
import com.fr.base.core.NameDisplayName;
import com.fr.base.core.NameObject;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.dnd.ArrayListTransferable;
import com.fr.design.utils.ExpandMutableTreeNode;
import com.fr.report.CellElement;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.painter.core.Column;
import com.fr.report.painter.core.DSColumn;

import java.awt.Component;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * 数据拖动
 */
public class DatasourceTreeDragSource extends DragSourceAdapter implements DragGestureListener {
	private DragSource source = new DragSource();
	/**
	 * 构造函数
	 * @param tree tree
	 * @param actions actions
	 */	
	public DatasourceTreeDragSource(JTree tree, int actions) {
		source.createDefaultDragGestureRecognizer(tree, actions, this);
	}

	/**
	 * 拖动
	 * @param dge DragGestureEvent
	 * @see java.awt.dnd.DragGestureListener#dragGestureRecognized(java.awt.dnd.DragGestureEvent)
	 */
	public void dragGestureRecognized(DragGestureEvent dge) {
		Component component = dge.getComponent();
		if(component instanceof DatasourceTree) {
			ArrayList l = new ArrayList();
			TreePath[] pathList = ((DatasourceTree)component).getSelectionPaths();
			if (pathList == null) {
			    return;
			}

			for(int i = 0; i < pathList.length; i++) {
			    // A null path or a path holding only the root ends the whole gesture without a
			    // drag, even if other paths are valid.
			    if(pathList[i] == null || pathList[i].getPathCount() <= 1) {
					return;
			    }
			    
			    CellElement ce = new CellElement();
			    Object cv = ce.getValue();
			    // A new CellElement's value is replaced with a DSColumn when it is not one, so the
			    // cast below succeeds.
			    if(cv == null || !(cv instanceof DSColumn)) {
			        ce.setValue(new DSColumn());
			    }
			    
			    DSColumn dsColumn = (DSColumn)ce.getValue();
	
			    //数据表的TreeNode
			    ExpandMutableTreeNode rightPathNode = (ExpandMutableTreeNode)pathList[i].getLastPathComponent();

			    //最底层的结点
			    Object o = rightPathNode.getUserObject();

			    // Only nodes carrying a NameDisplayName become cells; other selected nodes are
			    // skipped without ending the gesture.
			    if (o instanceof NameDisplayName) {
 			        NameDisplayName tnne = (NameDisplayName)o;

			        StringBuffer buffer = new StringBuffer();
			        ExpandMutableTreeNode dataNode = (ExpandMutableTreeNode)rightPathNode.getParent();

			        Object dataObject = dataNode.getUserObject();
			        ExpandMutableTreeNode connectionNode = (ExpandMutableTreeNode)dataNode.getParent();
			        Object connectionObject = connectionNode.getUserObject();

			        if(connectionObject instanceof NameObject) {
			            String cName = ((NameObject)connectionObject).getName();
			            // The connection name is used only when it contains " - " plus the
			            // localized Table text; the part before that marker and a colon then
			            // precede the table name, otherwise the table name stands alone.
			            int index = cName.indexOf(" - " + Inter.getLocText("Table"));
			            if(index != -1) {
				            cName = cName.substring(0, index);
				            buffer.append(cName);
				            buffer.append(":");
			            }
			        }
			        if(dataObject instanceof NameObject) {
			            buffer.append(((NameObject)dataObject).getName());
				    }
			        if(buffer.toString() == null){
			            return;
			        }
			        dsColumn.setDSName(buffer.toString());
			        String tne = tnne.getName();
			        Column col;
				      // A name such as #3 is read as a one-based position and becomes column index
				      // 2; any other name selects the column by name.
				      if(tne.startsWith("#"))
				          col = Column.createColumn(Integer.parseInt(tne.substring(1)) - 1);
				      else col = Column.createColumn(tne);
			        dsColumn.setColumn(col);
	
				    intialDragCellElement(ce);
				    l.add(ce);
			    }
			}
			source.startDrag(dge, DragSource.DefaultLinkDrop, new ArrayListTransferable(l), this);
	    }
	}

	private void intialDragCellElement(CellElement ce) {
	    Object cv = ce.getValue();
	    if(cv != null && cv instanceof DSColumn) {
	        DSColumn dsColumn = (DSColumn)cv;

	        DatasourceTreePaneDragState dragState = DesignerContext.getDatasourceTreePaneDragState();//记录拖动前状态
	        // The stored data function is copied only when the stored direction is 2; other
	        // directions leave the DSColumn's function as created.
	        if(dragState.getCellExpandDirection() == 2) {
	            dsColumn.setDataFunction(dragState.getDataFunction());
	        }
    	    CellExpandAttr ceAttr = ce.getCellExpandAttr();
	        if(ceAttr == null) {
	            ceAttr = new CellExpandAttr();
	            ce.setCellExpandAttr(ceAttr);
	        }
	        ceAttr.setDirection(dragState.getCellExpandDirection());
    	    dsColumn.setType(dragState.getLineDSColumnType());
	    }
	}
}
