/*
 * Builds the report designer's main window: menus, toolbars, dockable side panes, a desktop of
 * report internal frames and a status bar, all driven by the designer configuration. The
 * constructor wires these together, opens any paths given on start, runs plug-ins, and starts a
 * background thread that opens file paths sent over a local socket. createReport is the single
 * place that turns a Report into a configured ReportPane inside a JReportInternalFrame; openReport
 * and newReport both end there. Frame listeners and report-pane listeners call checkActionEnabled
 * and checkInternalFrameChanged, which keep menus, toolbars, the properties pane and the
 * data-source tree in step with the selected frame.
 */
package com.fr.design;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.Grid;
import com.fr.cell.JWorkBook;
import com.fr.cell.ReportPane;
import com.fr.cell.core.LayoutFactory;
import com.fr.cell.event.ReportDataChangeEvent;
import com.fr.cell.event.ReportDataChangeListener;
import com.fr.design.config.DesignConfigManager;
import com.fr.design.config.MenuDef;
import com.fr.design.config.ToolBarDef;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;
import com.fr.design.core.WelcomeDialog;
import com.fr.design.core.properties.PropertiesPane;
import com.fr.design.docking.ViewWindowAnchor;
import com.fr.design.docking.impl.FRDockingViewWindow;
import com.fr.design.docking.impl.FRDockingViewWindowManager;
import com.fr.design.drag.ReportPaneDropTarget;
import com.fr.design.env.DesignerEnvManager;
import com.fr.design.gui.ChooseFileFilter;
import com.fr.design.gui.StatusBar;
import com.fr.design.gui2.editor.BiasTextPainterCellEditor;
import com.fr.design.gui2.editor.ChartCellEditor;
import com.fr.design.gui2.editor.ChartFloatEditor;
import com.fr.design.gui2.editor.DSColumnCellEditor;
import com.fr.design.gui2.editor.ExpandNumberCellEditor;
import com.fr.design.gui2.editor.FormulaCellEditor;
import com.fr.design.gui2.editor.FormulaFloatEditor;
import com.fr.design.gui2.editor.ImageCellEditor;
import com.fr.design.gui2.editor.ImageFloatEditor;
import com.fr.design.mdi.MDIButtonGroups;
import com.fr.design.mdi.MDIFramePropertyChangeListener;
import com.fr.design.mdi.MDIUtils;
import com.fr.design.server.WebServerPane;
import com.fr.report.GroupReport;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;
import com.fr.util.Consts;
import com.fr.util.OperatingSystem;
import com.fr.util.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Top-level designer window; registered in DesignerContext so that helper code, and its own
 * methods, reach it through DesignerContext.getDesignerFrame().
 */
public class DesignerFrame extends JFrame {
    /**
     * One listener instance shared by every internal frame; the desktop's container listener adds
     * it when a frame is added and removes it when the frame is removed.
     */
    private MDIFramePropertyChangeListener mdiFramePropertyChangeListener = new MDIFramePropertyChangeListener();
    /**
     * Docking manager that owns the side view windows and the central content area whose desktop
     * holds the report frames; getDesktopPane depends on it being set.
     */
    private FRDockingViewWindowManager viewWindowManager;

    /**
     * Created lazily by getDataTreePane or checkInternalFrameChanged, so it is non-null once
     * either has run; getOriginalDataTreePane may still return null before that.
     */
    private DatasourceTreePane datasourcePane;
    private WebServerPane webServerPane;
    private PropertiesPane propertiesPane;
    
    /**
     * Static, so the counter is shared by every DesignerFrame and every report type; it only grows
     * and gives new unsaved templates distinct names.
     */
    private static int NewReportNameIndex = 1;

    /**
     * Order matters: the frame is registered in DesignerContext and the real path is set before
     * plug-ins initialise. The docking manager exists before view windows are registered or the
     * desktop is fetched, and the window is visible before the socket listener starts.
     */
    public DesignerFrame(String[] desktopContentPaths) {
        this.setIconImage(BaseUtils.readImage("/com/fr/cell/images/logo.png"));
        //Get the config manager.
        DesignConfigManager designerConfigManager = DesignConfigManager.getDesignerConfigManager();
        this.setTitle(designerConfigManager.getProductName());
        // Registered this early because checkActionEnabled and checkInternalFrameChanged look the
        // frame up through DesignerContext rather than using this.
        DesignerContext.setDesignerFrame(this);

        DesignerEnvManager envManager = DesignerEnvManager.getEnvManager();
        String path = envManager.getWebinfLocation();
        // The configured WEB-INF location becomes the core real path; DeployReport later builds
        // its default folder from it.
        FRCoreContext.getFRCoreContext().setRealPath(path);

        // Must exist before registerViewWindow and getDesktopPane below, both of which go through
        // this manager.
        viewWindowManager = new FRDockingViewWindowManager(this);
        
        JPanel mainContentPane = new JPanel();
        this.setContentPane(mainContentPane);
        
        mainContentPane.setLayout(LayoutFactory.createBorderLayout());

        //Get the plug ini count and init plug ins.
        int plugInCount = designerConfigManager.getPlugInIniterCount();
        // First plug-in phase, run before any menu, pane or report exists; the matching run phase
        // comes after start-up reports are opened.
        for (int i = 0; i < plugInCount; i++) {
            designerConfigManager.getPlugInIniter(i).init(desktopContentPaths);
        }

        JPanel menuBarPane = new JPanel();
        menuBarPane.setLayout(LayoutFactory.createBorderLayout());
        mainContentPane.add(menuBarPane, BorderLayout.NORTH);

        JMenuBar menuBar = new JMenuBar() {
			@Override
			public void paint(Graphics g) {
				// The button group is looked up on every paint and may be absent if paint happens
				// before the putValue below, hence the null check; its buttons are resized before
				// the bar paints.
				MDIButtonGroups buttonGruops = (MDIButtonGroups) DesignerContext.getValue(this);//每次加载过程中都要判断。
				if (buttonGruops != null) {
					buttonGruops.ajustButtonSize();
				}
				super.paint(g);
			}
        };
        this.setJMenuBar(menuBar);
        // Stores the MDI button group keyed by this menu bar, which is what the overridden paint
        // reads back.
        DesignerContext.putValue(menuBar, new MDIButtonGroups(menuBar));//保存menuBar信息。
        int menuDefCount = designerConfigManager.getMenuDefCount();
        for (int i = 0; i < menuDefCount; i++) {
        	MenuDef menuDef = designerConfigManager.getMenuDef(i);
            menuBar.add(menuDef.createJMenu());
            // Each menu is added first and then updated so its items reflect the current enable
            // state.
            menuDef.updateMenu();
        }

        int toolbarCount = designerConfigManager.getToolBarDefCount();
        // With no toolbar definitions the toolbar panel is never added; otherwise one grid row per
        // toolbar stacks them vertically, e.g. 3 definitions give a 3x1 grid.
        if (toolbarCount > 0) {

            JPanel toolBarPane = new JPanel();
            menuBarPane.add(toolBarPane, BorderLayout.CENTER);
            toolBarPane.setLayout(new GridLayout(toolbarCount, 1, 0, 0));

            for (int i = 0; i < toolbarCount; i++) {
            	ToolBarDef toolbarDef = designerConfigManager.getToolBarDef(i);
                JToolBar toolBar = toolbarDef.createJToolBar();
                toolbarDef.updateToolBar(toolBar);
                toolBarPane.add(toolBar);
            }
        }
        
        //data
        this.registerViewWindow(
        		Inter.getLocText("Datasource"), 
        		Inter.getLocText("Datasource"),
        		BaseUtils.readIcon("/com/fr/design/images/data/datasourceVer.png"), 
        		this.getDataTreePane(), ViewWindowAnchor.LEFT);
        
        //server
        this.registerViewWindow(
        		Inter.getLocText("Server"), 
        		Inter.getLocText("Server"),
        		BaseUtils.readIcon("/com/fr/design/images/dock/projectVer.png"), 
        		this.getWebServerPane(), ViewWindowAnchor.LEFT);
        
        //property
        this.propertiesPane = new PropertiesPane();
        // A zero minimum size places no lower bound on the width the layout can give this pane.
        propertiesPane.setMinimumSize(new Dimension(0,0));
        this.registerViewWindow(
        		Inter.getLocText("Properties"), 
        		Inter.getLocText("Properties"),
        		BaseUtils.readIcon("/com/fr/design/images/dock/properties.png"), 
        		propertiesPane, ViewWindowAnchor.RIGHT);
        
        // Every view window registered above is marked available before the manager is placed in
        // the content pane.
        FRDockingViewWindow[] wins = viewWindowManager.getViewWindows();
        for(int i=0;i<wins.length;i++){
        	wins[i].setAvailable(true);
        }
        
        mainContentPane.add(viewWindowManager, BorderLayout.CENTER);

        JDesktopPane desktopPane = this.getDesktopPane();
        // The desktop is the manager's content area; its minimum size keeps it at least 80 by 80
        // pixels in layout.
        desktopPane.setBackground(new Color(163, 184, 204).darker());
        desktopPane.setMinimumSize(new Dimension(80,80));

		// Tracks internal frames entering and leaving the desktop, so each one gets the shared
		// property listener exactly while it is a child.
		desktopPane.addContainerListener(new ContainerListener() {

			public void componentAdded(ContainerEvent e) {
				Component comp = e.getChild();
				if (comp instanceof JInternalFrame) {
					comp.addPropertyChangeListener(DesignerFrame.this.mdiFramePropertyChangeListener);
				}
			}

			public void componentRemoved(ContainerEvent e) {
				Component comp = e.getChild();
				if (comp instanceof JInternalFrame) {
					comp.removePropertyChangeListener(DesignerFrame.this.mdiFramePropertyChangeListener);
					// Once a frame leaves the desktop, the properties pane is reset so it no
					// longer shows that frame's report.
					propertiesPane.backToInitialState();
				}
			}
		});

        mainContentPane.add(new StatusBar(), BorderLayout.SOUTH);


        // Bounds are applied before the window is shown, so it appears at its remembered place or
        // full screen.
        adjustWindowBounds();

        // Closing is delegated to DesignerHelper.exit; together with DO_NOTHING_ON_CLOSE below,
        // the window does not dispose itself.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                DesignerHelper.exit(DesignerFrame.this);
            }
        });

        // Paths given at start are opened in order; only when there are none is the welcome dialog
        // considered, and then only if it is enabled and the activation key passes the check.
        if (desktopContentPaths != null && desktopContentPaths.length > 0) {
            for (int i = 0; i < desktopContentPaths.length; i++) {
                this.openReport(new File(desktopContentPaths[i]));
            }
        } else {
        	boolean activate = BaseUtils.checkDesingerActive(DesignerEnvManager.getEnvManager().getActivationKey());
            if (envManager.isShowWelcomeDialogAtStartUp() && activate) {
                // Deferred to the event thread so the dialog appears after construction finishes
                // and the frame is visible.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        WelcomeDialog welcomeDialog = WelcomeDialog.showWindow(DesignerFrame.this);
                        welcomeDialog.setVisible(true);
                    }
                });
            }
        }

        // Second plug-in phase, run after start-up reports are opened, with the same path array
        // (possibly null).
        for (int i = 0; i < plugInCount; i++) {
            designerConfigManager.getPlugInIniter(i).run(desktopContentPaths);
        }

        // Computes initial enable state for toolbar actions and menus and fills the properties
        // pane if a report frame is selected.
        this.checkActionEnabled();

        final String productName = designerConfigManager.getProductName();

        // Runs after pending events so focus goes to the selected report and the update check only
        // starts once the UI is up; the check only runs when the configured product name equals
        // Consts.APP_NAME.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JReportInternalFrame frame = DesignerHelper.getReportFrame(DesignerFrame.this);
                if (frame != null) {
                    frame.getReportPane().requestFocus();
                }
                //check for UPDATE
                if (com.fr.util.Consts.APP_NAME.equals(productName)) {
                	checkNewVersion();
                }
            }
        });

        
        // Required with the windowClosing handler above; without it Swing would hide the frame
        // whatever DesignerHelper.exit decides.
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);//自定义关闭窗口处理
        this.setVisible(true);

        // Open each file path received on the socket until "no" or end of stream.
        new Thread() {
            // Runs off the event thread, because accept and readLine block.
            public void run() {
                ServerSocket ss = null;
                try {
                    // Binds to the loopback address with a backlog of 50. If binding fails, for
                    // example because the port is taken, the outer catch prints the error and the
                    // thread ends without listening.
                    ss = new ServerSocket(8097, 50, InetAddress.getByName(null));//开启8097端口准备被接入
                    // Connections are handled one at a time: a client's whole line stream is read
                    // before the next accept.
                    do {
                        Socket socket = ss.accept();
                        try {
                            BufferedReader is = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                            PrintWriter os = new PrintWriter(socket.getOutputStream());
                            String mess = is.readLine();
                            while (mess != null && !"no".equals(mess)) {
                                // Each line is treated as a file path. The open is posted to the
                                // event thread because openReport creates and changes Swing
                                // components; missing files are ignored there.
                                final File file = new File(mess);
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        DesignerFrame.this.openReport(file);
                                    }
                                });

                                mess = is.readLine();
                            }
                            // The writer is never used for a reply; it and the reader are closed
                            // once the client sends "no" or ends the stream.
                            os.close();
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // The socket is closed whether or not reading failed, so one bad
                            // client does not stop the accept loop.
                            try {
                                socket.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } while (true);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (ss != null) {
                        try {
                            ss.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Runs at random on about half of the calls: Math.random() lies in [0,1), so r lies in [0,10)
     * and r >= 5 holds half the time. The fetch runs on a worker thread so the network read never
     * blocks the UI.
     */
    private void checkNewVersion() {
        double r = Math.random() * 10D;
        if (r >= 5.0D) {
            new Thread() {
                public void run() {
                    BufferedReader mIn = null;
                    try {
                        URL mURL = new URL("http://www.vendor.example/version.txt");
                        mIn = new BufferedReader(new InputStreamReader(mURL.openStream()));
                        final String latestVersion = mIn.readLine();
                        if (latestVersion != null) {
                            // Only the first line is read, and it must split into exactly two
                            // integers; any other shape is silently ignored.
                            int[] latestVersionParts = Utils.splitStringToIntArray(latestVersion, "_");
                            if (latestVersionParts.length == 2) {
                                // The first part is compared against the main version and the
                                // second against the minor version only when the first parts are
                                // equal. With main 7 and minor 1, "7_2" and "8_0" report a newer
                                // version, while "7_1" and "6_9" do not.
                                if (latestVersionParts[0] > Integer.parseInt(Consts.Main_Version)
                                        || (latestVersionParts[0] == Integer.parseInt(Consts.Main_Version) && latestVersionParts[1] > Integer.parseInt(Consts.Minor_Version))) {
                                    // The message dialog is shown on the event thread, parented to
                                    // the frame held by DesignerContext.
                                    SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {
                                            DesignConfigManager designerConfigManager = DesignConfigManager.getDesignerConfigManager();
                                            JOptionPane.showMessageDialog(DesignerContext.getDesignerFrame(),
                                                    new StringBuffer().append(Consts.APP_NAME).append(" has new version ").append(latestVersion).append(
                                                            ", may down it from ").append(designerConfigManager.getWebsiteURL()).append(" now.").toString());
                                        }
                                    });
                                }
                            }
                        }
                    } catch (IOException e) {
                        // Network or read failures are only logged; the user sees nothing.
                        FRCoreContext.log(e);
                    } finally {
                        if (mIn != null) {
                            try {
                                mIn.close();
                            } catch (IOException ignore) {
                            }
                        }
                    }
                }
            }.start();
        }

    }


    /**
     * Restores the saved window bounds if any; otherwise the window is made full screen.
     */
    private void adjustWindowBounds() {
        //Default is full screen, but when is has been set before, move and resize to the appropriate location.
        Rectangle rect = DesignerEnvManager.getEnvManager().getWindowBounds();
        if (rect != null) {
            int x = rect.x;
            int y = rect.y;
            // Outside Windows, the origin is pushed to at least (1,1); for example a saved (-8,0)
            // becomes (1,1).
            if (!OperatingSystem.isWindows()) {
                x = Math.max(1, x);
                y = Math.max(1, y);
            }

            this.setLocation(new Point(x, y));

            int width = rect.width;
            int height = rect.height;
            // Both sides must exceed 100 pixels to be reused; for example 100x600 falls back to
            // full screen, although the location set above is still applied first.
            if (width > 100 && height > 100) {
                this.setSize(width, height);
            } else {
                GUICoreUtils.setWindowFullScreen(this);
            }
        } else {
            GUICoreUtils.setWindowFullScreen(this);
        }
    }

    /**
     * Recomputes toolbar action and menu state, then fills the properties pane from the selected
     * report pane. With no report frame it returns early and leaves the properties pane as it was.
     */
    public void checkActionEnabled() {
        DesignerContext.getDesignerContext().getToolbarActionManager().update();
        
        DesignConfigManager designerConfigManager = DesignConfigManager.getDesignerConfigManager();
        int count = designerConfigManager.getMenuDefCount();
        for (int i = 0; i < count; i++) {
            designerConfigManager.getMenuDef(i).updateMenu();
        }

        JReportInternalFrame frame = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame());
        if (frame == null) {
            return;
        }

        ReportPane reportPane = frame.getReportPane();
        propertiesPane.populate(reportPane);
    }

    /**
     * Finds the selected report pane (null when nothing is selected or the selection is not a
     * report frame) and refreshes the data-source tree's private data sources with it, null
     * included.
     */
    final void checkInternalFrameChanged() {
        ReportPane reportPane = null;
        JDesktopPane desktopPane = DesignerContext.getDesignerFrame().getDesktopPane();
        if (desktopPane != null && desktopPane.getSelectedFrame() != null) {
            if(desktopPane.getSelectedFrame() instanceof JReportInternalFrame){
            	JReportInternalFrame frame = (JReportInternalFrame)desktopPane.getSelectedFrame();
                reportPane = frame.getReportPane();
            }
        }
        // Created here if needed so the refresh below never acts on a null pane.
        if(datasourcePane == null){
        	datasourcePane = new DatasourceTreePane();
        }
        datasourcePane.refreshPrivateDatasource(reportPane);
    }

    //获取平板工作区
    public JDesktopPane getDesktopPane() {
    	// The desktop lives inside the docking manager's content UI, so this is only usable after
    	// viewWindowManager is set.
    	return this.viewWindowManager.getContentManager().getContentManagerUI().getDesktopPane();
    }
    
    /**
     * 获取web服务结构树界面
     * @return web服务结构树界面
     */
    public WebServerPane getWebServerPane(){
    	// Lazily created once and reused on later calls.
    	if(this.webServerPane==null){
    		webServerPane = new WebServerPane();
    	}
    	return webServerPane;
    }

    /**
     * 获取数据集结构树界面
     * @return 数据集结构树界面
     */
    public DatasourceTreePane getDataTreePane(){
    	// Lazily created once; checkInternalFrameChanged may also create it, and both share this
    	// field.
    	if(datasourcePane==null){
    		datasourcePane = new DatasourceTreePane();
    	}
    	return datasourcePane;
    }

    /**
     * 获取数据集结构树界面
     * @return 数据集结构树界面
     */
    public DatasourceTreePane getOriginalDataTreePane(){
    	// Returns the field as is, without creating it, so the result can be null.
    	return datasourcePane;
    }


    /**
     * 新建模板
     * @param wb  模板
     */
    public void newReport(Report wb) {
    	// The type name defaults to WorkSheet when wb is null or is none of the three checked
    	// types; createReport also turns a null report into a WorkSheet.
    	String reportType = "WorkSheet";
    	if(wb!=null){
	    	if(wb instanceof GroupReport){
	    		reportType = "GroupReport";
	    	}else if(wb instanceof WorkSheet){
	    		reportType = "WorkSheet";
	    	}else if(wb instanceof WorkBook){
	    		reportType = "WorkBook";
	    	}
    	}

    	// The shared counter is used then incremented, so the first call yields "WorkSheet1" and a
    	// following GroupReport call yields "GroupReport2".
    	String reportPath = new StringBuffer().append(reportType).append(NewReportNameIndex++).toString();
    	this.createReport(wb, reportPath);
    }

    public void openReport(File file) {
        // Null or missing files are ignored silently, which also covers bad paths received on the
        // socket.
        if (file == null || !file.exists()) {
            return;
        }

        JDesktopPane desktopPane = getDesktopPane();
        // If a frame already shows this absolute path, it is activated and selected instead of
        // opening a second copy.
        JInternalFrame[] frames = getDesktopPane().getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof JReportInternalFrame) {
                JReportInternalFrame frame = (JReportInternalFrame)frames[i];
                if (ComparatorUtils.equals(frame.getReportPath(), file.getAbsolutePath())) {
                    desktopPane.getDesktopManager().activateFrame(frame);
                    try {
                        frame.setSelected(true);
                    } catch (PropertyVetoException pe) {
                        FRContext.getFRContext().getLogger().log(Level.WARNING, pe.getMessage());
                    }
                    return;
                }
            }
		}


        try {
            TemplateImporter reader = new TemplateImporter(file);
            Report report = reader.generateReport();
            // A null result from the importer still opens an empty WorkSheet under the file's
            // path.
            if (report == null) {
            	report = new WorkSheet();
            }

            // The Data source view window is looked up by the same localized title used when it
            // was registered; it is activated for WorkBook or WorkSheet reports and hidden for any
            // other type.
            if (report instanceof WorkBook || report instanceof WorkSheet) {
                this.viewWindowManager.getViewWindow(Inter.getLocText("Datasource")).setActive(true);
            } else {
            	this.viewWindowManager.getViewWindow(Inter.getLocText("Datasource")).setVisible(false);
            }
            this.createReport(report, file.getAbsolutePath());
        } catch (Exception e) {
            FRContext.getFRContext().getLogger().log(Level.SEVERE, "Failed to generate report from file: " + file);
            e.printStackTrace();
        }
    }

    /**
     * Wraps the report in the matching designer ReportPane, applies environment settings and cell
     * editors, hooks listeners, and shows it maximized in a new internal frame titled from type
     * and path.
     */
    public void createReport(Report report, String reportPath) {
    	if (report == null) {
    		report = new WorkSheet();
    	}

        final ReportPane reportPane;
        String reportName = "";
        String reportType = "";
        // Branches are tried in order and the first match wins; a Report of any other type returns
        // without creating a frame.
        if(report instanceof GroupReport){
            reportPane = new DesignGroupReportPane((GroupReport)report);
            reportType = "GroupReport";
        }else if(report instanceof WorkSheet){
        	reportPane = new DesignJWorkSheet((WorkSheet)report);
        	reportType = "WorkSheet";
        }else if(report instanceof WorkBook){
        	reportPane = new DesignJWorkBook((WorkBook)report);
        	reportType = "WorkBook";
        }else{
            return;
        }
        DesignerEnvManager envManager = DesignerEnvManager.getEnvManager();
        // Each new pane takes its undo, parent-calculation, header and scroll-bar settings from
        // the environment at creation time; later environment changes do not reach open panes
        // here.
        reportPane.setSupportUndo(envManager.isSupportUndo());
        reportPane.setSupportDefaultParentCalculate(envManager.isSupportDefaultParentCalculate());
        reportPane.setUndoCacheable(envManager.isUndoCacheable());
        reportPane.setColumnHeaderVisible(envManager.isColumnHeaderVisible());
        reportPane.setRowHeaderVisible(envManager.isRowHeaderVisible());
        reportPane.setHorizontalScrollBarVisible(envManager.isHorizontalScrollBarVisible());
        reportPane.setVerticalScrollBarVisible(envManager.isVerticalScrollBarVisible());

        Grid grid = reportPane.getGrid();
        // Each editor class is resolved by name once and cached in a static field, then reused by
        // later reports. A missing class raises NoClassDefFoundError from classForName.
        grid.setDefaultCellEditor(dsColumnClass == null ? (dsColumnClass = classForName("com.fr.report.painter.core.DSColumn")) : dsColumnClass, new DSColumnCellEditor());
        grid.setDefaultCellEditor(expandSerialClass == null ? (expandSerialClass = classForName("com.fr.report.painter.core.ExpandSerial")) : expandSerialClass, new ExpandNumberCellEditor());
        grid.setDefaultCellEditor(formulaClass == null ? (formulaClass = classForName("com.fr.report.cellElement.Formula")) : formulaClass, new FormulaCellEditor());
        grid.setDefaultCellEditor(chartClass == null ? (chartClass = classForName("com.fr.chart.Chart")) : chartClass, new ChartCellEditor());
        grid.setDefaultCellEditor(imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass, new ImageCellEditor());
        grid.setDefaultCellEditor(biasTextPainterClass == null ? (biasTextPainterClass = classForName("com.fr.report.painter.BiasTextPainter")) : biasTextPainterClass, new BiasTextPainterCellEditor());

        // Float editors reuse the same cached Class objects that the cell editors above resolved.
        grid.setDefaultFloatEditor(formulaClass == null ? (formulaClass = classForName("com.fr.report.cellElement.Formula")) : formulaClass, new FormulaFloatEditor());
        grid.setDefaultFloatEditor(chartClass == null ? (chartClass = classForName("com.fr.chart.Chart")) : chartClass, new ChartFloatEditor());
        grid.setDefaultFloatEditor(imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass, new ImageFloatEditor());
        
        grid.setSupportCellEditorDef(envManager.getSupportCellEditorDef());
        grid.setGridLineColor(envManager.getGridLineColor());
        grid.setPaginationLineColor(envManager.getPaginationLineColor());
        grid.setIsDragPermited(envManager.getIsDragPermited());
        
        // The drop target is only constructed here; the instance is not kept.
        new ReportPaneDropTarget(reportPane);

        // Alias used by the anonymous listeners below to reach this frame.
        final DesignerFrame self = this;

        // Selection changes recompute enable state later on the event thread, after the current
        // event has finished.
        reportPane.addPropertyChangeListener("cellSelection", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent arg0) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        self.checkActionEnabled();
                    }
                });

            }
        });        

        //刷新Action
        reportPane.addReportDataChangeListener(new ReportDataChangeListener() {
            // Data edits also refresh actions later on the event thread, the same way as selection
            // changes.
            public void reportDataChanged(ReportDataChangeEvent evt) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        self.checkActionEnabled();
                    }
                });
            }
        });

        JReportInternalFrame frame = new JReportInternalFrame(reportPane);
        frame.setReportType(reportType);
        frame.setReportPath(reportPath);
        
        // The internal frame's title joins type and path, e.g. "WorkSheet - WorkSheet1" for a new
        // template.
        reportName = new StringBuffer().append(reportType).append(" - ").append(reportPath).toString();
        frame.setTitle(reportName);

        final DesignConfigManager designerConfigManager = DesignConfigManager.getDesignerConfigManager();

        self.setTitle(new StringBuffer().append(designerConfigManager.getProductName()).append(" - ").append(frame.getTitle()).toString());

        //究竟关闭谁顶层窗口的相应。
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameOpened(InternalFrameEvent evt) {
                self.checkActionEnabled();
                self.checkInternalFrameChanged();
            }

            public void internalFrameClosing(InternalFrameEvent evt) {
                // Closing is delegated to closeReport, which acts on the frame
                // DesignerHelper.getReportFrame returns rather than on the event source, and may
                // cancel with a save prompt.
                self.closeReport();
            }

            /**
             * Invoked when an internal frame has been closed.
             */
            public void internalFrameClosed(InternalFrameEvent evt) {
                // After a close, MDIUtils.firstWindow is applied to the desktop; if nothing, or a
                // non-report frame, ends up selected, the title falls back to the product name.
                JDesktopPane desktopPane = self.getDesktopPane();
                MDIUtils.firstWindow(desktopPane);
                JInternalFrame frame = desktopPane.getSelectedFrame();

                if (frame == null || !(frame instanceof JReportInternalFrame)) {
                    DesignConfigManager designerConfigManager = DesignConfigManager.getDesignerConfigManager();
                    self.setTitle(designerConfigManager.getProductName());
                }

                self.checkActionEnabled();
                self.checkInternalFrameChanged();
            }

            /**
             * Invoked when an internal frame is activated.
             */
            public void internalFrameActivated(InternalFrameEvent evt) {
                // The cast holds because this listener is only added to JReportInternalFrame
                // instances.
                JReportInternalFrame reportFrame = (JReportInternalFrame)evt.getSource();
                // Only the active frame gets maximize and close buttons; deactivation below
                // removes them.
                reportFrame.setMaximizable(true);
                reportFrame.setClosable(true);
                DesignConfigManager designerConfigManager = DesignConfigManager.getDesignerConfigManager();
                self.setTitle(new StringBuffer().append(designerConfigManager.getProductName()).append(" - ").append(reportFrame.getTitle()).toString());
                self.checkActionEnabled();
                self.checkInternalFrameChanged();
                final ReportPane reportPane = reportFrame.getReportPane();
                // Focus is requested after pending events so keyboard input goes to the grid of
                // the newly active report.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        reportPane.requestFocus();
                    }
                });
            }

            /**
             * Invoked when an internal frame is de-activated.
             */
            public void internalFrameDeactivated(InternalFrameEvent evt) {
                // A deactivated frame loses its maximize and close buttons until it is activated
                // again.
                JReportInternalFrame reportFrame = (JReportInternalFrame)evt.getSource();
                reportFrame.setMaximizable(false);
                reportFrame.setClosable(false);

            }
        });

        // These bounds act as the restore size; the frame is maximized further down.
        frame.setBounds(10, 10, 700, 500);
        JDesktopPane desktopPane = getDesktopPane();
        desktopPane.setVisible(true);
        desktopPane.add(frame);

        // The frame is added, activated, shown, selected and maximized in that order; a veto of
        // selection or maximizing is ignored and leaves the frame as it is.
        desktopPane.getDesktopManager().activateFrame(frame);
        try {
            frame.setVisible(true);
            frame.setSelected(true);
            frame.setMaximum(true);
        } catch (PropertyVetoException ignore) {}

        // Focus is requested after the frame becomes visible, on a later pass of the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                reportPane.requestFocus();
            }
        });
        
        // Reinstalls the content UI on the manager after each new frame, so the docking layout
        // picks up the new desktop content.
        this.viewWindowManager.getContentManager().getContentManagerUI().install(this.viewWindowManager);
        
    }

    public boolean saveReport() {
        // Plain save: prompts for a path only when the frame has none or its file does not exist.
        return saveReport(false);
    }

    public boolean saveAsReport() {
        // Always prompts for a path.
        return saveReport(true);
    }

    /**
     * Saves the selected report frame; returns true only after a successful export and false on
     * cancel, refused overwrite, export failure or no report frame.
     */
    private boolean saveReport(boolean saveAs) {
        final JReportInternalFrame reportFrame = DesignerHelper.getReportFrame(this);
        if (reportFrame != null) {
            ReportPane reportPane = reportFrame.getReportPane();
            String savePath = reportFrame.getReportPath();
            // New templates have names like "WorkSheet1" that are not existing files, so their
            // first save also opens the chooser.
            if (saveAs || savePath == null || !(new File(savePath).exists())) {
            	ChooseFileFilter filter = new ChooseFileFilter(new String[] { "cpt" },
                        Inter.getLocText("Utils-FineReport_Template_File"));
                JFileChooser fileChooser = DesignerContext.getSaveFileChooser(filter);

                if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                	File file = fileChooser.getSelectedFile();
                	// A name with no dot, or whose only dot is first, gets ".cpt" appended:
                	// "report" becomes "report.cpt", ".tmp" becomes ".tmp.cpt", and "a.xml" stays
                	// as it is.
                	if (file.getName().indexOf(".") <= 0) {
                		file = new File(new StringBuffer().append(file.getAbsolutePath()).append(".cpt").toString());
                    }
                	// An existing file needs explicit confirmation to overwrite; otherwise parent
                	// folders and an empty file are created, and a failure there is only logged
                	// before the export is tried.
                	if (file.exists()) {
                        DesignConfigManager designerConfigManager = DesignConfigManager.getDesignerConfigManager();
                        String productName = designerConfigManager.getProductName();
                        if (JOptionPane.showConfirmDialog(DesignerFrame.this,
                                new StringBuffer().append(Inter.getLocText("Utils-Would_you_like_to_cover_the_current_file")).append(" ?").toString(),
                                productName,
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.INFORMATION_MESSAGE) != JOptionPane.YES_OPTION) {
                            return false;
                        }
                    } else {
                        Utils.mkdirs(file.getParentFile());
                        try { 
                            file.createNewFile();
                        } catch (IOException ignore) {
                        	FRCoreContext.log(ignore);
                        }
                    }
                    
                    savePath = file.getPath();
                } else {
                    return false;
                }
            }
            
            if (savePath == null) {
                return false; //Don't save.
            }
            try {
                TemplateExporter exporter = new TemplateExporter(new FileOutputStream(savePath));
                // A workbook pane exports its WorkBook; any other pane exports its single Report.
                if(reportPane instanceof JWorkBook){
                    exporter.exportReport(((JWorkBook)reportPane).getWorkBook());
                }else{
                    exporter.exportReport(reportPane.getReport());
                }
                // After a good export the path joins the recent-files list and becomes the frame's
                // path and title, and the frame is marked unchanged so closeReport will not prompt
                // again.
                DesignerEnvManager.getEnvManager().addResentOpenedFilePath(savePath);
                
                reportFrame.setReportPath(savePath);
                reportFrame.setTitle(savePath);
                
                reportFrame.setDataChanged(false);

                DesignConfigManager designerConfigManager = DesignConfigManager.getDesignerConfigManager();
                this.setTitle(new StringBuffer().append(designerConfigManager.getProductName()).append(" - ").append(savePath).toString());
                return true;
            } catch (Exception e) {
            	// Export failures are logged and shown in an error dialog, and the frame's path
            	// and changed flag stay untouched.
            	FRCoreContext.log(e);
                JOptionPane.showMessageDialog(this, e.getMessage(), "Save Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return false;
    }


    /**
     * Same flow as save-as, except the chooser always opens, starting in the "reportlets" folder
     * under the core real path set in the constructor.
     */
    public boolean DeployReport() {
        JReportInternalFrame frame = DesignerHelper.getReportFrame(this);
        if (frame != null) {
            ReportPane reportPane = frame.getReportPane();
            String reportletsPath = new StringBuffer().append(FRCoreContext.getFRCoreContext().getRealPath()).append(File.separator)
                    .append("reportlets").toString();//文件保存的默认路径选择
            JFileChooser fileChooser = DesignerContext.getSaveFileChooser(new ChooseFileFilter(new String[]{"cpt"}, Inter.getLocText("Utils-FineReport_Template_File")));
            fileChooser.setCurrentDirectory(new File(reportletsPath));
            if (fileChooser.showSaveDialog(DesignerFrame.this) == JFileChooser.APPROVE_OPTION) {
                File file = fileChooser.getSelectedFile();
                // The same ".cpt" appending rule as in saveReport applies.
                if (file.getName().indexOf(".") <= 0) {
                    file = new File(new StringBuffer().append(file.getAbsolutePath()).append(".cpt").toString());
                }
                if (file.exists()) {
                    DesignConfigManager designerConfigManager = DesignConfigManager.getDesignerConfigManager();
                    String productName = designerConfigManager.getProductName();
                    if (JOptionPane.showConfirmDialog(DesignerFrame.this,
                            new StringBuffer().append(Inter.getLocText("Utils-Would_you_like_to_cover_the_current_file")).append(" ?").toString(),
                            productName,
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.INFORMATION_MESSAGE) != JOptionPane.YES_OPTION) {
                        return false;
                    }
                } else {
                    Utils.mkdirs(file.getParentFile());
                    try {
                        file.createNewFile();
                    } catch (IOException ignore) {
                    	FRCoreContext.log(ignore);
                    }
                }

                // Unlike saveReport, the path always comes from the chooser, so an earlier path is
                // replaced on success.
                String savePath = file.getPath();
                if (savePath == null) {
                    return false; //Don't save.
                }
                try {
                    TemplateExporter exporter = new TemplateExporter(new FileOutputStream(savePath));
                    if (reportPane instanceof JWorkBook) {
                        exporter.exportReport(((JWorkBook) reportPane).getWorkBook());
                    } else {
                        exporter.exportReport(reportPane.getReport());
                    }
                    DesignerEnvManager.getEnvManager().addResentOpenedFilePath(savePath);

                    frame.setReportPath(savePath);
                    frame.setTitle(savePath);

                    frame.setDataChanged(false);

                    DesignConfigManager designerConfigManager = DesignConfigManager.getDesignerConfigManager();
                    this.setTitle(new StringBuffer().append(designerConfigManager.getProductName()).append(" - ").append(savePath).toString());
                    return true;
                } catch (Exception e) {
                	FRCoreContext.log(e);
                    JOptionPane.showMessageDialog(this, e.getMessage(), "Save Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Closes the selected report frame. Returns OK_OPTION when there is none or it was closed, and
     * CANCEL_OPTION when the user cancels or a requested save fails, in which case the frame stays
     * open.
     */
    public int closeReport() {
        JReportInternalFrame frame = DesignerHelper.getReportFrame(this);
        if (frame == null) {
        	return JOptionPane.OK_OPTION;
        }
        
		// Only changed reports ask about saving; an unchanged frame is hidden and disposed at
		// once.
		if (frame.isDataChanged()) {
			DesignConfigManager designerConfigManager = DesignConfigManager
					.getDesignerConfigManager();
			String productName = designerConfigManager.getProductName();
			int result = JOptionPane
					.showConfirmDialog(
							this,
							new StringBuffer()
									.append(Inter.getLocText("Utils-Would_you_like_to_save_the_report"))
									.append(" \"").append(frame.getReportPath())
									.append("\" ?").toString(),
							productName, JOptionPane.YES_NO_CANCEL_OPTION,
							JOptionPane.QUESTION_MESSAGE);
			if (result == JOptionPane.YES_OPTION) {
				// If the save is cancelled or fails, closing is cancelled too, so unsaved edits
				// are not lost.
				if (!saveReport()) {
					return JOptionPane.CANCEL_OPTION;
				}
				
				// Disposing removes the frame from the desktop, which fires the container
				// listener's reset of the properties pane.
				frame.setVisible(false);
				frame.dispose();
			} else if (result == JOptionPane.NO_OPTION) {
				frame.setVisible(false);
				frame.dispose();
			} else if (result == JOptionPane.CANCEL_OPTION) {
				return JOptionPane.CANCEL_OPTION;
			}
		} else {
			frame.setVisible(false);
			frame.dispose();
		}

		return JOptionPane.OK_OPTION;
    }
    
    /**
     * Lazily creates the docking manager, so view windows can be registered even if the
     * constructor has not yet built it.
     */
    public void registerViewWindow(String title, String titleTip, Icon icon, Component component, ViewWindowAnchor viewWindowAnchor) {
    	if (viewWindowManager == null) {
    		viewWindowManager = new FRDockingViewWindowManager(this);
    	}
    	viewWindowManager.registerViewWindow(title, titleTip, icon, component, viewWindowAnchor);	
    }
    
    
    /**
     * Static caches shared by all frames; each is filled the first time createReport needs it and
     * stays null until then.
     */
    private static Class dsColumnClass;
    private static Class expandSerialClass;
    private static Class formulaClass;
    private static Class chartClass;
    private static Class imageClass;
    private static Class biasTextPainterClass;
    
    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so the ternary calls in
     * createReport need no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
