/*
 * A Swing panel that lets the user pick a table data set in one of two ways: a privately defined
 * one, edited through TableDataDialog, or a named public one chosen in a DatasourceTree. Two radio
 * buttons share selectActionListener, which flips a CardLayout between the "private" and "public"
 * cards. populate loads an existing TableData and picks the card by whether it is a NameTableData.
 * update and getSelectedTableData read back whichever side is selected, and checkValid fails when
 * that side has nothing chosen. The public card's button can also edit the global datasource
 * manager and write it to datasource.xml.
 */
package com.fr.design.data;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.data.TableData;
import com.fr.data.impl.NameTableData;
import com.fr.design.DatasourceTree;
import com.fr.design.data.source.PublicDatasourceManagerDialog;
import com.fr.design.env.DesignerEnvManager;
import com.fr.design.gui.border.ModLineBorder;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * 数据集面板
 */
public class TableDataSelectPane extends JPanel {
    private JRadioButton privateRadioButton;
    private JRadioButton publicRadioButton;
    /**
     * The privately defined data set kept between dialog edits; it stays null until populate or a
     * confirmed Definition dialog supplies one, and checkValid treats null as nothing chosen.
     */
    private TableData privateTableData;
    private JTextArea privateDes;
    private JPanel centerPane;

    private DatasourceTree tree;

    public TableDataSelectPane(){
        this.setLayout(new BorderLayout(0, 4));
        this.setBorder(BorderFactory.createEmptyBorder(6, 4, 4, 4));

        //line1: dsType.
        JPanel line1 = new JPanel();
        this.add(line1, BorderLayout.NORTH);
        line1.setLayout(new GridLayout(1, 2));
        // Private starts selected, matching the "private" card, which is added to the CardLayout
        // first and so is shown initially.
        privateRadioButton = new JRadioButton(Inter.getLocText("DS-PrivateDatasource"), true);
        publicRadioButton = new JRadioButton(Inter.getLocText("DS-PublicDatasource"));
        line1.add(GUICoreUtils.createFlowPane(privateRadioButton, FlowLayout.CENTER));
        line1.add(GUICoreUtils.createFlowPane(publicRadioButton, FlowLayout.CENTER));

        //公用-私有都放在一个CardLayout中.
        privateRadioButton.addActionListener(selectActionListener);
        publicRadioButton.addActionListener(selectActionListener);
        // The ButtonGroup keeps the two buttons mutually exclusive, so after this point exactly
        // one of them is selected; checkValid and getSelectedTableData decide which side to read
        // from that.
        ButtonGroup bg = new ButtonGroup();
        bg.add(privateRadioButton);
        bg.add(publicRadioButton);

        this.centerPane = new JPanel();
        centerPane.setLayout(new CardLayout());
        this.add(centerPane, BorderLayout.CENTER);
        centerPane.setBorder(new ModLineBorder(1));


        //center：私有
        JPanel privatePane = new JPanel();
        // The card names "private" and "public" must match the strings that selectActionListener
        // passes to CardLayout.show.
        centerPane.add("private", privatePane);

        privatePane.setLayout(new BorderLayout(4, 0));
        privatePane.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
        privateDes = new JTextArea();
        privateDes.setEditable(false);
        privatePane.add(new JScrollPane(privateDes), BorderLayout.CENTER);
        privatePane.add(GUICoreUtils.createBorderPane(new JLabel(Inter.getLocText("Description") + ":"), BorderLayout.NORTH), BorderLayout.WEST);
        JButton privateButton = new JButton(Inter.getLocText("Definition"));
        privatePane.add(GUICoreUtils.createBorderPane(privateButton,BorderLayout.NORTH), BorderLayout.EAST);

        privateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                TableDataDialog tableDataDialog = TableDataDialog.showWindow(SwingUtilities.getWindowAncestor(TableDataSelectPane.this));
                tableDataDialog.populate(privateTableData);
                tableDataDialog.setVisible(true);
                // A return value of 0 counts as confirmation; on any other value the previous
                // privateTableData and its description text are left untouched.
                if (tableDataDialog.getReturnValue() == 0) {
                    privateTableData = tableDataDialog.update();
                    privateDes.setText("" + privateTableData);
                }
            }
        });

        //center：公用
        JPanel publicPane = new JPanel();
        centerPane.add("public", publicPane);

        publicPane.setLayout(new BorderLayout(4, 0));
        publicPane.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
        tree = new DatasourceTree();
        tree.setShowColumn(false);
        publicPane.add(new JScrollPane(tree), BorderLayout.CENTER);
        JButton publicButton = new JButton(Inter.getLocText("Definition"));
        publicPane.add(GUICoreUtils.createBorderPane(publicButton,BorderLayout.NORTH), BorderLayout.EAST);

        publicButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                PublicDatasourceManagerDialog pdmd = PublicDatasourceManagerDialog.showWindow(SwingUtilities.getWindowAncestor(TableDataSelectPane.this));
                FRContext frContext = FRContext.getFRContext();
                pdmd.populate(frContext.getDatasourceManager());
                pdmd.setVisible(true);

                // The edited manager is applied only on confirmation. It is saved to
                // resources/datasource.xml under the WEB-INF location only when one is configured;
                // otherwise the changes stay in memory.
                if(pdmd.getReturnValue() == 0) {
                    pdmd.update(frContext.getDatasourceManager());
                    //保存下
                    DesignerEnvManager envManager = DesignerEnvManager.getEnvManager();
                    if(envManager.getWebinfLocation() != null) {
                        File file = new File(envManager.getWebinfLocation() + File.separator + "resources" + File.separator + "datasource.xml");
                        frContext.getDatasourceManager().writeXMLFile(file);
                    }
                }
            }
        });

    }

    /**
     * Fails with a localized message when the active mode has no choice: public with no tree
     * selection, or private with privateTableData still null.
     */
    public void checkValid() throws Exception{
        //公用 && 未选择；私有 && 未选择
        if((publicRadioButton.isSelected() && tree.getSelectedTableData() == null) || (privateRadioButton.isSelected() && privateTableData == null)){
            throw new Exception(Inter.getLocText("BindD-Should_select_a_datasource") + ".");
        }
    }


    /**
     * This is a field initializer, so it runs before the constructor body and is already non-null
     * when the constructor registers it on both radio buttons. The card is chosen only by the
     * event source.
     */
    private ActionListener selectActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            CardLayout cardLayout = (CardLayout) centerPane.getLayout();
            if (e.getSource() == privateRadioButton) {
                cardLayout.show(centerPane, "private");
            } else {
                cardLayout.show(centerPane, "public");
            }
        }
    };

    /**
     * Asks the selected TableData for each column index from 0 to getColumnCount()-1; a data set
     * with 3 columns yields a 3-element array. With no selection it returns an empty array rather
     * than null.
     */
    public String[] getColumnNameArray(){
        TableData tableData = getSelectedTableData();
        if(tableData != null){
            String[] columns = new String[tableData.getColumnCount()];
            for(int i = 0; i < columns.length; i++){
                columns[i] = tableData.getColumnName(i);
            }
            return columns;
        }
        return new String[0];
    }

    public TableData update() {
        return getSelectedTableData();
    }

    /**
     * A null argument leaves the panel unchanged. The listener is called directly because
     * setSelected does not fire an ActionEvent, so without this call the visible card would not
     * follow the selected button.
     */
    public void populate(TableData td) {
        if(td == null){
            return;
        }
        if(td instanceof NameTableData){
            publicRadioButton.setSelected(true);

            selectActionListener.actionPerformed(new ActionEvent(publicRadioButton, 100, ""));

            String tname = ((NameTableData)td).getName();

            if(tname != null){
                tree.setSelectedTableDataName(tname);
            }
        }else{
            privateRadioButton.setSelected(true);

            selectActionListener.actionPerformed(new ActionEvent(privateRadioButton, 200, ""));

            this.privateTableData = td;
            privateDes.setText("" + privateTableData);
        }
    }

    /**
     * The private side may return null. The public side runs checkValid first, so an empty tree
     * selection prints a stack trace and yields null instead of a NameTableData with a null name.
     * A new NameTableData is built on every call.
     */
    public TableData getSelectedTableData(){
        if(privateRadioButton.isSelected()){
            return privateTableData;
        }else{
            try {
                checkValid();
                return new NameTableData(tree.getSelectedTableDataName());
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }
}
