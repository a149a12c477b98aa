/*
 * Editor panel that switches among three map editors (database, user-defined and table-data) using
 * a CardLayout driven by three grouped radio buttons. populate selects the radio and card that
 * match the map's runtime type and passes the map to that editor. update asks the editor behind
 * the currently selected radio for a map, so the type of its result follows the radio, not the
 * last map populated. Database is the default choice at construction and the fallback in update.
 */
package com.fr.design.data.source;

import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.impl.CustomMap;
import com.fr.data.impl.DBMap;
import com.fr.data.impl.TableDataMap;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * 具体字典设置面板。
 *
 */
public class MapPane extends JPanel {
    private JPanel cards;

    private DBMapPane dbMapPane = new DBMapPane();
    private CustomMapPane customMapPane = new CustomMapPane();
    private TableDataMapPane tableDataMapPane = new TableDataMapPane();

    //Make up names for the cards
    final static String DATABASEDIC = "Database";
    final static String TABLEDATADIC = "TableData";
    final static String CUSTOMDIC = "UserDefined";

    private JRadioButton databaseButton;
    private JRadioButton customButton;
    private JRadioButton tableDataButton;


    public MapPane() {
        //初始化componnet
        this.setLayout(LayoutFactory.createBorderLayout());
        JPanel choosePanel = new JPanel();
        this.add(choosePanel, BorderLayout.NORTH);
        choosePanel.setLayout(new GridLayout(1, 3));

        //选择界面
        databaseButton = new JRadioButton(Inter.getLocText("Datasource-From_Database"));
        // All three radios go through showCard, which chooses the card from the event source.
        databaseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showCard(e);
            }
        });
        choosePanel.add(createCenterPane(databaseButton));

        customButton = new JRadioButton(Inter.getLocText("Datasource-User_Defined"));
        customButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showCard(e);
            }
        });
        choosePanel.add(createCenterPane(customButton));

        tableDataButton = new JRadioButton(Inter.getLocText("Dic-Data_Query"));
        tableDataButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showCard(e);
            }
        });
        choosePanel.add(createCenterPane(tableDataButton));

        // The group makes the radios mutually exclusive, and selecting the database radio first
        // guarantees that update finds exactly one selected.
        ButtonGroup radioGroup = new ButtonGroup();
        radioGroup.add(databaseButton);
        radioGroup.add(customButton);
        radioGroup.add(tableDataButton);
        databaseButton.setSelected(true);

        choosePanel.setBorder(BorderFactory.createTitledBorder(new StringBuffer().append(Inter.getLocText("Datasource-Data_Map_Source")).append(":").toString()));

        //卡片界面
        cards = new JPanel(new CardLayout());
        this.add(cards, BorderLayout.CENTER);

        //Create the panel that contains the "cards".
        cards.add(dbMapPane, DATABASEDIC);
        cards.add(customMapPane, CUSTOMDIC);
        cards.add(tableDataMapPane, TABLEDATADIC);
    }

    //Populate the panel card.
    public void populate(Map map) {
        CardLayout cardLayout = (CardLayout) (cards.getLayout());
        // setSelected does not fire the radios' action listeners, so each branch shows its card
        // itself. A null map or an unknown type leaves the radio, the card and the editors
        // unchanged.
        if (map instanceof DBMap) {
            databaseButton.setSelected(true);
            cardLayout.show(cards, DATABASEDIC);
            dbMapPane.populate((DBMap) map);
        } else if (map instanceof CustomMap) {
            customButton.setSelected(true);
            cardLayout.show(cards, CUSTOMDIC);
            customMapPane.populate((CustomMap) map);
        } else if (map instanceof TableDataMap) {
            tableDataButton.setSelected(true);
            cardLayout.show(cards, TABLEDATADIC);
            tableDataMapPane.populate((TableDataMap) map);
        }
    }

    //Update the dataDictionary with the panel card.
    public Map update() {
        // Custom and table-data are checked first; every other state, including the default, reads
        // the database editor.
        if (customButton.isSelected())
            return customMapPane.update();
        else if (tableDataButton.isSelected())
            return tableDataMapPane.update();
        return dbMapPane.update();
    }

    public void showCard(ActionEvent e) {
        CardLayout cardLayout = (CardLayout) (cards.getLayout());
        // Events from any source other than the three radios are ignored.
        if (e.getSource().equals(databaseButton)) {
            cardLayout.show(cards, DATABASEDIC);
        } else if (e.getSource().equals(customButton)) {
            cardLayout.show(cards, CUSTOMDIC);
        } else if (e.getSource().equals(tableDataButton)) {
            cardLayout.show(cards, TABLEDATADIC);
        }
    }

    private JPanel createCenterPane(JComponent j) {
        JPanel jp = new JPanel();
        // A centred FlowLayout with a 2-pixel vertical gap keeps each radio centred in its grid
        // cell.
        jp.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 2));
        jp.add(j);
        return jp;
    }

    public void clearCustomMapCard() {
        // Clears only the user-defined editor; the other two cards keep their contents.
        this.customMapPane.clearData();
    }
}
