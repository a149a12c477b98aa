package com.fr.design.actions.core;

import com.fr.design.DesignerFrame;
import com.fr.design.actions.ReportAction;
import com.fr.design.actions.UpdateAction;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Helpers shared by the designer actions.
 */
public class ActionUtils {

    private ActionUtils() {
    }

    /**
     * Enables the action only while it has a report to work on: the report pane set on a
     * ReportAction, or else the selected report frame of the designer.
     */
    public static void checkContainReportEnabled(UpdateAction action) {
        if (action instanceof ReportAction) {
            action.setEnabled(((ReportAction) action).getReportPane() != null);
            return;
        }
        DesignerFrame designerFrame = DesignerContext.getDesignerFrame();
        action.setEnabled(designerFrame != null && DesignerHelper.getReportFrame(designerFrame) != null);
    }

    /**
     * The tooltip of a toolbar button: the action name, followed by its accelerator in brackets
     * when it has one, for example "Save (Ctrl+S)".
     */
    public static String createButtonToolTipText(UpdateAction action) {
        StringBuffer buffer = new StringBuffer();
        String name = action.getName();
        if (name != null) {
            buffer.append(name);
        }
        KeyStroke keyStroke = action.getAccelerator();
        if (keyStroke != null) {
            buffer.append(" (");
            String modifiers = KeyEvent.getKeyModifiersText(keyStroke.getModifiers());
            if (modifiers.length() > 0) {
                buffer.append(modifiers).append('+');
            }
            buffer.append(KeyEvent.getKeyText(keyStroke.getKeyCode()));
            buffer.append(')');
        }
        return buffer.toString();
    }
}
