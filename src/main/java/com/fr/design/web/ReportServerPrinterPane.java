/*
 * Wraps a ServerPrinterPane under a titled Definition border. populate fills it from the given
 * ReportWebAttr and also loads the defined printer groups from the server's config.xml. update
 * writes back only the ReportWebAttr settings.
 */
package com.fr.design.web;

import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.cell.core.LayoutFactory;
import com.fr.report.ReportWebAttr;
import com.fr.web.config.ServerConfigManager;

import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ReportServerPrinterPane
	extends JPanel {
	private ServerPrinterPane serverPrinterPane;

	public ReportServerPrinterPane() {
		super();

		initComponents();
	}

	protected void initComponents() {
		this.setLayout(LayoutFactory.createBorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(6, 2, 4, 2));

		final JPanel centerPane = new JPanel();
		this.add(centerPane, "Center");
		centerPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Definition")));
		centerPane.setLayout(LayoutFactory.createBorderLayout());

		this.serverPrinterPane = new ServerPrinterPane();
		centerPane.add(this.serverPrinterPane);
	}

	public void populate(ReportWebAttr reportWebAttr) {
		this.serverPrinterPane.populate(reportWebAttr);
		// getRealPath() is joined to "resources" with no separator, so it must already end with
		// one. If that file is missing, ../Resources is tried next, and that second path is read
		// whether or not it exists.
		File configFile = new File(FRCoreContext.getFRCoreContext().getRealPath() + "resources" + File.separator + "config.xml");
		if (!configFile.exists()) {
			configFile = new File(FRCoreContext.getFRCoreContext().getRealPath() + "../Resources" + File.separator + "config.xml");
		}
		ServerConfigManager configManager = new ServerConfigManager();
		configManager.readXMLFile(configFile);
		this.serverPrinterPane.populateDefinedGroup(configManager.getPrinterGroupListMap());
	}

	/**
	 * The printer groups loaded in populate are not written back here.
	 */
	public void update(ReportWebAttr wr) {
		this.serverPrinterPane.update(wr);
	}
}
