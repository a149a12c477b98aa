/*
 * Holds the designer's one shared configuration: branding strings, a splash image, the menu and
 * toolbar definitions, plugin initializers, a parameter list and per-class grid popup menus. The
 * first call to getDesignerConfigManager creates the instance and tries to load it from XML, taken
 * from a classpath resource named by the design.config property or from a file under
 * DesignConstants.HOME. If there is no source or the load fails, init paints the splash and builds
 * the default menus and toolbars, then registers their actions. readXML and writeXML use the same
 * element layout, so a file written by saveXMLFile can be read back at the next start. The
 * parameter list and the popup maps live only in memory.
 */
package com.fr.design.config;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.XMLFileManager;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.ObjectXML;
import com.fr.design.DesignConstants;
import com.fr.design.actions.MenuActionManager;
import com.fr.design.actions.ToolbarActionManager;
import com.fr.design.actions.UpdateAction;
import com.fr.design.actions.edit.CopyAction;
import com.fr.design.actions.edit.CutAction;
import com.fr.design.actions.edit.DeleteAction;
import com.fr.design.actions.edit.MergeCellAction;
import com.fr.design.actions.edit.PasteAction;
import com.fr.design.actions.edit.RedoAction;
import com.fr.design.actions.edit.UndoAction;
import com.fr.design.actions.edit.UnmergeCellAction;
import com.fr.design.actions.edit.clear.ClearAllAction;
import com.fr.design.actions.edit.clear.ClearContentsAction;
import com.fr.design.actions.edit.clear.ClearFormatsAction;
import com.fr.design.actions.edit.order.BringFloatElementForwardAction;
import com.fr.design.actions.edit.order.BringFloatElementToFrontAction;
import com.fr.design.actions.edit.order.SendFloatElementBackwardAction;
import com.fr.design.actions.edit.order.SendFloatElementToBackAction;
import com.fr.design.actions.file.CloseReportAction;
import com.fr.design.actions.file.DeployReportAction;
import com.fr.design.actions.file.DesignReportAction;
import com.fr.design.actions.file.ExcelImporterAction;
import com.fr.design.actions.file.ExitDesignerAction;
import com.fr.design.actions.file.MergeDataSourcecFilesAction;
import com.fr.design.actions.file.NewReportAction;
import com.fr.design.actions.file.OpenRemoteReportAction;
import com.fr.design.actions.file.OpenReportAction;
import com.fr.design.actions.file.PagePreviewAction;
import com.fr.design.actions.file.PageSetupAction;
import com.fr.design.actions.file.PrintReportAction;
import com.fr.design.actions.file.RQImporterAction;
import com.fr.design.actions.file.SaveAsReportAction;
import com.fr.design.actions.file.SaveRemoteReportAction;
import com.fr.design.actions.file.SaveReportAction;
import com.fr.design.actions.file.export.CSVExportAction;
import com.fr.design.actions.file.export.EmbeddedExportExportAction;
import com.fr.design.actions.file.export.ExcelExportAction;
import com.fr.design.actions.file.export.PDFExportAction;
import com.fr.design.actions.file.export.SVGExportAction;
import com.fr.design.actions.file.export.TextExportAction;
import com.fr.design.actions.file.export.WordExportAction;
import com.fr.design.actions.file.newReport.GroupReportAction;
import com.fr.design.actions.file.newReport.WorkBookAction;
import com.fr.design.actions.format.BarcodeAction;
import com.fr.design.actions.format.BorderAction;
import com.fr.design.actions.format.CellAttributeAction;
import com.fr.design.actions.format.CellWriteAttrAction;
import com.fr.design.actions.format.EditCellAction;
import com.fr.design.actions.format.FatherCellSetupAction;
import com.fr.design.actions.format.HiddenNoteAction;
import com.fr.design.actions.format.HighlightAction;
import com.fr.design.actions.format.MapAction;
import com.fr.design.actions.format.StyleAction;
import com.fr.design.actions.format.addrow.AddColumnAfterAction;
import com.fr.design.actions.format.addrow.AddColumnBeforeAction;
import com.fr.design.actions.format.addrow.AddRowAfterAction;
import com.fr.design.actions.format.addrow.AddRowBeforeAction;
import com.fr.design.actions.format.style.AlignmentCenterAction;
import com.fr.design.actions.format.style.AlignmentLeftAction;
import com.fr.design.actions.format.style.AlignmentRightAction;
import com.fr.design.actions.format.style.ReportFontBoldAction;
import com.fr.design.actions.format.style.ReportFontForegroundAction;
import com.fr.design.actions.format.style.ReportFontItalicAction;
import com.fr.design.actions.format.style.ReportFontNameAction;
import com.fr.design.actions.format.style.ReportFontSizeAction;
import com.fr.design.actions.format.style.ReportFontUnderlineAction;
import com.fr.design.actions.format.style.StyleBackgroundAction;
import com.fr.design.actions.help.AboutAction;
import com.fr.design.actions.help.ContentAction;
import com.fr.design.actions.help.WebDemoAction;
import com.fr.design.actions.help.WelcomeAction;
import com.fr.design.actions.insert.ColumnsAction;
import com.fr.design.actions.insert.HyperlinkAction;
import com.fr.design.actions.insert.RowsAction;
import com.fr.design.actions.insert.cell.BiasCellAction;
import com.fr.design.actions.insert.cell.ChartCellAction;
import com.fr.design.actions.insert.cell.ExpandNumberCellAction;
import com.fr.design.actions.insert.cell.FormulaCellAction;
import com.fr.design.actions.insert.cell.GeneralCellAction;
import com.fr.design.actions.insert.cell.ImageCellAction;
import com.fr.design.actions.insert.cell.LinearDSColumnCellAction;
import com.fr.design.actions.insert.flot.ChartFloatAction;
import com.fr.design.actions.insert.flot.FormulaFloatAction;
import com.fr.design.actions.insert.flot.ImageFloatAction;
import com.fr.design.actions.insert.flot.IsoscelesTriangleShapeFloatAction;
import com.fr.design.actions.insert.flot.LineShapeFloatAction;
import com.fr.design.actions.insert.flot.NoneShapeFloatAction;
import com.fr.design.actions.insert.flot.OvalShapeFloatAction;
import com.fr.design.actions.insert.flot.RectangleShapeFloatAction;
import com.fr.design.actions.insert.flot.RoundedRectangleShapeFloatAction;
import com.fr.design.actions.insert.flot.TextBoxFloatAction;
import com.fr.design.actions.report.GroupReportAttrAction;
import com.fr.design.actions.report.PaginateScriptAction;
import com.fr.design.actions.report.ParameterInterfaceAction;
import com.fr.design.actions.report.PrivateDataSourceAction;
import com.fr.design.actions.report.ReportBackgroundAction;
import com.fr.design.actions.report.ReportColumnsAction;
import com.fr.design.actions.report.ReportFooterAction;
import com.fr.design.actions.report.ReportHeaderAction;
import com.fr.design.actions.report.ReportParameterAction;
import com.fr.design.actions.report.ReportTableDataAction;
import com.fr.design.actions.report.ReportWebAttrAction;
import com.fr.design.actions.report.ReportWriteAttrAction;
import com.fr.design.actions.server.EditPrinterGroupAction;
import com.fr.design.actions.server.FunctionManagerAction;
import com.fr.design.actions.server.GlobeParameterAction;
import com.fr.design.actions.server.MapManagerAction;
import com.fr.design.actions.server.PrivilegeManagerAction;
import com.fr.design.actions.server.PublicDatasourceManagerAction;
import com.fr.design.actions.server.ScheduledReportAction;
import com.fr.design.actions.server.ServerConfigManagerAction;
import com.fr.design.actions.server.WebInfDirectoryAction;
import com.fr.design.actions.window.CascadeAction;
import com.fr.design.actions.window.FrozenWindowAction;
import com.fr.design.actions.window.NextWindowAction;
import com.fr.design.actions.window.PreviousWindowAction;
import com.fr.design.actions.window.TitleHorizontalAction;
import com.fr.design.actions.window.TitleVerticalAction;
import com.fr.design.actions.window.UnFrozenWindowAction;
import com.fr.design.config.menu.GroupAddRowMenuDef;
import com.fr.design.config.menu.OpenResentReportMenuDef;
import com.fr.design.config.menu.WindowMenuDef;
import com.fr.design.core.DesignerContext;
import com.fr.design.docking.ViewWindowAnchor;
import com.fr.design.plugin.PlugInIniter;
import com.fr.util.Consts;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.Icon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XMLFileManager provides the readInputStreamXML and writeOutputStreamXML calls used below; this
 * class supplies readXML and writeXML for its own element layout.
 */
public class DesignConfigManager extends XMLFileManager {
	/**
	 * Stays null until the first getDesignerConfigManager call. The shown code never resets it, so
	 * every later call gets the same object.
	 */
	private static DesignConfigManager designerConfigManager = null;
	
	/**
	 * Branding defaults. readXML replaces each one only when its attribute is present, and
	 * writeXML always writes all four, so a saved file carries the current values.
	 */
	private String productName = "Quillstone";
	private String companyName = "Quillstone Software Inc.";
	/**
	 * Null until init paints it or readXML reads a SplashImage element; writeXML emits an empty
	 * SplashImage element while it is null.
	 */
	private Image splashImage = null;
	private String websiteURL = "http://www.quillstone.example";
	private String supportEmail = "support@quillstone.example";
	
	/**
	 * Exposed by reference through getParameterList and replaced wholesale by setParameterList.
	 * Neither readXML nor writeXML touches it, so its contents are not saved.
	 */
	private List parameterList = new ArrayList();
	/**
	 * Kept in insertion order. When init starts from an empty list it fills this as file, edit,
	 * insert, format, report, server, window, help, and the registration loop at the end of init
	 * skips the last entry.
	 */
	private List menuDefList = new ArrayList();
	/**
	 * init adds two toolbars here, the common one and then the style one; readXML rebuilds the
	 * list from ToolBarDef elements.
	 */
	private List toolbarDefList = new ArrayList();
	/**
	 * Filled from XML by reflection in readPluginIniterList and saved back as class names only, so
	 * any state inside an initializer is not kept across a save and reload.
	 */
	private List plugInIniterList = new ArrayList();
	/**
	 * The three popup maps are keyed by the exact Class object given to put, with no superclass
	 * lookup. readXML never clears them and writeXML never writes them.
	 */
	private Map gridPopupMenuMap = new HashMap();
	private Map gridRowPopupMenuMap = new HashMap();
	private Map gridColumnPopupMenuMap = new HashMap();
	
	/**
	 * 单例模式 返回DesignerConfigManager对象。
	 * @return DesignerConfigManager对象
	 */
    public static DesignConfigManager getDesignerConfigManager() {
        // The instance is created lazily on the first call; every later call returns the stored
        // object at once.
        if (designerConfigManager == null) {
            // The instance is stored before any loading so that the nested
            // getDesignerConfigManager calls made inside init return this same object instead of
            // starting a second construction.
            designerConfigManager = new DesignConfigManager();

			try {
				// Returns null when no source applies (no design.config property and a null HOME)
				// or when the named classpath resource is not found.
				InputStream in = designerConfigManager.getDesignerConfigFile();
				if (in != null) {
				    try {
				        // Hands the stream to the inherited XML reader. readXML clears the menu,
				        // toolbar and plugin lists before filling them.
				        designerConfigManager.readInputStreamXML(in);
				    } finally {
				        // Closing in finally releases the stream even when parsing throws. An
				        // IOException from close itself is caught by the outer catch, which then
				        // runs init.
				        in.close();
				    }
				} else {
					// With nothing to read, the defaults are built instead.
					init();
				}
			} catch (Exception e) {
			    // Any failure is logged at INFO level and the defaults are built. This covers a
			    // missing local file (FileNotFoundException from getDesignerConfigFile) and bad
			    // XML. init appends its menus and toolbars to whatever the interrupted read left
			    // in the lists.
			    FRContext.getFRContext().getLogger().log(Level.INFO, e.getMessage(), e);
				init();
			}
        }
        // Always non-null here, whether loaded, defaulted, or loaded and then defaulted after a
        // failure.
        return designerConfigManager;
    }

    /**
     * 初始化
     */
    private static void init(){
		//splash
		BufferedImage splashImage = BaseCoreUtils.toBufferedImage(BaseUtils.readImage("/com/fr/design/images/splash.png"));
		DesignConfigManager.getDesignerConfigManager().setSplashImage(splashImage);
		Graphics2D splashGraphics2D = splashImage.createGraphics();
		// The Chinese text below is chosen only when the locale equals Locale.CHINA exactly
		// (zh_CN). Any other locale, including other Chinese ones, gets the English text.
		Locale locale = FRContext.getFRContext().getLocale();
		splashGraphics2D.setPaint(Color.GRAY);
		splashGraphics2D.setFont(new Font("Dialog", Font.PLAIN, 13)); //$NON-NLS-1$
		FontRenderContext frc = splashGraphics2D.getFontRenderContext();
		// Metrics are taken from the 13-point font set just above. The same leading, ascent and
		// height then space every line in both blocks, including lines drawn at 12 and 11 points.
		LineMetrics metrics = splashGraphics2D.getFont().getLineMetrics("", frc); //$NON-NLS-1$
		double leading = metrics.getLeading();
		double ascent = metrics.getAscent();
		double height = metrics.getHeight();
		// Top-left corner of the license block, in pixels of the splash image; x is also where
		// each text line and the rule start.
		double x = 135;
		double y = 116;
		// Draws a gray rule 240 pixels long at the bottom of the first text line's box. If the
		// metrics gave height 16, it would run from (135,132) to (375,132).
		splashGraphics2D.draw(new Line2D.Double(x, y+height, x+240, y+height));
		splashGraphics2D.setPaint(Color.BLACK);
		splashGraphics2D.setFont(new Font("Dialog", Font.PLAIN, 12)); //$NON-NLS-1$
		// The licensee shown is the JVM's user.name system property, which is the operating system
		// account running the designer.
		String user = System.getProperties().getProperty("user.name");//获取用户名
		String productTitle = "Report Designer."; //$NON-NLS-1$
		// Each line's baseline is y+leading+ascent plus a multiple of height, so the top of the
		// first line sits at y. With ascent 13, leading 0 and height 16, the three baselines are
		// 129, 145 and 161.
		if (Locale.CHINA.equals(locale)) {
			GraphHelper.drawString(splashGraphics2D, "本软件使用权属于", x, y+leading+ascent); //$NON-NLS-1$
			productTitle = "报表设计器";
		}else{
			GraphHelper.drawString(splashGraphics2D, "This product is licensed to", x, y+leading+ascent); //$NON-NLS-1$
		}
		
		// The user name goes one line height below the license caption, and the product title one
		// more line below that.
		GraphHelper.drawString(splashGraphics2D, user, x, y+height+leading+ascent);
		GraphHelper.drawString(splashGraphics2D, productTitle, x, y+2*height+leading+ascent);
		
		x = 88;
		y = 198;
		
		if (Locale.CHINA.equals(locale)) {
			// Uses the product name this instance holds at that moment: the field default, or the
			// value last passed to setProductName.
			DesignConfigManager dcm = DesignConfigManager.getDesignerConfigManager();
			GraphHelper.drawString(splashGraphics2D, "版权所有 © 2001-2008 "+dcm.getProductName()+" Inc。保留所有权利。", x, y+leading+ascent);//$NON-NLS-1$
			GraphHelper.drawString(splashGraphics2D, "本软件受中国版权法及国际版权公约保护(详情见\"帮助\")", x, y+leading+ascent+height);//$NON-NLS-1$
		}else{
			// Only the English notice switches to 11 points; its line spacing still comes from the
			// 13-point metrics taken earlier.
			splashGraphics2D.setFont(new Font("Dialog", Font.PLAIN, 11)); //$NON-NLS-1$
			GraphHelper.drawString(splashGraphics2D, "CopyRight © 2001-2008 Quillstone Inc.All rights Reserved.", x, y+leading+ascent);
	        GraphHelper.drawString(splashGraphics2D, "This program is protected by international copyright laws.", x, y+leading+ascent+height);
		}

        //菜单

        //[文件]
    	MenuDef fileMenuDef = new MenuDef(Inter.getLocText("M-File"), 'F');
    	// The order of the addMenuDef calls in init sets the order of menuDefList and therefore
    	// which menu the registration loop skips.
    	DesignConfigManager.getDesignerConfigManager().addMenuDef(fileMenuDef);  		
    	//----------------------------------------------------------------------------------
    	//[[新建]]
    	MenuDef newMD = new MenuDef(Inter.getLocText("M-New_Report"), 'N');
    	// A MenuDef can be an item of another MenuDef, which makes it a submenu. The char passed
    	// to the two-argument constructor is its mnemonic.
    	newMD.setIconPath("/com/fr/design/images/m_file/new.png");  //$NON-NLS-1$
    	newMD.addItem(new WorkBookAction());
    	newMD.addItem(new GroupReportAction());
    	fileMenuDef.addItem(newMD);//新建报表                 
		fileMenuDef.addItem(new OpenReportAction());
		fileMenuDef.addItem(new OpenRemoteReportAction());
		fileMenuDef.addItem(new OpenResentReportMenuDef());
        fileMenuDef.addItem(new CloseReportAction());
        // The single shared SeparatorDef.DEFAULT instance is reused in every menu and toolbar
        // rather than creating a new separator each time.
        fileMenuDef.addItem(SeparatorDef.DEFAULT);
        fileMenuDef.addItem(new SaveReportAction());
        fileMenuDef.addItem(new SaveAsReportAction());
        fileMenuDef.addItem(new DeployReportAction());
        fileMenuDef.addItem(new SaveRemoteReportAction());
		//----------------------------------------------------------------------------------
        //[[导入]]
        MenuDef importMenuDef = new MenuDef(Inter.getLocText("Import")+"..."); //$NON-NLS-1$ //$NON-NLS-2$
        // Import and export are submenus built with the one-argument constructor, so they get a
        // name and icon but no mnemonic.
        fileMenuDef.addItem(importMenuDef);
        importMenuDef.setIconPath("/com/fr/design/images/m_file/import.png");  //$NON-NLS-1$
        importMenuDef.addItem(new ExcelImporterAction());
        importMenuDef.addItem(new RQImporterAction());
		//----------------------------------------------------------------------------------
		//[[导出]]
        MenuDef exportMD = new MenuDef(Inter.getLocText("Export")+"..."); //$NON-NLS-1$ //$NON-NLS-2$
        fileMenuDef.addItem(exportMD);
        exportMD.setIconPath("/com/fr/design/images/m_file/export.png");  //$NON-NLS-1$
        exportMD.addItem(new PDFExportAction());
        exportMD.addItem(new ExcelExportAction());
        exportMD.addItem(new WordExportAction());
        exportMD.addItem(new SVGExportAction());
        exportMD.addItem(new CSVExportAction());
        exportMD.addItem(new TextExportAction());
        exportMD.addItem(SeparatorDef.DEFAULT);
        exportMD.addItem(new EmbeddedExportExportAction());
        //----------------------------------------------------------------------------------
        fileMenuDef.addItem(SeparatorDef.DEFAULT);
        fileMenuDef.addItem(new PageSetupAction());
        fileMenuDef.addItem(new PrintReportAction());
        fileMenuDef.addItem(SeparatorDef.DEFAULT);
        fileMenuDef.addItem(new DesignReportAction());  
        fileMenuDef.addItem(new PagePreviewAction());
        fileMenuDef.addItem(SeparatorDef.DEFAULT);
        fileMenuDef.addItem(new ExitDesignerAction());
        
        //[编辑]
        MenuDef editMenuDef = new MenuDef(Inter.getLocText("M-Edit"), 'E');
        // The edit menu groups undo and redo, clipboard actions, delete and clear, cell merging,
        // and the ordering of float elements, with separators between the groups.
        DesignConfigManager.getDesignerConfigManager().addMenuDef(editMenuDef);   
        //----------------------------------------------------------------------------------
        editMenuDef.addItem(new UndoAction());
        editMenuDef.addItem(new RedoAction());
        //----------------------------------------------------------------------------------
        editMenuDef.addItem(SeparatorDef.DEFAULT);
        editMenuDef.addItem(new CutAction());
        editMenuDef.addItem(new CopyAction());
        editMenuDef.addItem(new PasteAction());
        //----------------------------------------------------------------------------------
        editMenuDef.addItem(SeparatorDef.DEFAULT);
        editMenuDef.addItem(new DeleteAction());
        // The clear submenu and the order submenu below use a blank gif as their icon path.
        MenuDef clear = new MenuDef(Inter.getLocText("M_Edit-Clear"), 'a');
        editMenuDef.addItem(clear);
        clear.setIconPath("/com/fr/cell/images/blank.gif"); //$NON-NLS-1$
        clear.addItem(new ClearAllAction());
        clear.addItem(new ClearFormatsAction());
        clear.addItem(new ClearContentsAction());
        //----------------------------------------------------------------------------------
        editMenuDef.addItem(SeparatorDef.DEFAULT);
        editMenuDef.addItem(new MergeCellAction());       
        editMenuDef.addItem(new UnmergeCellAction());
        //----------------------------------------------------------------------------------
        editMenuDef.addItem(SeparatorDef.DEFAULT);
        // The order submenu holds four float-element actions that move an element to the front, to
        // the back, forward one step or backward one step.
        MenuDef orderMenuDef = new MenuDef(Inter.getLocText("M_Edit-Order"), 'O');
        editMenuDef.addItem(orderMenuDef);
        orderMenuDef.setIconPath("/com/fr/cell/images/blank.gif"); //$NON-NLS-1$
        orderMenuDef.addItem(new BringFloatElementToFrontAction());//移到最前面
        orderMenuDef.addItem(new SendFloatElementToBackAction());//移到最后面
        orderMenuDef.addItem(new BringFloatElementForwardAction());//向前移
        orderMenuDef.addItem(new SendFloatElementBackwardAction());//向后移
        
        //[插入]
        MenuDef insertMenuDef = new MenuDef(Inter.getLocText("M-Insert"), 'I');
        // The insert menu holds two submenus, for cells and for float elements, followed by rows,
        // columns and hyperlinks.
        DesignConfigManager.getDesignerConfigManager().addMenuDef(insertMenuDef);    
        //----------------------------------------------------------------------------------
        //[插入Cell]
        MenuDef cellMenuDef = new MenuDef();
        insertMenuDef.addItem(cellMenuDef);
        cellMenuDef.setName(Inter.getLocText("M_Insert-Cell") + " ->"); //$NON-NLS-1$ //$NON-NLS-2$
        cellMenuDef.setIconPath("/com/fr/design/images/m_insert/cell.png");
        cellMenuDef.addItem(new LinearDSColumnCellAction());
        cellMenuDef.addItem(new ExpandNumberCellAction());
        cellMenuDef.addItem(SeparatorDef.DEFAULT);
        cellMenuDef.addItem(new GeneralCellAction());
        cellMenuDef.addItem(new FormulaCellAction());
        cellMenuDef.addItem(new ChartCellAction());
        cellMenuDef.addItem(new ImageCellAction());
        cellMenuDef.addItem(new BiasCellAction());
        //----------------------------------------------------------------------------------
        MenuDef floatMenuDef = new MenuDef();
        insertMenuDef.addItem(floatMenuDef);
        floatMenuDef.setName(Inter.getLocText("M_Insert-Float")+ " ->"); //$NON-NLS-1$ //$NON-NLS-2$
        floatMenuDef.setIconPath("/com/fr/design/images/m_insert/float.png");
        
        floatMenuDef.addItem(new TextBoxFloatAction());
        floatMenuDef.addItem(new FormulaFloatAction());
        floatMenuDef.addItem(new ChartFloatAction());
        floatMenuDef.addItem(new ImageFloatAction());
        //----------------------------------------------------------------------------------
        insertMenuDef.addItem(SeparatorDef.DEFAULT);
        insertMenuDef.addItem(new RowsAction());
        insertMenuDef.addItem(new ColumnsAction());
        //----------------------------------------------------------------------------------
        insertMenuDef.addItem(SeparatorDef.DEFAULT);
        insertMenuDef.addItem(new HyperlinkAction());        
        
        //[格式]
        MenuDef formatMenuDef = new MenuDef(Inter.getLocText("M-Format"), 'O');
        // Format uses mnemonic 'O', the same char passed for the edit menu's order submenu.
        DesignConfigManager.getDesignerConfigManager().addMenuDef(formatMenuDef);  
        //----------------------------------------------------------------------------------
        formatMenuDef.addItem(new StyleAction());
        formatMenuDef.addItem(new BorderAction());
        formatMenuDef.addItem(new FatherCellSetupAction());
        formatMenuDef.addItem(new CellWriteAttrAction());
        formatMenuDef.addItem(new CellAttributeAction());
        formatMenuDef.addItem(new HighlightAction());
        formatMenuDef.addItem(new MapAction());
        formatMenuDef.addItem(new BarcodeAction());
        //----------------------------------------------------------------------------------
        formatMenuDef.addItem(SeparatorDef.DEFAULT);
        // GroupAddRowMenuDef is placed as a single item between separators; its contents are built
        // by its own class.
        formatMenuDef.addItem(new GroupAddRowMenuDef());//分组添加行
        //----------------------------------------------------------------------------------
        formatMenuDef.addItem(SeparatorDef.DEFAULT);
        formatMenuDef.addItem(new AddRowBeforeAction());
        formatMenuDef.addItem(new AddRowAfterAction());
        //----------------------------------------------------------------------------------
        formatMenuDef.addItem(SeparatorDef.DEFAULT);
        formatMenuDef.addItem(new AddColumnBeforeAction());
        formatMenuDef.addItem(new AddColumnAfterAction());
        //----------------------------------------------------------------------------------
        formatMenuDef.addItem(SeparatorDef.DEFAULT);
        formatMenuDef.addItem(new HiddenNoteAction()); //隐藏批注 

        //[报表]
        MenuDef reportMenuDef = new MenuDef(Inter.getLocText("M-Report"), 'R');
        // The report menu groups table data and data sources, parameters, write and web
        // attributes, header, footer and background, and report-level attributes.
        DesignConfigManager.getDesignerConfigManager().addMenuDef(reportMenuDef);  
        reportMenuDef.addItem(new ReportTableDataAction());//模板数据集        
        reportMenuDef.addItem(new PrivateDataSourceAction());//私有数据源
        //----------------------------------------------------------------------------------
        reportMenuDef.addItem(SeparatorDef.DEFAULT);
        reportMenuDef.addItem(new ReportParameterAction());//模板参数
        reportMenuDef.addItem(new ParameterInterfaceAction());
        //----------------------------------------------------------------------------------
        reportMenuDef.addItem(SeparatorDef.DEFAULT);
        reportMenuDef.addItem(new ReportWriteAttrAction()); //模板写入属性
        reportMenuDef.addItem(new ReportWebAttrAction());
        //----------------------------------------------------------------------------------
        reportMenuDef.addItem(SeparatorDef.DEFAULT);
        reportMenuDef.addItem(new ReportHeaderAction());
        reportMenuDef.addItem(new ReportFooterAction());
        reportMenuDef.addItem(new ReportBackgroundAction());
        //----------------------------------------------------------------------------------
        reportMenuDef.addItem(SeparatorDef.DEFAULT);
        reportMenuDef.addItem(new GroupReportAttrAction()); //分组模板属性
        reportMenuDef.addItem(new ReportColumnsAction());//报表列属性
        reportMenuDef.addItem(new PaginateScriptAction());
        
        //[服务器]
        MenuDef serverMenuDef = new MenuDef(Inter.getLocText("M-Server"), 'S');
        // The server menu groups the web directory, the server-side managers, and merging of data
        // source files.
        DesignConfigManager.getDesignerConfigManager().addMenuDef(serverMenuDef);  
        serverMenuDef.addItem(new WebInfDirectoryAction());
        //----------------------------------------------------------------------------------
        serverMenuDef.addItem(SeparatorDef.DEFAULT);
        serverMenuDef.addItem(new PublicDatasourceManagerAction());//公共数据源
        serverMenuDef.addItem(new MapManagerAction());             //地图管理
        serverMenuDef.addItem(new ServerConfigManagerAction());
        serverMenuDef.addItem(new PrivilegeManagerAction());
        serverMenuDef.addItem(new FunctionManagerAction());
        serverMenuDef.addItem(new EditPrinterGroupAction());
        serverMenuDef.addItem(new GlobeParameterAction());//全局参数
        serverMenuDef.addItem(new ScheduledReportAction());
        //----------------------------------------------------------------------------------
        serverMenuDef.addItem(SeparatorDef.DEFAULT);
        serverMenuDef.addItem(new MergeDataSourcecFilesAction());
        
        //[窗口]
        MenuDef windowMenuDef = new WindowMenuDef(Inter.getLocText("M-Window"), 'N');
        // WindowMenuDef is used wherever a MenuDef is expected, so it is added to menuDefList like
        // the other menus.
        DesignConfigManager.getDesignerConfigManager().addMenuDef(windowMenuDef);  
        windowMenuDef.addItem(new CascadeAction());
        windowMenuDef.addItem(new TitleHorizontalAction());
        windowMenuDef.addItem(new TitleVerticalAction());
        windowMenuDef.addItem(new NextWindowAction());
        windowMenuDef.addItem(new PreviousWindowAction());
        windowMenuDef.addItem(new FrozenWindowAction());
        windowMenuDef.addItem(new UnFrozenWindowAction());
        
        //[帮助]
        MenuDef helpMenuDef = new MenuDef(Inter.getLocText("M-Help"), 'H');
        // Help is added last. When init starts from an empty list it is therefore the entry that
        // the MenuActionManager registration loop leaves out.
        DesignConfigManager.getDesignerConfigManager().addMenuDef(helpMenuDef);  
        helpMenuDef.addItem(new ContentAction());           
        helpMenuDef.addItem(new WebDemoAction());
        helpMenuDef.addItem(SeparatorDef.DEFAULT);
        helpMenuDef.addItem(new WelcomeAction());
        //----------------------------------------------------------------------------------
        helpMenuDef.addItem(SeparatorDef.DEFAULT);    
        helpMenuDef.addItem(new AboutAction());                
        
        //-------------------------------------------------------------------------------------
        //toolbar
        //[1]
        ToolBarDef commonToolBarDef = new ToolBarDef();
        // The toolbars create fresh action objects even for actions that already appear in the
        // menus, so each toolbar item is a separate instance from its menu counterpart.
        DesignConfigManager.getDesignerConfigManager().addTooolBarDef(commonToolBarDef);       
        commonToolBarDef.addItem(new NewReportAction());
        commonToolBarDef.addItem(new OpenReportAction()); 
        commonToolBarDef.addItem(new SaveReportAction());
        //----------------------------------------------------------------------------------
        commonToolBarDef.addItem(SeparatorDef.DEFAULT);
        commonToolBarDef.addItem(new PageSetupAction());
        commonToolBarDef.addItem(new PrintReportAction());
        commonToolBarDef.addItem(new DesignReportAction());  
        commonToolBarDef.addItem(new PagePreviewAction());//预览报表
        //----------------------------------------------------------------------------------
        commonToolBarDef.addItem(SeparatorDef.DEFAULT);
        commonToolBarDef.addItem(new UndoAction());
        commonToolBarDef.addItem(new RedoAction());
        //----------------------------------------------------------------------------------
        commonToolBarDef.addItem(SeparatorDef.DEFAULT);
        commonToolBarDef.addItem(new CutAction());
        commonToolBarDef.addItem(new CopyAction());
        commonToolBarDef.addItem(new PasteAction());
        //----------------------------------------------------------------------------------
        commonToolBarDef.addItem(SeparatorDef.DEFAULT);
        // An unnamed, icon-only pop-up on the toolbar with the same cell-insert actions as the
        // insert menu's cell submenu.
        MenuDef popCellMenuDef = new MenuDef();
        commonToolBarDef.addItem(popCellMenuDef);
        popCellMenuDef.setIconPath("/com/fr/design/images/m_insert/cellPop.png");
        popCellMenuDef.addItem(new LinearDSColumnCellAction());
        popCellMenuDef.addItem(new ExpandNumberCellAction());
        popCellMenuDef.addItem(SeparatorDef.DEFAULT);
        popCellMenuDef.addItem(new GeneralCellAction());
        popCellMenuDef.addItem(new FormulaCellAction());
        popCellMenuDef.addItem(new ChartCellAction());
        popCellMenuDef.addItem(new ImageCellAction());
        popCellMenuDef.addItem(new BiasCellAction());
        //----------------------------------------------------------------------------------
        MenuDef popFloatMenuDef = new MenuDef();
        commonToolBarDef.addItem(popFloatMenuDef);
        popFloatMenuDef.setIconPath("/com/fr/design/images/m_insert/floatPop.png");
        popFloatMenuDef.addItem(new NoneShapeFloatAction());
        popFloatMenuDef.addItem(new LineShapeFloatAction());
        popFloatMenuDef.addItem(new RectangleShapeFloatAction());
        popFloatMenuDef.addItem(new RoundedRectangleShapeFloatAction());
        popFloatMenuDef.addItem(new OvalShapeFloatAction());
        popFloatMenuDef.addItem(new IsoscelesTriangleShapeFloatAction());
        popFloatMenuDef.addItem(SeparatorDef.DEFAULT);
        popFloatMenuDef.addItem(new TextBoxFloatAction());
        popFloatMenuDef.addItem(new FormulaFloatAction());
        popFloatMenuDef.addItem(new ChartFloatAction());
        popFloatMenuDef.addItem(new ImageFloatAction());
        //----------------------------------------------------------------------------------
        commonToolBarDef.addItem(SeparatorDef.DEFAULT);
        commonToolBarDef.addItem(new ReportTableDataAction());
        //----------------------------------------------------------------------------------
        commonToolBarDef.addItem(SeparatorDef.DEFAULT);    
        //----------------------------------------------------------------------------------
        commonToolBarDef.addItem(new EditCellAction());
        commonToolBarDef.addItem(new StyleAction());
        commonToolBarDef.addItem(new BorderAction());
        commonToolBarDef.addItem(new CellAttributeAction());
        commonToolBarDef.addItem(new HighlightAction());
        //----------------------------------------------------------------------------------
        commonToolBarDef.addItem(SeparatorDef.DEFAULT);
        commonToolBarDef.addItem(new ContentAction());        
        
        //[2]
        ToolBarDef styleToolBarDef = new ToolBarDef();
        // The second toolbar holds font, alignment, merge, color, hyperlink and header, footer and
        // background actions.
        DesignConfigManager.getDesignerConfigManager().addTooolBarDef(styleToolBarDef); 
        styleToolBarDef.addItem(new ReportFontNameAction());
        styleToolBarDef.addItem(new ReportFontSizeAction());
        //----------------------------------------------------------------------------------
        styleToolBarDef.addItem(SeparatorDef.DEFAULT);
        styleToolBarDef.addItem(new ReportFontBoldAction());
        styleToolBarDef.addItem(new ReportFontItalicAction());
        styleToolBarDef.addItem(new ReportFontUnderlineAction());
        //----------------------------------------------------------------------------------
        styleToolBarDef.addItem(SeparatorDef.DEFAULT);
        styleToolBarDef.addItem(new AlignmentLeftAction());
        styleToolBarDef.addItem(new AlignmentCenterAction());
        styleToolBarDef.addItem(new AlignmentRightAction());
        //----------------------------------------------------------------------------------
        styleToolBarDef.addItem(SeparatorDef.DEFAULT);
        styleToolBarDef.addItem(new MergeCellAction());       
        styleToolBarDef.addItem(new UnmergeCellAction());
        //----------------------------------------------------------------------------------
        styleToolBarDef.addItem(SeparatorDef.DEFAULT);
        styleToolBarDef.addItem(new StyleBackgroundAction());
        styleToolBarDef.addItem(new ReportFontForegroundAction());
        //----------------------------------------------------------------------------------
        styleToolBarDef.addItem(SeparatorDef.DEFAULT);
        styleToolBarDef.addItem(new HyperlinkAction());
        //----------------------------------------------------------------------------------
        styleToolBarDef.addItem(SeparatorDef.DEFAULT);
        styleToolBarDef.addItem(new ReportHeaderAction());
        styleToolBarDef.addItem(new ReportFooterAction());
        styleToolBarDef.addItem(new ReportBackgroundAction());

        //register toolbar UpdateActions.
        ToolbarActionManager tam = DesignerContext.getDesignerContext().getToolbarActionManager();
        // Registration happens only on this default-building path. A configuration read from XML
        // does not pass through these loops.
        List toolbarList = DesignConfigManager.getDesignerConfigManager().toolbarDefList;
        // Only the top-level items of each toolbar are visited. Items that are not UpdateAction
        // instances are skipped, and actions nested inside the two pop-up MenuDefs are not
        // reached.
        for (int ii = 0; ii < toolbarList.size(); ii++) {
            ToolBarDef toolBarDef = (ToolBarDef)toolbarList.get(ii);
            int itemCount = toolBarDef.getItemCount();
            for (int jj = 0; jj < itemCount; jj++) {
                Object action = toolBarDef.getItem(jj);
                if (action instanceof UpdateAction) {
                    tam.registerAction((UpdateAction) action);
                }
            }
        }
    	
        // Whole MenuDef objects are registered here, not their individual actions.
        MenuActionManager am = MenuActionManager.getActionManager();        
        List menuList = DesignConfigManager.getDesignerConfigManager().menuDefList;
        // The bound size()-1 leaves out the last menu. With the eight menus built above, indices 0
        // to 6 are registered and index 7, help, is not. With an empty list the bound is -1 and
        // nothing runs.
        for (int ii = 0; ii < menuList.size() - 1; ii++) {//最后一个菜单不注册
            MenuDef md = ((MenuDef)menuList.get(ii));
            am.registerAction(md);
        }
    }



    /**
     * 返回配置文件输入流
     * @return  返回配置文件输入流
     * @throws IOException 异常
     */
    private InputStream getDesignerConfigFile() throws IOException {
        // The design.config property takes priority over HOME. Class.getResourceAsStream resolves
        // a name without a leading '/' relative to this class's package and returns null when
        // nothing is found.
        String configFile = System.getProperty("design.config");
        if (configFile != null) {
            return this.getClass().getResourceAsStream(configFile);
        } else if(DesignConstants.HOME == null) {
            // Without a home directory there is no local file to try, so null sends the caller
            // into init.
            return null;
        } else {
            // FileInputStream throws FileNotFoundException when the file is absent; the caller
            // catches it and builds the defaults.
            return new FileInputStream(getLocalDesignerConfigFile());
        }
    }
    
    /**
     * 返回配置文件File
     * @return  返回配置文件File
     */
    private File getLocalDesignerConfigFile() {
		// The empty string adds nothing, so with HOME "/opt/d" on Unix this is
		// "/opt/d/bin/DesginerConfig.xml". saveXMLFile writes to the same path when given null.
		return new File(DesignConstants.HOME + File.separator + "bin" + File.separator + "" + "DesginerConfig.xml"); //$NON-NLS-1$
    }

	/**
     * 保存
     * @param s 文件全路径
     */
	public void saveXMLFile(String s) {
		// A null path saves to the local file under HOME/bin, which startup reads only when
		// design.config is not set.
		File file = (s == null) ? getLocalDesignerConfigFile() : new File(s);
		// Missing parent directories are created first so that opening the output stream does not
		// fail on a fresh install.
		if (!file.getParentFile().exists()) {
			Utils.mkdirs(file.getParentFile());
		}
		try {
			// FileOutputStream truncates an existing file, so a write that fails partway leaves
			// the file shortened.
			FileOutputStream fos = new FileOutputStream(file);
		    try {
		        // The inherited writer produces the document, with writeXML supplying the
		        // DesignerConfig element; closing in finally releases the file either way.
		        writeOutputStreamXML(fos);
		    } finally {
		        fos.close();
		    }
		} catch (IOException e) {
		    // Failures are logged at SEVERE and not rethrown, so the caller gets no signal that
		    // the save failed.
		    FRContext.getFRContext().getLogger().log(Level.SEVERE, "Write XML file: " + file, e);
		}
	}

    public String getProductName() {
        return productName;
    }

    /**
     * 设置产品名，同时设置Consts.APP_NAME。
     * @param productName 产品名
     */
    public void setProductName(String productName) {
        // Besides the field, this updates the global Consts.APP_NAME. The field initializer does
        // not go through this setter, so APP_NAME changes only when this method runs, for example
        // from readXML when a ProductName attribute is present.
        this.productName = productName;
		Consts.APP_NAME = this.productName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * May return null when neither init nor a SplashImage element with an Image child has supplied
     * one.
     */
    public Image getSplashImage() {
        return splashImage;
    }

    public void setSplashImage(Image splashImage) {
        this.splashImage = splashImage;
    }

    public String getWebsiteURL() {
        return websiteURL;
    }

    public void setWebsiteURL(String websiteURL) {
        this.websiteURL = websiteURL;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }
    
    /**
     * Returns the live list, so changes made by callers are seen by everyone holding this
     * instance.
     */
    public List getParameterList(){
    	return this.parameterList;
    }
    
    /**
     * Stores the given reference as-is. Passing null makes getParameterList return null.
     */
    public void setParameterList(List list){
    	this.parameterList = list;
    }
    
    /**
     * 加入一个新的菜单
     * @param menuDef  菜单
     */
    public void addMenuDef(MenuDef menuDef) {
        // Appends without checking for duplicates, so the same MenuDef can be added twice.
        menuDefList.add(menuDef);
    }
    
    /**
     * 返回菜单个数
     * @return 菜单个数
     */
    public int getMenuDefCount() {
        return menuDefList.size();
    }

    /**
     * @param idx index.
     */
    public MenuDef getMenuDef(int idx) {
        // Throws IndexOutOfBoundsException for idx outside 0 to getMenuDefCount()-1.
        return (MenuDef)menuDefList.get(idx);
    }
    
    /**
     * 移除所有MenuDef
     */
    public void clearMenuDefs() {
        // Only empties the list; actions registered with MenuActionManager by init stay
        // registered.
        menuDefList.clear();
    }
    
    /**
     * 添加ToolBarDef
     * @param tbDef ToolBarDef
     */
    public void addTooolBarDef(ToolBarDef tbDef) {
        // The method name is spelled with three o's and all callers, init included, use that
        // spelling.
        toolbarDefList.add(tbDef);
    }
    
    /**
     * 返回ToolBarDef Count
     * @return 返回ToolBarDef Count
     */
    public int getToolBarDefCount() {
        return toolbarDefList.size();
    }

    /**
     * 返回第几个ToolBarDef
     * @param idx index
     * @return  第几个ToolBarDef
     */
    public ToolBarDef getToolBarDef(int idx) {
        // Throws IndexOutOfBoundsException for idx outside 0 to getToolBarDefCount()-1.
        return (ToolBarDef)toolbarDefList.get(idx);
    }
    
    /**
     * 移除所有ToolBarDef
     */
    public void clearToolBarDefs() {
        toolbarDefList.clear();
    }
    
    /**
     * 返回右键菜单项
     * @param clz 类型
     * @return 返回右键菜单项PopupMenuDef
     */
    public PopupMenuDef getGridPopupMenuDef(Class clz){
    	// Returns null when nothing was put for exactly this class; a definition put for a
    	// superclass is not found.
    	return (PopupMenuDef)gridPopupMenuMap.get(clz);
    }
    
    /**
     * put右键菜单项
     * @param clz 类型
     * @param menuDef 右键菜单项
     */
    public void putGridPopupMenuDef(Class clz, PopupMenuDef menuDef){
		// A second put for the same class replaces the earlier definition, and a null menuDef is
		// stored as a null value.
		gridPopupMenuMap.put(clz, menuDef);
	}
    
    /**
     * 返回GridRowPopupMenuDef
     * @param clz 类型
     * @return 行右键菜单项
     */
    public PopupMenuDef getGridRowPopupMenuDef(Class clz){
    	// Same exact-class lookup as the grid popup, against the row map; null when absent.
    	return (PopupMenuDef)gridRowPopupMenuMap.get(clz);
    }
    
    /**
     * put 右键菜单项
     * @param clz 类型
     * @param menuDef 右键菜单项
     */
    public void putGridRowPopupMenuDef(Class clz, PopupMenuDef menuDef){
		// Replaces any earlier row popup for the same class.
		gridRowPopupMenuMap.put(clz, menuDef);
	}
    
    /**
     * 返回GridColumnPopupMenuDef
     * @param clz 类型
     * @return 列右键菜单项
     */
    public PopupMenuDef getGridColumnPopupMenuDef(Class clz){
    	// Same exact-class lookup against the column map; null when absent.
    	return (PopupMenuDef)gridColumnPopupMenuMap.get(clz);
    }
    
    /**
     * put 右键菜单项
     * @param clz 类型 
     * @param menuDef 右键菜单项 
     */
    public void putGridColumnPopupMenuDef(Class clz, PopupMenuDef menuDef){
		// Replaces any earlier column popup for the same class.
		gridColumnPopupMenuMap.put(clz, menuDef);
	}

    /**
     * 添加插件
     * @param initer 插件
     */
    public void addPlugInIniter(PlugInIniter initer) {
        // Appends, so initializers keep the order in which they were added or read.
        plugInIniterList.add(initer);
    }
    
    /**
     * 添加插件
     * @param idx index
     * @param initer 插件
     */
    public void addPlugInIniter(int idx, PlugInIniter initer) {
        // idx may range from 0 to the current count inclusive; later entries shift up by one, and
        // other values throw IndexOutOfBoundsException.
        plugInIniterList.add(idx, initer);
    }
    
    /**
     * 得到index下的插件
     * @param idx index
     * @return 返回index下的插件
     */
    public PlugInIniter getPlugInIniter(int idx) {
        // Throws IndexOutOfBoundsException for idx outside 0 to getPlugInIniterCount()-1.
        return (PlugInIniter)plugInIniterList.get(idx);
    }
    
    /**
     * 返回插件个数
     * @return 插件个数
     */
    public int getPlugInIniterCount() {
        return plugInIniterList.size();
    }
    
    /**
     * 读取xml文件
     * @param xmlBase 非空信息
     */
    public void readXML(Element xmlBase) {
        // The three lists are cleared before the null check, so a null element still leaves them
        // empty. The branding fields, the parameter list and the popup maps are left as they were.
        menuDefList.clear();
        plugInIniterList.clear();
        toolbarDefList.clear();
        
    	String aValue;
    	// A null element ends the read with the lists already cleared and nothing else changed.
    	if(xmlBase == null){
    		return;
    	}
        // An absent attribute keeps the current value. ProductName goes through setProductName, so
        // it also updates Consts.APP_NAME.
        if ((aValue = BaseUtils.getAttrValue(xmlBase, "ProductName"))!= null) {
            setProductName(aValue);
        }  
        
        if ((aValue = BaseUtils.getAttrValue(xmlBase, "CompanyName")) != null) {
            setCompanyName(aValue);
        }
        
        if ((aValue = BaseUtils.getAttrValue(xmlBase, "WebsiteURL")) != null) {
            setWebsiteURL(aValue);
        }
        
        if ((aValue = BaseUtils.getAttrValue(xmlBase, "SupportEmail")) != null) {
            setSupportEmail(aValue);
        }
        
        // Child elements are handled in document order, and each list reader appends, so two
        // MenuDefList elements give one combined list.
        NodeList ll = xmlBase.getChildNodes();
        for (int i = 0; i < ll.getLength(); i++) {
			Node tmp = ll.item(i);
			// Text and whitespace nodes between elements are skipped; only elements are examined.
			if (!(tmp instanceof Element)) { //不是Element就continue
				continue;
			}
			Element ele = (Element) tmp;
			String tagName = ele.getTagName();
			// The splash is replaced even when the element has no Image child, in which case it
			// becomes null. Unknown tag names are ignored.
			if (tagName.equals("SplashImage")) {
			    this.setSplashImage(readSplashImage(ele));
			} else if (tagName.equals("MenuDefList")) {
			    readMenuDefList(ele);
			} else if (tagName.equals("ToolBarDefList")) {
			    readToolBarList(ele);
			} else if (tagName.equals("PlugInIniterList")) {
			    readPluginIniterList(ele);
			} 
		}
    }

    /**
     * 读取菜单list
     * @param ele ele
     */
	private void readMenuDefList(Element ele) {
		// Reads only direct children; each MenuDef child parses its own nested items through
		// MenuDef.readXML.
		NodeList nl = ele.getChildNodes();
        for (int i=0; i<nl.getLength(); i++) {
            Node tmp = nl.item(i);
            if (!(tmp instanceof Element)) { //不是Element就continue
            	continue;
            }
            Element sele = (Element)tmp;
            // Children with any other tag are ignored, and each match is appended after whatever
            // the list already holds.
            if ("MenuDef".equals(sele.getTagName())) {
                MenuDef menuDef = new MenuDef();
                menuDef.readXML(sele);
                addMenuDef(menuDef);                            
            }
        }
	}
	
	/**
     * 读取ToolBar list
     * @param ele ele
     */
	private void readToolBarList(Element ele) {
		// Same pattern as readMenuDefList: each ToolBarDef child is parsed by its own readXML and
		// appended.
		NodeList nl = ele.getChildNodes();
        for (int i=0; i<nl.getLength(); i++) {
            Node tmp = nl.item(i);
            if (!(tmp instanceof Element)) { //不是Element就continue
            	continue;
            }
            Element sele = (Element)tmp;
            // Children with any other tag are ignored.
            if ("ToolBarDef".equals(sele.getTagName())) {
                ToolBarDef tbarDef = new ToolBarDef();
                tbarDef.readXML(sele);
                addTooolBarDef(tbarDef);                            
            }
        }
	}
	
	/**
	 * 读取插件list
	 * @param ele ele
	 */
	private void readPluginIniterList(Element ele) {
		// Holds the class attribute of each PlugInIniter child; a child without one is skipped.
		String aValue;
		NodeList nl = ele.getChildNodes();
        for (int i=0; i<nl.getLength(); i++) {
            Node tmp = nl.item(i);
            if (!(tmp instanceof Element)) { //不是Element就continue
            	continue;
            }
            Element sele = (Element)tmp;
            if ("PlugInIniter".equals(sele.getTagName())) {
                // The class is loaded by name and created with its no-arg constructor, matching
                // the way writeXML saves only the class name.
                if ((aValue = BaseUtils.getAttrValue(sele, "class")) != null) {
                    try {
                        // A missing class, a failing constructor, or a class that is not a
                        // PlugInIniter throws here; the trace is printed, that entry is skipped,
                        // and reading continues with the next one.
                        addPlugInIniter((PlugInIniter) FRCoreContext.classForName(aValue).newInstance());
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                } 
            }
        }
	}
    
    /**
     * 注册ViewWindow
     * @param windowName 窗口名字
     * @param lowerToolTip 提示
     * @param icon 图标
     * @param component 窗口
     * @param anchor viewWindowAnchor视图窗口锚
     */
    public void registerViewWindow(String windowName, String lowerToolTip, Icon icon, Component component, ViewWindowAnchor anchor){
    	// Keeps no state of its own; the window is registered only with the designer frame.
    	DesignerContext.getDesignerFrame().registerViewWindow(windowName, lowerToolTip, icon, component, anchor);
    }
	
	/**
	 * 得到splashImage元素里的image
	 * @param sele splashImage元素
	 * @return 返回splashImage元素里的image
	 */
    private Image readSplashImage(Element sele) {
        // A null element gives no image rather than an exception.
        if (sele == null) return null;
        
        NodeList nl = sele.getChildNodes();
        for (int i=0; i<nl.getLength(); i++) {
			Node tmp = nl.item(i);
			if (!(tmp instanceof Element)) { //不是Element就continue
				continue;
			}
			Element temp = (Element)tmp;
            // Only the first Image child is read; any later ones are ignored.
            if (temp.getTagName().equals("Image")) {
                return ObjectXML.readImage(temp);
            }
        }
        // Reached when there is no Image child, for example in the empty SplashImage element
        // writeXML emits for a null splash; readXML then stores null.
        return null;
    }

    /**
     * 保存为xml
     * @param writer 输出流
     */
    public void writeXML(PrintWriter writer) {
        // Root element with the four branding values as attributes. Each value goes through
        // BaseXMLUtils.xmlAttrEncode before being placed between the quotes.
        writer.print("<DesignerConfig");
        writer.print(" ProductName=\"" + BaseXMLUtils.xmlAttrEncode(getProductName()) + "\"");
        writer.print(" CompanyName=\"" + BaseXMLUtils.xmlAttrEncode(getCompanyName()) + "\"");
        writer.print(" WebsiteURL=\"" + BaseXMLUtils.xmlAttrEncode(getWebsiteURL()) + "\"");
        writer.print(" SupportEmail=\"" + BaseXMLUtils.xmlAttrEncode(getSupportEmail()) + "\"");
        writer.println(">");
        
        // The SplashImage element is always written, even when empty, and reads back as a null
        // splash.
        writer.println("<SplashImage>");
        if (splashImage != null) {
            ObjectXML.writeImage(writer, splashImage);
        }
        writer.println("</SplashImage>");
        
        // Empty lists are left out entirely. Because readXML clears the lists before reading, an
        // omitted list reads back as empty.
        if (menuDefList != null && menuDefList.size() > 0) {
            writer.println("<MenuDefList>");
            for (int i=0; i<menuDefList.size(); i++) {
                ((MenuDef)menuDefList.get(i)).writeXML(writer);
            }
            writer.println("</MenuDefList>");
        }
        
        // Each ToolBarDef writes its own element, the form readToolBarList expects.
        if (toolbarDefList != null && toolbarDefList.size() > 0) {
            writer.println("<ToolBarDefList>");
            for (int i=0; i<toolbarDefList.size(); i++) {
                ((ToolBarDef)toolbarDefList.get(i)).writeXML(writer);
            }
            writer.println("</ToolBarDefList>");
        }
        
        // Only the initializers' class names are written, one element each; the parameter list and
        // the popup maps are not written at all.
        if (plugInIniterList != null && plugInIniterList.size() > 0) {
            writer.println("<PlugInIniterList>");
            for (int i=0; i<plugInIniterList.size(); i++) {
                PlugInIniter initer = (PlugInIniter)plugInIniterList.get(i);
                // Uses the runtime class name, so a subclass is saved and later recreated as that
                // subclass through its no-arg constructor.
                writer.println("<PlugInIniter class=\"" + initer.getClass().getName() + "\">");
                writer.println("</PlugInIniter>");
            }
            writer.println("</PlugInIniterList>");
        }
        
        // Closes the root element opened at the start, wrapping all the list sections written
        // above.
        writer.println("</DesignerConfig>");
    }
}
