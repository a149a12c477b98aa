/*
 * Builds a Swing editor for one report hyperlink. The user picks a reportlet, web or email link
 * type with three grouped radio buttons, then edits that type in a matching definition sub-pane. A
 * shared action listener creates each sub-pane the first time its type is chosen, caches it in a
 * field and swaps it into the content area on the event thread. populate pushes an existing
 * hyperlink into the right sub-pane, checkValid rejects a blank required field of the selected
 * type, and update builds a new hyperlink object from whichever sub-pane is selected.
 */
package com.fr.design.gui;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.design.config.DesignConfigManager;
import com.fr.design.dialog.ReportletSelectionDialog;
import com.fr.dialog.core.FlowTableLayoutHelper;
import com.fr.report.Report;
import com.fr.report.hyperlink.EmailHyperlink;
import com.fr.report.hyperlink.Hyperlink;
import com.fr.report.hyperlink.ReportletHyperlink;
import com.fr.report.hyperlink.WebHyperlink;
import com.fr.report.parameter.Parameter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class HyperlinkPane extends JPanel{
    /**
     * Read by the reportlet and web sub-panes when they build their parameter view panes, so it
     * must be set before any type is selected.
     */
    private Report report;
    private List columnNameClassList;

    //Type Panel
    private JRadioButton reportletRadioButton;
    private JRadioButton webRadioButton;
    private JRadioButton emailRadioButton;

    //Definition Panel
    private ReportletPane reportletPane;
    private WebPane webPane;
    private EmailPane emailPane;
    private JPanel contentPane;

    /**
     * Holds the sub-pane most recently chosen; it stays null until a type is selected. The
     * deferred swap reads it when it runs, not when it is scheduled, so two quick selections both
     * end up showing the later pane.
     */
    private JPanel currentPane = null;

    /**
     * Shared by all three radio buttons and told apart by event source. Each sub-pane is built at
     * most once and then reused, so edits made under one type survive switching to another type
     * and back. Only the layout change is deferred; the sub-pane creation and currentPane
     * assignment happen synchronously, which populate depends on.
     */
    ActionListener typeSelectionAction = new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
            Object object = actionEvent.getSource();
            if (object.equals(webRadioButton)) {
                if (webPane == null) {
                    webPane = new WebPane(HyperlinkPane.this);
                }
                currentPane = webPane;
            } else if (object.equals(emailRadioButton)) {
                if (emailPane == null) {
                    emailPane = new EmailPane(HyperlinkPane.this);
                }
                currentPane = emailPane;
            } else if (object.equals(reportletRadioButton)) {
                if (reportletPane == null) {
                    reportletPane = new ReportletPane(HyperlinkPane.this);
                }
                currentPane = reportletPane;
            }
            // The swap is queued on the event dispatch thread, so the visible content changes
            // after this handler returns, even when populate calls it directly.
            SwingUtilities.invokeLater(new Runnable(){
                public void run() {
                    // Clearing first keeps exactly one sub-pane in the centre slot. validate then
                    // recomputes the layout for the newly added child, and repaint redraws it.
                    contentPane.removeAll();
                    contentPane.add(currentPane, BorderLayout.CENTER);
                    contentPane.validate();
                    contentPane.repaint();
                }
            });
        }
    };

    /**
     * No radio button is selected here and the content area starts empty. Until populate runs or
     * the user clicks a type, update returns null and checkValid throws nothing.
     */
    public HyperlinkPane(Report report) {
        this.report = report;

        //init components
        this.setLayout(new BorderLayout());
        JPanel typePane = new JPanel();
        this.add(typePane, BorderLayout.NORTH);
        typePane.setBorder(BorderFactory
                .createTitledBorder(Inter.getLocText("Type") + ":"));
        typePane.setLayout(new GridLayout(1, 3));
        ButtonGroup buttonGroup = new ButtonGroup();
        reportletRadioButton = new JRadioButton(Inter.getLocText("Hyperlink-Reportlet(on_browser)"));
        typePane.add(GUICoreUtils.createFlowPane(reportletRadioButton, FlowLayout.CENTER));
        webRadioButton = new JRadioButton(Inter
                .getLocText("Hyperlink-A_web_on_the_Internet"));
        typePane.add(GUICoreUtils.createFlowPane(webRadioButton, FlowLayout.CENTER));
        emailRadioButton = new JRadioButton(Inter
                .getLocText("Hyperlink-An_email_address"));
        typePane.add(GUICoreUtils.createFlowPane(emailRadioButton, FlowLayout.CENTER));
        buttonGroup.add(reportletRadioButton);
        buttonGroup.add(webRadioButton);
        buttonGroup.add(emailRadioButton);
        // Registering the same listener on every button means the type-to-pane mapping lives in
        // one place.
        reportletRadioButton.addActionListener(typeSelectionAction);
        webRadioButton.addActionListener(typeSelectionAction);
        emailRadioButton.addActionListener(typeSelectionAction);


        contentPane = new JPanel();
        this.add(contentPane, BorderLayout.CENTER);
        contentPane.setBorder(BorderFactory.createTitledBorder(
                Inter.getLocText("Definition") + ":"));
        contentPane.setLayout(LayoutFactory.createBorderLayout());
    }

    /**
     * setSelected on a radio button does not fire an action event, so the listener is called
     * directly with a synthetic event from the matching button. That call creates the sub-pane
     * synchronously, which is why the typed populate on the next line can rely on the field being
     * non-null. A null or unrecognised hyperlink matches no branch and leaves the pane as it was.
     */
    public void populate(Hyperlink hyperlink){
        if(hyperlink instanceof WebHyperlink){

            webRadioButton.setSelected(true);
            typeSelectionAction.actionPerformed(new ActionEvent(webRadioButton, 100, ""));
            webPane.populate((WebHyperlink)hyperlink);
        } else
        if(hyperlink instanceof EmailHyperlink){
            emailRadioButton.setSelected(true);
            typeSelectionAction.actionPerformed(new ActionEvent(emailRadioButton, 100, ""));
            emailPane.populate((EmailHyperlink)hyperlink);
        } else
        if(hyperlink instanceof ReportletHyperlink){
            reportletRadioButton.setSelected(true);
            typeSelectionAction.actionPerformed(new ActionEvent(reportletRadioButton, 100, ""));
            reportletPane.populate((ReportletHyperlink)hyperlink);
        }
    }

    /**
     * Delegates to the sub-pane of the selected button. A button can only be selected after the
     * listener ran for it, and the listener creates that pane. With no selection the result is
     * null.
     */
    public Hyperlink update(){
        if(webRadioButton.isSelected()){
            return webPane.update();
        } else
        if(emailRadioButton.isSelected()){
            return emailPane.update();
        } else
        if(reportletRadioButton.isSelected()){
            return reportletPane.update();
        }

        return null;
    }

    /**
     * Only the selected type's required field is checked; the other sub-panes are ignored. A value
     * that trims to nothing is rejected, so "   " throws just like an empty field. The message is
     * the localised text followed by a period.
     */
    public void checkValid() throws Exception {
        if(webRadioButton.isSelected()) {
            if(webPane.getURL() == null || webPane.getURL().trim().length() <= 0) {
                throw new Exception(Inter.getLocText("Hyperlink-URL_cannot_be_null") + ".");
            }
        } else if(emailRadioButton.isSelected()) {
            if(emailPane.getEmail() == null || emailPane.getEmail().trim().length() <= 0) {
                throw new Exception(Inter.getLocText("Hyperlink-Email_cannot_be_null") + ".");
            }
        } else if(reportletRadioButton.isSelected()) {
            if(reportletPane.getReportletName() == null || reportletPane.getReportletName().trim().length() <= 0) {
                throw new Exception(Inter.getLocText("Hyperlink-Reportlet_name_cannot_be_null") + ".");
            }
        }
    }


    //-------------------------------------------------
    static class ReportletPane extends JPanel{

        /**
         * Holds the reportlet path, either typed or chosen through the selection dialog.
         * getReportletName returns its raw text, and checkValid tests that text for blankness.
         */
        JTextField reportletPathTextField;
        JTextField targetFrameTextField;
        JCheckBox selfTargetCheckBox;
        private JTextField featuresTextField;//  窗口参数, featuresTextField
        private JCheckBox extendParametersCheckBox;
        private ReportletParameterViewPane parameterViewPane;

        /**
         * Keeps the target frame field enabled only while the self checkbox is cleared, because
         * update ignores that field whenever self is checked.
         */
        ItemListener selfItemListener;
        final HyperlinkPane hyperlinkPane;


        /**
         * The item listener must exist before initComponents, which registers it on the self
         * checkbox.
         */
        public ReportletPane(HyperlinkPane hyperlinkPane) {
            this.hyperlinkPane = hyperlinkPane;
            parameterViewPane = null;
            selfItemListener = new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if(selfTargetCheckBox.isSelected()) {
                        targetFrameTextField.setEnabled(false);
                    } else {
                        targetFrameTextField.setEnabled(true);
                    }
                }
            };
            initComponents();
        }

        protected void initComponents() {
            this.setLayout(new BorderLayout());

            JPanel northPane = new JPanel();
            this.add(northPane, BorderLayout.NORTH);
            northPane.setLayout(new BoxLayout(northPane, BoxLayout.Y_AXIS));
            FlowTableLayoutHelper tabTableLayoutHelper = new FlowTableLayoutHelper();
            JPanel reportletPathPane = new JPanel();
            reportletPathPane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
            reportletPathTextField = new JTextField(24);
            reportletPathPane.add(reportletPathTextField);
            JButton selectReportletButton = new JButton(Inter.getLocText("Select"));
            // Gives the button the text field's preferred height so the two line up in the flow
            // row, while keeping the button's own width.
            selectReportletButton.setPreferredSize(new Dimension(selectReportletButton.getPreferredSize().width, reportletPathTextField.getPreferredSize().height));
            reportletPathPane.add(selectReportletButton);
            selectReportletButton.addActionListener(new ActionListener(){
                /**
                 * 触发事件选择报表块
                 * @param e	triggered action 触发的事件
                 */
                public void actionPerformed(ActionEvent e) {
                    // The dialog's owner is the window holding the outer hyperlink pane. The
                    // dialog is seeded with the current path so an existing choice is shown.
                    ReportletSelectionDialog reportletDialog = ReportletSelectionDialog.showWindow(SwingUtilities.getWindowAncestor(hyperlinkPane));
                    reportletDialog.populate(reportletPathTextField.getText());
                    reportletDialog.setVisible(true);
                    // The chosen path is copied back only when the dialog's return value is 0; any
                    // other value leaves the field untouched.
                    if(reportletDialog.getReturnValue() == 0) {
                        reportletPathTextField.setText(reportletDialog.getReportletPath());
                    }

                }
            });
            northPane.add(tabTableLayoutHelper.createLabelFlowPane(Inter.getLocText("Hyperlink-Reportlet") + ":", reportletPathPane));
            // A hint row with a blank label that shows example reportlet path formats under the
            // path field.
            northPane.add(tabTableLayoutHelper.createLabelFlowPane("  ", new JLabel("\"/com/demo/GroupReport.cpt\" or \"com.demo.SimpleReportlet\"")));

            //feature params
            JPanel featuresTextFieldPane = new JPanel();
            featuresTextFieldPane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
            featuresTextField = new JTextField(20);
            featuresTextFieldPane.add(featuresTextField);
            featuresTextFieldPane.add(new JLabel("eg:height=200,width=400"));
            northPane.add(tabTableLayoutHelper.createLabelFlowPane(Inter.getLocText("Hyperlink-Features") + ":", featuresTextFieldPane));

            //target frame
            JPanel targetFramePane = new JPanel();
            targetFramePane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
            targetFrameTextField = new JTextField(20);
            targetFramePane.add(targetFrameTextField);
            // The field starts disabled to match the self checkbox being selected. That checkbox
            // is set before the listener is added, so its initial state fires nothing that would
            // disable the field.
            targetFrameTextField.setEnabled(false);
            selfTargetCheckBox = new JCheckBox(Inter.getLocText("Hyperlink-Self"));
            targetFramePane.add(selfTargetCheckBox);
            selfTargetCheckBox.setMnemonic('S');
            selfTargetCheckBox.setSelected(true);
            selfTargetCheckBox.addItemListener(selfItemListener);
            northPane.add(tabTableLayoutHelper.createLabelFlowPane(Inter.getLocText("Hyperlink-Target_Frame") + ":", targetFramePane));

            // Called after the last labelled row is created through this helper; the parameter
            // table and checkbox added below are not helper rows.
            tabTableLayoutHelper.adjustLabelWidth();

            //Parameters
            parameterViewPane = new ReportletParameterViewPane(hyperlinkPane.report, hyperlinkPane.columnNameClassList);
            parameterViewPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Parameters")));
            this.add(parameterViewPane, BorderLayout.CENTER);

            //Extends Report Parameters
            this.extendParametersCheckBox = new JCheckBox(Inter.getLocText("Hyperlink-Extends_Report_Parameters"));
            this.add(GUICoreUtils.createFlowPane(this.extendParametersCheckBox, FlowLayout.LEFT), BorderLayout.SOUTH);
        }


        /**
         * A target frame that trims to empty is treated as absent: the field is cleared and self
         * is checked. Unchecking self here fires the item listener, which enables the field. For
         * example, a target of "  " loads as self, and update then writes a null target.
         */
        public void populate(ReportletHyperlink hyperlink) {
            reportletPathTextField.setText(hyperlink.getReportletPath());
            if(hyperlink.getTargetFrame() != null && hyperlink.getTargetFrame().trim().length() > 0) {
                targetFrameTextField.setText(hyperlink.getTargetFrame());
                selfTargetCheckBox.setSelected(false);
            } else {
                targetFrameTextField.setText("");
                selfTargetCheckBox.setSelected(true);
            }

            // Null or blank features become an empty field. Because update always writes the field
            // text, a null features value returns as "" after a round trip.
            if(hyperlink.getFeatures() != null && hyperlink.getFeatures().trim().length() > 0) {
                featuresTextField.setText(hyperlink.getFeatures());
            } else {
                featuresTextField.setText("");
            }

            // The view pane's own list is cleared and refilled in place, so the table shows
            // exactly this hyperlink's parameters. fireTableDataChanged then tells the table its
            // whole model changed.
            List parameterList = parameterViewPane.getParameterList();
            parameterList.clear();
            Parameter[] parameters = hyperlink.getParameters();
            if(parameters != null) {
                for(int i = 0; i < parameters.length; i++) {
                    parameterList.add(parameters[i]);
                }
            }
            ((AbstractTableModel)parameterViewPane.getParametersTable().getModel()).fireTableDataChanged();
            // When at least one parameter exists, the anchor and lead of the table's selection
            // model are moved to the first row.
            if(parameterList.size() > 0) {
                parameterViewPane.getParametersTable().getSelectionModel().setAnchorSelectionIndex(0);
                parameterViewPane.getParametersTable().getSelectionModel().setLeadSelectionIndex(0);
            }

          this.extendParametersCheckBox.setSelected(hyperlink.isExtendParameters());
        }

        /**
         * Always returns a new object rather than editing the one passed to populate.
         */
        public ReportletHyperlink update(){
            ReportletHyperlink hyperlink = new ReportletHyperlink();
            hyperlink.setReportletPath(reportletPathTextField.getText());
            // While self is checked, any text left in the disabled target field is dropped and the
            // target is null.
            if( selfTargetCheckBox.isSelected()) {
                hyperlink.setTargetFrame(null);
            } else {
                hyperlink.setTargetFrame(targetFrameTextField.getText());
            }
            hyperlink.setFeatures(featuresTextField.getText());//改变窗口参数
            List parameterList = parameterViewPane.getParameterList();
            // An empty parameter list becomes null rather than a zero-length array. An empty array
            // loaded by populate therefore comes back as null.
            if(parameterList.size() > 0) {
                Parameter[] parameters = new Parameter[parameterList.size()];
                parameterList.toArray(parameters);
                hyperlink.setParameters(parameters);
            } else {
                hyperlink.setParameters(null);
            }

            // Only the reportlet type carries this flag; the web and email panes have no
            // equivalent.
            hyperlink.setExtendParameters(this.extendParametersCheckBox.isSelected());

            return hyperlink;
        }

        public String getReportletName() {
            return reportletPathTextField.getText();
        }
    }

    //-------------------------------------------------
    static class EmailPane extends JPanel{
        /**
         * Holds only the address; the bold "mailto:" label beside it is display text and is not
         * stored in the hyperlink.
         */
        private JTextField emailTextField;
        JTextField targetFrameTextField;
        JCheckBox selfTargetCheckBox;
        private JTextField featuresTextField;//  窗口参数, featuresTextField

        ItemListener selfItemListener;
        private final HyperlinkPane hyperlinkPane;

        /**
         * Builds its components inline rather than in an initComponents method, but the listener
         * is still created before the checkbox registers it.
         */
        public EmailPane(HyperlinkPane hyperlinkPane) {
            this.hyperlinkPane = hyperlinkPane;
            selfItemListener = new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if(selfTargetCheckBox.isSelected()) {
                        targetFrameTextField.setEnabled(false);
                    } else {
                        targetFrameTextField.setEnabled(true);
                    }
                }
            };
            setLayout(new BorderLayout());

            JPanel northPane = new JPanel();
            this.add(northPane, BorderLayout.NORTH);
            northPane.setLayout(new BoxLayout(northPane, BoxLayout.Y_AXIS));
            FlowTableLayoutHelper tabTableLayoutHelper = new FlowTableLayoutHelper();
            JPanel emailPane = new JPanel();
            emailPane.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
            emailPane.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
            JLabel mailtoLabel = new JLabel("mailto:");
            mailtoLabel.setFont(new Font("Dialog", Font.BOLD, 12));
            emailPane.add(mailtoLabel);
            emailTextField = new JTextField(24);
            emailPane.add(emailTextField);
            // Pre-fills a default address, so a new email link passes checkValid until the user
            // clears the field.
            emailTextField.setText("business@company.example");//设置默认值
            northPane.add(tabTableLayoutHelper.createLabelFlowPane(Inter.getLocText("Email") + ":", emailPane));

            //feature params
            JPanel featuresTextFieldPane = new JPanel();
            featuresTextFieldPane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
            featuresTextField = new JTextField(20);
            featuresTextFieldPane.add(featuresTextField);
            featuresTextFieldPane.add(new JLabel("eg:height=200,width=400"));
            northPane.add(tabTableLayoutHelper.createLabelFlowPane(Inter.getLocText("Hyperlink-Features") + ":", featuresTextFieldPane));

            //target frame
            JPanel targetFramePane = new JPanel();
            targetFramePane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
            targetFrameTextField = new JTextField(20);
            targetFramePane.add(targetFrameTextField);
            // Starts disabled for the same reason as in the reportlet pane: self is checked before
            // the listener is attached.
            targetFrameTextField.setEnabled(false);
            selfTargetCheckBox = new JCheckBox(Inter.getLocText("Hyperlink-Self"));
            targetFramePane.add(selfTargetCheckBox);
            selfTargetCheckBox.setMnemonic('S');
            selfTargetCheckBox.setSelected(true);
            selfTargetCheckBox.addItemListener(selfItemListener);
            northPane.add(tabTableLayoutHelper.createLabelFlowPane(Inter.getLocText("Hyperlink-Target_Frame") + ":", targetFramePane));

            tabTableLayoutHelper.adjustLabelWidth();
        }

        /**
         * Email links have no parameter table, so only the address, target and features are
         * restored. A blank target loads as self, exactly as in the other panes.
         */
        public void populate(EmailHyperlink hyperlink) {
            emailTextField.setText(hyperlink.getEmail());
            if(hyperlink.getTargetFrame() != null && hyperlink.getTargetFrame().trim().length() > 0) {
                targetFrameTextField.setText(hyperlink.getTargetFrame());
                selfTargetCheckBox.setSelected(false);
            } else {
                targetFrameTextField.setText("");
                selfTargetCheckBox.setSelected(true);
            }

            if(hyperlink.getFeatures() != null && hyperlink.getFeatures().trim().length() > 0) {
                featuresTextField.setText(hyperlink.getFeatures());
            } else {
                featuresTextField.setText("");
            }
        }

        /**
         * Builds a new email hyperlink from the address, target and features, with the same rules
         * as the other panes: a checked self gives a null target, and features are always the
         * field text.
         */
        public EmailHyperlink update(){
            EmailHyperlink hyperlink = new EmailHyperlink();
            hyperlink.setEmail(emailTextField.getText());
            if( selfTargetCheckBox.isSelected()) {
                hyperlink.setTargetFrame(null);
            } else {
                hyperlink.setTargetFrame(targetFrameTextField.getText());
            }
            hyperlink.setFeatures(featuresTextField.getText());//改变窗口参数
            return hyperlink;
        }

        public String getEmail() {
            return emailTextField.getText();
        }
    }

    //-------------------------------------------------
    static class WebPane extends JPanel{

        /**
         * The URL text is what checkValid tests for blankness and what update writes unchanged.
         */
        private JTextField urlTextField;
        JTextField targetFrameTextField;
        JCheckBox selfTargetCheckBox;
        private JTextField featuresTextField;//  窗口参数, featuresTextField
        private ReportletParameterViewPane parameterViewPane;

        ItemListener selfItemListener;
        private final HyperlinkPane hyperlinkPane;


        /**
         * Creates the self-checkbox listener before initComponents registers it, matching the
         * reportlet pane.
         */
        public WebPane(HyperlinkPane hyperlinkPane) {
            this.hyperlinkPane = hyperlinkPane;
            selfItemListener = new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if(selfTargetCheckBox.isSelected()) {
                        targetFrameTextField.setEnabled(false);
                    } else {
                        targetFrameTextField.setEnabled(true);
                    }
                }
            };
            initComponents();
        }

        protected void initComponents() {
            this.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            this.setLayout(LayoutFactory.createBorderLayout());

            JPanel northPane = new JPanel();
            this.add(northPane, BorderLayout.NORTH);
            northPane.setLayout(new BoxLayout(northPane, BoxLayout.Y_AXIS));
            FlowTableLayoutHelper tabTableLayoutHelper = new FlowTableLayoutHelper();
            JPanel urlPane = new JPanel();
            urlPane.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
            urlPane.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
            urlTextField = new JTextField(24);
            urlPane.add(urlTextField);
            DesignConfigManager designerConfigManager = DesignConfigManager.getDesignerConfigManager();
            // Pre-fills the URL from the designer configuration's website URL, so a fresh web link
            // may already pass checkValid.
            urlTextField.setText(designerConfigManager.getWebsiteURL());
            northPane.add(tabTableLayoutHelper.createLabelFlowPane(Inter.getLocText("URL") + ":", urlPane));

            //feature params
            JPanel featuresTextFieldPane = new JPanel();
            featuresTextFieldPane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
            featuresTextField = new JTextField(20);
            featuresTextFieldPane.add(featuresTextField);
            featuresTextFieldPane.add(new JLabel("eg:height=200,width=400"));
            northPane.add(tabTableLayoutHelper.createLabelFlowPane(Inter.getLocText("Hyperlink-Features") + ":", featuresTextFieldPane));

            //target frame
            JPanel targetFramePane = new JPanel();
            targetFramePane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
            // This target field is narrower than in the other panes.
            targetFrameTextField = new JTextField(16);
            targetFramePane.add(targetFrameTextField);
            targetFrameTextField.setEnabled(false);
            selfTargetCheckBox = new JCheckBox(Inter.getLocText("Hyperlink-Self"));
            targetFramePane.add(selfTargetCheckBox);
            selfTargetCheckBox.setMnemonic('S');
            selfTargetCheckBox.setSelected(true);
            selfTargetCheckBox.addItemListener(selfItemListener);
            northPane.add(tabTableLayoutHelper.createLabelFlowPane(Inter.getLocText("Hyperlink-Target_Frame") + ":", targetFramePane));

            //Parameters
            parameterViewPane = new ReportletParameterViewPane(hyperlinkPane.report, hyperlinkPane.columnNameClassList);
            parameterViewPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Parameters")));
            // Unlike the reportlet pane, the parameter table is stacked inside the north column
            // under the labelled rows rather than filling the centre.
            northPane.add(parameterViewPane);

            // Called after the parameter pane is added. That pane was not created through the
            // helper, so only the labelled rows are affected.
            tabTableLayoutHelper.adjustLabelWidth();
        }

        /**
         * Same restore rules as the reportlet pane: a blank target means self, blank features
         * become empty, and the table's list is cleared, refilled and refreshed with the anchor on
         * row 0.
         */
        public void populate(WebHyperlink hyperlink) {
            urlTextField.setText(hyperlink.getURL());
            if(hyperlink.getTargetFrame() != null && hyperlink.getTargetFrame().trim().length() > 0) {
                targetFrameTextField.setText(hyperlink.getTargetFrame());
                selfTargetCheckBox.setSelected(false);
            } else {
                targetFrameTextField.setText("");
                selfTargetCheckBox.setSelected(true);
            }

            if(hyperlink.getFeatures() != null && hyperlink.getFeatures().trim().length() > 0) {
                featuresTextField.setText(hyperlink.getFeatures());
            } else {
                featuresTextField.setText("");
            }

            List parameterList = parameterViewPane.getParameterList();
            parameterList.clear();
            Parameter[] parameters = hyperlink.getParameters();
            if(parameters != null) {
                for(int i = 0; i < parameters.length; i++) {
                    parameterList.add(parameters[i]);
                }
            }
            ((AbstractTableModel)parameterViewPane.getParametersTable().getModel()).fireTableDataChanged();
            if(parameterList.size() > 0) {
                parameterViewPane.getParametersTable().getSelectionModel().setAnchorSelectionIndex(0);
                parameterViewPane.getParametersTable().getSelectionModel().setLeadSelectionIndex(0);
            }
        }

        /**
         * Copies the URL, the target (null while self is checked), the features and the
         * parameters. An empty parameter list is stored as null.
         */
        public WebHyperlink update(){
            WebHyperlink hyperlink = new WebHyperlink();
            hyperlink.setURL(urlTextField.getText());
            if( selfTargetCheckBox.isSelected()) {
                hyperlink.setTargetFrame(null);
            } else {
                hyperlink.setTargetFrame(targetFrameTextField.getText());
            }
            hyperlink.setFeatures(featuresTextField.getText());//改变窗口参数
            List parameterList = parameterViewPane.getParameterList();
            if(parameterList.size() > 0) {
                Parameter[] parameters = new Parameter[parameterList.size()];
                parameterList.toArray(parameters);
                hyperlink.setParameters(parameters);
            } else {
                hyperlink.setParameters(null);
            }
            return hyperlink;
        }

        public String getURL() {
            return urlTextField.getText();
        }
    }
}
