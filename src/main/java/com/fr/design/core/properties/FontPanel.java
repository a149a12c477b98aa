/*
 * Shows a font as text in the view label of an AbstractPropSelectPane and edits it in a modal
 * dialog opened by the pane's action. Both setFrFont and a confirmed dialog store the font and
 * refresh the label, but in this class only the dialog path fires a property change. The nested
 * dialog wraps an FRFontPane: populate copies the font in, and update reads the edited font back
 * out.
 */
package com.fr.design.core.properties;

import com.fr.base.FRFont;
import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.base.core.StyleUtils;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.core.FRFontPane;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A font property: the font described in words, and a font dialog behind the button.
 */
public class FontPanel extends AbstractPropSelectPane {
    private FRFont frFont;

    public FontPanel() {
        // updateView skips setting the text while getViewLabel returns null.
        updateView();
    }

    public FRFont getFrFont() {
        return frFont;
    }

    public void setFrFont(FRFont frFont) {
        this.frFont = frFont;
        updateView();
    }

    public void actionPerformed(ActionEvent evt) {
        FontDialog fontDialog = FontDialog.showWindow(SwingUtilities.getWindowAncestor(this));
        fontDialog.populate(frFont);
        // The dialog is modal, so this call blocks until it closes and the return value read next
        // is final.
        fontDialog.setVisible(true);
        // Only a return value of 0 takes the edited font; any other value leaves frFont unchanged
        // and fires nothing.
        if (fontDialog.getReturnValue() == 0) {
            frFont = fontDialog.update();
            updateView();
            firePropertyChange(frFont);
        }
    }

    public void updateView() {
        if (getViewLabel() != null) {
            // A null font shows as empty text.
            getViewLabel().setText(frFont == null ? "" : StyleUtils.frFontToString(frFont));
        }
    }

    /**
     * The dialog around the font pane.
     */
    private static class FontDialog extends BaseDialog {
        private FRFontPane frFontPane;

        static FontDialog showWindow(Window owner) {
            // The dialog is parented to the window holding the panel; any owner that is not a
            // Frame is cast to Dialog.
            if (owner instanceof Frame) {
                return new FontDialog((Frame) owner);
            } else {
                return new FontDialog((Dialog) owner);
            }
        }

        private FontDialog(Frame owner) {
            super(owner);
            initComponents();
        }

        private FontDialog(Dialog owner) {
            super(owner);
            initComponents();
        }

        protected void initComponents() {
            super.initComponents();
            JPanel contentPane = (JPanel) getContentPane();
            // populate and update both use this pane, and both constructors call initComponents,
            // so it exists before either is called.
            frFontPane = new FRFontPane();
            contentPane.add(frFontPane, BorderLayout.CENTER);
            contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);
            setTitle(Inter.getLocText("FRFont"));
            setSize(480, 360);
            setModal(true);
            GUIUtils.centerWindow(this);
        }

        void populate(FRFont frFont) {
            frFontPane.populate(frFont);
        }

        FRFont update() {
            return frFontPane.update();
        }
    }
}
