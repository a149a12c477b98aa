/*
 * Modal dialog that loads a server configuration file into a ServerConfigManager, shows its
 * settings on five tabs and writes edited values back to the file. The basic tab is built at once,
 * while the other four start as plain JPanel placeholders that the tab listener replaces with real
 * panes, filled from the stored manager, the first time each is selected. populate must therefore
 * run before those tabs are opened, and update applies only the panes that exist by then.
 */
package com.fr.design.web;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.core.FlowTableLayoutHelper;
import com.fr.web.config.ServerConfigManager;
import com.fr.web.core.ServerConstants;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 编辑 Report Server 参数 对话框。
 */
public class EditReportServerParameterDialog extends BaseDialog {

	private ServerConfigManager reportServerManager;
	private JTextField configFileTextField;

	private JTabbedPane tabbedPane;
	private BasicPane basicPane;
	private SessionPane sessionPane;
	private ServerPrinterPane serverPrintPane;
	private EmailPane emailPane;
	private ToolBarPane toolBarPane;

	/**
	 * Any parent that is not a Frame is cast to Dialog, so a Window of another kind makes this
	 * throw ClassCastException.
	 */
	public static EditReportServerParameterDialog showWindow(Window parent) {
		if (parent instanceof Frame) {
			return new EditReportServerParameterDialog((Frame) parent);
		} else {
			return new EditReportServerParameterDialog((Dialog) parent);
		}
	}

	private EditReportServerParameterDialog(Frame parent) {
		super(parent);
		initComponents();
	}

	private EditReportServerParameterDialog(Dialog parent) {
		super(parent);
		initComponents();
	}

	protected void initComponents() {
		super.initComponents();
		JPanel contentPane = (JPanel) getContentPane();

		JPanel p = new JPanel();
		contentPane.add(p, BorderLayout.NORTH);
		p.setLayout(new BorderLayout(4, 2));
		p.setBorder(BorderFactory.createEmptyBorder(6, 2, 2, 2));

		p.add(new JLabel(
				Inter.getLocText("ReportServerP-Report_server_parameter")
						+ ":"), BorderLayout.WEST);
		configFileTextField = new JTextField();
		p.add(configFileTextField, BorderLayout.CENTER);
		configFileTextField.setEditable(false);

		tabbedPane = new JTabbedPane();
		contentPane.add(tabbedPane, BorderLayout.CENTER);
		// The listener is a field initialised after super(parent) returns, so it already exists
		// when the constructor calls this method.
		tabbedPane.addChangeListener(sourceTabChangeListener);

		basicPane = new BasicPane(this);
		tabbedPane.addTab(Inter.getLocText("ReportServerP-Basic"), basicPane);
		// Placeholder: the listener recognises a tab that still needs its pane by its component
		// being exactly a JPanel.
		tabbedPane.addTab(Inter.getLocText("Session"), new JPanel());
		tabbedPane.addTab(Inter
				.getLocText("ReportServerP-Printers(Server)"),
				new JPanel());
		tabbedPane.addTab(Inter.getLocText("Email"), new JPanel());
		tabbedPane.addTab(Inter.getLocText("ReportServerP-Toolbar"),
				new JPanel());

		contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

		setModal(true);
		setTitle(Inter.getLocText("ReportServerP-Report_server_parameter"));
		setSize(800, 500);
		GUIUtils.centerWindow(this);
	}

	public void populate(File file) {
		configFileTextField.setText(file.getPath());
		// Kept in a field because the tab listener later fills lazily created panes from it.
		reportServerManager = new ServerConfigManager();
		reportServerManager.readXMLFile(file);

		// Only panes already created are filled here; a tab not yet opened gets these values from
		// reportServerManager when it is first selected.
		if (basicPane != null) {
			basicPane.populate(reportServerManager);
		}
		if (sessionPane != null) {
			sessionPane.populate(reportServerManager);
		}
		if (serverPrintPane != null) {
			serverPrintPane.populate(reportServerManager.getReportWebAttr());
			serverPrintPane.populateDefinedGroup(reportServerManager
					.getPrinterGroupListMap());
		}
		if (emailPane != null) {
			emailPane.populate(reportServerManager.getReportWebAttr());
		}
		if (toolBarPane != null) {
			toolBarPane.populate(reportServerManager.getReportWebAttr());
		}
	}

	public void update(File file) {
		// A fresh manager is read from the file, not the one kept by populate, so settings that no
		// pane edits are written back as they stand on disk.
		ServerConfigManager manager = new ServerConfigManager();
		manager.readXMLFile(file);

		// Panes that are still null were never opened, so their settings keep the file's values.
		if (basicPane != null) {
			basicPane.update(manager);
		}
		if (sessionPane != null) {
			sessionPane.update(manager);
		}
		if (serverPrintPane != null) {
			serverPrintPane.update(manager.getReportWebAttr());
		}
		if (emailPane != null) {
			emailPane.update(manager.getReportWebAttr());
		}
		if (toolBarPane != null) {
			toolBarPane.update(manager.getReportWebAttr());
		}
		manager.writeXMLFile(file);
	}

	private ChangeListener sourceTabChangeListener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			// Real panes are JPanel subclasses, so this passes only while a placeholder still
			// occupies the selected tab. For example, first selecting tab 1 finds the plain
			// JPanel, builds a SessionPane, populates it and swaps it in; selecting tab 1 again
			// finds SessionPane and returns here.
			if (tabbedPane.getSelectedComponent().getClass() != JPanel.class) {
				return;// 不是JPanel不计.
			}
			switch (tabbedPane.getSelectedIndex()) {
			case 0:// basic pane
				break;
			case 1:// 修改 Session 属性.
				if (sessionPane == null) {
					sessionPane = new SessionPane();
					// reportServerManager is set only by populate, and cases 2 to 4 call methods
					// on it directly, so opening such a tab before populate throws
					// NullPointerException.
					sessionPane.populate(reportServerManager);
					// Replaces the placeholder at the same index, so the tab keeps its title and
					// position.
					tabbedPane.setComponentAt(tabbedPane.getSelectedIndex(),
							sessionPane);
				}
				break;
			case 2:
				if (serverPrintPane == null) {
					serverPrintPane = new ServerPrinterPane();
					serverPrintPane.populate(reportServerManager
							.getReportWebAttr());
					serverPrintPane.populateDefinedGroup(reportServerManager
							.getPrinterGroupListMap());
					tabbedPane.setComponentAt(tabbedPane.getSelectedIndex(),
							serverPrintPane);
				}
				break;
			case 3:
				if (emailPane == null) {
					emailPane = new EmailPane();
					emailPane.populate(reportServerManager.getReportWebAttr());
					tabbedPane.setComponentAt(tabbedPane.getSelectedIndex(),
							emailPane);
				}
				break;
			case 4:
				if (toolBarPane == null) {
					toolBarPane = new ToolBarPane();
					toolBarPane
							.populate(reportServerManager.getReportWebAttr());
					tabbedPane.setComponentAt(tabbedPane.getSelectedIndex(),
							toolBarPane);
				}
				break;

			}
		}
	};

	/**
	 * 服务器参数的基本设置界面。
	 */
	static class BasicPane extends JPanel {
		private JTextField reportletRootDirectoryNameTextField;
		private JTextField resourcesDirectoryNameTextField;
		private JComboBox serverCharacterEncodingComboBox;
		private JTextField processorPathTextField;

		private final EditReportServerParameterDialog parentDialog;

		public BasicPane(EditReportServerParameterDialog parent) {

			this.parentDialog = parent;
			initComponents();
		}

		protected void initComponents() {
			setLayout(LayoutFactory.createBorderLayout());
			setBorder(BorderFactory.createEmptyBorder(6, 2, 4, 2));

			JPanel p = new JPanel();
			this.add(p, BorderLayout.NORTH);
			p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
			FlowTableLayoutHelper helper = new FlowTableLayoutHelper();

			// Root directory.
			reportletRootDirectoryNameTextField = new JTextField(16);
			reportletRootDirectoryNameTextField.setEditable(false);
			p.add(helper.createLabelFlowPane(Inter
					.getLocText("ReportServerP-Reportlets_root_directory_name")
					+ ":", reportletRootDirectoryNameTextField));

			resourcesDirectoryNameTextField = new JTextField(16);
			resourcesDirectoryNameTextField.setEditable(false);
			p.add(helper.createLabelFlowPane(Inter
					.getLocText("ReportServerP-Resources_root_directory_name")
					+ ":", resourcesDirectoryNameTextField));

			// FR character encoding.
			serverCharacterEncodingComboBox = new JComboBox(
					ServerConstants.ENCODING_ARRAY);
			// Editable so that a charset missing from ENCODING_ARRAY can be typed; populate and
			// update go through the editor so they use the typed text rather than a selected item.
			serverCharacterEncodingComboBox.setEditable(true);
			p.add(helper.createLabelFlowPane(Inter
					.getLocText("ReportServerP-Server_character_encoding")
					+ ":", serverCharacterEncodingComboBox));

			processorPathTextField = new JTextField(24);
			p.add(helper.createLabelFlowPane(Inter
					.getLocText("ReportServerP-Write_Processor")
					+ ":", processorPathTextField));

			helper.adjustLabelWidth();
		}

		public void populate(ServerConfigManager manager) {
			// A null processor path leaves whatever text the field already holds.
			if (null != manager.getProcessorPath()) {
				processorPathTextField.setText(manager.getProcessorPath());
			}

			// 目录名固定，不可编辑。
			reportletRootDirectoryNameTextField.setText("reportlets");
			resourcesDirectoryNameTextField.setText("resources");
			serverCharacterEncodingComboBox.getEditor().setItem(
					manager.getServerCharset());
		}

		public void update(ServerConfigManager manager) {
			// Blank or whitespace-only text is ignored, so the stored path cannot be cleared from
			// this field; non-blank text is stored untrimmed, so " a " keeps its spaces.
			if (processorPathTextField.getText() != null
					&& processorPathTextField.getText().trim().length() > 0) {
				manager.setProcessorPath(processorPathTextField.getText());
			}
			// The editor's item is cast to String and written every time, with no blank check like
			// the one for the processor path.
			manager.setServerCharset((String) serverCharacterEncodingComboBox
					.getEditor().getItem());
		}
	}
}
