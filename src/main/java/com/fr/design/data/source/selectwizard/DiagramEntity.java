/*
 * Builds the diagram box of one query table: a header with the table's name and a remove button,
 * and below it one checkbox per column inside a scroll pane. Each DiagramField gets a
 * QueryTokens.Column bound to this entity's table token, so the fields refer to the same token as
 * the box. getField finds a column by name. addRemoveActionListener lets the owner react to the
 * remove button, since the box itself removes nothing.
 */
package com.fr.design.data.source.selectwizard;

import com.fr.design.data.source.selectwizard.syntax.QueryTokens;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A table of the query builder's diagram: its name (and alias) above its columns, one
 * DiagramField each, and a button that takes the table out of the query.
 */
public class DiagramEntity extends JPanel {

    private QueryTokens.Table querytoken;
    private JPanel fieldsPane;
    private JButton removeButton;

    public DiagramEntity(QueryTokens.Table querytoken, String[] columnNames) {
        this.querytoken = querytoken;
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createLineBorder(Color.gray));
        this.setBackground(Color.white);

        JPanel titlePane = new JPanel(new BorderLayout());
        titlePane.setBackground(new Color(220, 228, 240));
        // The leading space keeps the name away from the left border.
        JLabel titleLabel = new JLabel(" " + querytoken.toString());
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        titlePane.add(titleLabel, BorderLayout.CENTER);
        removeButton = new JButton("x");
        removeButton.setMargin(new java.awt.Insets(0, 3, 0, 3));
        titlePane.add(removeButton, BorderLayout.EAST);
        this.add(titlePane, BorderLayout.NORTH);

        fieldsPane = new JPanel();
        fieldsPane.setLayout(new BoxLayout(fieldsPane, BoxLayout.Y_AXIS));
        fieldsPane.setBackground(Color.white);
        for (int i = 0; i < columnNames.length; i++) {
            fieldsPane.add(new DiagramField(new QueryTokens.Column(querytoken, columnNames[i])));
        }
        JScrollPane scrollPane = new JScrollPane(fieldsPane);
        scrollPane.setBorder(null);
        // Width is fixed at 150. Height follows the fields plus 4 but is capped at 200, so fields
        // 120 high give 124 while fields 300 high give 200 and scroll.
        scrollPane.setPreferredSize(new Dimension(150, Math.min(200, fieldsPane.getPreferredSize().height + 4)));
        this.add(scrollPane, BorderLayout.CENTER);
    }

    public QueryTokens.Table getQueryToken() {
        return querytoken;
    }

    /**
     * The panel whose components are the DiagramFields of the columns.
     */
    public JPanel getFields() {
        return fieldsPane;
    }

    /**
     * The field of the column of the name given, or null.
     */
    public DiagramField getField(String columnName) {
        // The cast holds because the constructor adds only DiagramFields to fieldsPane. Matching
        // ignores case, so ID finds id, and the first match wins.
        for (int i = 0; i < fieldsPane.getComponentCount(); i++) {
            DiagramField field = (DiagramField) fieldsPane.getComponent(i);
            if (field.querytoken.getName().equalsIgnoreCase(columnName)) {
                return field;
            }
        }
        return null;
    }

    /**
     * Every listener added here runs when the x button is clicked.
     */
    void addRemoveActionListener(ActionListener listener) {
        removeButton.addActionListener(listener);
    }
}
