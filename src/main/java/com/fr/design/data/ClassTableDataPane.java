/*
 * Edits a class-based table data: a class name that is typed or picked from a chooser, three hint
 * lines about where the class must live, and a parameter list. The parameter pane's refresh action
 * loads the named class, creates an instance and copies the parameters it declares into the list.
 * populate and update convert between the fields and a ClassTableData. populate(NameObject) and
 * update2 do the same against a named entry, and update2 writes only into the entry most recently
 * populated.
 */
package com.fr.design.data;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.NameObject;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.TableData;
import com.fr.data.impl.ClassTableData;
import com.fr.design.data.source.DBParameterViewPane;
import com.fr.design.dialog.ClassNameSelectDialog;
import com.fr.report.parameter.Parameter;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Defines a class table data: the name of the class, which implements TableData, and the
 * parameters given to it.
 */
public class ClassTableDataPane extends JPanel {

    private JTextField classNameTextField;
    private DBParameterViewPane parameterViewPane;

    /**
     * The named entry shown, which update2 writes into; null until populate(NameObject).
     */
    private NameObject nameObject;

    public ClassTableDataPane() {
        this.setLayout(LayoutFactory.createBorderLayout());
        this.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("DS-Class")));

        // Four rows: the class name line and three hint lines.
        JPanel northPane = new JPanel(new GridLayout(4, 1, 0, 2));
        this.add(northPane, BorderLayout.NORTH);

        JPanel classNamePane = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
        northPane.add(classNamePane);
        classNamePane.add(new JLabel(Inter.getLocText("DS-Class_Name") + ":"));
        classNameTextField = new JTextField(28);
        classNamePane.add(classNameTextField);
        JButton selectButton = new JButton(Inter.getLocText("Select"));
        // The button is given the text field's height so the two line up on one row.
        selectButton.setPreferredSize(new Dimension(selectButton.getPreferredSize().width,
                classNameTextField.getPreferredSize().height));
        classNamePane.add(selectButton);
        selectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectClassName();
            }
        });

        northPane.add(createLabelPane(Inter.getLocText("Function-The_class_must_implement_the_interface")
                + "\"com.fr.data.TableData\""));
        northPane.add(createLabelPane(Inter.getLocText("Function-The_class_must_be_located_in") + " "
                + Inter.getLocText("Function-J2EE_server") + "\"" + File.separator + "WEB-INF"
                + File.separator + "classes" + "\""));
        // The example is the server's real path with classes appended; it is read once, when the
        // pane is built.
        northPane.add(createLabelPane(Inter.getLocText("Example") + ":"
                + FRCoreContext.getFRCoreContext().getRealPath() + "classes"));

        parameterViewPane = new DBParameterViewPane();
        parameterViewPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Parameter")));
        this.add(parameterViewPane, BorderLayout.CENTER);
        // Refresh adds the parameters that an instance of the class declares.
        parameterViewPane.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshParameters();
            }
        });
    }

    private JPanel createLabelPane(String text) {
        JPanel pane = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        pane.add(new JLabel(text));
        return pane;
    }

    /**
     * The class files lie under WEB-INF/classes; the chooser needs a dialog as its owner.
     */
    private void selectClassName() {
        Window window = SwingUtilities.getWindowAncestor(this);
        // Outside a dialog the click is ignored and no message is shown.
        if (!(window instanceof Dialog)) {
            return;
        }
        ClassNameSelectDialog dialog = new ClassNameSelectDialog((Dialog) window);
        dialog.populate(classNameTextField.getText());
        dialog.setVisible(true);
        // Only a return value of 0 copies the chosen path into the field; any other result leaves
        // the text as it was.
        if (dialog.getReturnValue() == 0) {
            classNameTextField.setText(dialog.getReportletPath());
        }
    }

    private void refreshParameters() {
        String className = classNameTextField.getText().trim();
        // A name that is blank after trimming is ignored without a message.
        if (className.length() <= 0) {
            return;
        }
        try {
            // The class is loaded and created through its no-argument constructor. A missing
            // class, a failing constructor, or a class that is not a TableData each end in the
            // catch block.
            TableData tableData = (TableData) FRCoreContext.classForName(className).newInstance();
            Parameter[] parameters = tableData.getParameters();
            // A null array leaves the list unchanged.
            if (parameters != null) {
                parameterViewPane.refreshParameters(parameters);
            }
        } catch (Exception e) {
            // The error is both logged and shown, and the parameter list keeps its earlier
            // entries.
            FRContext.getFRContext().getLogger().log(Level.WARNING, e.getMessage(), e);
            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this), e.getMessage(),
                    Inter.getLocText("Error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void populate(ClassTableData classTableData) {
        // A null argument keeps whatever the fields already show.
        if (classTableData == null) {
            return;
        }
        classNameTextField.setText(classTableData.getClassName());
        parameterViewPane.setParameters(classTableData.getParameters());
    }

    /**
     * A new class table data of the values shown.
     */
    public ClassTableData update() {
        // Surrounding spaces are trimmed, and an empty field still yields an object with an empty
        // class name.
        ClassTableData classTableData = new ClassTableData(classNameTextField.getText().trim());
        classTableData.setParameters(parameterViewPane.getParameters());
        return classTableData;
    }

    /**
     * Shows the class table data of the named entry; an entry holding none is given an empty one.
     */
    public void populate(NameObject nameObject) {
        this.nameObject = nameObject;
        // nameObject must not be null here.
        Object object = nameObject.getObject();
        // The replacement happens at once, so the entry holds a ClassTableData even if update2 is
        // never called.
        if (!(object instanceof ClassTableData)) {
            object = new ClassTableData();
            nameObject.setObject(object);
        }
        populate((ClassTableData) object);
    }

    /**
     * Writes the values shown into the entry last populated, as a new class table data.
     */
    public void update2() {
        // Before any populate(NameObject) call this does nothing.
        if (nameObject == null) {
            return;
        }
        nameObject.setObject(update());
    }
}
