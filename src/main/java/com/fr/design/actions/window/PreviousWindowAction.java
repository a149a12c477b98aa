/*
 * Menu action that moves to the previous internal frame by passing the designer frame's desktop
 * pane to MDIUtils.previousWindow. It is enabled only while that pane exists and has a selected
 * frame.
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
 * 显示前一个
 */
public class PreviousWindowAction extends UpdateAction{

    public PreviousWindowAction(){
        this.setName(Inter.getLocText("M_Window-Previous_Window"));
        this.setMnemonic('P');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_window/previous.png"));
    }
    
    /**
     * 动作
     * @param evt 事件
     */
    public void actionPerformed(ActionEvent evt) {
    	JDesktopPane desktopPane = DesignerContext.getDesignerFrame().getDesktopPane();
    	MDIUtils.previousWindow(desktopPane);
    }
    
    /**
     * 更新
     */
    public void update(){
    	this.setEnabled(true);
    	
    	JDesktopPane desktopPane = DesignerContext.getDesignerFrame().getDesktopPane();
    	
    	// The action is disabled when the pane is missing or nothing is selected, and
    	// actionPerformed makes no null check of its own.
    	if (desktopPane == null || desktopPane.getSelectedFrame() == null){
    		this.setEnabled(false);
    	}
    }
}
