/*
 * Edits one DefaultCustom: whether it changes the chart background and which background it uses.
 * An embedded ChartCustomConditionPane handles its data function and condition. populate reads the
 * custom's actions into the check box and preview label; update rebuilds the action list from them
 * and then hands the condition part to the embedded pane. The Edit button is enabled only while
 * the check box is selected and the pane itself is enabled.
 */
package com.fr.design.gui2.chart.custom;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.custom.BackgroundCustomAction;
import com.fr.chart.custom.Custom;
import com.fr.chart.custom.CustomAction;
import com.fr.chart.custom.DefaultCustom;
import com.fr.dialog.core.BackgroundDialog;
import com.fr.dialog.core.BackgroundPreviewLabel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ChartCustomPane extends JPanel {
    private DefaultCustom defaultCustom;

    private JCheckBox backgroundChangeCheckBox;
    private JButton editBackgroundButton;
    private BackgroundPreviewLabel backgroundPreviewPane; //背景预览的label
    private ChartCustomConditionPane chartCustomConditionPane;

    /**
     * Opens a BackgroundDialog seeded with the previewed background. The preview is replaced only
     * when the dialog returns 0; any other result leaves it as it was.
     */
    private ActionListener editBackgroundListener = new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            //背景编辑框
            BackgroundDialog dialog = BackgroundDialog.showWindow(SwingUtilities.getWindowAncestor(ChartCustomPane.this));
            dialog.populate(backgroundPreviewPane.getBackgroundObject());
            dialog.setVisible(true);
            if (dialog.getReturnValue() == 0) {
                backgroundPreviewPane.setBackgroundObject(dialog.update());
                backgroundPreviewPane.repaint();
            }
        }
    };

    public ChartCustomPane() {
        initComponents();
    }

    private void initComponents() {
        setLayout(LayoutFactory.createBorderLayout());

        JPanel northPane = new JPanel();
        add(northPane,java.awt.BorderLayout.NORTH);
        northPane.setLayout(new FlowLayout());
        northPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Property") + ":"));

        backgroundChangeCheckBox = new JCheckBox(Inter.getLocText("Chart-Change_Chart_Background"));
        backgroundChangeCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                applyEnabled();
            }
        });

        backgroundPreviewPane = new BackgroundPreviewLabel();
        backgroundPreviewPane.setPreferredSize(new Dimension(80, 20));

        editBackgroundButton = new JButton(Inter.getLocText("Edit"));
        editBackgroundButton.addActionListener(editBackgroundListener);

        northPane.add(GUICoreUtils.createFlowPane(
                new JComponent[]{backgroundChangeCheckBox,backgroundPreviewPane,editBackgroundButton}, FlowLayout.LEFT));

        chartCustomConditionPane = new ChartCustomConditionPane();
        add(chartCustomConditionPane,java.awt.BorderLayout.CENTER);
    }

    /**
     * Skips the update while this pane is disabled, so ticking the check box cannot re-enable the
     * Edit button of a disabled pane.
     */
    private void applyEnabled() {
        if (!isEnabled()) {
            return;
        }
        GUICoreUtils.setEnabled(editBackgroundButton, backgroundChangeCheckBox.isSelected());
    }
    /**
     * 面板数据赋值
     * @param custom
     */
    public void populate(Custom custom) {
        if (custom == null) {
            return;
        }

        // Cleared first so that a custom without a background action shows the box unticked; the
        // preview label is not reset.
        backgroundChangeCheckBox.setSelected(false);

        if (custom instanceof DefaultCustom) {
            defaultCustom = (DefaultCustom) custom;
            int actionsCount = defaultCustom.getCustomActionCount();

            //目前只处理背景
            for (int i = 0; i < actionsCount; i++) {
                // Only BackgroundCustomAction entries are read; if several exist, the last one's
                // background ends up in the preview.
                CustomAction action = defaultCustom.getCustomAction(i);
                if (action instanceof BackgroundCustomAction) {
                    BackgroundCustomAction backAction = (BackgroundCustomAction) action;
                    backgroundChangeCheckBox.setSelected(true);
                    backgroundPreviewPane.setBackgroundObject(backAction.getBackground());
                }
            }

        }

        // Receives the field, which still holds the previously populated DefaultCustom when custom
        // is of another type.
        chartCustomConditionPane.populate(defaultCustom);

        applyEnabled();
    }


    /**
     * 更新数据,得到可以得到的值
     */
    public void update() {
        if (defaultCustom == null) {
            return;
        }

        //先清空所有动作
        defaultCustom.removeAllActions();
        // Because every action was just removed, the custom afterwards holds at most this one
        // background action, whatever actions it had before.
        if (backgroundChangeCheckBox.isSelected()) {
            //当使用了背景的时候，给出背景选项
            defaultCustom.addCustomAction(new BackgroundCustomAction(backgroundPreviewPane.getBackgroundObject()));
        }

        chartCustomConditionPane.update();
    }

    /**
     * Reapplies the check-box rule after the enabled flag changes, since applyEnabled does nothing
     * while the pane is disabled.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        applyEnabled();
    }
}
