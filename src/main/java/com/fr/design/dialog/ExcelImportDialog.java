/*
 * A modal dialog that converts a list of chosen .xls files into .cpt templates. The add and delete
 * buttons edit the source list. The convert button reads each listed file into a WorkBook through
 * ExcelImporter and writes it with TemplateExporter to the chosen directory, or to the source
 * file's own folder when none is set. Each file that is saved gets a line in the record list
 * below. Selecting a record line opens the saved template in the designer frame.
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
import com.fr.report.WorkBook;
import com.fr.report.io.ExcelImporter;
import com.fr.report.io.TemplateExporter;
import com.fr.util.OnlyShowDirectoryFileFilter;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Excel导入对话框
 */
public class ExcelImportDialog extends BaseDialog {
    /**
     * Holds source paths as plain Strings; the add, delete and convert handlers all cast its model
     * to DefaultListModel.
     */
    private JList showXlsFileList;//显示excel文件列表
    /**
     * Target directory for converted files; an empty path falls back per file to the source file's
     * parent directory.
     */
    private SelectFilePane selectFilePane;//选择保存路径
    /**
     * Backs the record list. It is cleared at the start of each conversion and gets one "File:
     * <path> saved succesfully!" line per saved template; the selection listener parses those
     * lines back into paths.
     */
    private DefaultListModel exceLlistModel;//导入记录模型
    private JList showSaveFileInfoArea;//导入记录

    /**
     * Any window that is not a Frame is cast to Dialog, so the caller must pass one of the two.
     * The dialog is built and returned but not shown here.
     */
    public static ExcelImportDialog showWindow(Window window) {
        if (window instanceof Frame) {
            return new ExcelImportDialog((Frame) window);
        }
        return new ExcelImportDialog((Dialog) window);
    }

    private ExcelImportDialog(Frame parent) {
        super(parent);
        this.initComponents();
    }

    private ExcelImportDialog(Dialog parent) {
        super(parent);
        this.initComponents();
    }

    protected void initComponents() {
        super.initComponents();

        JPanel contentPane = (JPanel) this.getContentPane();
        //添加面板
        JPanel pLeft = new JPanel();
        // The NORTH panel stacks a caption, the file list with its buttons, and the save-path row;
        // the record list later fills CENTER of the content pane.
        contentPane.add(pLeft, BorderLayout.NORTH);
        pLeft.setLayout(new BorderLayout(0, 4));
        pLeft.add(new JLabel(Inter.getLocText("ExcelImportD-Excel_Source_File") + ":"), BorderLayout.NORTH);

        //文件列表以及其按钮.
        JPanel pFileListAndControlButtons = new JPanel();
        pLeft.add(pFileListAndControlButtons, BorderLayout.CENTER);
        pFileListAndControlButtons.setLayout(new BorderLayout(4, 0));
        //文件列表
        showXlsFileList = new JList(new DefaultListModel());
        pFileListAndControlButtons.add(new JScrollPane(showXlsFileList), BorderLayout.CENTER);
        //文件列表按钮
        JPanel pListButtons = new JPanel();
        pFileListAndControlButtons.add(GUICoreUtils.createBorderPane(pListButtons, BorderLayout.NORTH), BorderLayout.EAST);
        pListButtons.setLayout(new GridLayout(4, 1, 4, 4));
        //添加按钮,删除按钮,转换按钮,关闭按钮
        JButton addButton = new JButton(Inter.getLocText("Add"));
        JButton deleteButton = new JButton(Inter.getLocText("Delete"));
        JButton convertButton = new JButton(Inter.getLocText("Convert"));
        JButton closeButton = new JButton(Inter.getLocText("Close"));

        //动作处理
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DesignerEnvManager envManager = DesignerEnvManager.getEnvManager();
                JFileChooser fileChooser = new JFileChooser(envManager.getOpenDialogCurrentDirectory());
                ChooseFileFilter chooseFileFilter = new ChooseFileFilter(
                        new String[]{"xls"},
                        Inter.getLocText("Import-Excel_File")
                );
                // Several files can be picked at once, and each one is checked separately below.
                fileChooser.setMultiSelectionEnabled(true);
                fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
                fileChooser.addChoosableFileFilter(chooseFileFilter);

                if (fileChooser.showOpenDialog(ExcelImportDialog.this) != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                // The directory of the selected file is remembered, so the next open dialog starts
                // there.
                if (fileChooser.getSelectedFile() != null) {
                    envManager.setOpenDialogCurrentDirectory(fileChooser.getSelectedFile().toString());
                }

                File[] selectedFiles = fileChooser.getSelectedFiles();
                //添加到文件列表中去
                DefaultListModel listModel = (DefaultListModel) showXlsFileList.getModel();
                for (int i = 0; i < selectedFiles.length; i++) {
                    // Duplicate paths are skipped with a message, while the rest of the batch is
                    // still added.
                    if (checkImportExcelFileName(selectedFiles[i].toString())) {//满足条件才添加
                        listModel.addElement(selectedFiles[i].toString());
                    }
                }
                // Selects the first row only when nothing is selected, so an existing selection is
                // kept.
                if (listModel.size() > 0 && showXlsFileList.getSelectedIndex() == -1) {
                    showXlsFileList.setSelectedIndex(0);
                }
            }
        });

        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!showXlsFileList.isSelectionEmpty()) {
                    DefaultListModel listModel = (DefaultListModel) showXlsFileList.getModel();//删除文件列表中选中的文件
                    int[] selectedIndices = showXlsFileList.getSelectedIndices();
                    // Removes from the highest selected index downward so earlier removals do not
                    // shift indices still to be removed. For example, with rows 1 and 3 selected,
                    // removing 1 first would move row 3 to index 2.
                    for (int i = selectedIndices.length - 1; i >= 0; i--) {//注意索引问题
                        listModel.removeElementAt(selectedIndices[i]);
                    }
                    // Removing selected rows leaves no selection, so the first remaining row is
                    // reselected if any are left.
                    if (listModel.size() > 0 && showXlsFileList.getSelectedIndex() == -1) {
                        showXlsFileList.setSelectedIndex(0);
                    }
                } else {
                    JOptionPane.showMessageDialog(ExcelImportDialog.this, "Utils-No_File_is_Selected");

                }
            }
        });

        convertButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The record list shows only the results of the latest conversion run.
                exceLlistModel.clear();//首先清空导入记录
                DefaultListModel listModel = (DefaultListModel) showXlsFileList.getModel();//excel文件列表
                for (int i = 0; i < listModel.size(); i++) {
                    String xlsFilePath = (String) listModel.getElementAt(i);
                    File xlsFile = new File(xlsFilePath);
                    String savePath;
                    // The save directory is read again for every file, so each file with an empty
                    // path lands beside its own source.
                    savePath = selectFilePane.getFilePath();
                    if (savePath == null || savePath.length() <= 0) {
                        savePath = xlsFile.getParent();
                    }
                    try {
                        //这里是excel转换成workbook
                        WorkBook workbook = new ExcelImporter(xlsFile).generateWorkBook();
                        //产生一个File,路径是savePath,文件名是excelfilename 省掉 .xls +".cpt"后缀
                        File saveFile = new File(savePath, xlsFile.getName().substring(0, xlsFile.getName().length() - 4) + ".cpt");

                        // isFileNameExists returns false only when the target exists and the user
                        // answers NO; that file is then skipped with a message and nothing is
                        // written.
                        if (isFileNameExists(saveFile) == false) {
                            JOptionPane.showMessageDialog(ExcelImportDialog.this,
                                    "The file " + saveFile.toString() + " already exists!" + "\n"
                            );
                        } else {
                            FileOutputStream fileOutputStream = new FileOutputStream(saveFile);
                            // The stream is closed in finally even if export throws, and the
                            // success line is added only after a complete export.
                            try {
                                TemplateExporter templateExporter = new TemplateExporter(fileOutputStream);
                                templateExporter.exportReport(workbook);
                            } finally {
                                fileOutputStream.close();
                            }
                            exceLlistModel.addElement("File: " + saveFile.toString() + " saved succesfully!" + "\n");
                        }
                    } catch (Exception e1) {
                        // A failure on one file is logged and the loop moves on to the next file,
                        // which then gets no record line.
                        FRCoreContext.log(e1);
                    }
                }

            }
        });

        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Hiding and then disposing ends the modal loop and frees the window resources.
                ExcelImportDialog.this.setVisible(false);
                ExcelImportDialog.this.dispose();
            }
        });


        //按钮加入到面板中
        pListButtons.add(addButton);
        pListButtons.add(deleteButton);
        pListButtons.add(convertButton);
        pListButtons.add(closeButton);

        //下面是设置面板
        JPanel pDown = new JPanel();
        pLeft.add(pDown, BorderLayout.SOUTH);
        pDown.setLayout(LayoutFactory.createBorderLayout());

        JPanel savePathPane = new JPanel();
        pDown.add(savePathPane, BorderLayout.NORTH);
        savePathPane.setLayout(new BorderLayout(4, 0));

        savePathPane.add(new JLabel(Inter.getLocText("Import-Save") + ":"), BorderLayout.WEST);
        selectFilePane = new SelectFilePane(new OnlyShowDirectoryFileFilter());
        savePathPane.add(selectFilePane, BorderLayout.CENTER);

        exceLlistModel = new DefaultListModel();
        showSaveFileInfoArea = new JList(exceLlistModel);
        showSaveFileInfoArea.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Ignores intermediate events while a selection is still being dragged, so each
                // template is opened only once per final selection.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                Object[] docusAndReports = showSaveFileInfoArea.getSelectedValues();//可以选择多个信息行
                for (int i = 0; i < docusAndReports.length; i++) {
                    if (docusAndReports[i] instanceof String) {
                        // Extracts the path between "File:" and the end of ".cpt". For "File:
                        // /out/a.cpt saved succesfully!", startIndex is 5, endIndex is 16, and
                        // trim gives "/out/a.cpt".
                        int startIndex = ((String) docusAndReports[i]).indexOf("File:") + 5;
                        int endIndex = ((String) docusAndReports[i]).indexOf(".cpt") + 4;
                        String fileName = ((String) docusAndReports[i]).substring(startIndex, endIndex).trim();
                        //根据文件名字是cpt或者fpt打开相应的文件
                        if (fileName.endsWith(".fpt") || fileName.endsWith(".cpt")) {
                            DesignerContext.getDesignerFrame().openReport(new File(fileName));
                        }
                    }
                }
            }
        });
        //JList显示区域
        contentPane.add(new JScrollPane(showSaveFileInfoArea), BorderLayout.CENTER);

        this.setTitle(Inter.getLocText("Import-Excel_Import"));
        this.setSize(500, 420);
        // Modal, so showing the dialog blocks the caller until it is closed.
        this.setModal(true);
        GUIUtils.centerWindow(this);
    }

    /**
     * 检查导入excel文件正确与否
     */
    private boolean checkImportExcelFileName(String fileName) {
        // Returns false and shows a message for an empty name or one already in the source list;
        // otherwise the caller adds it.
        if (fileName == null || fileName.length() <= 0) {
            JOptionPane.showMessageDialog(this, "Should_select_an_Excel_file.");
            return false;
        } else if (((DefaultListModel) showXlsFileList.getModel()).contains(fileName)) {
            JOptionPane.showMessageDialog(this, "The_file_is_already_slected.");
            return false;
        }
        return true;

    }


    /**
     * 返回File是否正确
     */
    private boolean isFileNameExists(File f) {
        // Returns true when the file does not exist or the user does not choose NO, so closing the
        // prompt also counts as overwrite.
        Object[] options = {"YES", "NO"};
        if (f.exists()) {
            int result = JOptionPane.showOptionDialog(this,
                    "The_file_name_already_exists_,_override_it_?",//您设定的模板文件名已存在,是否覆盖?,
                    "Warnning Dialog",//警告框
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options,
                    options[0]);
            if (result == JOptionPane.NO_OPTION) {
                return false;
            }
        }

        return true;
    }
}
