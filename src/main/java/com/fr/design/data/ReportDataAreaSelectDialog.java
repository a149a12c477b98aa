/*
 * Edits a ReportDataDefinition in a modal dialog that has two modes: one data range with a series
 * orientation, or separate category, series-name and series-value ranges. Two radio buttons at the
 * top switch a CardLayout between one panel for each mode. populate fills both panels and selects
 * the detail mode when the definition has a non-blank series value string. update writes both
 * panels back in a fixed order. In both panels, the orientation is stored as seriesPos, with 0
 * meaning columns and 1 meaning rows.
 */
package com.fr.design.data;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.core.define.ReportDataDefinition;
import com.fr.design.gui.border.ModLineBorder;
import com.fr.design.gui2.core.DesignUtils;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * 选择表数据区域的Dialog
 *
 */
public class ReportDataAreaSelectDialog extends BaseDialog {
    private JRadioButton dataAreaSelectRB;
    private JRadioButton detailsSettingRB;
    private JPanel centerPane;
    private ReportDataRangeDefinePanel reportDataRangeDefinePanel;
    private ReportDataDetailsDefinePanel reportDataDetailsDefinePanel;

    /**
     * A Dialog owner is checked first, and anything else is cast to Frame, so an owner of any
     * other Window type throws ClassCastException.
     */
    public static ReportDataAreaSelectDialog showWindow(Window parent) {
    	if(parent instanceof Dialog){
    		return new ReportDataAreaSelectDialog((Dialog) parent);
    	}else{
    		return new ReportDataAreaSelectDialog((Frame) parent);
    	}       
    }

    private ReportDataAreaSelectDialog(Frame parent) {
        super(parent);
        initComponents();
    }
    
    private ReportDataAreaSelectDialog(Dialog parent) {
        super(parent);
        initComponents();
    }
    
    protected void initComponents() {
        super.initComponents();
        JPanel contentPane = (JPanel) getContentPane();
        contentPane.setLayout(new BorderLayout(0, 4));
        contentPane.setBorder(BorderFactory.createEmptyBorder(6, 4, 4, 4));
        JPanel dataAreaSelectPane = new JPanel();
        contentPane.add(dataAreaSelectPane, BorderLayout.NORTH);
        dataAreaSelectPane.setLayout(new GridLayout(1, 2));
        // Selected initially to match the card that CardLayout shows first, which is the
        // "dataArea" panel added first below.
        dataAreaSelectRB = new JRadioButton(Inter.getLocText("ChartF-Data_Range"),
                true);
        detailsSettingRB = new JRadioButton(Inter.getLocText("ChartF-Series"));
        dataAreaSelectPane.add(GUICoreUtils.createFlowPane(dataAreaSelectRB, FlowLayout.LEFT));
        dataAreaSelectPane.add(GUICoreUtils.createFlowPane(detailsSettingRB, FlowLayout.LEFT));
        dataAreaSelectRB.addActionListener(selectActionListener);
        detailsSettingRB.addActionListener(selectActionListener);
        ButtonGroup dataAreaSelectBG = new ButtonGroup();
        dataAreaSelectBG.add(dataAreaSelectRB);
        dataAreaSelectBG.add(detailsSettingRB);
        centerPane = new JPanel();
        contentPane.add(centerPane, BorderLayout.CENTER);
        centerPane.setLayout(new CardLayout());
        centerPane.setBorder(new ModLineBorder(1));
        
        // 中心件
        reportDataRangeDefinePanel = new ReportDataRangeDefinePanel(this);
        reportDataDetailsDefinePanel = new ReportDataDetailsDefinePanel(this);
        // These card names must match the strings passed to cardLayout.show in
        // selectActionListener and populate; a mismatch makes show silently do nothing.
        centerPane.add("dataArea", reportDataRangeDefinePanel);
        centerPane.add("detailsSetting", reportDataDetailsDefinePanel);
        contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);
        
        this.setTitle(Inter.getLocText("ChartF-Data_Range"));
        this.setSize(500, 300);
        this.setModal(true);
        // Centers on the owner window rather than on the screen.
        GUICoreUtils.setWindowCenter(this.getOwner(), this);
    }

    /**
     * 选择了某一项
     */
    private ActionListener selectActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            CardLayout cardLayout = (CardLayout) centerPane.getLayout();
            // Any source other than the data range button, which in practice is detailsSettingRB,
            // shows the detail card.
            if (e.getSource() == dataAreaSelectRB) {
                cardLayout.show(centerPane, "dataArea");
            } else {
                cardLayout.show(centerPane, "detailsSetting");
            }
        }
    };

    /**
     * populate
     * @param rddef	定义
     */
    public void populate(final ReportDataDefinition rddef) {
        // A non-blank series value switches to detail mode; otherwise the current selection is
        // kept, which on a new dialog is data range mode. This method never switches back to data
        // range mode.
        if (rddef.getSeriesValueString() != null && rddef.getSeriesValueString().trim().length() > 0) {
            detailsSettingRB.setSelected(true);
            CardLayout cardLayout = (CardLayout) centerPane.getLayout();
            cardLayout.show(centerPane, "detailsSetting");
        }
        // Both panels are filled whatever the mode, so switching cards later shows the loaded
        // values.
        reportDataRangeDefinePanel.populate(rddef);
        reportDataDetailsDefinePanel.populate(rddef);
    }

    /**
     * Both panels write regardless of the selected mode. The detail panel writes last, so its
     * seriesPos wins: a range "A1:C3" with Columns sets 0, then a non-blank series value with Rows
     * sets 1, and 1 is kept.
     */
    public void update(final ReportDataDefinition rddef) {
        reportDataRangeDefinePanel.update(rddef);
        reportDataDetailsDefinePanel.update(rddef);
    }

    /**
     * 用于选择区域定义对话框的数据区域定义
     * 
     */
    private static class ReportDataRangeDefinePanel extends JPanel {
        private JTextField dataRangeTextField;
        private JRadioButton seriesInRowRB;
        private JRadioButton seriesInColumnRB;
        private final ReportDataAreaSelectDialog dialog;

        public ReportDataRangeDefinePanel(ReportDataAreaSelectDialog dialog) {
        	this.dialog = dialog;
            initComponents();
        }

        private void initComponents() {
            setLayout(LayoutFactory.createBorderLayout());
            JPanel pane = new JPanel();
            this.add(pane, BorderLayout.NORTH);
            pane.setLayout(new SpringLayout());
            pane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("ChartF-Data_Range_SetUp")));
            pane.add(new JLabel(Inter.getLocText("ChartF-Data_Range") + ":"));
            dataRangeTextField = new JTextField(30);
            pane.add(createLeftPane(dataRangeTextField));
            pane.add(new JLabel(Inter.getLocText("ChartF-Series_In") + ":"));
            JPanel radioPane = new JPanel();
            radioPane.setLayout(new FlowLayout());
            seriesInRowRB = new JRadioButton(Inter.getLocText("Rows"));
            seriesInColumnRB = new JRadioButton(Inter.getLocText("Columns"));
            radioPane.add(seriesInRowRB);
            radioPane.add(seriesInColumnRB);
            ButtonGroup bg = new ButtonGroup();
            bg.add(seriesInRowRB);
            bg.add(seriesInColumnRB);
            // Columns is the default, matching seriesPos 0 in the definition.
            seriesInColumnRB.setSelected(true);
            pane.add(createLeftPane(radioPane));
            // The four components added above fill the 2 by 2 grid requested here in add order
            // (label, field, label, radio pane), so adding a row means changing these counts.
            DesignUtils.makeCompactGrid(pane, 2, 2, 6, 6, 2, 2);
        }

    	/**
    	 * Wrapping in a left-aligned FlowLayout with no gaps keeps the component at its preferred
    	 * width instead of stretching it to the grid cell.
    	 */
    	private JPanel createLeftPane(JComponent c) {
    		return createLeftPane(c, null);
    	}
    	
    	private JPanel createLeftPane(JComponent c, JComponent c2) {
    		JPanel p = new JPanel();
    		p.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    		p.add(c);
    		if (c2 != null) p.add(c2);
    		return p;
    	}
    	
        public void populate(final ReportDataDefinition rddef) {
            // A null data area leaves the text field as it is.
            if (rddef.getDataArea() != null) {
                dataRangeTextField.setText(rddef.getDataArea().trim());
            }
            // 0 selects Columns, and any other value, not only 1, selects Rows.
            if (rddef.getSeriesPos() == 0) {
                seriesInColumnRB.setSelected(true);
            }else {
            	seriesInRowRB.setSelected(true);
            }
        }

        public void update(final ReportDataDefinition rddef) {
            if (dataRangeTextField.getText() != null) {
                // Stored trimmed, so a field holding only spaces stores an empty string.
                rddef.setDataArea(dataRangeTextField.getText().trim());
            }
            // seriesPos is written only for a non-blank range, so clearing the range keeps
            // whatever orientation the definition already had.
            if(dataRangeTextField.getText()!=null && dataRangeTextField.getText().trim().length()>0){
	            if (seriesInColumnRB.isSelected()) {
	                rddef.setSeriesPos(0);
	            } else {
	                rddef.setSeriesPos(1);
	            }
            }
        }
    }
    
    /**
     * 用于选择区域定义对话框的详细定义
     * 
     */
    private static class ReportDataDetailsDefinePanel extends JPanel {
        private JTextField categoryNameTextField;
        private JTextField seriesNameTextField;
        private JTextField seriesValueTextField;
        private JRadioButton seriesInRowRB;
        private JRadioButton seriesInColumnRB;
        private final ReportDataAreaSelectDialog dialog;
       
        public ReportDataDetailsDefinePanel(ReportDataAreaSelectDialog dialog) {
        	this.dialog = dialog;
        	initComponents();
        }
        
        private void initComponents() {
            setLayout(LayoutFactory.createBorderLayout());
            setBorder(BorderFactory.createTitledBorder(
            		Inter.getLocText("ChartF-Data_Range_Detail_SetUp")));

            JPanel pane = new JPanel();
            add(pane, BorderLayout.NORTH);
            pane.setLayout(new SpringLayout());

            pane.add(new JLabel(Inter.getLocText("ChartF-Category_Axis_Range") + ":"));

            categoryNameTextField = new JTextField(30);
            pane.add(createLeftPane(categoryNameTextField));
            // The third column of each row shows a sample range for that field.
            pane.add(new JLabel(Inter.getLocText("Example") + ":" + "A2:A3"));

            // This text key already includes the colon, so none is appended, unlike the category
            // label above.
            pane.add(new JLabel(Inter.getLocText("ChartF-Series_Name_Range:")));

            seriesNameTextField = new JTextField(30);
            pane.add(createLeftPane(seriesNameTextField));
            pane.add(new JLabel(Inter.getLocText("Example") + ":" + "B1:C1"));

            pane.add(new JLabel(Inter.getLocText("ChartF-Series_Value_Range:")));
            seriesValueTextField = new JTextField(30);
            pane.add(createLeftPane(seriesValueTextField));
            pane.add(new JLabel(Inter.getLocText("Example") + ":" + "B2:C3"));

            pane.add(new JLabel(Inter.getLocText("ChartF-Series_In") + ":"));
            JPanel radioPane = new JPanel();
            radioPane.setLayout(new FlowLayout());
            seriesInRowRB = new JRadioButton(Inter.getLocText("Rows"));
            seriesInColumnRB = new JRadioButton(Inter.getLocText("Columns"));
            radioPane.add(seriesInRowRB);
            radioPane.add(seriesInColumnRB);
            ButtonGroup bg = new ButtonGroup();
            bg.add(seriesInRowRB);
            bg.add(seriesInColumnRB);
            seriesInColumnRB.setSelected(true);
            pane.add(createLeftPane(radioPane));
            // An empty label fills the third column of the last row, so the grid gets its 12
            // cells.
            pane.add(new JLabel(""));
            
            // 4 rows by 3 columns require exactly 12 components: three per field row, plus the
            // label, radio pane and filler in the last row.
            DesignUtils.makeCompactGrid(pane, 4, 3, 6, 6, 2, 2);        	
        }
        
    	private JPanel createLeftPane(JComponent c) {
    		return createLeftPane(c, null);
    	}
    	
    	private JPanel createLeftPane(JComponent c1, JComponent c2) {
    		JPanel p = new JPanel();
    		p.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    		p.add(c1);
    		if (c2 != null) p.add(c2);
    		return p;
    	}

        public void populate(final ReportDataDefinition rddef) {
            // Each null string leaves its field unchanged; non-null values are trimmed before
            // display.
            if (rddef.getCategoryNameString() != null) {
                categoryNameTextField.setText(rddef.getCategoryNameString().trim());
            }
            if (rddef.getSeriesNameString() != null) {
                seriesNameTextField.setText(rddef.getSeriesNameString().trim());
            }
            if (rddef.getSeriesValueString() != null) {
                seriesValueTextField.setText(rddef.getSeriesValueString().trim());
            }
            // Same mapping as the range panel: 0 means Columns, and anything else means Rows.
            if (rddef.getSeriesPos() == 0) {
                seriesInColumnRB.setSelected(true);
            }else{
            	seriesInRowRB.setSelected(true);
            }
        }

        public void update(final ReportDataDefinition rddef) {
            if (categoryNameTextField.getText() != null) {
                rddef.setCategoryNameString(categoryNameTextField.getText().trim());
            }
            if (seriesNameTextField.getText() != null) {
                rddef.setSeriesNameString(seriesNameTextField.getText().trim());
            }
            // Unlike the other two fields, this one also decides the orientation: seriesPos is
            // written only when the trimmed series value is non-blank, so an empty series value
            // keeps the seriesPos set by the range panel.
            if (seriesValueTextField.getText() != null) {
                rddef.setSeriesValueString(seriesValueTextField.getText().trim());
                if(seriesValueTextField.getText().trim().length()>0){
	                if (seriesInColumnRB.isSelected()) {
	                	rddef.setSeriesPos(0);
	                } else {
	                	rddef.setSeriesPos(1);
	                }
                }
            }
	    }
    }
}
