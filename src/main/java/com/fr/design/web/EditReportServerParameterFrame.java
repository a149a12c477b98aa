/*
 * A modal dialog for editing a report server's XML configuration file. populate reads the file
 * into a ServerConfigManager and fills the panes that exist. update reads the file again, copies
 * the values of each built pane onto that copy and writes it back. Only the Basic tab is built up
 * front; the listener builds the Session, Printers, Email and Toolbar panes the first time their
 * tab is picked and fills them from the manager that populate stored, so populate must run before
 * any of those tabs is picked. A pane whose tab is never opened stays null, update skips it, and
 * the file keeps its own values for those settings.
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

public class EditReportServerParameterFrame
	extends BaseDialog {
	/**
	 * Set only by populate; the listener fills each newly built pane from it, while update ignores
	 * it and reads the file afresh.
	 */
	private ServerConfigManager reportServerManager;
	private JTextField configFileTextField;
	private JTabbedPane tabbedPane;
	/**
	 * Only basicPane is built in initComponents; the other four panes stay null until their tab is
	 * first selected, which is why populate and update test each one for null.
	 */
	private BasicPane basicPane;
	private SessionPane sessionPane;
	private ServerPrinterPane serverPrintPane;
	private EmailPane emailPane;
	private ToolBarPane toolBarPane;

	/**
	 * Chooses the constructor by the type of parent. Any parent that is not a Frame is cast to
	 * Dialog, so parent must be a Frame or a Dialog.
	 */
	public static EditReportServerParameterFrame showWindow(Window parent) {
		if (parent instanceof Frame)
			return new EditReportServerParameterFrame((Frame) parent);
		else
			return new EditReportServerParameterFrame((Dialog) parent);
	}

	private EditReportServerParameterFrame(Frame parent) {
		super(parent);
		// sourceTabChangeListener is a field initializer, so it is set only after super(parent)
		// returns. initComponents must run here, not earlier, or its addChangeListener call would register null.
		initComponents();
	}

	private EditReportServerParameterFrame(Dialog parent) {
		super(parent);
		initComponents();
	}

	@Override
	protected void initComponents() {
		super.initComponents();

		final JPanel contentPane = (JPanel) getContentPane();

		final JPanel titleNamePane = new JPanel();
		contentPane.add(titleNamePane, BorderLayout.NORTH);

		titleNamePane.setLayout(new BorderLayout(4, 2));
		titleNamePane.setBorder(BorderFactory.createEmptyBorder(6, 2, 2, 2));
		titleNamePane.add(new JLabel(Inter.getLocText("ReportServerP-Report_server_parameter") + ":"),
		                  BorderLayout.WEST);
		// Read-only field that shows the path of the file given to populate.
		this.configFileTextField = new JTextField();
		titleNamePane.add(this.configFileTextField, BorderLayout.CENTER);
		this.configFileTextField.setEditable(false);

		this.tabbedPane = new JTabbedPane();
		contentPane.add(this.tabbedPane, BorderLayout.CENTER);
		// The listener is added before any tab. The first addTab selects index 0 and fires a
		// change, but that change finds BasicPane rather than a plain JPanel and returns at once.
		this.tabbedPane.addChangeListener(this.sourceTabChangeListener);
		this.basicPane = new BasicPane(this);
		this.tabbedPane.addTab(Inter.getLocText("ReportServerP-Basic"), this.basicPane);
		// Plain JPanel placeholders. The listener treats a selected component whose class is
		// exactly JPanel as not yet built, so the order of tabs 0 to 4 must match its switch
		// cases.
		this.tabbedPane.addTab(Inter.getLocText("Session"), new JPanel());
		this.tabbedPane.addTab(Inter.getLocText("ReportServerP-Printers(Server)"), new JPanel());
		this.tabbedPane.addTab(Inter.getLocText("Email"), new JPanel());
		this.tabbedPane.addTab(Inter.getLocText("ReportServerP-Toolbar"), new JPanel());

		contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

		// Because the dialog is modal, making it visible blocks the caller until the dialog
		// closes.
		this.setModal(true);

		this.setTitle(Inter.getLocText("ReportServerP-Report_server_parameter"));
		this.setSize(800, 500);
		GUIUtils.centerWindow(this);
	}

	/**
	 * Stores the manager first so that panes built later can fill from it, then refreshes each
	 * pane that already exists.
	 */
	public void populate(File configXMLFile) {
		this.configFileTextField.setText(configXMLFile.getPath());
		this.reportServerManager = new ServerConfigManager();
		this.reportServerManager.readXMLFile(configXMLFile);
		if (this.basicPane != null) {
			this.basicPane.populate(this.reportServerManager);
		}
		if (this.sessionPane != null) {
			this.sessionPane.populate(this.reportServerManager);
		}
		// The printer pane is the only one that gets two inputs: the web attributes and the
		// defined printer groups.
		if (this.serverPrintPane != null) {
			this.serverPrintPane.populate(this.reportServerManager.getReportWebAttr());
			this.serverPrintPane.populateDefinedGroup(this.reportServerManager.getPrinterGroupListMap());
		}
		if (this.emailPane != null) {
			this.emailPane.populate(this.reportServerManager.getReportWebAttr());
		}
		if (this.toolBarPane != null)
			this.toolBarPane.populate(this.reportServerManager.getReportWebAttr());
	}

	/**
	 * Reads the file again instead of reusing reportServerManager, so the pane values are laid
	 * over what the file holds now. Settings from tabs that were never opened keep the file's
	 * values, and the file is overwritten at the end.
	 */
	public void update(File configXMLFile) {
		ServerConfigManager serverManager = new ServerConfigManager();
		serverManager.readXMLFile(configXMLFile);
		if (this.basicPane != null) {
			this.basicPane.update(serverManager);
		}
		if (this.sessionPane != null) {
			this.sessionPane.update(serverManager);
		}
		if (this.serverPrintPane != null) {
			this.serverPrintPane.update(serverManager.getReportWebAttr());
		}
		if (this.emailPane != null) {
			this.emailPane.update(serverManager.getReportWebAttr());
		}
		if (this.toolBarPane != null) {
			this.toolBarPane.update(serverManager.getReportWebAttr());
		}
		serverManager.writeXMLFile(configXMLFile);
	}

	// Tabs other than the first are created lazily, replacing their placeholder JPanel on first selection.
	private ChangeListener sourceTabChangeListener = new ChangeListener() {
		@Override
		public void stateChanged(ChangeEvent ce) {
			// Each built pane is a subclass of JPanel, so an exact JPanel class means the
			// placeholder is still in place. Tab 0 always holds a BasicPane and therefore returns
			// here.
			if (EditReportServerParameterFrame.this.tabbedPane.getSelectedComponent().getClass() != JPanel.class) {
				return;
			}

			switch (EditReportServerParameterFrame.this.tabbedPane.getSelectedIndex()) {
				case 1:
					// Each case builds its pane, fills it from the manager that populate stored,
					// and then swaps it in at the selected index, so later selections of that tab
					// stop at the class test.
					if (EditReportServerParameterFrame.this.sessionPane == null) {
						EditReportServerParameterFrame.this.sessionPane = new SessionPane();
						EditReportServerParameterFrame.this.sessionPane.populate(EditReportServerParameterFrame.this.reportServerManager);
						EditReportServerParameterFrame.this.tabbedPane.setComponentAt(EditReportServerParameterFrame.this.tabbedPane.getSelectedIndex(),
						                                                              EditReportServerParameterFrame.this.sessionPane);
					}
					break;
				case 2:
					if (EditReportServerParameterFrame.this.serverPrintPane == null) {
						EditReportServerParameterFrame.this.serverPrintPane = new ServerPrinterPane();
						EditReportServerParameterFrame.this.serverPrintPane.populate(EditReportServerParameterFrame.this.reportServerManager.getReportWebAttr());
						EditReportServerParameterFrame.this.serverPrintPane.populateDefinedGroup(EditReportServerParameterFrame.this.reportServerManager.getPrinterGroupListMap());
						EditReportServerParameterFrame.this.tabbedPane.setComponentAt(EditReportServerParameterFrame.this.tabbedPane.getSelectedIndex(),
						                                                              EditReportServerParameterFrame.this.serverPrintPane);
					}
					break;
				case 3:
					if (EditReportServerParameterFrame.this.emailPane == null) {
						EditReportServerParameterFrame.this.emailPane = new EmailPane();
						EditReportServerParameterFrame.this.emailPane.populate(EditReportServerParameterFrame.this.reportServerManager.getReportWebAttr());
						EditReportServerParameterFrame.this.tabbedPane.setComponentAt(EditReportServerParameterFrame.this.tabbedPane.getSelectedIndex(),
						                                                              EditReportServerParameterFrame.this.emailPane);
					}
					break;
				case 4:
					if (EditReportServerParameterFrame.this.toolBarPane == null) {
						EditReportServerParameterFrame.this.toolBarPane = new ToolBarPane();
						EditReportServerParameterFrame.this.toolBarPane.populate(EditReportServerParameterFrame.this.reportServerManager.getReportWebAttr());
						EditReportServerParameterFrame.this.tabbedPane.setComponentAt(EditReportServerParameterFrame.this.tabbedPane.getSelectedIndex(),
						                                                              EditReportServerParameterFrame.this.toolBarPane);
					}
					break;
				case 0:
			}
		}
	};

	/**
	 * Basic tab: two directory names shown read-only, an encoding that can be edited, and a
	 * processor path.
	 */
	static class BasicPane
		extends JPanel {
		private JTextField reportletRootDirectoryNameTextField;
		private JTextField resourcesDirectoryNameTextField;
		private JComboBox serverCharacterEncodingComboBox;
		private JTextField processorPathTextField;
		private final EditReportServerParameterFrame parentFrame;

		public BasicPane(EditReportServerParameterFrame frame) {
			this.parentFrame = frame;

			initComponents();
		}

		protected void initComponents() {
			this.setLayout(LayoutFactory.createBorderLayout());
			this.setBorder(BorderFactory.createEmptyBorder(6, 2, 4, 2));

			final JPanel northPane = new JPanel();
			this.add(northPane, BorderLayout.NORTH);

			// Axis 1 is BoxLayout.Y_AXIS, so the label rows stack from top to bottom.
			northPane.setLayout(new BoxLayout(northPane, 1));

			final FlowTableLayoutHelper helper = new FlowTableLayoutHelper();

			this.reportletRootDirectoryNameTextField = new JTextField(16);
			this.reportletRootDirectoryNameTextField.setEditable(false);
			northPane.add(helper.createLabelFlowPane(Inter.getLocText("ReportServerP-Reportlets_root_directory_name") + ":",
			                                         this.reportletRootDirectoryNameTextField));

			this.resourcesDirectoryNameTextField = new JTextField(16);
			this.resourcesDirectoryNameTextField.setEditable(false);
			northPane.add(helper.createLabelFlowPane(Inter.getLocText("ReportServerP-Resources_root_directory_name") + ":",
			                                         this.resourcesDirectoryNameTextField));

			this.serverCharacterEncodingComboBox = new JComboBox(ServerConstants.ENCODING_ARRAY);
			// Editable, so any charset text can be typed besides the entries in ENCODING_ARRAY;
			// update reads the editor's text, not the selected index.
			this.serverCharacterEncodingComboBox.setEditable(true);
			northPane.add(helper.createLabelFlowPane(Inter.getLocText("ReportServerP-Server_character_encoding") + ":",
			                                         this.serverCharacterEncodingComboBox));

			this.processorPathTextField = new JTextField(24);
			northPane.add(helper.createLabelFlowPane(Inter.getLocText("ReportServerP-Write_Processor") + ":",
			                                         this.processorPathTextField));

			helper.adjustLabelWidth();
		}

		public void populate(ServerConfigManager serverManager) {
			// A null path leaves the field unchanged instead of clearing it.
			if (serverManager.getProcessorPath() != null) {
				this.processorPathTextField.setText(serverManager.getProcessorPath());
			}
			// Fixed text, not read from the manager; update never writes these names back.
			this.reportletRootDirectoryNameTextField.setText("reportlets");
			this.resourcesDirectoryNameTextField.setText("resources");
			// Sets the editor item so that a charset missing from the list still shows.
			this.serverCharacterEncodingComboBox.getEditor().setItem(serverManager.getServerCharset());
		}

		public void update(ServerConfigManager serverManager) {
			// A blank or whitespace-only path is skipped, so the manager keeps the path it read
			// from the file. A path that is not blank is stored without trimming.
			if ((this.processorPathTextField.getText() != null) && (this.processorPathTextField.getText().trim().length() > 0)) {
				serverManager.setProcessorPath(this.processorPathTextField.getText());
			}
			serverManager.setServerCharset((String) this.serverCharacterEncodingComboBox.getEditor().getItem());
		}
	}
}
