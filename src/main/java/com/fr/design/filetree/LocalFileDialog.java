/*
 * Lets the user pick a file from a JFileTree over every root that File.listRoots returns,
 * mirroring the selected node's path into a read-only field. A caller opens it through showWindow,
 * may call populate to set the filter and the file to select, and reads the result with update;
 * checkValid refuses to confirm while nothing is selected.
 */
package com.fr.design.filetree;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileFilter;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Modal dialog for picking a file or directory of this computer from a file tree. The content
 * pane holds the tree, the buttons and, third, the field showing the path selected.
 */
public class LocalFileDialog extends BaseDialog {
    /**
     * The file tree.
     */
    protected JFileTree m_tree;
    /**
     * Read-only; only the tree's selection listener fills it.
     */
    private JTextField pathTextField;

    /**
     * Any owner that is not a Frame is cast to Dialog, so another kind of Window fails with
     * ClassCastException.
     */
    public static LocalFileDialog showWindow(Window owner) {
        if (owner instanceof Frame) {
            return new LocalFileDialog((Frame) owner);
        } else {
            return new LocalFileDialog((Dialog) owner);
        }
    }

    protected LocalFileDialog(Frame owner) {
        super(owner);
        initComponents();
    }

    protected LocalFileDialog(Dialog owner) {
        super(owner);
        initComponents();
    }

    protected void initComponents() {
        super.initComponents();
        JPanel contentPane = (JPanel) getContentPane();

        m_tree = new JFileTree();
        // With several roots none is opened; with a single root, as "/" on Unix, it is listed at
        // once.
        m_tree.setRootFiles(File.listRoots());
        contentPane.add(new JScrollPane(m_tree), BorderLayout.CENTER);
        contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

        JPanel pathPane = new JPanel(new BorderLayout(4, 0));
        pathPane.add(new JLabel(Inter.getLocText("Path") + ":"), BorderLayout.WEST);
        pathTextField = new JTextField();
        pathTextField.setEditable(false);
        pathPane.add(pathTextField, BorderLayout.CENTER);
        contentPane.add(pathPane, BorderLayout.NORTH);

        m_tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                File file = m_tree.getSelectedFile();
                // Clearing the selection empties the field.
                pathTextField.setText(file == null ? "" : file.getPath());
            }
        });

        setModal(true);
        setSize(425, 480);
        setTitle(Inter.getLocText("Select"));
        GUIUtils.centerWindow(this);
    }

    /**
     * Lists only what the filter accepts and selects the file, when it is given.
     */
    public void populate(FileFilter fileFilter, File selectedFile) {
        m_tree.setFileFilter(fileFilter);
        // Rebuilding the roots is needed for the new filter to reach directories already listed.
        m_tree.setRootFiles(File.listRoots());
        if (selectedFile != null) {
            // selectFile compares against absolute root paths, so a relative file would never
            // match.
            m_tree.selectFile(selectedFile.getAbsoluteFile());
        }
    }

    /**
     * The file selected, or null.
     */
    public File update() {
        return m_tree.getSelectedFile();
    }

    public void checkValid() throws Exception {
        super.checkValid();
        if (m_tree.getSelectedFile() == null) {
            throw new Exception(Inter.getLocText("Utils-Please_select_a_file") + ".");
        }
    }
}
