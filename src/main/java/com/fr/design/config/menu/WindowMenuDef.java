/*
 * After the parent's update, adds a separator and one select entry for each report frame among the
 * first five frames of the designer desktop. Each entry is titled with the part of the frame title
 * after the last file separator. The menu is then repainted and revalidated so the changed items
 * show.
 */
package com.fr.design.config.menu;

import com.fr.design.JReportInternalFrame;
import com.fr.design.actions.window.FrameSelectAction;
import com.fr.design.config.MenuDef;
import com.fr.design.core.DesignerContext;

import java.io.File;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class WindowMenuDef extends MenuDef {
    public WindowMenuDef() {

    }
    
    public WindowMenuDef(String menuName){
    		super(menuName);
    }

    public WindowMenuDef(String menuName, char mnemonic) {
        super(menuName, mnemonic);
    }
    
    public void updateMenu(){
    		super.updateMenu();
    		
    		JDesktopPane designerContainerPane = DesignerContext.getDesignerFrame().getDesktopPane();
    		if(designerContainerPane == null){
        		return;
        }
    		JInternalFrame[] designerPaneArray = designerContainerPane.getAllFrames();
    		if(designerPaneArray != null && designerPaneArray.length > 0) {
    			// The separator is added whenever any frame exists, even if none of them is a
    			// report frame.
    			createdJMenu.addSeparator();
    			// The cap counts all frames, not report frames: with seven frames where frame 2 is
    			// not a report, entries appear for frames 0, 1, 3 and 4.
    			int showNum = Math.min(designerPaneArray.length, 5);//最多显示5个窗口
    			for (int i = 0; i < showNum; i++){
    				if(!(designerPaneArray[i] instanceof JReportInternalFrame)){
                 		continue;
                }
    				String titleString = designerPaneArray[i].getTitle();
    				// With a title of dir + separator + "a.cpt" the entry shows "a.cpt"; a title
    				// without a separator is kept whole.
    				int separatorIndex = titleString.lastIndexOf(File.separator);
    				if(separatorIndex >= 0){
    					titleString = titleString.substring(separatorIndex + 1);
    				}
    				// The index passed is the position in getAllFrames, not the position of the
    				// entry in the menu.
    				FrameSelectAction selectedAction = new FrameSelectAction(i,  titleString);
    				createdJMenu.add(selectedAction.getMenuItem());
    			}
    		}
    		
    		createdJMenu.repaint(10);
    		createdJMenu.revalidate();
    }
}
