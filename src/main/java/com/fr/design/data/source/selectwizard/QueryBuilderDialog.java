/*
 * Hosts a QueryBuilder in a modal dialog with control buttons below it. showWindow picks the Frame
 * or Dialog constructor by owner type, and both constructors build the builder in initComponents
 * so that populate and update can use it. populate with SQL text parses it into a QueryModel. On
 * an IllegalArgumentException it logs and shows the message, then carries on with an empty model.
 * Both populate overloads end by passing the database and model to the builder, and update reads
 * the built model back.
 */
package com.fr.design.data.source.selectwizard;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.data.impl.Database;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The SQL wizard: a modal dialog around a QueryBuilder.
 */
public class QueryBuilderDialog extends BaseDialog {

    private QueryBuilder queryBuilder;

    public static QueryBuilderDialog showWindow(Window owner) {
        if (owner instanceof Frame) {
            return new QueryBuilderDialog((Frame) owner);
        }
        // Any owner that is not a Frame is cast to Dialog.
        return new QueryBuilderDialog((Dialog) owner);
    }

    protected QueryBuilderDialog(Frame owner) {
        super(owner);
        initComponents();
    }

    protected QueryBuilderDialog(Dialog owner) {
        super(owner);
        initComponents();
    }

    protected void initComponents() {
        super.initComponents();
        JPanel contentPane = (JPanel) getContentPane();
        queryBuilder = new QueryBuilder();
        contentPane.add(queryBuilder, BorderLayout.CENTER);
        contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

        setTitle(Inter.getLocText("Wizard"));
        setSize(760, 580);
        setModal(true);
        // Centred on the owner window rather than the screen.
        GUICoreUtils.setWindowCenter(getOwner(), this);
    }

    /**
     * Starts from the statement given; one the builder cannot read is told and left out, and the
     * builder starts empty.
     */
    public void populate(Database database, String sql) {
        QueryModel model;
        try {
            // Only IllegalArgumentException is caught here; other exceptions from parse reach the
            // caller.
            model = QueryModel.parse(sql);
        } catch (IllegalArgumentException e) {
            FRContext.getFRContext().getLogger().log(Level.INFO, e.getMessage());
            JOptionPane.showMessageDialog(getOwner(), e.getMessage(), Inter.getLocText("Wizard"),
                    JOptionPane.WARNING_MESSAGE);
            // With an empty model the builder still opens, blank, instead of the call failing.
            model = new QueryModel();
        }
        populate(database, model);
    }

    public void populate(Database database, QueryModel model) {
        queryBuilder.populate(database, model);
    }

    /**
     * A new model of the statement built.
     */
    public QueryModel update() {
        return queryBuilder.update();
    }
}
