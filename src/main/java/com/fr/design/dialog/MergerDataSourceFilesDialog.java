/*
 * Collects datasource XML files in a list, merges their databases, table data and maps into one
 * DatasourceManager, and writes the result as datasource.xml in a chosen directory. initComponents
 * builds the list, the Add, Delete and Merge buttons, the save-directory picker and the
 * description area. When the designer's WEB-INF location is known, it seeds both the list and the
 * picker from that location's resources folder. Add checks each chosen file with
 * checkSourceFileName before listing it. Merge calls merge, which reads the listed paths in list
 * order, settles the target through the saveFile field and isFileNameExists, and writes only if
 * both allow it.
 */
package com.fr.design.dialog;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.DatasourceManager;
import com.fr.design.env.DesignerEnvManager;
import com.fr.design.gui.ChooseFileFilter;
import com.fr.design.gui.DescriptionTextArea;
import com.fr.design.gui.SelectFilePane;
import com.fr.dialog.BaseDialog;
import com.fr.util.OnlyShowDirectoryFileFilter;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 合并多个数据源的xml文件，这些xml文件的格式都一样
 */
public class MergerDataSourceFilesDialog extends BaseDialog {
    /**
     * Holds file paths as Strings in a DefaultListModel; merge reads them back in list order and
     * opens each as a File.
     */
    private JList dataSourceFilesList;
    /**
     * Directory for the merged datasource.xml; when it holds a non-empty path, merge uses it in
     * preference to the default saveFile.
     */
    private SelectFilePane selectFilePane;
    private DatasourceManager datasourceManager;

    private DescriptionTextArea descriptionTextArea;
    /**
     * Target of the merge. It starts as WEB-INF/resources/datasource.xml when that location is
     * known, else null; merge replaces it whenever the save directory is non-empty, and the
     * replacement stays for later merges in the same dialog.
     */
    File saveFile = null;


    /**
     * Frame owners go to the Frame constructor and any other window to the Dialog one; both run
     * initComponents, so the returned dialog is fully built but not yet shown.
     */
    public static MergerDataSourceFilesDialog showWindow(Window father) {
       if (father instanceof Frame) {
            return new MergerDataSourceFilesDialog((Frame) father);
        } else {
            return new MergerDataSourceFilesDialog((Dialog) father);
        }
    }
    private MergerDataSourceFilesDialog(Frame parent) {
        super(parent);
        initComponents();
    }

    private MergerDataSourceFilesDialog(Dialog parent) {
        super(parent);
        initComponents();
    }

    protected void initComponents() {
        super.initComponents();
        // Every merge starts this manager afresh, so it holds only the files listed at that merge.
        this.datasourceManager = new DatasourceManager();
        JPanel contentPane = (JPanel)this.getContentPane();
        DesignerEnvManager env = DesignerEnvManager.getEnvManager();
        // With a WEB-INF location W, the default target is W/resources/datasource.xml, and that
        // same path is listed first below, so a merge folds the existing file in with the added
        // ones.
        if (env.getWebinfLocation() != null) {
            saveFile =  new File(env.getWebinfLocation() + File.separator + "resources" + File.separator +"datasource.xml");
        }

        JPanel contenPanel = new JPanel();
        contentPane.add(contenPanel, BorderLayout.CENTER);
        contenPanel.setLayout(new BorderLayout(0, 4));
        contenPanel.add(new JLabel(Inter.getLocText("Utils-Source_File")+":"), BorderLayout.NORTH);
        JPanel listPanel = new JPanel();
        contenPanel.add(listPanel, BorderLayout.CENTER);
        listPanel.setLayout(new BorderLayout(4, 0));
        dataSourceFilesList = new JList(new DefaultListModel());
        DefaultListModel listModel = (DefaultListModel) dataSourceFilesList.getModel();
        if (saveFile != null) {
            listModel.addElement(saveFile.toString());
        }
        listPanel.add(new JScrollPane(dataSourceFilesList), BorderLayout.CENTER);
        JPanel controlPanel = new JPanel();
        listPanel.add(GUICoreUtils.createBorderPane(controlPanel, BorderLayout.NORTH), BorderLayout.EAST);
        // Three rows, one each for Add, Delete and Merge, in the order the buttons are added
        // further down.
        controlPanel.setLayout(new GridLayout(3, 1, 4, 4));
        JButton addButton = new JButton(Inter.getLocText("Add"));
        JButton deleteButton = new JButton(Inter.getLocText("Delete"));
        JButton mergeButton = new JButton(Inter.getLocText("Merge"));

        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DesignerEnvManager env = DesignerEnvManager.getEnvManager();
                JFileChooser fileChooser = new JFileChooser(env.getOpenDialogCurrentDirectory());
                ChooseFileFilter xmlFilter = new ChooseFileFilter(new String[]{"xml"}, Inter.getLocText("Import-Datasource_Files"));
                fileChooser.setMultiSelectionEnabled(true);
                fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
                fileChooser.addChoosableFileFilter(xmlFilter);
                int approveVal = fileChooser.showOpenDialog(MergerDataSourceFilesDialog.this);
                if (approveVal == JFileChooser.APPROVE_OPTION) {
                    // Stores the selected file's path as the directory the next chooser opens in.
                    if (fileChooser.getSelectedFile() != null) {
                        env.setOpenDialogCurrentDirectory(fileChooser.getSelectedFile().toString());
                    }
                    File[] files = fileChooser.getSelectedFiles();
                    DefaultListModel importFilesListModel = (DefaultListModel) dataSourceFilesList.getModel();
                    //将所选的文件加入到列表中
                    for (int i = 0; i < files.length; i++) {
                        // Each path is checked against the list as it grows, so a file already
                        // listed, such as the default datasource.xml, is reported and skipped
                        // while the other chosen files are still added.
                        if (checkSourceFileName(files[i].toString())) {
                            importFilesListModel.addElement(files[i].toString());
                        }
                    }
                    //如果有加入选项，且没有选中就默认选中第一个
                    if (importFilesListModel.size() > 0 && dataSourceFilesList.getSelectedIndex() == -1) {
                        dataSourceFilesList.setSelectedIndex(0);
                    }
                }
            }
        });

        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!dataSourceFilesList.isSelectionEmpty()) {
                    DefaultListModel importFilesListModel = (DefaultListModel) dataSourceFilesList.getModel();
                    int[] deleteIndexs = dataSourceFilesList.getSelectedIndices();
                    // Selected indices come in increasing order, so removal runs from the last one
                    // down; removing index 1 first from a selection of {1, 3} would shift the
                    // second target to 2 and delete the wrong entry.
                    for (int i = deleteIndexs.length - 1; i >= 0; i--) {
                        importFilesListModel.removeElementAt(deleteIndexs[i]);
                    }
                    // If no entry stays selected after the removal, the first remaining one is
                    // selected so Delete can be pressed again at once.
                    if (importFilesListModel.size() > 0 && dataSourceFilesList.getSelectedIndex() == -1) {
                        dataSourceFilesList.setSelectedIndex(0);
                    }
                } else {
                    JOptionPane.showMessageDialog(MergerDataSourceFilesDialog.this, Inter.getLocText("Utils-No_File_is_Selected"));
                }
            }
        });

        //合并初始化数据源文件
        mergeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                merge();
            }
        });
        controlPanel.add(addButton);
        controlPanel.add(deleteButton);
        controlPanel.add(mergeButton);

        JPanel southPanel = new JPanel();
        //下方的选中框与描述
        contenPanel.add(southPanel, BorderLayout.SOUTH);
        southPanel.setLayout(LayoutFactory.createBorderLayout());
        JPanel toPanel = new JPanel();
        southPanel.add(toPanel, BorderLayout.NORTH);
        toPanel.setLayout(new BorderLayout(4, 0));
        descriptionTextArea = new DescriptionTextArea();
        descriptionTextArea.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Description")));
        southPanel.add(descriptionTextArea, BorderLayout.CENTER);
        toPanel.add(new JLabel(Inter.getLocText("Import-Save") + ":"), BorderLayout.WEST);
        // The picker shows directories only; merge joins the chosen directory with the fixed name
        // datasource.xml.
        selectFilePane = new SelectFilePane(new OnlyShowDirectoryFileFilter());
        if (env.getWebinfLocation() != null) {
            selectFilePane.setFilePath(env.getWebinfLocation() + File.separator + "resources");
        }
        toPanel.add(selectFilePane, BorderLayout.CENTER);
        // The button pane built by BaseDialog sits below the whole merge panel.
        contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);
        this.setTitle(Inter.getLocText("Import-Merge_Datasource_files"));
        this.setSize(500, 300);
        this.setModal(true);
        GUIUtils.centerWindow(this);
    }

    /**
     * 检查所添加的文件名
     *
     * @param fileName 文件名
     */
    private boolean checkSourceFileName(String fileName) {
        // A null or empty name and a name already in the list both show a message and return
        // false; only a new, non-empty path returns true. Matching is on the exact path string, so
        // the check compares text, not the files themselves.
        if ((fileName != null) && (fileName.length() > 0)) {
            DefaultListModel Importfiles = (DefaultListModel) dataSourceFilesList.getModel();
            if (Importfiles.contains(fileName)) {
                JOptionPane.showMessageDialog(MergerDataSourceFilesDialog.this, Inter.getLocText("Utils-This_file_has_been_existed."));
                return false;
            }
        } else {
            JOptionPane.showMessageDialog(MergerDataSourceFilesDialog.this, Inter.getLocText("Utils-Should_select_a_datasource_file"));
            return false;
        }
        return true;
    }
    /**
     * 判断是否存在重名现象
     * @return 是否存在重名现象
     */
    private boolean isFileNameExists(File testFile) {
        // Returns false when the file exists and the user does not pick Yes, closing the prompt
        // included.
        Object[] options = {Inter.getLocText("Yes"),
                Inter.getLocText("No")};
        // A file that does not exist yet returns true without any prompt, so true means the write
        // may go ahead.
        if (testFile.exists()) {
            int n = JOptionPane.showOptionDialog(this,
                    Inter.getLocText("Utils-This_file_has_been_existed") + ","
                            + Inter.getLocText("Utils-Would_you_like_to_cover_the_current_file"),
                    "Warnning Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                    null, options, options[0]);
            if (n != JOptionPane.YES_OPTION) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads each listed file into its own manager, then copies its databases, table data and maps
     * into the dialog's manager, new at each merge. The result is written as datasource.xml.
     */
    private void merge() {
        datasourceManager = new DatasourceManager();
        DefaultListModel Importfiles = (DefaultListModel) dataSourceFilesList.getModel();
        // Each file gets a fresh sourceManager, so nothing read from one file reaches the next
        // except what is copied into datasourceManager.
        for (int i = 0; i < Importfiles.size(); i++) {
            String path = (String) Importfiles.getElementAt(i);
            File sourceFile = new File(path);
            DatasourceManager  sourceManager = new DatasourceManager();
            FileInputStream inStream = null;
            try {
                inStream = new FileInputStream(sourceFile);
                sourceManager.readInputStreamXML(inStream);
                // Databases are copied by index with addDatabase, while table data and maps are
                // copied by name with put calls, one file after another in list order.
                for (int j = 0; j < sourceManager.getDatabaseCount(); j++) {
                    datasourceManager.addDatabase(sourceManager.getDatabase(j));
                }
                java.util.Iterator tableDataNames = sourceManager.getTableDataNameIterator();
                while (tableDataNames.hasNext()) {
                    String name = (String) tableDataNames.next();
                    datasourceManager.putTableData(name, sourceManager.getTableData(name));
                }
                java.util.Iterator mapNames = sourceManager.getMapNameIterator();
                while (mapNames.hasNext()) {
                    String mapName = (String) mapNames.next();
                    datasourceManager.putMap(mapName, sourceManager.getMap(mapName));
                }
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } finally {
                // inStream stays null when opening failed, so close is only attempted on a stream
                // that was actually opened.
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        // A non-empty save directory D sets the target to D/datasource.xml; an empty or null one
        // leaves saveFile as it was, default or earlier choice.
        String saveFilePath = selectFilePane.getFilePath();
        if (saveFilePath != null && saveFilePath.length() > 0) {
            saveFile =  new File(saveFilePath, "datasource.xml");
        }

        // Nothing is written when there is no target at all or when the user declines to overwrite
        // an existing file, and the description area then stays unchanged.
        if (saveFile == null || !isFileNameExists(saveFile)) {
            return;
        }
        datasourceManager.writeXMLFile(saveFile);
        // Reached only after writeXMLFile returns, so the success text is shown after the write.
        descriptionTextArea.setText(Inter.getLocText("Utils-Merge_datasource_files_successfully"));
    }
}
