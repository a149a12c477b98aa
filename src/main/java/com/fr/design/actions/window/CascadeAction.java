/*
 * Menu action that arranges the designer's internal frames in a cascade by passing the main
 * frame's desktop pane to MDIUtils.cascadeWindow.
 */
package com.fr.design.actions.window;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.core.DesignerContext;
import com.fr.design.mdi.MDIUtils;

import java.awt.event.ActionEvent;

import javax.swing.JDesktopPane;

/**
 * 层叠
 */
public class CascadeAction extends UpdateAction{

    public CascadeAction(){
        this.setName(Inter.getLocText("M_Window-Cascade(C)"));
        this.setMnemonic('C');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_window/cascade.png"));
    }
    
    /**
     * 动作
     * @param evt 事件
     */
    public void actionPerformed(ActionEvent evt) {
    	JDesktopPane desktopPane = DesignerContext.getDesignerFrame().getDesktopPane();
    	MDIUtils.cascadeWindow(desktopPane);
    }
    
    /**
     *  更新
     */
    public void update(){
    	// Enabled is reset to true on each call and then cleared when there is no desktop pane or
    	// no selected frame, so the state follows the current pane rather than the previous
    	// update.
    	this.setEnabled(true);
    	
    	JDesktopPane desktopPane = DesignerContext.getDesignerFrame().getDesktopPane();
    	
    	if (desktopPane == null || desktopPane.getSelectedFrame() == null){
    		this.setEnabled(false);
    	}
    }
    
}
