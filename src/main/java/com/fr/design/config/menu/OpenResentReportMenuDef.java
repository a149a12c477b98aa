/*
 * Builds an open-recent menu from the path list held by the environment manager. The constructor
 * reads that list once and keeps one action per path that currently names an existing regular
 * file. updateMenu then refills the Swing menu from those stored actions, adding only the ones
 * still enabled after update(). Choosing an item opens the file whose path is the action's name.
 */
package com.fr.design.config.menu;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.config.MenuDef;
import com.fr.design.core.DesignerContext;
import com.fr.design.env.DesignerEnvManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.JMenu;

public class OpenResentReportMenuDef extends MenuDef {
    public OpenResentReportMenuDef() {
        setName(Inter.getLocText("M-Open_Recent"));
        setIconPath("/com/fr/cell/images/blank.gif");
        initMenuDef();
    }
    
    private void initMenuDef() {
        // This list is read only from the constructor, so paths recorded later show up only in a
        // new instance.
        List reportPathList = DesignerEnvManager.getEnvManager().getResentOpenedFilePathList();
        for (int i = 0; i < reportPathList.size(); i++) {
        	File file = new File(reportPathList.get(i).toString());
        	//只添加仍然存在的文件
  			if (file.exists() && file.isFile()) {
      			 addItem(new OpenResentReportAction(this, reportPathList.get(i).toString()));
  				}
  		}
    }    
    
    public void updateMenu() {
        final JMenu menu = this.createJMenu();
        menu.removeAll();
        int size = this.getItemCount();
        for (int i = 0; i < size; i++) {
            final Object item = this.getItem(i);
            // Stops at the first item of another type, so no item after it is shown even if it is
            // an open action.
            if (item instanceof OpenResentReportAction == false) {
                break;
            }
            OpenResentReportAction ora = (OpenResentReportAction) item;
            ora.update();
            if (ora.isEnabled()) {
                menu.add(ora.getMenuItem());
            }
        }
    }
    
    static class OpenResentReportAction extends UpdateAction {
 
        private final OpenResentReportMenuDef menuDef;
 
        public OpenResentReportAction(OpenResentReportMenuDef menuDef,String reportName) {
            this.menuDef = menuDef;
            this.setName(reportName);
            this.setSmallIcon(BaseUtils.readIcon("/com/fr/cell/images/logo.png"));
        }
        
        public void actionPerformed(ActionEvent e) {
        	// The action name is the full path passed in at construction, so it must not be
        	// replaced by a shorter display name.
        	DesignerContext.getDesignerFrame().openReport(new File(getName()));
        }
    }
}
