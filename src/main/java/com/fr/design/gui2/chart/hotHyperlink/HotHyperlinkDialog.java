/*
 * A modal dialog that edits one chart hyperlink. Two radio buttons choose reportlet or web, and
 * showCard flips the card pane to the card of the same name. populate loads a hyperlink into the
 * fields and into the parameter pane's list, update builds a new hyperlink from whatever the
 * fields hold, and checkValid rejects an empty path or URL. The fields of the kind not chosen keep
 * their text, and update ignores them.
 */
package com.fr.design.gui2.chart.hotHyperlink;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.chart.Chart;
import com.fr.design.dialog.ReportletSelectionDialog;
import com.fr.dialog.BaseDialog;
import com.fr.report.hyperlink.Hyperlink;
import com.fr.report.hyperlink.ReportletHyperlink;
import com.fr.report.hyperlink.WebHyperlink;
import com.fr.report.parameter.Parameter;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * Edits the hyperlink of the hot areas of a chart: a reportlet or a web page, with its target
 * frame and its parameters. A parameter may take the series or the category of the area clicked
 * (the first or the second list).
 */
public class HotHyperlinkDialog extends BaseDialog {

    private JRadioButton reportletRadioButton;
    private JRadioButton webRadioButton;
    private JPanel cardPane;

    private JTextField reportletPathTextField;
    private JTextField urlTextField;
    private JTextField featuresTextField;
    private JTextField targetFrameTextField;
    private JCheckBox selfTargetCheckBox;
    private ReportletParameterViewPane parameterViewPane;

    /**
     * The owner must be a Frame or a Dialog; any other Window fails the cast to Dialog.
     */
    public static HotHyperlinkDialog showWindow(Window owner, Chart chart) {
        if (owner instanceof Frame) {
            return new HotHyperlinkDialog((Frame) owner, chart);
        }
        return new HotHyperlinkDialog((Dialog) owner, chart);
    }

    protected HotHyperlinkDialog(Frame owner, Chart chart) {
        super(owner);
        initComponents(chart);
    }

    protected HotHyperlinkDialog(Dialog owner, Chart chart) {
        super(owner);
        initComponents(chart);
    }

    /**
     * Both constructors call this; the chart is only passed on to the parameter pane and is not
     * kept by the dialog.
     */
    protected void initComponents(Chart chart) {
        super.initComponents();
        JPanel contentPane = (JPanel) getContentPane();

        JPanel mainPane = new JPanel(new BorderLayout(0, 4));
        contentPane.add(mainPane, BorderLayout.CENTER);

        // the kind of link
        JPanel typePane = new JPanel(new GridLayout(1, 2));
        typePane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Type") + ":"));
        reportletRadioButton = new JRadioButton(Inter.getLocText("Hyperlink-Reportlet(on_browser)"));
        webRadioButton = new JRadioButton(Inter.getLocText("Hyperlink-A_web_on_the_Internet"));
        ButtonGroup bg = new ButtonGroup();
        bg.add(reportletRadioButton);
        bg.add(webRadioButton);
        typePane.add(GUICoreUtils.createFlowPane(reportletRadioButton, FlowLayout.CENTER));
        typePane.add(GUICoreUtils.createFlowPane(webRadioButton, FlowLayout.CENTER));
        // One listener serves both buttons; showCard reads which button is selected, not which one
        // fired.
        ActionListener typeListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showCard();
            }
        };
        reportletRadioButton.addActionListener(typeListener);
        webRadioButton.addActionListener(typeListener);
        mainPane.add(typePane, BorderLayout.NORTH);

        JPanel definitionPane = new JPanel(new BorderLayout(0, 4));
        definitionPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Definition") + ":"));
        mainPane.add(definitionPane, BorderLayout.CENTER);

        // Three rows: the reportlet or URL card, the features and the target frame.
        JPanel northPane = new JPanel(new GridLayout(3, 1, 0, 2));
        definitionPane.add(northPane, BorderLayout.NORTH);

        // the reportlet or the URL
        cardPane = new JPanel(new CardLayout());
        northPane.add(cardPane);
        reportletPathTextField = new JTextField(24);
        JButton selectButton = new JButton(Inter.getLocText("Select"));
        // Only the height changes, to match the text field, so the row lines up; the width stays
        // the button's own.
        selectButton.setPreferredSize(new Dimension(selectButton.getPreferredSize().width,
                reportletPathTextField.getPreferredSize().height));
        selectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The selection dialog opens on the current path, and the field changes only when
                // it returns 0; any other return value leaves the path as it was.
                ReportletSelectionDialog dialog = ReportletSelectionDialog.showWindow(HotHyperlinkDialog.this);
                dialog.populate(reportletPathTextField.getText());
                dialog.setVisible(true);
                if (dialog.getReturnValue() == 0) {
                    reportletPathTextField.setText(dialog.getReportletPath());
                }
            }
        });
        // The card names "reportlet" and "web" must match the strings in showCard, or the card
        // never switches.
        cardPane.add(GUICoreUtils.createFlowPane(new JComponent[]{
                new JLabel(Inter.getLocText("Hyperlink-Reportlet") + ":"), reportletPathTextField, selectButton},
                FlowLayout.LEFT), "reportlet");
        urlTextField = new JTextField(30);
        cardPane.add(GUICoreUtils.createFlowPane(new JComponent[]{
                new JLabel("URL:"), urlTextField}, FlowLayout.LEFT), "web");

        featuresTextField = new JTextField(20);
        northPane.add(GUICoreUtils.createFlowPane(new JComponent[]{
                new JLabel(Inter.getLocText("Hyperlink-Features") + ":"), featuresTextField,
                new JLabel("eg:height=200,width=400")}, FlowLayout.LEFT));

        targetFrameTextField = new JTextField(20);
        // Starts disabled because the self check box starts checked; the item listener below keeps
        // the two in step after that.
        targetFrameTextField.setEnabled(false);
        selfTargetCheckBox = new JCheckBox(Inter.getLocText("Hyperlink-Self"));
        selfTargetCheckBox.setSelected(true);
        selfTargetCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // The frame field can be edited only while the link does not open in its own
                // frame.
                targetFrameTextField.setEnabled(!selfTargetCheckBox.isSelected());
            }
        });
        northPane.add(GUICoreUtils.createFlowPane(new JComponent[]{
                new JLabel(Inter.getLocText("Hyperlink-Target_Frame") + ":"), targetFrameTextField,
                selfTargetCheckBox}, FlowLayout.LEFT));

        parameterViewPane = new ReportletParameterViewPane(chart);
        parameterViewPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Parameters")));
        definitionPane.add(parameterViewPane, BorderLayout.CENTER);

        // setSelected fires no action event, so showCard has to be called by hand here and again
        // in populate.
        reportletRadioButton.setSelected(true);
        showCard();

        contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

        setTitle(Inter.getLocText("Hyperlink"));
        setSize(560, 460);
        setModal(true);
        GUICoreUtils.setWindowCenter(getOwner(), this);
    }

    private void showCard() {
        ((CardLayout) cardPane.getLayout()).show(cardPane, webRadioButton.isSelected() ? "web" : "reportlet");
    }

    /**
     * A null hyperlink, or one of another kind, shows an empty reportlet link.
     */
    public void populate(Hyperlink hyperlink) {
        // Stays null for a null hyperlink or one of another kind, which leaves the parameter list
        // empty.
        Parameter[] parameters = null;
        if (hyperlink instanceof WebHyperlink) {
            webRadioButton.setSelected(true);
            urlTextField.setText(((WebHyperlink) hyperlink).getURL());
            parameters = ((WebHyperlink) hyperlink).getParameters();
        } else {
            reportletRadioButton.setSelected(true);
            // For a hyperlink of another kind the path field keeps its earlier text.
            if (hyperlink instanceof ReportletHyperlink) {
                reportletPathTextField.setText(((ReportletHyperlink) hyperlink).getReportletPath());
                parameters = ((ReportletHyperlink) hyperlink).getParameters();
            }
        }
        showCard();

        // With a null hyperlink the target and features fields keep their current values.
        if (hyperlink != null) {
            String targetFrame = hyperlink.getTargetFrame();
            // A blank or whitespace-only target counts as self: for "  " the field is cleared and
            // the box is checked, and the item listener then disables the field.
            boolean self = targetFrame == null || targetFrame.trim().length() <= 0;
            targetFrameTextField.setText(self ? "" : targetFrame);
            selfTargetCheckBox.setSelected(self);
            featuresTextField.setText(hyperlink.getFeatures() == null ? "" : hyperlink.getFeatures());
        }

        // The pane's own list is changed in place, so its table must be told about the change;
        // this cast requires that the table's model be an AbstractTableModel.
        List parameterList = parameterViewPane.getParameterList();
        parameterList.clear();
        if (parameters != null) {
            for (int i = 0; i < parameters.length; i++) {
                parameterList.add(parameters[i]);
            }
        }
        ((AbstractTableModel) parameterViewPane.getParametersTable().getModel()).fireTableDataChanged();
    }

    /**
     * A new hyperlink of the values shown.
     */
    public Hyperlink update() {
        List parameterList = parameterViewPane.getParameterList();
        Parameter[] parameters = null;
        // An empty list gives a null array, not an array of length zero.
        if (parameterList.size() > 0) {
            parameters = new Parameter[parameterList.size()];
            parameterList.toArray(parameters);
        }
        // Self gives a null target frame; otherwise the field's text is used as typed, untrimmed
        // and possibly empty.
        String targetFrame = selfTargetCheckBox.isSelected() ? null : targetFrameTextField.getText();

        if (webRadioButton.isSelected()) {
            WebHyperlink hyperlink = new WebHyperlink(urlTextField.getText());
            hyperlink.setTargetFrame(targetFrame);
            // Features are stored as typed, so a blank field gives an empty string rather than
            // null.
            hyperlink.setFeatures(featuresTextField.getText());
            hyperlink.setParameters(parameters);
            return hyperlink;
        }
        // Any state other than web selected builds a reportlet link.
        ReportletHyperlink hyperlink = new ReportletHyperlink(reportletPathTextField.getText());
        hyperlink.setTargetFrame(targetFrame);
        hyperlink.setFeatures(featuresTextField.getText());
        hyperlink.setParameters(parameters);
        return hyperlink;
    }

    /**
     * The reportlet or the URL must be given.
     */
    public void checkValid() throws Exception {
        if (webRadioButton.isSelected()) {
            // Only the chosen kind is checked, and whitespace counts as empty, so "  " fails; the
            // localized message becomes the exception text with a period added.
            if (urlTextField.getText().trim().length() <= 0) {
                throw new Exception(Inter.getLocText("Hyperlink-URL_cannot_be_null") + ".");
            }
        } else if (reportletPathTextField.getText().trim().length() <= 0) {
            throw new Exception(Inter.getLocText("Hyperlink-Reportlet_name_cannot_be_null") + ".");
        }
    }
}
