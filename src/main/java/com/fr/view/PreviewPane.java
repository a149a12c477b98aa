/*
 * Print preview panel: a toolbar with previous, next, page setup and print buttons sits above a
 * scrolled InnerPreviewPane. Pages are read lazily from an iterator into a cache list and shown in
 * groups of showPageCount, with currentIndex marking the cache position just past the group shown.
 * print(Report) keeps the caller's report as backupReport, works on a clone as currentReport and
 * pages a further clone. Page setup and the margin handler edit both reports and restart paging
 * the same way, and checkButtonEnabled runs after each change of index or cache.
 */
package com.fr.view;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GraphHelper;
import com.fr.cell.core.LayoutFactory;
import com.fr.dialog.PageSetupDialog;
import com.fr.dialog.core.ParameterInputDialog;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.core.ReportHelper;
import com.fr.report.parameter.Parameter;
import com.fr.view.core.InnerPreviewPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

public class PreviewPane extends JPanel {

	/**
	 * Number of pages shown at once; a new value takes effect at the next navigation.
	 */
	private int showPageCount = 1;
	
	//工具按钮	
    private JButton nextButton;
    private JButton previousButton;
    private JButton pagesetupButton;	
	private JButton printButton;
    
    //预览面板
    InnerPreviewPane innerPreviewPane;	

	//当前处理打印报表.
    Report backupReport;
    Report currentReport;
    
	//报表预览分页处理
	private Iterator reportPageIterator = null;
	//已经生成预览过的页面列表
	private List reportPageList = new ArrayList();
	//当前页面所在预览过的页面位置
	private int currentIndex = 0;
    
    private ActionListener nextActionListener = new ActionListener(){
        public void actionPerformed(ActionEvent e) {
        	showNextPage();
        }        
    };
    
    private ActionListener previousActionListener = new ActionListener(){
        public void actionPerformed(ActionEvent e) {
        	showPreviousPage();
        }        
    };
    
    private ActionListener pageSetupActionListener = new ActionListener(){
        public void actionPerformed(ActionEvent e) {
			// Only when the dialog returns 0 are its settings written to both reports and the
			// preview regenerated from a fresh clone, starting again at the first group.
			PageSetupDialog sc = PageSetupDialog.showWindow(SwingUtilities.getWindowAncestor(PreviewPane.this));
			sc.populate(currentReport);
			sc.setVisible(true);
			if (sc.getReturnValue() == 0) {
				sc.update(currentReport);
                //更新备份报表,重新生成预览
				sc.update(backupReport);
				//清除公式结果后重新计算
				ReportHelper.clearFormulaResult(currentReport);
				try {
                    Report printReport = (Report)currentReport.clone();
					print(printReport.generateReportPageIterator());
				} catch (CloneNotSupportedException exp) {
					FRContext.getFRContext().getLogger().log(Level.SEVERE, exp.getMessage(), exp);                    
					throw new RuntimeException(exp.getMessage(), exp);
				}                
			}
        }
    };
    
    private ActionListener printActionListener = new ActionListener(){
        public void actionPerformed(ActionEvent e) {
        	//报表打印统一转换成打印所有页面.
        	while(reportPageIterator.hasNext()) {
        		reportPageList.add(reportPageIterator.next());
        	}
        	// Draining fills the cache without moving currentIndex, so Next still works afterwards
        	// from the cached pages.
        	try {
        		GraphHelper.print(reportPageList.iterator());
        	} catch(PrinterException printerException) {
        		FRCoreContext.log(printerException);
        		JOptionPane.showMessageDialog(PreviewPane.this, 
        				           printerException.getMessage());
        	}
        }
    };    
    
    //可移动的外边距拖动事件
    MouseInputListener marginMouseInputListener = new MarginMouseHandler(this);    

    /**
     * 构造函数
     */
	public PreviewPane() {
        
        setLayout(LayoutFactory.createBorderLayout());
		JPanel pagePane = new JPanel();
        add(pagePane, BorderLayout.NORTH);
        pagePane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 2));
        
		previousButton = new JButton(Inter.getLocText("PrintP-Previous"));
        pagePane.add(previousButton);
        //设置加速键
		previousButton.setMnemonic('P');
		previousButton.addActionListener(previousActionListener);
		nextButton = new JButton(Inter.getLocText("PrintP-Next"));
		pagePane.add(nextButton);
		//设置加速键
		nextButton.setMnemonic('N');
		nextButton.addActionListener(nextActionListener);
		
	    pagesetupButton = new JButton(Inter.getLocText("PrintP-PageSetup"));
		pagePane.add(pagesetupButton);
		//设置加速键
		pagesetupButton.setMnemonic('S');
		pagesetupButton.addActionListener(pageSetupActionListener);
		
		printButton = new JButton(Inter.getLocText("PrintP-Print") + "...");
		pagePane.add(printButton);
		//设置加速键
		printButton.setMnemonic('T');
		printButton.addActionListener(printActionListener);
		//预览面板
		innerPreviewPane = new InnerPreviewPane();
		// One handler serves both listener kinds: press and release come through the mouse
		// listener, drag and move through the motion listener.
		innerPreviewPane.addMouseListener(marginMouseInputListener);
		innerPreviewPane.addMouseMotionListener(marginMouseInputListener);
		add(new JScrollPane(innerPreviewPane), BorderLayout.CENTER);
	}
	
	public int getShowPageCount() {
		return showPageCount;
	}
	
	public void setShowPageCount(int pageCount) {
		this.showPageCount = pageCount;
	}

	/**
	 * Previous needs more than one group before currentIndex, Next needs cached pages at or past
	 * it, Print needs a non-empty cache, and Page setup needs a report, which only print(Report)
	 * sets.
	 */
	private void checkButtonEnabled() {
        previousButton.setEnabled(false);
        nextButton.setEnabled(false);				
		printButton.setEnabled(false);
		
		if(currentIndex > this.showPageCount) {
			previousButton.setEnabled(true);
		}	
		if(currentIndex < this.reportPageList.size()) {
			nextButton.setEnabled(true);
		}
        if(currentReport != null) {
        	pagesetupButton.setEnabled(true);
        } else {
        	pagesetupButton.setEnabled(false);
        }
		if(reportPageList.size() > 0) {
			printButton.setEnabled(true);
		}
	}
	
	private void showPreviousPage() {
		if(currentIndex <= this.showPageCount) 
			return;
			
		// Steps back one group and shows the group ending at the new index; e.g. 5 cached pages,
		// groups of 1 and index 5 give index 4 and show page 3 (0-based).
		currentIndex = currentIndex - this.showPageCount;
		ReportPage[] reportPages = new ReportPage[Math.min(this.showPageCount, reportPageList.size() - (currentIndex - this.showPageCount))];
		for(int i = 0; i < reportPages.length; i++) {
			reportPages[i] = (ReportPage)reportPageList.get(currentIndex + i - this.showPageCount);
		}		
		innerPreviewPane.print(reportPages);
		checkButtonEnabled();
	}
	
	/**
	 * Reads up to showPageCount + 1 more pages so the cache runs ahead of the shown group and Next
	 * can be enabled while pages remain; returns without drawing if the cache is still empty.
	 */
	private void showNextPage() {
		for(int i = 0; i < this.showPageCount + 1; i++) {
			if (!reportPageIterator.hasNext())
				break;
			reportPageList.add(reportPageIterator.next());
		}
		if (reportPageList.size() <= 0)
			return;
	
		ReportPage[] reportPages = null;	
		// If the index is already past the cache, the last group is redrawn from currentIndex -
		// showPageCount without advancing; e.g. groups of 2, 3 cached pages and index 4 redraw
		// page 2 alone.
		if(currentIndex > reportPageList.size()) {
			reportPages = new ReportPage[reportPageList.size() - (currentIndex - showPageCount)];
			for(int i = 0; i < reportPages.length; i++) {
				reportPages[i] = (ReportPage)reportPageList.get(currentIndex + i - this.showPageCount);
			}			
			
		}  else {
			// Otherwise up to showPageCount pages from currentIndex are shown, fewer at the end,
			// and the index still advances by a full group.
			reportPages = new ReportPage[Math.min(this.showPageCount, reportPageList.size() - currentIndex)];
			for(int i = 0; i < reportPages.length; i++) {
				reportPages[i] = (ReportPage)reportPageList.get(currentIndex + i);
			}
			currentIndex = currentIndex + this.showPageCount;
		}
		innerPreviewPane.print(reportPages);
		checkButtonEnabled();
	}
	/**
     * 打印报表
     * @param  report 报表
	 */
	public void print(Report report) { 

		backupReport = report;
		
		// Any failure, including one in the parameter dialog, is logged and rethrown unchecked.
		try {
			currentReport = (Report)report.clone();
			Parameter[] parameters = currentReport.getParameters();
			if(parameters != null && parameters.length > 0) {				
				ParameterInputDialog pid = ParameterInputDialog.showWindow(SwingUtilities.getWindowAncestor(PreviewPane.this), parameters);
				// If the dialog does not return 0 its values are not applied, but the report is
				// still generated.
				if(pid.getReturnValue() == 0) {
					pid.update();
				}
			}
			//清除公式结果后重新计算
			ReportHelper.clearFormulaResult(currentReport);
			// A second clone is paged so currentReport stays ungenerated for page setup and margin
			// drags to clone again.
			Report printReport = (Report)currentReport.clone();
			print(printReport.generateReportPageIterator());	
		} catch (Exception exp) {
			FRContext.getFRContext().getLogger().log(Level.SEVERE, exp.getMessage(), exp);                    
			throw new RuntimeException(exp.getMessage(), exp);			
		}			
	}
	
	/**
	 * 打印报表页列表
	 * @param reportPageList 页列表
	 */	
	public void print(List reportPageList) {
		// The list is only read through its iterator; its pages are copied into this pane's own
		// cache as they are shown.
		print(reportPageList.iterator());		
	}	
	
	/**
	 * 打印报表页列表
	 * @param reportPageIterator 页生成器
	 */		
	public void print(Iterator reportPageIterator) {
		// State is reset before showNextPage, which then starts from index 0 with an empty cache;
		// for an empty iterator nothing more is drawn and Previous, Next and Print stay disabled.
		this.reportPageIterator = reportPageIterator;
		currentIndex = 0;
		reportPageList.clear();
		
		innerPreviewPane.print((ReportPage)null);	
		checkButtonEnabled();
		showNextPage();
	}
}
