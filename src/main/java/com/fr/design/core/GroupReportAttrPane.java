/*
 * Form for a group report's attributes. It has a spinner for the detail repeat times before a page
 * break, five option checkboxes, and two PageInforComboBox controls for the report header and
 * footer page modes. populate copies the report's GroupReportAttr into the controls, and update
 * writes them back into that same attribute object. Both methods ignore a null report. The
 * controls keep no link to the report between calls, so edits reach it only through update.
 */
package com.fr.design.core;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.report.GroupReport;
import com.fr.report.GroupReportAttr;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * 报表界面的基本属性面板
 * 
 */
public class GroupReportAttrPane extends JPanel {

	private JSpinner startRepeatRowSpinner;

	private JCheckBox makeUpBlankDetailAreaCheckBox;
	private JCheckBox pageFooterBottomCheckBox;
	private JCheckBox pageFooterUnderReportFooterCheckBox;
	private JCheckBox hideDetailCheckBox;
	private JCheckBox lastShowGrandCheckBox;

	private PageInforComboBox reportHeaderPageComboBox;
	private PageInforComboBox reportFooterPageComboBox;

	/**
	 * 报表界面基本属性构造函数
	 */
	public GroupReportAttrPane() {
		// Eight rows with gaps of 4 and 2, of which seven are filled: the spinner row, five
		// checkbox rows and the combo row.
		this.setLayout(new GridLayout(8, 1, 4, 2));

		JPanel startRepeatRowPanel = new JPanel();
		this.add(startRepeatRowPanel);
		startRepeatRowPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
		startRepeatRowPanel.add(new JLabel(new StringBuffer().append(Inter.getLocText("GroupReport-Page_Break_After_Detail_Repeat_Times")).append(":").toString()));

		// The default SpinnerNumberModel holds Integer 0, steps by 1 and has no bounds, so
		// negative counts can be entered.
		startRepeatRowSpinner = new JSpinner(new SpinnerNumberModel());
		startRepeatRowPanel.add(startRepeatRowSpinner);
		((JSpinner.DefaultEditor) startRepeatRowSpinner.getEditor()).getTextField().setColumns(2);

		// makeUpBlankDetail
		makeUpBlankDetailAreaCheckBox = new JCheckBox(Inter.getLocText("GroupReport-Make_Up_Blank_Detail_Area"));
		this.add(GUICoreUtils.createFlowPane(makeUpBlankDetailAreaCheckBox, FlowLayout.LEFT));
		// isPageFooterAtBottom
		pageFooterBottomCheckBox = new JCheckBox(Inter.getLocText("GroupReport-Set_Page_Footer_To_Page_Bottom"));
		this.add(GUICoreUtils.createFlowPane(pageFooterBottomCheckBox, FlowLayout.LEFT));
		// isPageFooterAfterReportFooter
		pageFooterUnderReportFooterCheckBox = new JCheckBox(Inter.getLocText("GroupReport-Set_Page_Footer_Of_Last_Page_Under_Report_Footer"));
		this.add(GUICoreUtils.createFlowPane(pageFooterUnderReportFooterCheckBox, FlowLayout.LEFT));
		// hideDetail
		hideDetailCheckBox = new JCheckBox(Inter.getLocText("GroupReport-Hide_Detail_When_There's_No_Data"));
		this.add(GUICoreUtils.createFlowPane(hideDetailCheckBox, FlowLayout.LEFT));
		// onlyLastShowGrand
		lastShowGrandCheckBox = new JCheckBox(Inter.getLocText("GroupReport-Only_Display_Grand_Total_Function_At_Last_Page"));
		this.add(GUICoreUtils.createFlowPane(lastShowGrandCheckBox, FlowLayout.LEFT));

		
		JPanel p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.LEFT));
		p.add(new JLabel(Inter.getLocText("GroupB-Report_Header_Page")));
		reportHeaderPageComboBox = new PageInforComboBox();
		p.add(reportHeaderPageComboBox);
		// A blank label acts as a spacer between the header and footer combo pairs.
		p.add(new JLabel("                "));
		p.add(new JLabel(Inter.getLocText("GroupB-Report_Footer_Page")));
		reportFooterPageComboBox = new PageInforComboBox();
		p.add(reportFooterPageComboBox);
		this.add(GUICoreUtils.createFlowPane(p, FlowLayout.LEFT));
		
	}

	/**
	 * 刷新报表属性面板
	 * @param groupReport: 报表对象
	 */
	public void populate(GroupReport groupReport) {
		if (groupReport == null) {
			return;
		}

		// Assumes the report always returns a non-null attribute object.
		GroupReportAttr groupReportAttr = groupReport.getGroupReportAttr();

		startRepeatRowSpinner.setValue(new Integer(groupReportAttr.getPageBreakAfterDetailRepeatTimes()));

		makeUpBlankDetailAreaCheckBox.setSelected(groupReportAttr.isMakeUpBlankDetail());
		pageFooterBottomCheckBox.setSelected(groupReportAttr.isPageFooterAtBottom());
		pageFooterUnderReportFooterCheckBox.setSelected(groupReportAttr.isPageFooterAfterReportFooter());
		hideDetailCheckBox.setSelected(groupReportAttr.isHideDetail());
		lastShowGrandCheckBox.setSelected(groupReportAttr.isOnlyLastShowGrand());

		// Selection works by Integer equality. A page value that is not one of the three listed
		// leaves the combo's previous selection in place.
		reportHeaderPageComboBox.setPageInfor(new Integer(groupReport.getGroupReportAttr().getReportHeaderPage()));
		reportFooterPageComboBox.setPageInfor(new Integer(groupReport.getGroupReportAttr().getReportFooterPage()));
	}

	/**
	 * 更新group类型报表的属性
	 * @param groupReport: group类型报表
	 */
	public void update(GroupReport groupReport) {
		if (groupReport == null) {
			return;
		}

		GroupReportAttr groupReportAttr = groupReport.getGroupReportAttr();

		// The cast holds because the default spinner model produces Integer values.
		groupReportAttr.setPageBreakAfterDetailRepeatTimes(((Integer) startRepeatRowSpinner.getValue()).intValue());

		groupReportAttr.setMakeUpBlankDetail(makeUpBlankDetailAreaCheckBox.isSelected());
		groupReportAttr.setPageFooterAtBottom(pageFooterBottomCheckBox.isSelected());
		groupReportAttr.setPageFooterAfterReportFooter(pageFooterUnderReportFooterCheckBox.isSelected());
		groupReportAttr.setHideDetail(hideDetailCheckBox.isSelected());
		groupReportAttr.setOnlyLastShowGrand(lastShowGrandCheckBox.isSelected());

		// getPageInfor returns null when nothing is selected, and intValue would then throw.
		groupReport.getGroupReportAttr().setReportHeaderPage(reportHeaderPageComboBox.getPageInfor().intValue());
		groupReport.getGroupReportAttr().setReportFooterPage(reportFooterPageComboBox.getPageInfor().intValue());
	}

}
