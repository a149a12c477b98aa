/*
 * Menu action that tiles the designer's internal frames by passing the main frame's desktop pane
 * to MDIUtils.tileHorizontally. It is enabled only while that pane exists and has a selected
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
 *   水平平铺
 */
public class TitleHorizontalAction extends UpdateAction{
    public TitleHorizontalAction(){
        this.setName(Inter.getLocText("M_Window-Title_Horizontal(H)"));
        this.setMnemonic('H');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_window/title_hor.png"));
    }
    
    /**
     * 动作
     * @param evt 事件
     */
    public void actionPerformed(ActionEvent evt) {
    	JDesktopPane desktopPane = DesignerContext.getDesignerFrame().getDesktopPane();
    	MDIUtils.tileHorizontally(desktopPane);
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
