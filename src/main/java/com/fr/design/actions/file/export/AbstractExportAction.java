package com.fr.design.actions.file.export;

import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.cell.ReportPane;
import com.fr.design.actions.ReportAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.design.config.DesignConfigManager;
import com.fr.design.core.DesignerContext;
import com.fr.design.gui.ChooseFileFilter;
import com.fr.dialog.core.ParameterInputDialog;
import com.fr.report.Report;
import com.fr.report.core.ReportHelper;
import com.fr.report.parameter.Parameter;
import com.fr.util.Utils;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Base of the File > Export actions: asks for the file to write, asks for the values of the
 * report's parameters as the preview does, and writes a copy of the open report through one of
 * the engine's exporters. The open report itself is left unchanged.
 */
public abstract class AbstractExportAction extends ReportAction {

    /**
     * The extension of the files written, such as "pdf"; it is added to a file name without one.
     */
    protected abstract String getFileExtension();

    /**
     * The description of the files written, shown in the file chooser.
     */
    protected abstract String getFileDescription();

    /**
     * Writes the report, whose parameters hold the values entered, to the stream.
     */
    protected abstract void exportReport(Report report, OutputStream out) throws Exception;

    public void actionPerformed(ActionEvent evt) {
        ReportPane reportPane = this.getReportPane();
        if (reportPane == null) {
            return;
        }
        Window window = SwingUtilities.getWindowAncestor(reportPane);
        if (window == null) {
            window = DesignerContext.getDesignerFrame();
        }

        ChooseFileFilter filter = new ChooseFileFilter(new String[]{getFileExtension()}, getFileDescription());
        JFileChooser fileChooser = DesignerContext.getSaveFileChooser(filter);
        if (fileChooser.showSaveDialog(window) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = fileChooser.getSelectedFile();
        if (file == null) {
            return;
        }
        // "a" becomes "a.pdf"; a name that has an extension is kept as typed.
        if (file.getName().indexOf(".") <= 0) {
            file = new File(file.getPath() + "." + getFileExtension());
        }
        if (file.exists()) {
            if (JOptionPane.showConfirmDialog(window,
                    Inter.getLocText("Utils-Would_you_like_to_cover_the_current_file") + " ?",
                    DesignConfigManager.getDesignerConfigManager().getProductName(),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE) != JOptionPane.YES_OPTION) {
                return;
            }
        } else if (file.getParentFile() != null) {
            Utils.mkdirs(file.getParentFile());
        }

        try {
            // Parameters and formula results are set on a copy, as the preview does.
            Report report = (Report) reportPane.getReport().clone();
            Parameter[] parameters = report.getParameters();
            if (parameters != null && parameters.length > 0) {
                ParameterInputDialog pid = ParameterInputDialog.showWindow(window, parameters);
                // Only a confirmed dialog writes the values entered.
                if (pid.getReturnValue() == 0) {
                    pid.update();
                } else {
                    return;
                }
            }
            ReportHelper.clearFormulaResult(report);

            OutputStream out = new FileOutputStream(file);
            try {
                exportReport(report, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            FRCoreContext.log(e);
            JOptionPane.showMessageDialog(window, e.getMessage() == null ? e.toString() : e.getMessage(),
                    Inter.getLocText("Error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void update() {
        ActionUtils.checkContainReportEnabled(this);
    }
}
