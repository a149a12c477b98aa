/*
 * Opens the preferences dialog over the designer frame and fills it from the DesignerEnvManager
 * instance. On confirmation it applies the settings to the current report pane and writes them to
 * the environment's XML file.
 */
package com.fr.design.actions.window;

import com.fr.base.Inter;
import com.fr.cell.ReportPane;
import com.fr.design.actions.ReportAction;
import com.fr.design.core.DesignerContext;
import com.fr.design.dialog.PreferencesDialog;
import com.fr.design.env.DesignerEnvManager;

import java.awt.event.ActionEvent;

import javax.swing.JDesktopPane;

/**
 * 属性
 */
public class PreferencesDialogAction extends ReportAction {
   
  public PreferencesDialogAction() {
      this.setName(Inter.getLocText("M_Window-Properties") + "(C)");
       this.setMnemonic('C');
  }

  public void actionPerformed(ActionEvent e) {
	  PreferencesDialog preferencesDialog = PreferencesDialog.showWindow(DesignerContext.getDesignerFrame());
      ReportPane tplPane = getReportPane();
      
      DesignerEnvManager dem = DesignerEnvManager.getEnvManager();
      preferencesDialog.populate(dem);
      
      preferencesDialog.setVisible(true);

      // The return value is read right after setVisible(true) returns. Only 0 counts as
      // confirmation, and any other value leaves both the pane and the saved file unchanged.
      if (preferencesDialog.getReturnValue() == 0) {
          preferencesDialog.update(tplPane, dem);
          dem.saveXMLFile();
      }
  }

  /**
   *  更新
   */
  public void update(){
  	this.setEnabled(true);
  	
  	JDesktopPane desktopPane = DesignerContext.getDesignerFrame().getDesktopPane();
  	
  	if (desktopPane == null || desktopPane.getSelectedFrame() == null){
  		this.setEnabled(false);
  	}
  }
}
