/*
 * Shows a modal dialog that previews the rows of a table data object. A caller gets it from
 * showWindow, hands over the data with populate, and the Preview button then runs previewSQL.
 * previewSQL tests the database connection for database-backed data and asks for parameter values
 * when there are any. It then puts a PreviewTableModel into the preview pane, limited by the row
 * count typed in the number field. On failure it shows an empty model and an error message, and it
 * always releases the table data afterwards.
 */
package com.fr.design.data;

import com.fr.base.FRContext;
import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.cell.core.JNumberField;
import com.fr.cell.core.LayoutFactory;
import com.fr.data.TableData;
import com.fr.data.impl.DBTableData;
import com.fr.design.data.source.PreviewTableModel;
import com.fr.design.data.source.sql.PreviewTablePane;
import com.fr.design.env.DesignerEnvManager;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.core.ParameterInputDialog;
import com.fr.report.parameter.Parameter;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * 预览表数据的module,编辑表数据时预览数据时使用
 */
public class PreviewTableDataDialog extends BaseDialog {
    private PreviewTablePane previewTablePane;
    private JNumberField maxPreviewNumberField;

    /**
     * Set by populate and read by previewSQL; previewSQL dereferences it without a null check, so
     * populate must run before Preview is pressed.
     */
    private TableData tableData;

    /**
     * The constructor is chosen by runtime type: a Frame is cast to Frame, and anything else is
     * cast to Dialog, so the owner must be one of those two types or the cast throws
     * ClassCastException.
     */
    public static PreviewTableDataDialog showWindow(Window window){
        if(window instanceof Frame){
            return new PreviewTableDataDialog((Frame) window);
        }
        return new PreviewTableDataDialog((Dialog) window);
    }

    private PreviewTableDataDialog(Frame frame) {
        super(frame);
        initComponents();
    }

    private PreviewTableDataDialog(Dialog dialog) {
        super(dialog);
        initComponents();
    }

    protected void initComponents() {
        super.initComponents();
        //北部空出
        Container container = getContentPane();
        container.setLayout(new BorderLayout(0, 4));

        //中部预览
        JPanel previewPane = new JPanel();
        container.add(previewPane, BorderLayout.CENTER);
        previewPane.setLayout(new BorderLayout(0, 2));
        previewPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Preview")));

        previewTablePane = new PreviewTablePane();
        previewPane.add(previewTablePane, BorderLayout.CENTER);
        JPanel previewNorthPane = new JPanel();
        previewPane.add(previewNorthPane, BorderLayout.NORTH);
        previewNorthPane.setLayout(LayoutFactory.createBorderLayout());
        previewNorthPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 1));
        JPanel pNorthWestPane = new JPanel();
        previewNorthPane.add(pNorthWestPane, BorderLayout.CENTER);
        pNorthWestPane.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
        pNorthWestPane.add(new JLabel(Inter.getLocText("Datasource-Maximum_Number_of_Preview_Rows")+":"));
        maxPreviewNumberField = new JNumberField();
        maxPreviewNumberField.setColumns(4);
        maxPreviewNumberField.setInteger(true);
        DesignerEnvManager dem = DesignerEnvManager.getEnvManager();
        // The initial row limit comes from the shared designer setting, so each new dialog starts
        // with the last stored value.
        maxPreviewNumberField.setValue(dem.getMaxNumberOrPreviewRow());
        // The setting is written back only when the field fires an action event; previewSQL reads
        // the field directly, so a typed value is used for the preview even if it was never
        // stored.
        maxPreviewNumberField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DesignerEnvManager.getEnvManager().setMaxNumberOrPreviewRow((int)((JNumberField)e.getSource()).getValue());
            }
        });
        pNorthWestPane.add(maxPreviewNumberField);
        JButton previewButton = new JButton(Inter.getLocText("Preview"));
        previewButton.setMnemonic('P');
        previewButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // Defers previewSQL until the click event has finished dispatching; it still runs
                // on the event dispatch thread, so a slow query blocks the UI.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        previewSQL();
                    }
                });

            }
        });
        previewNorthPane.add(previewButton, BorderLayout.EAST);
        container.add(createControlButtonPane(), BorderLayout.SOUTH);

        this.setTitle(Inter.getLocText("TableData")); //预览表数据
        this.setSize(640, 500);
        this.setModal(true);
        GUIUtils.centerWindow(this);		
	}

    /**
     * populating,必须设置TableData,所有的操作围绕着TableData进行
     *
     * @param tableData
     */
    public void populate(TableData tableData) {
        // Only keeps the reference; nothing is loaded until previewSQL runs.
        this.tableData = tableData;
    }


    /**
     * 预览SQL
     */
    public void previewSQL() {
        try {
        	// Testing the connection first makes an unreachable database fail before the user is
        	// asked for parameters, and the failure goes to the catch block below.
        	if(tableData instanceof DBTableData){
        		((DBTableData)tableData).getDatabase().testConnection();
        	}        	
        	Parameter ps[] = tableData.getParameters();     	
        	if (ps != null && ps.length>0) {
        		ParameterInputDialog pid = ParameterInputDialog.showWindow (
        				SwingUtilities.getWindowAncestor(this), ps);
        		// Only return value 0 calls update(); any other value skips it, and the preview
        		// still runs with whatever values the parameters already held.
        		if (pid.getReturnValue() == 0) {
        			pid.update();
        		}
        	}
            // The field's current value, cast to int, is passed as the row limit; for example,
            // entering 200 creates the model with 200.
            previewTablePane.setModel(new PreviewTableModel(tableData, (int)maxPreviewNumberField.getValue()));
        } catch (Exception e) {
            // Replaces the previous model with one built from the row limit alone, so rows from an
            // earlier successful preview are not left on screen next to the error.
            previewTablePane.setModel(new PreviewTableModel((int)maxPreviewNumberField.getValue()));
            FRContext.getFRContext().getLogger().log(Level.SEVERE, e.getMessage(), e);
            JOptionPane.showMessageDialog(
                    SwingUtilities.getWindowAncestor(this),
                    e.getMessage(),
                    Inter.getLocText("Error"),
                    JOptionPane.ERROR_MESSAGE);
        } finally {
            try {
	            // Runs after both success and failure; any exception from release is swallowed so
	            // that it cannot replace the error already reported.
	            tableData.release();
	        } catch (Exception e) {
	        }
        }
    }
}
