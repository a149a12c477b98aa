/*
 * A two-list picker panel: the left list holds candidates and the right list holds the chosen
 * items. The center buttons and double-clicks move values between the lists, and a pane above the
 * right list (by default up and down buttons) reorders the chosen items. Subclasses supply the
 * titles and renderers, and must call initComponents first, because the lists and center buttons
 * are created there and every action dereferences them. Each change ends in
 * checkInnerButtonEnabled, which derives all button states again from the two current selections.
 * Items are matched by value: adding skips values already chosen, and removing deletes by
 * equality.
 */
package com.fr.design.core;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.dialog.core.LeftCenterRightLayout;
import com.fr.dialog.core.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract  class AbstractSelectPane extends JPanel {
	/**
	 * The candidate list; adding never removes values from it, so the same candidates stay
	 * available after being chosen.
	 */
	protected javax.swing.JList list;
    /**
     * The right list's DefaultListModel holds the result; its order is the user's chosen order.
     */
    public JList selectedList;
    protected JButton addButton;
    protected JButton addAllButton;
    protected JButton removeButton;
    protected JButton removeAllButton;
    //右侧的两个工具按钮
	protected JButton upButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/up.png"));
	protected JButton downButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/down.png"));
	
	/**
	 * The add and remove listeners call overridable methods, so subclasses change the behaviour of
	 * both the buttons and the double-clicks by overriding addItems and the others.
	 */
	ActionListener addActionListener=new ActionListener(){
		public void actionPerformed(ActionEvent evt) {
			addItems();
		}
	};

	ActionListener addAllActionListener=new ActionListener(){
		public void actionPerformed(ActionEvent evt) {
			addAllItems();
		}
	};
	
	ActionListener removeActionListener=new ActionListener(){
		public void actionPerformed(ActionEvent evt) {
			removeItems();
		}
	};
	
	ActionListener removeAllActionListener=new ActionListener(){
		public void actionPerformed(ActionEvent evt) {
			removeAllItems();
		}
	};
	
	ActionListener upActionListener=new ActionListener(){
		public void actionPerformed(ActionEvent evt) {
			moveSelectedUp();
		}
	
	};
	
	ActionListener downActionListener=new ActionListener(){
		public void actionPerformed(ActionEvent evt) {
			moveSelectedDown();
		}
	};
	
	  //======展示列表的默认标题
	    public abstract String getListTitle();
	    //======要选择列表
	    public abstract String getSelectedListTitle();

    /**
     * Places the candidate pane at LEFT, the buttons at CENTER and the chosen pane at RIGHT. The
     * title methods return keys that are passed through Inter.getLocText.
     */
    protected void initComponents() {
        this.setLayout(new LeftCenterRightLayout());

        //待选择列表在左边
        JPanel leftTablePane=new JPanel();
        this.add(leftTablePane, "LEFT");
        leftTablePane.setLayout(new BorderLayout(0, 4));

        JLabel jlabel = new JLabel(Inter.getLocText(getListTitle()));
        leftTablePane.add(jlabel, "North");

        //===========1.待选择列表
        list = new javax.swing.JList(new DefaultListModel());
        JScrollPane jscrollpane = new JScrollPane(list);
        leftTablePane.add(jscrollpane, "Center");

        // The renderer is requested during setup, so whatever a subclass renderer needs must exist
        // before initComponents runs.
        list.setCellRenderer(getListCellRenderer());
        list.setVisibleRowCount(12);
        jscrollpane.setPreferredSize(new Dimension(200, 220));
        // Single-interval mode lets a contiguous range be selected, so addItems can receive
        // several values at once.
        list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        //List添加选择项
        list.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                // A double-click runs the same path as the add button; repeated clicks add nothing
                // new, because addItems skips values already chosen.
                if (evt.getClickCount() >= 2) {//双击时选择项
                    addItems();
                }
            }
        });

        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                checkInnerButtonEnabled();
            }
        });

        //中间的绑定可选项，解绑等
        JPanel centerPane=new JPanel();
        this.add(centerPane, "CENTER");

        centerPane.setLayout(new VerticalFlowLayout(1, 8, 5));

        Dimension simpleButtonDimension=new Dimension(28, 28);

        //===========添加
        addButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/right.png"));
        centerPane.add(addButton);
        addButton.setAlignmentX(0.5F);
        addButton.setPreferredSize(simpleButtonDimension);
        addButton.setToolTipText(Inter.getLocText("Add"));
        addButton.addActionListener(addActionListener);
        
        //===========添加所有
        addAllButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/rightright.png"));
        centerPane.add(addAllButton);
        addAllButton.setAlignmentX(0.5F);
        addAllButton.setPreferredSize(simpleButtonDimension);
        addAllButton.setToolTipText(Inter.getLocText("Add"));
        addAllButton.addActionListener(addAllActionListener);

        
        //===========删除
        centerPane.add(Box.createVerticalStrut(50));
        removeButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/left.png"));
        centerPane.add(removeButton);
        removeButton.setAlignmentX(0.5F);
        removeButton.setPreferredSize(simpleButtonDimension);
        removeButton.setToolTipText(Inter.getLocText("Remove"));
        removeButton.addActionListener(removeActionListener);
        
        //===========删除所有
        removeAllButton  = new JButton(BaseUtils.readIcon("/com/fr/design/images/control/leftleft.png"));
        centerPane.add(removeAllButton);
        removeAllButton.setAlignmentX(0.5F);
        removeAllButton.setPreferredSize(simpleButtonDimension);
        removeAllButton.setToolTipText(Inter.getLocText("Remove"));
        removeAllButton.addActionListener(removeAllActionListener);

        
        //选择了的列表在右侧
        JPanel rightTablePane=new JPanel();
        this.add(rightTablePane, "RIGHT");

        rightTablePane.setLayout(new BorderLayout(0, 4));

        //标题，右边的两个组件标签和按钮
        JPanel rightTopPane=new JPanel();
        rightTablePane.add(rightTopPane, "North");

        rightTopPane.setLayout(LayoutFactory.createBorderLayout());
        JLabel jlabel2 = new JLabel(Inter.getLocText(getSelectedListTitle()));
        rightTopPane.add(jlabel2, "West");

        // An override returning null leaves the east side of the title row empty.
        JPanel selectedListControlPane= getSelectedTopControlPane();
        if(selectedListControlPane!=null){
        	rightTopPane.add(selectedListControlPane, "East");
        }

        //===========2.选择后要展示的项列表
        selectedList = new javax.swing.JList(new DefaultListModel());
        JScrollPane jscrollpane2 = new JScrollPane(selectedList);
        rightTablePane.add(jscrollpane2, "Center");
        jscrollpane2.setPreferredSize(new Dimension(200, 220));

        selectedList.setCellRenderer(getSelectedListCellRenderer());

        //List删除选择项
        selectedList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                // A double-click on a chosen row removes it, mirroring the left list.
                if (evt.getClickCount() >= 2) {
                    removeItems();
                }
            }
        });
        selectedList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                checkInnerButtonEnabled();
            }
        });


        //底部的图标按钮
        JPanel selectedTablesControlPane= getSelectedBottomControlPane();
        if(selectedTablesControlPane!=null){
            rightTablePane.add(selectedTablesControlPane, "South");
        }

    }

    /**
     * Builds a one-row grid holding the shared up and down buttons, sizes them at 18 by 18, and
     * attaches their listeners here.
     */
    protected JPanel getSelectedTopControlPane() {
        JPanel upDownButtonPane=new JPanel();
        upDownButtonPane.setLayout(new GridLayout(1, 2, 2, 0));
        Dimension smallUpDownBtnDimension=new Dimension(18, 18);
        //上下移动按钮
        upDownButtonPane.add(upButton);
        upButton.setAlignmentX(0.5F);
        upButton.setPreferredSize(smallUpDownBtnDimension);
        upButton.setMaximumSize(smallUpDownBtnDimension);
        upButton.setToolTipText(Inter.getLocText("Utils-Move_Up"));
        upButton.addActionListener(upActionListener);

        upDownButtonPane.add(downButton);
        downButton.setAlignmentX(0.5F);
        downButton.setPreferredSize(smallUpDownBtnDimension);
        downButton.setMaximumSize(smallUpDownBtnDimension);
        downButton.setToolTipText(Inter.getLocText("Utils-Move_Down"));
        downButton.addActionListener(downActionListener);

        return upDownButtonPane;
    }
    
    /**
     * Subclasses can return a panel to place under the chosen list.
     */
    protected JPanel getSelectedBottomControlPane(){
    	return null;
    }
    
    /**
     * Everything is enabled first, then disabled by selection. Add needs a left selection. Remove
     * and move need a right selection. Up is off at row 0 and down is off at the last row, which
     * keeps moveSelectedUp() and moveSelectedDown() inside the model bounds.
     */
    protected void checkInnerButtonEnabled() {
        this.addButton.setEnabled(true);
        this.addAllButton.setEnabled(true);
        this.removeButton.setEnabled(true);
        this.removeAllButton.setEnabled(true);
        this.upButton.setEnabled(true);
        this.downButton.setEnabled(true);

        int index = this.list.getSelectedIndex();
        if(index < 0){
        	this.addButton.setEnabled(false);
        	// Add-all is also disabled without a left selection, even though it copies every
        	// candidate.
        	this.addAllButton.setEnabled(false);
        }
        
        int index2 = this.selectedList.getSelectedIndex();
        if(index2 < 0){
        	this.removeButton.setEnabled(false);
        	this.removeAllButton.setEnabled(false);
        	this.upButton.setEnabled(false);
        	this.downButton.setEnabled(false);
        } else {
        	if(index2 == 0){
        		this.upButton.setEnabled(false);
        	}
        	// With a single chosen item, index 0 is also the last index, so both up and down are
        	// turned off.
        	if(index2 == this.selectedList.getModel().getSize() - 1){
        		this.downButton.setEnabled(false);
        	}
        }
    }

    /**
     * Appends each selected candidate that is not already chosen, selects the last chosen row,
     * then advances the left selection so repeated clicks walk through the candidates.
     */
    protected void addItems() {
        DefaultListModel selectedListModel = (DefaultListModel)this.selectedList.getModel();
        int selectedIndex = this.list.getSelectedIndex();
        Object[] selectedItems = this.list.getSelectedValues();
        if (selectedItems != null && selectedItems.length > 0) {
            for (int i = 0; i < selectedItems.length; i++) {
                Object item = selectedItems[i];
                boolean alreadySelect = false;
                // This is a linear scan per value. Because it also sees values added earlier in
                // the same batch, equal candidates in one selection are added only once.
                for(int j = 0; j < selectedListModel.size(); j ++){
                	if(ComparatorUtils.equals(selectedListModel.get(j), item)){
                		alreadySelect = true;
                		break;
                	}
                }
                if(!alreadySelect){
                	selectedListModel.addElement(item);
                }
            }
        }
        this.selectedList.setSelectedIndex(selectedListModel.size() - 1);
        this.selectedList.ensureIndexIsVisible(this.selectedList.getSelectedIndex());

        DefaultListModel listListModel = (DefaultListModel)this.list.getModel();
        // The advance uses the first selected index: with five candidates, selecting index 2 moves
        // to 3, and selecting index 4 wraps to 0.
        if(selectedIndex >= 0){
        	if(selectedIndex >= listListModel.size()){
        		this.list.setSelectedIndex(listListModel.size() - 1);
        	} else if(selectedIndex == listListModel.size() - 1){
        		this.list.setSelectedIndex(0);
        	} else {
        		this.list.setSelectedIndex(selectedIndex + 1);
        	}
        }
        this.checkInnerButtonEnabled();
    }
    
    /**
     * Replaces the chosen list with a copy of every candidate in left order. Earlier ordering and
     * any chosen value not among the candidates are lost, and duplicate candidates are not merged
     * here.
     */
    protected void addAllItems() {
    	DefaultListModel selectedListModel = (DefaultListModel)this.selectedList.getModel();
    	selectedListModel.removeAllElements();
    	DefaultListModel listListModel = (DefaultListModel)this.list.getModel();
    	for(int i = 0; i < listListModel.size(); i++){
    		selectedListModel.addElement(listListModel.getElementAt(i));
    	}
    	this.selectedList.setSelectedIndex(selectedListModel.size() - 1);
        this.selectedList.ensureIndexIsVisible(this.selectedList.getSelectedIndex());
        this.checkInnerButtonEnabled();
    }

    /**
     * Removes the selected values, then keeps the selection at the same index, clamped to the new
     * end. For example, with [a, b, c] and c at index 2 removed, the size becomes 2 and index 1
     * (b) is selected.
     */
    protected void removeItems() {
    	int selectedIndex = this.selectedList.getSelectedIndex();
        Object[] removeValues = this.selectedList.getSelectedValues();
        DefaultListModel model = (DefaultListModel)this.selectedList.getModel();
        if (model.size() > 0) {
            for (int i = removeValues.length - 1; i >= 0; i--) {
                // removeElement drops the first equal value, so if the model holds duplicates, an
                // earlier copy may go instead of the selected row.
                model.removeElement(removeValues[i]);
            }
        }
        if(selectedIndex >= 0){
        	if(selectedIndex >= model.size()){
        		this.selectedList.setSelectedIndex(model.size() - 1);
        	} else {
        		this.selectedList.setSelectedIndex(selectedIndex);
        	}
        }
        this.checkInnerButtonEnabled();
    }
    
    protected void removeAllItems(){
    	DefaultListModel model = (DefaultListModel)this.selectedList.getModel();
    	// Emptying the model also empties the right selection, so the following check turns off
    	// remove and move.
    	model.removeAllElements();
    	this.checkInnerButtonEnabled();
    }

    /**
     * Swaps the first selected row with the one above and follows it with the selection. For
     * example, [a, b, c] with index 2 selected becomes [a, c, b] with index 1 selected. Only that
     * one row moves, even if more rows were selected.
     */
    private void moveSelectedUp() {
        int selectedIndex = this.selectedList.getSelectedIndex();
        if (selectedIndex < 1) {
            return;
        }
        DefaultListModel model = (DefaultListModel)this.selectedList.getModel();
        Object obj = model.get(selectedIndex);
        model.set(selectedIndex, model.get(selectedIndex - 1));
        model.set(selectedIndex - 1, obj);
        this.selectedList.setSelectedIndex(selectedIndex - 1);
        this.selectedList.ensureIndexIsVisible(this.selectedList.getSelectedIndex());
        this.checkInnerButtonEnabled();
    }

    private void moveSelectedDown() {
        int selectedIndex = this.selectedList.getSelectedIndex();
        DefaultListModel model = (DefaultListModel)this.selectedList.getModel();
        // The guard covers both "nothing selected" and "already the last row", so the set calls
        // stay inside the model.
        if (selectedIndex < 0 || selectedIndex >= model.size() - 1) {
            return;
        }
        Object obj = model.get(selectedIndex);
        model.set(selectedIndex, model.get(selectedIndex + 1));
        model.set(selectedIndex + 1, obj);
        this.selectedList.setSelectedIndex(selectedIndex + 1);
        this.selectedList.ensureIndexIsVisible(this.selectedList.getSelectedIndex());
        this.checkInnerButtonEnabled();
    }

    /**
     * Used for the chosen list and, by default, for the candidate list too.
     */
    public abstract DefaultListCellRenderer getSelectedListCellRenderer();
    
    /**
     * Override this to give the candidate list a look different from the chosen list.
     */
    public DefaultListCellRenderer getListCellRenderer() {
        return this.getSelectedListCellRenderer();
    }
}
