package com.fr.design.mdi;

import com.fr.design.DesignerFrame;
import com.fr.design.core.DesignerContext;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * Follows the report frames of the desktop: while a frame is maximized its title bar is hidden
 * and its buttons show in the menu bar instead (see MDIButtonGroups); when it is restored,
 * iconified or closed, the title bar comes back.
 */
public class MDIFramePropertyChangeListener implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        if (!(evt.getSource() instanceof JInternalFrame)) {
            return;
        }
        if (!JInternalFrame.IS_MAXIMUM_PROPERTY.equals(name) && !JInternalFrame.IS_SELECTED_PROPERTY.equals(name)
                && !JInternalFrame.IS_ICON_PROPERTY.equals(name) && !JInternalFrame.IS_CLOSED_PROPERTY.equals(name)) {
            return;
        }
        JInternalFrame frame = (JInternalFrame) evt.getSource();
        boolean maximized = frame.isMaximum() && !frame.isIcon() && !frame.isClosed();
        setTitleBarVisible(frame, !maximized);

        DesignerFrame designerFrame = DesignerContext.getDesignerFrame();
        if (designerFrame == null || designerFrame.getJMenuBar() == null) {
            return;
        }
        MDIButtonGroups buttonGroups = (MDIButtonGroups) DesignerContext.getValue(designerFrame.getJMenuBar());
        if (buttonGroups == null) {
            return;
        }
        if (maximized) {
            // The selected frame takes the buttons; another maximized frame only when none has them.
            if (frame.isSelected() || buttonGroups.getFrame() == null) {
                buttonGroups.setFrame(frame);
            }
        } else if (buttonGroups.getFrame() == frame) {
            buttonGroups.setFrame(null);
        }
    }

    /**
     * Hides the title bar by giving it no height, so the frame fills the desktop.
     */
    private void setTitleBarVisible(JInternalFrame frame, boolean visible) {
        if (!(frame.getUI() instanceof BasicInternalFrameUI)) {
            return;
        }
        JComponent northPane = ((BasicInternalFrameUI) frame.getUI()).getNorthPane();
        if (northPane == null) {
            return;
        }
        if (visible) {
            northPane.setPreferredSize(null);
        } else {
            northPane.setPreferredSize(new Dimension(northPane.getWidth(), 0));
        }
        frame.revalidate();
    }
}
