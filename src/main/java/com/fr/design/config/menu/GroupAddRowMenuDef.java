/*
 * Rebuilds a submenu of add-row actions on each update, and fills it only when the current report
 * frame holds a GroupReport. Items follow band order: title, header, one group header per group
 * column, detail, the group footers in reverse order, then footer and report footer. At the end
 * every item copies the menu's own enabled state.
 */
package com.fr.design.config.menu;

import com.fr.base.Inter;
import com.fr.design.JReportInternalFrame;
import com.fr.design.actions.format.addrow.AddGDetailRowAction;
import com.fr.design.actions.format.addrow.AddGFooterRowAction;
import com.fr.design.actions.format.addrow.AddGGroupFooterRowAction;
import com.fr.design.actions.format.addrow.AddGGroupHeaderRowAction;
import com.fr.design.actions.format.addrow.AddGHeaderRowAction;
import com.fr.design.actions.format.addrow.AddGReportFooterRowAction;
import com.fr.design.actions.format.addrow.AddGTitleRowAction;
import com.fr.design.config.MenuDef;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;
import com.fr.report.GroupReport;
import com.fr.report.Report;

import javax.swing.JMenu;

public class GroupAddRowMenuDef extends MenuDef{
	public GroupAddRowMenuDef(){
		this.setName(Inter.getLocText("M_Format-Add_Row_at")+"->");
		this.setIconPath("/com/fr/cell/images/blank.gif");		
	}
	public void updateMenu(){
		JMenu menu  = this.createJMenu();
		// Clearing comes before the early returns, so with no open frame or a non-group report the
		// menu ends up empty rather than keeping old items.
		menu.removeAll();
		JReportInternalFrame reportFrame = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame());
		if(reportFrame == null) {
			return ;
		}
		Report report  = reportFrame.getReportPane().getReport();
		if(!(report instanceof GroupReport)){
			return ;
		}
			GroupReport rt = (GroupReport)report;
			menu.add(new AddGTitleRowAction().getMenuItem());
			menu.add(new AddGHeaderRowAction().getMenuItem());
			int[] groupCloumnIndex = rt.getGroupColumnIndexs();
			String[] columnArray = rt.getGroupColumnNameArray();
			if(groupCloumnIndex != null && groupCloumnIndex.length > 0){
				for(int i = 0 ; i < groupCloumnIndex.length; i ++){
					// The names array is read with the same index, so it must be at least as long
					// as the index array.
					menu.add(new AddGGroupHeaderRowAction(groupCloumnIndex[i], columnArray[i]).getMenuItem());
				}
			}
			menu.add(new AddGDetailRowAction().getMenuItem());			
			if(groupCloumnIndex != null && groupCloumnIndex.length > 0){
				// Walking backwards nests footers around headers: with groups A and B the items
				// read header A, header B, detail, footer B, footer A.
				for(int i = groupCloumnIndex.length - 1; i >= 0; i --){
					menu.add(new AddGGroupFooterRowAction(groupCloumnIndex[i], columnArray[i]).getMenuItem());
				}
			}
			menu.add(new AddGFooterRowAction().getMenuItem());
			menu.add(new AddGReportFooterRowAction().getMenuItem());
		
		// The early returns skip this loop, but then there are no items to update anyway.
		int size = menu.getItemCount();
		for (int i = 0; i <size; i++) {
			// clone condition
			menu.getItem(i).setEnabled(menu.isEnabled());
		}
	}
}
