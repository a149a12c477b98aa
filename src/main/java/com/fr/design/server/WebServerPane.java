/*
 * Builds a panel with a toolbar of four actions over a tree of the files under the core context's
 * real path, and keeps each action enabled only while the current selection gives it something to
 * act on. Actions that create or rename a file work on disk first, then refresh the affected
 * directory node so the tree shows the change. Creating a report also opens it in the designer.
 * Each selection change, and each new root, reruns checkEnabled.
 */
package com.fr.design.server;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.cell.core.LayoutFactory;
import com.fr.design.actions.UpdateAction;
import com.fr.design.core.DesignerContext;
import com.fr.report.WorkSheet;
import com.fr.report.io.TemplateExporter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * The docked Server pane: the files of the WEB-INF directory as a tree, with actions to create a
 * report or a folder, open a report and rename. A double click opens a report; a right click
 * shows the actions (see WebServerTreeMouseHandler).
 */
public class WebServerPane extends JPanel {
    /**
     * Shared by every action and by checkEnabled; its selection is the input to all of them.
     */
    WebServerTree webServerTree;
    UpdateAction newReportAction = new NewReportAction();
    UpdateAction openFileAction = new OpenFileAction();
    UpdateAction newDirAction = new NewDirAction();
    UpdateAction renameAction = new RenameAction();

    public WebServerPane() {
        setLayout(LayoutFactory.createBorderLayout());

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(newReportAction.getToolBarComponent());
        toolBar.add(openFileAction.getToolBarComponent());
        toolBar.addSeparator();
        toolBar.add(newDirAction.getToolBarComponent());
        toolBar.add(renameAction.getToolBarComponent());
        add(toolBar, BorderLayout.NORTH);

        // With no real path the tree is given a null root.
        String realPath = FRCoreContext.getFRCoreContext().getRealPath();
        webServerTree = new WebServerTree(realPath == null ? null : new File(realPath));
        webServerTree.addMouseListener(new WebServerTreeMouseHandler(this));
        webServerTree.addTreeSelectionListener(new SelectionListener());
        add(new JScrollPane(webServerTree), BorderLayout.CENTER);

        // Runs once here so the actions start in the state the empty selection calls for.
        checkEnabled();
    }

    /**
     * Enables the actions for the selection: a new report or folder goes into the selected
     * directory, or the directory of the selected file; only a report can be opened; everything
     * but the root can be renamed.
     */
    void checkEnabled() {
        File selectedFile = webServerTree.getSelectedFile();
        // Any selected file whose path has a parent yields a directory, so both create actions
        // share this one test.
        boolean hasDirectory = getSelectedDirectory() != null;
        newReportAction.setEnabled(hasDirectory);
        newDirAction.setEnabled(hasDirectory);
        openFileAction.setEnabled(isReportFile(selectedFile));
        ServerFileMutableTreeNode selectedNode = webServerTree.getTreeNode(webServerTree.getSelectionPath());
        // The root is excluded because a rename refreshes the selected node's parent, which the
        // root lacks.
        renameAction.setEnabled(selectedFile != null && selectedNode != null && !selectedNode.isRoot());
    }

    /**
     * Shows the files of another WEB-INF directory.
     */
    public void setRootFile(File rootFile) {
        webServerTree.setRootFile(rootFile);
        checkEnabled();
    }

    private static boolean isReportFile(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        // Lowercasing first makes the match case-insensitive: "Sales.CPT" and "a.fpt" qualify,
        // while "a.cpt.bak" and any directory do not.
        String name = file.getName().toLowerCase();
        return name.endsWith(".cpt") || name.endsWith(".fpt");
    }

    /**
     * The selected directory, or the directory of the selected file.
     */
    private File getSelectedDirectory() {
        File selectedFile = webServerTree.getSelectedFile();
        if (selectedFile == null) {
            return null;
        }
        // For a file this is its parent directory, which is null if the file's path has no parent.
        return selectedFile.isDirectory() ? selectedFile : selectedFile.getParentFile();
    }

    /**
     * The tree node of the directory getSelectedDirectory gives.
     */
    private ServerFileMutableTreeNode getSelectedDirectoryNode() {
        TreePath path = webServerTree.getSelectionPath();
        ServerFileMutableTreeNode node = webServerTree.getTreeNode(path);
        File selectedFile = webServerTree.getSelectedFile();
        // A file's node is swapped for its parent node to match getSelectedDirectory; a
        // directory's node is used as it is.
        if (node != null && selectedFile != null && !selectedFile.isDirectory()) {
            node = (ServerFileMutableTreeNode) node.getParent();
        }
        return node;
    }

    /**
     * Asks for a name; null when cancelled or left blank.
     */
    private String askName(String message, String initialName) {
        Object name = JOptionPane.showInputDialog(this, message, initialName);
        // Cancel gives null from the input dialog. Surrounding spaces are dropped, so "  plan "
        // becomes "plan" and "   " counts as blank.
        if (name == null || name.toString().trim().length() == 0) {
            return null;
        }
        return name.toString().trim();
    }

    private void showExisted(String name) {
        JOptionPane.showMessageDialog(this, "\"" + name + "\" " + Inter.getLocText("Utils-has_been_existed") + ".");
    }

    /**
     * Creates an empty report in the directory, shows it in the tree and opens it.
     */
    class NewReportAction extends UpdateAction {
        NewReportAction() {
            setName(Inter.getLocText("M-New_Report"));
            setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/new.png"));
        }

        public void actionPerformed(ActionEvent e) {
            File directory = getSelectedDirectory();
            // The directory and its tree node are both read from the current selection before the
            // name is asked for.
            ServerFileMutableTreeNode directoryNode = getSelectedDirectoryNode();
            if (directory == null) {
                return;
            }
            String name = askName(Inter.getLocText("Utils-Please_Input_a_New_Name") + ":", "");
            if (name == null) {
                return;
            }
            // Only a name with no dot gets the report extension: "sales" becomes "sales.cpt",
            // while "sales.v2" is kept as it is and so is not a report file that Open would
            // accept.
            if (name.indexOf('.') < 0) {
                name = name + ".cpt";
            }
            File reportFile = new File(directory, name);
            if (reportFile.exists()) {
                showExisted(name);
                return;
            }
            // Writes a blank WorkSheet through the template exporter; the stream is closed in
            // finally even when the export throws.
            try {
                OutputStream out = new FileOutputStream(reportFile);
                try {
                    new TemplateExporter(out).exportReport(new WorkSheet());
                } finally {
                    out.close();
                }
            } catch (Exception exp) {
                // On failure the error is logged and shown, and neither the tree refresh nor the
                // opening happens.
                FRContext.getFRContext().getLogger().log(Level.SEVERE, exp.getMessage(), exp);
                JOptionPane.showMessageDialog(WebServerPane.this, exp.getMessage());
                return;
            }
            // Without a node the tree is left as it is, but the new report is still opened.
            if (directoryNode != null) {
                webServerTree.refreshNode(directoryNode);
            }
            DesignerContext.getDesignerFrame().openReport(reportFile);
        }
    }

    /**
     * Opens the selected report in the designer.
     */
    class OpenFileAction extends UpdateAction {
        OpenFileAction() {
            setName(Inter.getLocText("M-Open_Report"));
            setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/open.png"));
        }

        public void actionPerformed(ActionEvent e) {
            File selectedFile = webServerTree.getSelectedFile();
            // Does nothing unless the selection is a report file, the same test that enables the
            // action.
            if (isReportFile(selectedFile)) {
                DesignerContext.getDesignerFrame().openReport(selectedFile);
            }
        }
    }

    /**
     * Creates a folder in the directory.
     */
    class NewDirAction extends UpdateAction {
        NewDirAction() {
            setName(Inter.getLocText("New_Folder"));
            setSmallIcon(BaseUtils.readIcon("/com/fr/design/server/images/newFolder.png"));
        }

        public void actionPerformed(ActionEvent e) {
            File directory = getSelectedDirectory();
            ServerFileMutableTreeNode directoryNode = getSelectedDirectoryNode();
            if (directory == null) {
                return;
            }
            String name = askName(Inter.getLocText("Utils-Please_Input_a_New_Name") + ":", "");
            if (name == null) {
                return;
            }
            // Only the last level is created: mkdir fails when a name like "a/b" needs a missing
            // folder a, and the failure is shown with the full path.
            File newDirectory = new File(directory, name);
            if (newDirectory.exists()) {
                showExisted(name);
                return;
            }
            if (!newDirectory.mkdir()) {
                JOptionPane.showMessageDialog(WebServerPane.this, Inter.getLocText("Failed") + ": " + newDirectory.getPath());
                return;
            }
            if (directoryNode != null) {
                webServerTree.refreshNode(directoryNode);
            }
        }
    }

    /**
     * Renames the selected file or folder.
     */
    class RenameAction extends UpdateAction {
        RenameAction() {
            setName(Inter.getLocText("Rename"));
            setSmallIcon(BaseUtils.readIcon("/com/fr/cell/images/control/rename.png"));
        }

        public void actionPerformed(ActionEvent e) {
            File selectedFile = webServerTree.getSelectedFile();
            ServerFileMutableTreeNode selectedNode = webServerTree.getTreeNode(webServerTree.getSelectionPath());
            // Applies the same tests as checkEnabled before acting.
            if (selectedFile == null || selectedNode == null || selectedNode.isRoot()) {
                return;
            }
            String name = askName(Inter.getLocText("Utils-Please_Input_a_New_Name") + ":", selectedFile.getName());
            // Cancelling, a blank name or the unchanged name all end here without touching the
            // disk.
            if (name == null || name.equals(selectedFile.getName())) {
                return;
            }
            // The new name stays in the same folder as the old one.
            File newFile = new File(selectedFile.getParentFile(), name);
            if (newFile.exists()) {
                showExisted(name);
                return;
            }
            // renameTo reports failure by returning false; the message then shows the old path.
            if (!selectedFile.renameTo(newFile)) {
                JOptionPane.showMessageDialog(WebServerPane.this, Inter.getLocText("Failed") + ": " + selectedFile.getPath());
                return;
            }
            // The parent is non-null because the root was refused above; refreshing it lists the
            // file under its new name.
            webServerTree.refreshNode((ServerFileMutableTreeNode) selectedNode.getParent());
        }
    }

    /**
     * Keeps the actions enabled for the selection.
     */
    class SelectionListener implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent e) {
            checkEnabled();
        }
    }
}
