package com.fr.design.core;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.design.DesignerFrame;
import com.fr.design.actions.file.OpenReportAction;
import com.fr.design.config.DesignConfigManager;
import com.fr.design.env.DesignerEnvManager;
import com.fr.report.WorkSheet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The dialog shown when the designer starts without files: it creates a new report, opens one,
 * or opens one of the example templates. A box decides whether it shows at the next start.
 */
public class WelcomeDialog extends JDialog {
    private DesignerFrame designerFrame;
    private ExampleTemplateList exampleTemplateList;

    public static WelcomeDialog showWindow(DesignerFrame designerFrame) {
        return new WelcomeDialog(designerFrame);
    }

    private WelcomeDialog(DesignerFrame designerFrame) {
        super(designerFrame);
        this.designerFrame = designerFrame;
        initComponents();
    }

    private void initComponents() {
        JPanel contentPane = new JPanel(new BorderLayout(6, 6));
        contentPane.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        setContentPane(contentPane);

        JLabel titleLabel = new JLabel(Inter.getLocText("Welcome") + " - "
                + DesignConfigManager.getDesignerConfigManager().getProductName());
        contentPane.add(titleLabel, BorderLayout.NORTH);

        JPanel actionPane = new JPanel(new GridLayout(3, 1, 0, 6));
        JButton newReportButton = new JButton(Inter.getLocText("M-New_Report"));
        newReportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
                designerFrame.newReport(new WorkSheet());
            }
        });
        actionPane.add(newReportButton);
        JButton openReportButton = new JButton(Inter.getLocText("M-Open_Report"));
        openReportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
                new OpenReportAction().actionPerformed(e);
            }
        });
        actionPane.add(openReportButton);
        JButton openExampleButton = new JButton(Inter.getLocText("Open_Example"));
        openExampleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openSelectedExample();
            }
        });
        actionPane.add(openExampleButton);
        JPanel westPane = new JPanel(new BorderLayout());
        westPane.add(actionPane, BorderLayout.NORTH);
        contentPane.add(westPane, BorderLayout.WEST);

        exampleTemplateList = new ExampleTemplateList();
        exampleTemplateList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    openSelectedExample();
                }
            }
        });
        JScrollPane listPane = new JScrollPane(exampleTemplateList);
        listPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Example")));
        contentPane.add(listPane, BorderLayout.CENTER);
        openExampleButton.setEnabled(exampleTemplateList.getModel().getSize() > 0);

        JPanel southPane = new JPanel(new BorderLayout());
        final JCheckBox showAtStartUpCheckBox = new JCheckBox(Inter.getLocText("Show_welcome_dialog_at_startup"),
                DesignerEnvManager.getEnvManager().isShowWelcomeDialogAtStartUp());
        showAtStartUpCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DesignerEnvManager.getEnvManager().setShowWelcomeDialogAtStartUp(showAtStartUpCheckBox.isSelected());
            }
        });
        southPane.add(showAtStartUpCheckBox, BorderLayout.WEST);
        JButton closeButton = new JButton(Inter.getLocText("Close"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        JPanel closePane = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        closePane.add(closeButton);
        southPane.add(closePane, BorderLayout.EAST);
        contentPane.add(southPane, BorderLayout.SOUTH);

        setTitle(Inter.getLocText("Welcome"));
        setModal(true);
        setSize(560, 360);
        GUIUtils.centerWindow(this);
    }

    private void openSelectedExample() {
        Object selected = exampleTemplateList.getSelectedValue();
        if (selected instanceof File) {
            close();
            designerFrame.openReport((File) selected);
        }
    }

    private void close() {
        setVisible(false);
        dispose();
    }
}
