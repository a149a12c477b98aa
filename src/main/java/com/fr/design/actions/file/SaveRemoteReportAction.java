/*
 * Sends the selected frame's report to a path picked in a remote file dialog. It builds the
 * ReportServer save URL, opens a connection with output enabled, writes formula text into notes
 * and streams the export through TemplateExporter. It then reads the response. Failures are
 * printed and shown, and closeQuietly releases both streams.
 */
package com.fr.design.actions.file;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.JWorkBook;
import com.fr.cell.ReportPane;
import com.fr.design.JReportInternalFrame;
import com.fr.design.actions.UpdateAction;
import com.fr.design.core.DesignerContext;
import com.fr.design.core.DesignerHelper;
import com.fr.design.filetree.RemoteOpenFileDialog;
import com.fr.report.CellElement;
import com.fr.report.cellElement.Formula;
import com.fr.report.io.TemplateExporter;
import com.fr.report.write.StringNote;

import java.awt.event.ActionEvent;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import javax.swing.JOptionPane;

/**
 * Uploads the selected report as a template to the report server that the setting remote.web
 * names, over a URL connection, in place of the template chosen in the server's file tree.
 */
public class SaveRemoteReportAction extends UpdateAction {
    public SaveRemoteReportAction() {
        this.setName(Inter.getLocText("M-Save_Remote_Report") + "...");
        this.setMnemonic('e');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/save.png"));
    }

    /**
     * 动作监听
     * @param evt    事件
     */
    public void actionPerformed(ActionEvent evt) {
        JReportInternalFrame toBeSaved = DesignerHelper.getReportFrame(DesignerContext.getDesignerFrame());;
        // With no selected report frame there is nothing to upload.
        if (toBeSaved == null) {
            return;
        }

        ReportPane reportPane = toBeSaved.getReportPane();

        RemoteOpenFileDialog fileChooser = RemoteOpenFileDialog.showWindow(DesignerContext.getDesignerFrame());
        fileChooser.populate("WEB-INF/reportlets");
        fileChooser.setVisible(true);
        // Any return value other than 0 ends the action before a connection is opened.
        if (fileChooser.getReturnValue() != 0) {
            return;
        }

        OutputStream out = null;
        InputStream in = null;
        try {
            // URLEncoder escapes the chosen path for the query, for example a/b c.cpt becomes
            // a%2Fb+c.cpt. If remote.web is unset, the URL starts with null, has no protocol and
            // throws MalformedURLException into the catch below.
            URL url = new URL(System.getProperty("remote.web") + "/ReportServer?op=fr_file_save&path="
                    + URLEncoder.encode(String.valueOf(fileChooser.update()), "UTF-8"));
            URLConnection connection = url.openConnection();
            connection.setRequestProperty("Content-type", "application/octet-stream");
            connection.setDefaultUseCaches(false);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            // setDoOutput has to come before connect, because the connection's settings are fixed
            // once it is connected.
            connection.setDoOutput(true);
            connection.connect();

            out = connection.getOutputStream();

            TemplateExporter exporter = new TemplateExporter(out);

            // Copy each formula's text into its cell's note before exporting
            Iterator cellIterator = reportPane.getReport().cellIterator();

            while (cellIterator.hasNext()) {
                CellElement cellElement = (CellElement) cellIterator.next();

                Object value = cellElement.getValue();

                // Only cells holding a Formula get a note; cells with other values are left
                // untouched.
                if (value instanceof Formula) {
                    Formula formula = (Formula) value;
                    cellElement.setNote(new StringNote(formula.getContent()));
                }
            }

            // A JWorkBook pane exports its whole workbook, and any other pane exports just its
            // report.
            if (reportPane instanceof JWorkBook) {
                exporter.exportReport(((JWorkBook) reportPane).getWorkBook());
            } else {
                exporter.exportReport(reportPane.getReport());
            }

            out.flush();

            in = connection.getInputStream();

            // Asking for the response makes the connection send the request and wait for the
            // server's reply. Only one byte of the reply is read.
            in.read();

            in.close();
            out.close();
        }
        catch (Exception exc) {
            // Failures are printed and shown to the user.
            exc.printStackTrace();
            JOptionPane.showMessageDialog(DesignerContext.getDesignerFrame(), exc.toString());
        }
        finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Closes a stream when present and prints an IOException instead of throwing it. This way one
     * failed close in the finally block cannot hide the earlier error or skip the other stream.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
