package com.fr.design.web;

import com.fr.base.Inter;
import com.fr.base.core.util.ListMap;
import com.fr.cell.core.LayoutFactory;
import com.fr.report.ReportWebAttr;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Chooses the server printers and printer groups a report may print to. The printers are those
 * the machine knows, the groups those defined in the server configuration; selected entries are
 * the chosen ones.
 */
public class ServerPrinterPane extends JPanel {
	private JList printerList;
	private JList printerGroupList;

	public ServerPrinterPane() {
		this.setLayout(LayoutFactory.createBorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		JPanel centerPane = new JPanel(new GridLayout(1, 2, 6, 0));
		this.add(centerPane, BorderLayout.CENTER);

		printerList = new JList(new DefaultListModel());
		printerList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JPanel printerPane = new JPanel(LayoutFactory.createBorderLayout());
		printerPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Printer")));
		printerPane.add(new JScrollPane(printerList), BorderLayout.CENTER);
		centerPane.add(printerPane);

		printerGroupList = new JList(new DefaultListModel());
		printerGroupList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JPanel groupPane = new JPanel(LayoutFactory.createBorderLayout());
		groupPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Printer_Group")));
		groupPane.add(new JScrollPane(printerGroupList), BorderLayout.CENTER);
		centerPane.add(groupPane);

		DefaultListModel printerModel = (DefaultListModel) printerList.getModel();
		PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
		for (int i = 0; i < services.length; i++) {
			printerModel.addElement(services[i].getName());
		}
	}

	/**
	 * Selects the printers and printer groups the web attributes name. A printer the machine
	 * does not know is listed as well, so the setting is not lost.
	 */
	public void populate(ReportWebAttr reportWebAttr) {
		if (reportWebAttr == null) {
			return;
		}
		selectNames(printerList, reportWebAttr.getPrinters());
		selectNames(printerGroupList, reportWebAttr.getPrinterGroups());
	}

	/**
	 * Lists the printer groups defined by the server, by name, keeping the chosen ones selected.
	 */
	public void populateDefinedGroup(ListMap printerGroupListMap) {
		Object[] selected = printerGroupList.getSelectedValues();
		DefaultListModel groupModel = (DefaultListModel) printerGroupList.getModel();
		if (printerGroupListMap != null) {
			Iterator it = printerGroupListMap.keySet().iterator();
			while (it.hasNext()) {
				Object groupName = it.next();
				if (!groupModel.contains(groupName)) {
					groupModel.addElement(groupName);
				}
			}
		}
		String[] names = new String[selected.length];
		for (int i = 0; i < selected.length; i++) {
			names[i] = String.valueOf(selected[i]);
		}
		selectNames(printerGroupList, names);
	}

	/**
	 * Writes the selected printers and printer groups into the web attributes; none selected is
	 * written as null.
	 */
	public void update(ReportWebAttr reportWebAttr) {
		if (reportWebAttr == null) {
			return;
		}
		reportWebAttr.setPrinters(selectedNames(printerList));
		reportWebAttr.setPrinterGroups(selectedNames(printerGroupList));
	}

	private void selectNames(JList list, String[] names) {
		list.clearSelection();
		if (names == null) {
			return;
		}
		DefaultListModel model = (DefaultListModel) list.getModel();
		for (int i = 0; i < names.length; i++) {
			if (!model.contains(names[i])) {
				model.addElement(names[i]);
			}
			int index = model.indexOf(names[i]);
			list.addSelectionInterval(index, index);
		}
	}

	private String[] selectedNames(JList list) {
		Object[] values = list.getSelectedValues();
		if (values.length == 0) {
			return null;
		}
		List names = new ArrayList();
		for (int i = 0; i < values.length; i++) {
			names.add(String.valueOf(values[i]));
		}
		String[] result = new String[names.size()];
		names.toArray(result);
		return result;
	}
}
