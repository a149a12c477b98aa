/*
 * Hosts one report in a closable, resizable internal frame with a Design tab and a Preview tab.
 * The Design tab stacks a cell-element editor pane above the given ReportPane. The Preview tab
 * starts as an empty panel and is replaced by a PreviewPane the first time it is needed. Selecting
 * Preview prints the current report on a background thread. Any data-change event from the
 * ReportPane marks the frame dirty and appends an asterisk to both this frame's title and the
 * designer window's title.
 */
package com.fr.design;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.cell.ReportPane;
import com.fr.cell.core.LayoutFactory;
import com.fr.cell.event.ReportDataChangeEvent;
import com.fr.cell.event.ReportDataChangeListener;
import com.fr.design.config.DesignConfigManager;
import com.fr.design.core.DesignerContext;
import com.fr.design.gui.CellElementEditorPane;
import com.fr.report.Report;
import com.fr.view.PreviewPane;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JReportInternalFrame extends JInternalFrame {
	JTabbedPane tabbedPane;
	
	private ReportPane reportPane;// 设计器
	private PreviewPane previewPane;// 预览器
	
	private String reportType;
	
	private String reportPath = null;// 报表路径
	
	/**
	 * Set to true by reportDataChangeListener on every report edit; it only goes back to false
	 * through setDataChanged.
	 */
	private boolean isDataChanged = false;//数据是否有改变
	private CellElementEditorPane cellElementEditorPane;

	/**
	 * DESIGN and PREVIEW double as tab indices, since the constructor adds Design first and
	 * Preview second; getState and the tab listener compare getSelectedIndex against them
	 * directly.
	 */
	public final static int DESIGN = 0;
	public final static int PREVIEW = 1;

	private static final Icon DesignIcon = BaseUtils.readIcon("/com/fr/design/images/m_file/design_large.png");
	private static final Icon PreivewIcon = BaseUtils.readIcon("/com/fr/design/images/m_file/preview.png");
	
	public JReportInternalFrame(ReportPane reportPane) {
		super("", true, true, true, true);
		this.setFrameIcon(BaseUtils.readIcon("/com/fr/cell/images/logo.png"));

		this.reportPane = reportPane;
		// Field initializers run before the constructor body, so reportDataChangeListener and
		// tabChangeActionListener, though declared further down, are already non-null here.
		this.reportPane.addReportDataChangeListener(reportDataChangeListener);
		
		JPanel contentPane = new JPanel();
		this.setContentPane(contentPane);
		contentPane.setLayout(new BorderLayout());
		
		tabbedPane = new JTabbedPane(SwingConstants.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		contentPane.add(tabbedPane, BorderLayout.CENTER);

		  JPanel  designPanel =new JPanel();
	   designPanel.setLayout(LayoutFactory.createBorderLayout());
		 
		// 格式刷
	     cellElementEditorPane = new CellElementEditorPane();
		 designPanel.add(cellElementEditorPane, BorderLayout.NORTH);
		 // Listeners are attached to the report pane first, then the editor is filled from the
		 // pane's current state.
		 cellElementEditorPane.addListenersToReportPane(this.reportPane);
	     cellElementEditorPane.populate(this.reportPane);
		// 设计器
		designPanel.add(this.reportPane, BorderLayout.CENTER);
		
		tabbedPane.addTab(Inter.getLocText("Design"), DesignIcon, designPanel);
		// Placeholder only; getPreviewPane swaps the real PreviewPane in at index 1 on first use.
		tabbedPane.addTab(Inter.getLocText("Preview"), PreivewIcon, new JPanel());
		tabbedPane.addChangeListener(tabChangeActionListener);

		// The close button does not dispose the frame by itself; closing has to be handled by
		// whoever listens for the frame's closing event.
		this.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
	}

	public ReportPane getReportPane() {
		return this.reportPane;
	}

	public String getReportPath() {
		return reportPath;
	}

	public void setReportPath(String path) {
		reportPath = path;
	}

	public boolean isDataChanged() {
		return isDataChanged;
	}

	public void setDataChanged(boolean b) {
		isDataChanged = b;
	}

	/**
	 * Any index other than PREVIEW, including -1 when no tab is selected, reports DESIGN.
	 */
	public int getState() {
		if (tabbedPane.getSelectedIndex() == PREVIEW) {
			return PREVIEW;
		} 
		
		return DESIGN;
	}
	
	public void designReport() {
		tabbedPane.setSelectedIndex(0);
	}
	
	public void printPreview() {
		tabbedPane.setSelectedIndex(1);
	}
	
	/**
	 * Lazily creates the preview pane and installs it in the Preview tab, so later calls reuse the
	 * same instance.
	 */
	final PreviewPane getPreviewPane() {
		if (this.previewPane == null) {
			this.previewPane = new PreviewPane();
			this.tabbedPane.setComponentAt(1, this.previewPane);
		}
		
		return this.previewPane;
	}
	
	/**
	 * 切换到预览页时, 在后台线程中预览当前报表.
	 */
	Thread paintingThread = null;
	private ChangeListener tabChangeActionListener= new ChangeListener() {
		public void stateChanged(ChangeEvent evt) {
			
			int selectedIndex = tabbedPane.getSelectedIndex();
			
			// Returning to Design does nothing, so pagination lines switched on for preview stay
			// on.
			if (selectedIndex == DESIGN) {
				return;
			}
			
			Report report;

			report = JReportInternalFrame.this.getReportPane().getReport();
			
			if (selectedIndex == PREVIEW) {
				try {
					if (paintingThread == null) {
						// An empty list is printed on the event thread before the report itself is
						// printed on the worker thread.
						getPreviewPane().print(Collections.EMPTY_LIST);
						// a background thread
						paintingThread = new Thread( new Runnable(){
							public void run() {
								try {
									getPreviewPane().print(report);
								} catch (Exception e) {
									FRCoreContext.log(Level.SEVERE, e.getMessage(), e);
									// Failure handling is posted back to the event thread: it
									// switches to Design and shows the message, or
									// "NullPointerException" when the exception has no message.
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											tabbedPane.setSelectedIndex(DESIGN);
											JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(getReportPane()), e.getMessage() == null ? "NullPointerException" : e.getMessage(), Inter.getLocText("Error"), JOptionPane.ERROR_MESSAGE);
										}
									});
								} finally {
									paintingThread = null;
								}
							}
						});
						
						paintingThread.start();
					}
					// 显示分页线
					getReportPane().getGrid().setShowPaginateLine(true);
				} catch (Exception e) {
					FRCoreContext.log(Level.SEVERE, e.getMessage(), e);
					tabbedPane.setSelectedIndex(DESIGN);
					JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(getReportPane()), e.getMessage() == null ? "NullPointerException" : e.getMessage(), Inter.getLocText("Error"), JOptionPane.ERROR_MESSAGE);
				} finally {
					// Clears the handle if the worker has already finished by the time this block
					// runs.
					Thread thread = paintingThread;
					if (thread != null && !thread.isAlive()) {
						paintingThread = null;
					}
				} 
			} 

		}
	};
	
	
	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	private ReportDataChangeListener reportDataChangeListener = new ReportDataChangeListener(){
		public void reportDataChanged(ReportDataChangeEvent evt) {
			JReportInternalFrame.this.setDataChanged(true);
			// For example, type "cpt" and path "/a.cpt" give the title "cpt-/a.cpt*".
			JReportInternalFrame.this.setTitle(getReportType() + "-" + getReportPath() + "*");
			DesignConfigManager designConfigManager = DesignConfigManager.getDesignerConfigManager();
			// The designer window title becomes the product name, " - ", then this frame's title.
			DesignerContext.getDesignerFrame().setTitle(designConfigManager.getProductName() + " - " + JReportInternalFrame.this.getTitle());
		}
	};
	
	public CellElementEditorPane getCellElementEditorPane() {
		return cellElementEditorPane;
	}

}
