/*
 * Edits a database-backed table data definition. The top holds the query-type radio buttons with a
 * wizard button, then an SQL text area with a preview button and two insert buttons. The middle
 * holds a parameter list pane, and the bottom a memory-cache checkbox. populate copies a
 * DBTableData into the widgets and update builds a fresh DBTableData from them; preview calls
 * update, so it always shows the current, unsaved edits. The database is kept as state set by
 * populate or setDatabase and is used by update and the query wizard.
 */
package com.fr.design.data.source;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.TableData;
import com.fr.data.core.DataUtils;
import com.fr.data.impl.AbstractDatabase;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.Database;
import com.fr.data.impl.NameDatabase;
import com.fr.design.core.DesignerContext;
import com.fr.design.data.PreviewTableDataDialog;
import com.fr.design.data.source.selectwizard.QueryBuilderDialog;
import com.fr.design.data.source.selectwizard.QueryModel;
import com.fr.design.gui.OperateTextAreaButton;
import com.fr.report.parameter.Parameter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * 上边是SQL的编辑界面. 下边是当前SQL的参数编辑窗口.
 */
public class DBTableDataPane extends UpdatePane {
    /**
     * Set by populate or setDatabase; read by update and by the wizard, which receives it as the
     * source to build queries against.
     */
    private Database database;

    private JRadioButton sqlRadioButton;
    private JButton wizardButton;//添加SQL向导

    private JRadioButton procedureRadioButton;
    private HighlightTextPane sqlTextArea;
    private JButton previewButton;
    private JCheckBox isCacheCheckBox;

    private DBParameterViewPane dbParameterViewPane;
    /**
     * Shared by both radio buttons so the wizard button's enabled state follows the chosen query
     * type.
     */
    private ActionListener checkButtonEnableActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            checkButtonEnabled();
        }
    };

    /**
     * Constructor.
     */
    public DBTableDataPane() {
        JPanel panel;
        JPanel radioPane;

        this.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Query")));
        this.setLayout(LayoutFactory.createBorderLayout());
        panel = new JPanel();
        this.add(panel, BorderLayout.NORTH);
        panel.setLayout(LayoutFactory.createBorderLayout());

        //wizard center
        radioPane = new JPanel();
        panel.add(radioPane, BorderLayout.NORTH);
        radioPane.setLayout(LayoutFactory.createBorderLayout());
        radioPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 24));

        radioPane.add(new JLabel(Inter.getLocText("Datasource-Query_Type") + ":  "), BorderLayout.WEST);

        JPanel utilityRadioPane = new JPanel();
        radioPane.add(utilityRadioPane, BorderLayout.CENTER);
        utilityRadioPane.setLayout(new GridLayout(1, 2));

        JPanel wizardPane = new JPanel();
        utilityRadioPane.add(wizardPane);
        wizardPane.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 0));

        sqlRadioButton = new JRadioButton(Inter.getLocText("Datasource-SQL_Query"), true);
        wizardPane.add(sqlRadioButton);
        sqlRadioButton.addActionListener(checkButtonEnableActionListener);

        wizardButton = new JButton(Inter.getLocText("Wizard"));
        wizardPane.add(wizardButton);
        // The wizard is opened through invokeLater, so the dialog appears after the button's own
        // event handling has finished.
        wizardButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(final ActionEvent evt) {
                        SwingUtilities.invokeLater(
                                new Runnable() {
                                    public void run() {
                                        popupSQLWizard();
                                    }
                                }
                        );
                    }
                });

        procedureRadioButton = new JRadioButton(Inter.getLocText("Datasource-Stored_Procedure"));

        utilityRadioPane.add(GUICoreUtils.createFlowPane(procedureRadioButton, FlowLayout.CENTER));
        procedureRadioButton.addActionListener(checkButtonEnableActionListener);

        // Makes the two query types mutually exclusive.
        ButtonGroup jb = new ButtonGroup();

        jb.add(sqlRadioButton);
        jb.add(procedureRadioButton);

        panel.add(createSQLPane(), BorderLayout.CENTER);

        dbParameterViewPane = new DBParameterViewPane();
        this.add(dbParameterViewPane, BorderLayout.CENTER);
        dbParameterViewPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Parameter")));
        // Refresh rescans the current SQL text for parameters and merges them into the list by
        // name. Parameters already present keep their edited settings, and a null scan result
        // leaves the list untouched.
        dbParameterViewPane.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Parameter[] parameters = DataUtils.analyzeParametersFromQuery(sqlTextArea.getText());

                if (parameters != null) {
                    dbParameterViewPane.refreshParameters(parameters);
                }
            }
        });

        JPanel cachePane = new JPanel();
        cachePane.setLayout(new FlowLayout(FlowLayout.LEFT));
        isCacheCheckBox = new JCheckBox(Inter.getLocText("DS_Memory_Cache"));
        cachePane.add(isCacheCheckBox);

        this.add(cachePane, BorderLayout.SOUTH);
    }

    /**
     * 返回对应的database
     */
    public Database getDatabase() {
        return database;
    }

    /**
     * 设置对应的datebase
     */
    public void setDatabase(Database database) {
        this.database = database;
    }

    /**
     * SQL语句编辑器, 语句下面是描述字段.
     *
     * @return SQL语句的pane
     */
    private JPanel createSQLPane() {
        JPanel panel = new JPanel();

        panel.setLayout(LayoutFactory.createBorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));

        JPanel temp;

        temp = new JPanel();
        panel.add(temp, BorderLayout.CENTER);
        temp.setLayout(LayoutFactory.createBorderLayout());
        //the sql title
        sqlTextArea = new HighlightTextPane();
        panel.add(new JLabel(Inter.getLocText("SQL") + ":"), BorderLayout.WEST);

        // the sql area.
        JScrollPane scrollPane = new JScrollPane(sqlTextArea);

        temp.add(scrollPane, BorderLayout.CENTER);

        scrollPane.setPreferredSize(new Dimension(400, 160));

        //the preview button
        previewButton = new JButton(Inter.getLocText("Preview"));
        previewButton.addActionListener(

                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        PreviewTableDataDialog previewDialog = PreviewTableDataDialog.showWindow(DesignerContext.getDesignerFrame());
                        // The cast holds because update always returns a DBTableData.
                        TableData tableData = (TableData) update();

                        previewDialog.populate(tableData);
                        previewDialog.previewSQL();
                        previewDialog.setVisible(true);
                        // A return value of 0 closes and disposes the preview dialog.
                        if (previewDialog.getReturnValue() == 0) {
                            previewDialog.setVisible(false);
                            previewDialog.dispose();
                        }
                    }
                });

        JPanel previewPanel = new JPanel();

        previewPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 2));
        previewPanel.setLayout(new BorderLayout());
        previewPanel.add(previewButton);

        temp.add(GUICoreUtils.createBorderPane(previewPanel, BorderLayout.NORTH), BorderLayout.EAST);

        //the description
        temp = new JPanel();
        panel.add(temp, BorderLayout.SOUTH);
        temp.setLayout(new BorderLayout());

        JPanel jp = new JPanel();
        jp.setLayout(new BorderLayout(2, 0));
        jp.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 1));

        temp.add(new JLabel(Inter.getLocText("Description") + ":"), BorderLayout.WEST);

        // A read-only, wrapped description with a null background. It spans two rows.
        JTextArea jta = new JTextArea(Inter.getLocText("Datasource-Param_DES"));
        jta.setRows(2);
        jta.setBackground(null);
        jta.setLineWrap(true);
        jta.setWrapStyleWord(true);
        jta.setEditable(false);
        jp.add(jta, BorderLayout.CENTER);

        JPanel buttonPane = new JPanel();
        jp.add(buttonPane, BorderLayout.WEST);
        buttonPane.setLayout(LayoutFactory.createBorderLayout());

        JPanel buttonGridPane = new JPanel();
        buttonPane.add(buttonGridPane, BorderLayout.NORTH);
        buttonGridPane.setLayout(new GridLayout(1, 3, 1, 1));
        // Both buttons are bound to the SQL text area. The grid has room for three but only two
        // are added.
        buttonGridPane.add(new OperateTextAreaButton("[?", sqlTextArea));
        buttonGridPane.add(new OperateTextAreaButton("?]", sqlTextArea));

        temp.add(jp, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Checks whether or not the button is enabled.
     */
    public void checkButtonEnabled() {
        // The wizard is available only for SQL queries, not stored procedures.
        if (sqlRadioButton.isSelected()) {
            wizardButton.setEnabled(true);
        } else {
            wizardButton.setEnabled(false);
        }
    }

    /**
     * Populate.
     *
     * @param t 表数据
     */
    public void populate(DBTableData t) {
        // t must not be null. Its database replaces whatever setDatabase stored earlier.
        this.database = t.getDatabase();

        // 1 表示存储过程
        if (t.getType() == 1) {
            procedureRadioButton.setSelected(true);
        } else {
            sqlRadioButton.setSelected(true);
        }

        sqlTextArea.setText(t.getQuery());

        sqlTextArea.requestFocus();
        sqlTextArea.moveCaretPosition(sqlTextArea.getCaretPosition());
        //populate the parameter table.
        dbParameterViewPane.setParameters(t.getParameters());
        if (t.isCache()) {
            isCacheCheckBox.setSelected(true);
        } else {
            isCacheCheckBox.setSelected(false);
        }
        // Needed because setSelected on a radio button fires no ActionEvent, so the shared
        // listener would not update the wizard button otherwise.
        checkButtonEnabled();
    }

    /**
     * Update.
     *
     * @return 表数据
     */
    public Object update() {
        DBTableData t = new DBTableData();

        // An AbstractDatabase is replaced by a NameDatabase built from its name, so the result
        // refers to the database by name. Any other database object, including null, is stored as
        // is.
        if (database instanceof AbstractDatabase) {
            t.setDatabase(new NameDatabase(database.getName()));
        } else {
            t.setDatabase(database);
        }

        // May be null when the parameter list is empty, since getParameters returns null then.
        t.setParameters(dbParameterViewPane.getParameters());
        // Leading and trailing whitespace is dropped, so "  select 1 \n" is stored as "select 1".
        t.setQuery(sqlTextArea.getText().trim());
        // 1 表示存储过程, 0 表示SQL查询
        if (procedureRadioButton.isSelected()) {
            t.setType(1);
        } else {
            t.setType(0);
        }

        if (isCacheCheckBox.isSelected()) {
            t.setCache(true);
        } else {
            t.setCache(false);
        }
        return t;
    }

    /**
     * 弹出sql向导弹出框，将sql包装成QueryModel，根据其原有语句设置sql， see QueryModel.toString(boolean)
     */
    private void popupSQLWizard() {
        try {
            // The wizard receives the database and the current SQL text. Only a return value of 0
            // replaces the text with the model's SQL from toString(true).
            QueryBuilderDialog qbm = QueryBuilderDialog.showWindow(SwingUtilities.getWindowAncestor(DBTableDataPane.this));

            qbm.populate(database, sqlTextArea.getText());
            qbm.setVisible(true);

            if (qbm.getReturnValue() == 0) {
                QueryModel model = qbm.update();

                //设置sql.
                sqlTextArea.setText(model.toString(true));
                sqlTextArea.requestFocus();
            }
        } catch (Exception exp) {
            // Any failure while running the wizard is logged at SEVERE and shown to the user as an
            // error dialog with the exception message; the SQL text is left unchanged.
            FRContext.getFRContext().getLogger().log(Level.SEVERE, exp.getMessage(), exp);

            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(DBTableDataPane.this), exp.getMessage(),
                    Inter.getLocText("Error"), JOptionPane.ERROR_MESSAGE);
        }
    }

}
