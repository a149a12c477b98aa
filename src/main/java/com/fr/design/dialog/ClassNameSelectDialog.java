/*
 * Modal dialog that lets the user pick a compiled class file under the "classes" directory of the
 * core context's real path and turns it into a dotted class name. initComponents makes sure that
 * path is a directory, then roots a single-selection file tree at it that shows only "class"
 * files. populate preselects a file from a path string, and checkValid rejects an empty selection
 * or a file not ending in ".class". getReportletPath builds the name from the selected file
 * without a null check, so checkValid must pass before it is called.
 */
package com.fr.design.dialog;

import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.design.filetree.JFileTree;
import com.fr.dialog.BaseDialog;
import com.fr.report.core.ReportHelper;
import com.fr.util.IOFileFilter;
import com.fr.util.Utils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreeSelectionModel;

/**
 * This class select the class name.
 */
public class ClassNameSelectDialog extends BaseDialog {
    private JFileTree jFileTree;

    public ClassNameSelectDialog(Dialog owner) {
        super(owner);
        initComponents();
    }

    /**
     * 初始化组件
     */
    protected void initComponents() {
        super.initComponents();

        JPanel jPanel = (JPanel) getContentPane();

        JPanel northPane = new JPanel();
        jPanel.add(northPane, BorderLayout.NORTH);
        northPane.setLayout(LayoutFactory.createBorderLayout());
        northPane.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        northPane.add(new JLabel(Inter.getLocText("Datasource-Select_the_class_name") + ":"));

        // "classes" is appended to the real path with no separator added, and the same form is
        // used in populate and getReportletPath.
        File file = new File(FRCoreContext.getFRCoreContext().getRealPath() + "classes");
        if (!file.exists()) {
            Utils.mkdirs(file);
        }
        // A plain file occupying the name is deleted and replaced by a directory.
        if (!file.isDirectory()) {
            Utils.deleteFile(file);
            Utils.mkdirs(file);
        }

        //只显示class文件的文件树
        jFileTree = new JFileTree(new IOFileFilter(new String[]{"class"}));
        jFileTree.setRootFile(file);
        jFileTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        jPanel.add(new JScrollPane(jFileTree), BorderLayout.CENTER);

        jPanel.add(createControlButtonPane(), BorderLayout.SOUTH);

        this.setTitle(Inter.getLocText("DS-Class_Name"));
        this.setModal(true);
        this.setSize(425, 480);
        GUICoreUtils.setWindowCenter(this.getOwner(), this);
    }

    public void populate(String str) {
        // The converted path is appended directly after "classes". A path to a file that does not
        // exist leaves the selection unchanged.
        str = ReportHelper.converNewReportletPath(str);
        File file = new File(FRCoreContext.getFRCoreContext().getRealPath() + "classes" + str);
        if (file.exists()) {
            jFileTree.selectFile(file);
        }
    }

    /**
     * Each failure throws a plain Exception with a message for the caller to handle.
     */
    public void checkValid() throws Exception {
        File file = jFileTree.getSelectedFile();
        if (file == null) {
            throw new Exception("The selected file cannot be null.");
        }
        if (!file.getName().toLowerCase().endsWith(".class")) {
            throw new Exception("The selected file must be end with '.class' file.");
        }
    }

    /**
     * Example: root/com/fr/Foo.class gives "Foo", then the loop prefixes "fr." and "com.",
     * producing "com.fr.Foo".
     */
    public String getReportletPath() {
        File file = jFileTree.getSelectedFile();
        File rootFile = new File(FRCoreContext.getFRCoreContext().getRealPath() + "classes");
        StringBuffer fileNam = new StringBuffer();

        final String splitChar = ".";
        String temp = file.getName();
        if (temp.toLowerCase().endsWith(".class")) {
            fileNam.append(temp.substring(0, temp.length() - ".class".length()));
        } else {
            // A name without ".class" is kept whole.
            fileNam.append(temp.substring(0, temp.length()));
        }

        while (true) {
            file = file.getParentFile();
            // File.equals compares path names, so the loop stops at the root only when the tree's
            // files use the same path form. Otherwise it climbs to the top of the file system.
            if (file == null || file.equals(rootFile)) {
                break;
            }
            fileNam.insert(0, splitChar.charAt(0));
            fileNam.insert(0, file.getName());
        }

        //返回的路径
        return fileNam.toString();
    }
}
