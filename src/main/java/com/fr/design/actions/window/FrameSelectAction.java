/*
 * Check-box menu entry tied to one position in the desktop pane's frame array. actionPerformed
 * activates and selects the frame at that position, and isSelected reports whether it is the
 * pane's selected frame. Both re-read getAllFrames on each call, so the position is matched
 * against the array as it is at that moment, not against a frame fixed at construction.
 */
package com.fr.design.actions.window;

import com.fr.base.core.ComparatorUtils;
import com.fr.design.actions.CheckBoxAction;
import com.fr.design.core.DesignerContext;

import java.awt.event.ActionEvent;

import javax.swing.DesktopManager;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * 用来激活鼠标所选择的 JInternalFrame.
 */
public class FrameSelectAction extends CheckBoxAction {
    private int index = -1;

	public FrameSelectAction(int index, String name) {
        this.index = index;
        // The label is 1-based: index 0 with name "a" gives "1.a". The mnemonic takes only the
        // first digit, so index 9 gives "10" and mnemonic '1'.
        this.setName(""  + (index + 1) + "." + name);
        this.setMnemonic(String.valueOf(index + 1).charAt(0));
    }
    
    
    /**
     * 动作
     * @param evt 事件
     */
    public void actionPerformed(ActionEvent evt) {
    	JDesktopPane desktopPane = DesignerContext.getDesignerFrame().getDesktopPane();
        JInternalFrame[] frameSet = desktopPane.getAllFrames();
        // An index beyond the current array makes the action do nothing.
        if (frameSet != null && frameSet.length > index) {
            JInternalFrame selectedFrame = frameSet[index];
            DesktopManager desktopManager = desktopPane.getDesktopManager();
            desktopManager.activateFrame(selectedFrame);
            // JInternalFrame.setSelected can be vetoed, so its checked exception is caught and
            // printed.
            try {
                selectedFrame.setSelected(true);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }
    
    
    /**
     * 是否选中
     * @return 如果被选中返回true
     */
    public boolean isSelected() {
    	JDesktopPane desktopPane = DesignerContext.getDesignerFrame().getDesktopPane();
        JInternalFrame[] frameSet = desktopPane.getAllFrames();
        if (frameSet != null && frameSet.length > index) {
            return ComparatorUtils.equals(frameSet[index], desktopPane.getSelectedFrame());
        } else {
            return false;
        }        
    }
}
