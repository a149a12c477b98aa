/*
 * Gathers .raq paths into a list of strings, converts them one at a time when Convert is pressed,
 * and lists the written .cpt files as File objects in a second list. addFiles fills the path list
 * and remembers the chooser directory in the shared DesignerEnvManager. convertFiles reads the
 * save directory from selectFilePane again for each file, and clears and refills
 * savedFileListModel on each run. A double click in that list hands the chosen File to the
 * designer frame to open.
 */
package com.fr.design.dialog;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.design.core.DesignerContext;
import com.fr.design.env.DesignerEnvManager;
import com.fr.design.gui.ChooseFileFilter;
import com.fr.design.gui.SelectFilePane;
import com.fr.dialog.BaseDialog;
import com.fr.report.Report;
import com.fr.report.io.RQImporter;
import com.fr.report.io.TemplateExporter;
import com.fr.util.OnlyShowDirectoryFileFilter;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Converts RQ report files (.raq) into templates (.cpt): the files to convert, the directory to
 * save into (beside each file when none is given), and the templates made, which a double click
 * opens.
 */
public class RQImportDialog extends BaseDialog {
    /**
     * Holds the chosen paths as strings in a DefaultListModel; addFiles and convertFiles both cast
     * its model to DefaultListModel.
     */
    private JList raqFileList;
    private SelectFilePane selectFilePane;
    /**
     * Holds only the File objects written by the latest convertFiles run.
     */
    private DefaultListModel savedFileListModel;
    private JList savedFileList;

    /**
     * Any window that is not a Frame is cast to Dialog.
     */
    public static RQImportDialog showWindow(Window window) {
        if (window instanceof Frame) {
            return new RQImportDialog((Frame) window);
        }
        return new RQImportDialog((Dialog) window);
    }

    private RQImportDialog(Frame parent) {
        super(parent);
        this.initComponents();
    }

    private RQImportDialog(Dialog parent) {
        super(parent);
        this.initComponents();
    }

    protected void initComponents() {
        // The base dialog's setup runs before the panes below are added to its content pane.
        super.initComponents();

        // The cast relies on the content pane being a JPanel, which is the Swing default for a
        // dialog.
        JPanel contentPane = (JPanel) this.getContentPane();
        JPanel northPane = new JPanel(new BorderLayout(0, 4));
        contentPane.add(northPane, BorderLayout.NORTH);
        northPane.add(new JLabel(Inter.getLocText("Utils-RQ_Template_File") + ":"), BorderLayout.NORTH);

        JPanel filePane = new JPanel(new BorderLayout(4, 0));
        northPane.add(filePane, BorderLayout.CENTER);
        raqFileList = new JList(new DefaultListModel());
        filePane.add(new JScrollPane(raqFileList), BorderLayout.CENTER);

        // Four rows, one for each of the Add, Delete, Convert and Close buttons.
        JPanel buttonsPane = new JPanel(new GridLayout(4, 1, 4, 4));
        filePane.add(GUICoreUtils.createBorderPane(buttonsPane, BorderLayout.NORTH), BorderLayout.EAST);

        JButton addButton = new JButton(Inter.getLocText("Add"));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addFiles();
            }
        });
        buttonsPane.add(addButton);

        JButton deleteButton = new JButton(Inter.getLocText("Delete"));
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DefaultListModel listModel = (DefaultListModel) raqFileList.getModel();
                int[] indices = raqFileList.getSelectedIndices();
                // from the last, so that the indices left stay right
                for (int i = indices.length - 1; i >= 0; i--) {
                    listModel.removeElementAt(indices[i]);
                }
                // Deleting can leave nothing selected; the first remaining entry is then selected,
                // and an emptied list stays without a selection.
                if (listModel.size() > 0 && raqFileList.getSelectedIndex() == -1) {
                    raqFileList.setSelectedIndex(0);
                }
            }
        });
        buttonsPane.add(deleteButton);

        JButton convertButton = new JButton(Inter.getLocText("Convert"));
        convertButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                convertFiles();
            }
        });
        buttonsPane.add(convertButton);

        JButton closeButton = new JButton(Inter.getLocText("Close"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog is modal, so hiding it returns control to the code that showed it;
                // dispose then frees its window resources.
                RQImportDialog.this.setVisible(false);
                RQImportDialog.this.dispose();
            }
        });
        buttonsPane.add(closeButton);

        JPanel savePathPane = new JPanel(new BorderLayout(4, 0));
        JPanel southPane = new JPanel(LayoutFactory.createBorderLayout());
        northPane.add(southPane, BorderLayout.SOUTH);
        southPane.add(savePathPane, BorderLayout.NORTH);
        savePathPane.add(new JLabel(Inter.getLocText("Import-Save") + ":"), BorderLayout.WEST);
        // The filter limits the chooser to directories; an empty choice means each template is
        // saved beside its source file.
        selectFilePane = new SelectFilePane(new OnlyShowDirectoryFileFilter());
        savePathPane.add(selectFilePane, BorderLayout.CENTER);

        savedFileListModel = new DefaultListModel();
        savedFileList = new JList(savedFileListModel);
        savedFileList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Single clicks only select; two or more clicks in a row open the file.
                if (e.getClickCount() < 2) {
                    return;
                }
                // Uses the selected entry rather than the clicked point; the first click of a
                // double click has already selected the entry.
                Object value = savedFileList.getSelectedValue();
                if (value instanceof File) {
                    DesignerContext.getDesignerFrame().openReport((File) value);
                }
            }
        });
        contentPane.add(new JScrollPane(savedFileList), BorderLayout.CENTER);

        this.setTitle(Inter.getLocText("M_File-RQ_Import"));
        // The size is set before centering, because centering uses the window's size.
        this.setSize(500, 420);
        // Being modal, the dialog blocks its caller's setVisible(true) until Close hides it.
        this.setModal(true);
        GUIUtils.centerWindow(this);
    }

    private void addFiles() {
        DesignerEnvManager envManager = DesignerEnvManager.getEnvManager();
        // Starts in the directory remembered from the last open dialog; a null directory starts
        // the chooser at its default location.
        JFileChooser fileChooser = new JFileChooser(envManager.getOpenDialogCurrentDirectory());
        fileChooser.setMultiSelectionEnabled(true);
        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        fileChooser.addChoosableFileFilter(new ChooseFileFilter(new String[]{"raq"}, Inter.getLocText("Utils-RQ_Template_File")));
        // Cancel or an error leaves the list unchanged.
        if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // Remembers the parent directory of the selected file for the next open dialog.
        if (fileChooser.getSelectedFile() != null) {
            envManager.setOpenDialogCurrentDirectory(fileChooser.getSelectedFile().getParent());
        }
        File[] files = fileChooser.getSelectedFiles();
        DefaultListModel listModel = (DefaultListModel) raqFileList.getModel();
        for (int i = 0; i < files.length; i++) {
            // Paths are stored and compared as strings, so choosing the same file again does not
            // add a second entry.
            if (!listModel.contains(files[i].toString())) {
                listModel.addElement(files[i].toString());
            }
        }
        // Selects the first entry when the list had no selection.
        if (listModel.size() > 0 && raqFileList.getSelectedIndex() == -1) {
            raqFileList.setSelectedIndex(0);
        }
    }

    /**
     * Converts each file of the list into a template of the same name ending in .cpt.
     */
    private void convertFiles() {
        // Clearing first makes the result list show only the templates written by this run.
        savedFileListModel.clear();
        DefaultListModel listModel = (DefaultListModel) raqFileList.getModel();
        for (int i = 0; i < listModel.size(); i++) {
            File raqFile = new File((String) listModel.getElementAt(i));
            // Read for each file; a null or empty path falls back to the source file's own
            // directory.
            String savePath = selectFilePane.getFilePath();
            if (savePath == null || savePath.length() <= 0) {
                savePath = raqFile.getParent();
            }
            String name = raqFile.getName();
            // lastIndexOf strips only the final extension: "sales.raq" becomes "sales.cpt" and
            // "a.b.raq" becomes "a.b.cpt". Because dot must be above 0, ".raq" keeps its whole
            // name and becomes ".raq.cpt".
            int dot = name.lastIndexOf('.');
            File saveFile = new File(savePath, (dot > 0 ? name.substring(0, dot) : name) + ".cpt");
            try {
                Report report = new RQImporter(raqFile).generateReport();
                // A null report counts as a failure; the user is told and the next file is
                // converted.
                if (report == null) {
                    JOptionPane.showMessageDialog(this, Inter.getLocText("Failed") + ": " + raqFile);
                    continue;
                }
                // Any answer other than Yes, including closing the prompt, skips this file and
                // leaves the existing template untouched.
                if (saveFile.exists() && JOptionPane.showConfirmDialog(this,
                        saveFile + "\n" + Inter.getLocText("Utils-has_been_existed") + ". " + Inter.getLocText("Replace") + "?",
                        Inter.getLocText("M_File-RQ_Import"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                    continue;
                }
                // The stream is opened only after the overwrite check, since opening it truncates
                // an existing file.
                FileOutputStream out = new FileOutputStream(saveFile);
                try {
                    new TemplateExporter(out).exportReport(report);
                } finally {
                    // Closes the stream even when the export throws; the exception still reaches
                    // the catch below.
                    out.close();
                }
                // Listed only after the export has finished without an exception.
                savedFileListModel.addElement(saveFile);
            } catch (Exception e) {
                // A failure is logged and shown, and the loop goes on, so one bad file does not
                // stop the others.
                FRCoreContext.log(e);
                JOptionPane.showMessageDialog(this, e.getMessage(), Inter.getLocText("Error"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
