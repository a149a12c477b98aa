/*
 * Opens a modal About dialog over the designer frame. The action only creates the dialog. The
 * nested dialog reads the designer configuration once in its constructor and lays out two tabs:
 * one with the product name, company, website and support address as labels, and one with the
 * system information pane. An OK button hides and disposes the dialog.
 */
package com.fr.design.actions.help;

import com.fr.base.BaseUtils;
import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.config.DesignConfigManager;
import com.fr.design.core.DesignerContext;
import com.fr.design.gui.SystemInfoPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * 帮助 关于: the product, its maker, website and support address as the designer's configuration
 * gives them, and the system properties of the JVM.
 */
public class AboutAction extends UpdateAction {
    public AboutAction() {
        this.setName(Inter.getLocText("M_Help-About") + "...");
        this.setMnemonic('A');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_help/about.png"));
    }

    public void actionPerformed(ActionEvent evt) {
        // A new dialog is built on each call, so the configuration values are read again every
        // time it opens.
        AboutDialog dialog = new AboutDialog(DesignerContext.getDesignerFrame());
        dialog.setVisible(true);
    }

    static class AboutDialog extends JDialog {
        AboutDialog(Frame owner) {
            super(owner);
            DesignConfigManager config = DesignConfigManager.getDesignerConfigManager();

            JPanel contentPane = new JPanel(new BorderLayout(0, 6));
            contentPane.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
            setContentPane(contentPane);

            JTabbedPane tabbedPane = new JTabbedPane();
            contentPane.add(tabbedPane, BorderLayout.CENTER);

            JPanel aboutPane = new JPanel(new BorderLayout());
            // The grid has four rows, one for each label below. A fifth label would make
            // GridLayout add a second column instead of a fifth row.
            JPanel textPane = new JPanel(new GridLayout(4, 1, 0, 4));
            textPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            textPane.add(new JLabel(config.getProductName()));
            textPane.add(new JLabel(Inter.getLocText("About-Company") + ": " + config.getCompanyName()));
            textPane.add(new JLabel(Inter.getLocText("About-Website") + ": " + config.getWebsiteURL()));
            textPane.add(new JLabel(Inter.getLocText("About-Support_Email") + ": " + config.getSupportEmail()));
            aboutPane.add(textPane, BorderLayout.NORTH);
            tabbedPane.addTab(Inter.getLocText("M_Help-About"), aboutPane);
            tabbedPane.addTab(Inter.getLocText("About-System_Information"), new SystemInfoPane());

            // The OK button sits at the right edge, with no gaps around it.
            JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
            JButton okButton = new JButton(Inter.getLocText("OK"));
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Hiding the dialog ends the modal wait in setVisible, and dispose releases
                    // its native window resources.
                    setVisible(false);
                    dispose();
                }
            });
            buttonPane.add(okButton);
            contentPane.add(buttonPane, BorderLayout.SOUTH);
            // Pressing Enter anywhere in the dialog presses OK.
            getRootPane().setDefaultButton(okButton);

            setTitle(Inter.getLocText("M_Help-About") + " " + config.getProductName());
            // Because the dialog is modal, the setVisible call in actionPerformed blocks until OK
            // closes the dialog.
            setModal(true);
            setSize(460, 360);
            GUIUtils.centerWindow(this);
        }
    }
}
