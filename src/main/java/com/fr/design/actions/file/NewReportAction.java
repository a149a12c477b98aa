/*
 * Provides the New Report menu entry and, for the toolbar, a split button. Its main button creates
 * a workbook at once, and a narrow arrow button drops down a menu with workbook and group report
 * items. The split pane is built once and cached in the action's value map under the pane's class
 * name. Cross-wired mouse listeners make hovering either button draw an etched border on the
 * other, and the arrow gets the same border while it holds focus.
 */
package com.fr.design.actions.file;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.design.actions.UpdateAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.actions.file.newReport.GroupReportAction;
import com.fr.design.actions.file.newReport.WorkBookAction;
import com.fr.design.gui.ToolBarButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

/**
 * @Description: 文件新建报表操作
 */

public class NewReportAction extends UpdateAction {
    public NewReportAction() {
        this.setName(Inter.getLocText("M-New_Report"));
        this.setMnemonic('N');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/new.png"));
        this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
    }

    /**
     * Does nothing as a menu command; new reports are created through the toolbar pane's main
     * button and its popup items.
     */
    public void actionPerformed(ActionEvent evt) {
    }

    /**
     * Gives hover feedback for the split button by drawing a border on the component passed in,
     * not on the button it listens to.
     */
    static class DoubleToolBarButtonBorderMouseListener extends MouseAdapter {

        private JComponent component;
        private Border enableBorder;
        private final NewReportAction action;

        public DoubleToolBarButtonBorderMouseListener(NewReportAction action, JComponent component) {
            this.action = action;
            this.component = component;

            // One etched border is made per listener and reused on every mouse entry.
            enableBorder = BorderFactory.createEtchedBorder();
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            component.setBorder(enableBorder);
        }

        @Override
        public void mouseExited(MouseEvent e) {
            component.setBorder(null);
        }
    }

    /**
     * Split button: the display button fills the center at the requested size, and the trigger
     * button, 10 pixels wide and the same height, sits at the east edge.
     */
    static class NewReportPane extends JComponent {

        private JButton displayButton;
        private JButton triggleButton;
        private JPopupMenu popupMenu;
        private final NewReportAction action;

        public NewReportPane(NewReportAction action, int width, int height, Icon buttonIcon) {
            this.action = action;

            this.setLayout(LayoutFactory.createBorderLayout());
            // The popup is built eagerly here, so getNewReportPopup only rebuilds it if this field
            // has been set to null.
            this.popupMenu = new NewReportWindowPopup(this);

            displayButton = new ToolBarButton(buttonIcon);
            displayButton.setPreferredSize(new Dimension(width, height));

            triggleButton = new ToolBarButton(BaseUtils.readIcon("/com/fr/design/gui/images/popup.gif"));
            triggleButton.setPreferredSize(new Dimension(10, height));

            // Hovering the display button outlines the trigger button, and hovering the trigger
            // outlines the display button.
            displayButton.addMouseListener(new DoubleToolBarButtonBorderMouseListener(action, triggleButton));
            triggleButton.addMouseListener(new DoubleToolBarButtonBorderMouseListener(action, displayButton));
            displayButton.addActionListener(new CreateNewReportListener(action));
            // The popup opens on mouse press, not on an action event.
            triggleButton.addMouseListener(new PopupMouseListener(this));
            this.add(displayButton, BorderLayout.CENTER);
            this.add(triggleButton, BorderLayout.EAST);
            triggleButton.addFocusListener(new NewReportPaneFocusListener());
        }

        /**
         * Also calls super, so the pane's own isEnabled(), checked in showPopupMenu, follows
         * this.
         */
        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            displayButton.setEnabled(enabled);
            triggleButton.setEnabled(enabled);
        }

        /**
         * Works as a toggle: a press while the menu is visible hides it instead of reopening it.
         */
        private void showPopupMenu() {
            if (popupMenu != null && popupMenu.isVisible()) {
                hidePopupMenu();
                return;
            }
            // The disabled check comes after the hide branch, so a menu that is already open can
            // still be closed while disabled.
            if (!isEnabled()) {
                return;
            }

            popupMenu = this.getNewReportPopup();
            // Placing the menu at y equal to the pane height puts it just below the pane, left
            // edges aligned; for a 24 pixel high pane the offset is 24.
            GUICoreUtils.showPopupMenu(popupMenu, this, 0, this.getSize().height);
        }

        final void hidePopupMenu() {
            if (popupMenu != null) {
                popupMenu.setVisible(false);
            }
        }

        private JPopupMenu getNewReportPopup() {
            if (popupMenu == null) {
                popupMenu = new NewReportWindowPopup(this);
            }
            return popupMenu;
        }

        /**
         * The drop-down lists the two creation choices, and the menu component itself is made
         * unfocusable.
         */
        static class NewReportWindowPopup extends JPopupMenu {
            private final NewReportPane pane;

            public NewReportWindowPopup(NewReportPane pane) {
                this.pane = pane;

                this.setFocusable(false);
                this.add(new WorkBookAction().getMenuItem());
                this.add(new GroupReportAction().getMenuItem());
            }
        }

        static class NewReportPaneFocusListener implements FocusListener {
            public void focusGained(FocusEvent e) {
                ((JComponent) e.getSource()).setBorder(BorderFactory.createEtchedBorder());
            }

            public void focusLost(FocusEvent e) {
                ((JComponent) e.getSource()).setBorder(null);
            }
        }

        /**
         * Wired to the display button: every click builds a fresh WorkBookAction and runs it, so
         * the main button always creates a workbook.
         */
        static class CreateNewReportListener implements ActionListener {
            private final NewReportAction action;

            public CreateNewReportListener(NewReportAction action) {
                this.action = action;
            }

            public void actionPerformed(ActionEvent e) {
                (new WorkBookAction()).executeActionReturnUndoRecordNeeded(e);
            }
        }

        static class PopupMouseListener extends MouseAdapter {
            private final NewReportPane pane;

            PopupMouseListener(NewReportPane pane) {
                this.pane = pane;
            }

            public void mousePressed(MouseEvent evt) {
                pane.showPopupMenu();
            }
        }
    }

    /**
     * The pane class is loaded by name on first use and cached; being static, it is shared by
     * every NewReportAction.
     */
    static Class newReportPaneClass;


    @Override
    public JComponent getToolBarComponent() {
        // The pane is stored in the action's value map under the class name, so repeated calls
        // return the same pane object.
        Class c = newReportPaneClass != null ? newReportPaneClass : (newReportPaneClass = classForName("com.fr.design.actions.file.NewReportAction$NewReportPane"));
        Object obj = getValue(c.getName());
        if (obj != null && obj instanceof NewReportPane) {
            return (JComponent) obj;
        } else {
            obj = new NewReportPane(this, 25, 24, BaseUtils.readIcon("/com/fr/design/images/m_file/new.png") );
            c = newReportPaneClass != null ? newReportPaneClass : (newReportPaneClass = classForName("com.fr.design.actions.file.NewReportAction$NewReportPane"));
            // The new pane is cached first, then given the action's current enabled state and
            // button tooltip.
            putValue(c.getName(), obj);
            ((NewReportPane) obj).setEnabled(isEnabled());
            ((NewReportPane) obj).setToolTipText(ActionUtils.createButtonToolTipText(this));
            return (JComponent) obj;
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
     * same message, so getToolBarComponent needs no try block.
     */
    static Class classForName(String s) {
        Class ret = null;
        try {
            ret = Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return ret;
    }
}
