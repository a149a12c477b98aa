/*
 * Lets the user pick a report from the remote reportlets tree and downloads it over HTTP with the
 * server's file-open operation. It then parses the download into a Report with TemplateImporter
 * and hands it to the designer frame's createReport.
 */
package com.fr.design.actions.file;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.design.actions.UpdateAction;
import com.fr.design.core.DesignerContext;
import com.fr.design.filetree.RemoteOpenFileDialog;
import com.fr.report.Report;
import com.fr.report.io.TemplateImporter;
import com.fr.web.core.WebUtils;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import javax.swing.KeyStroke;

/**
 * @Description: 打开远程报表操作
 */

public class OpenRemoteReportAction extends UpdateAction {
    public OpenRemoteReportAction() {
        this.setName(Inter.getLocText("M-Open_Remote_Report") + "...");
        this.setMnemonic('R');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_file/open.png"));
        this.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK));
    }

    public void actionPerformed(ActionEvent evt) {
        RemoteOpenFileDialog fileChooser = RemoteOpenFileDialog.showWindow(DesignerContext.getDesignerFrame());
        fileChooser.populate("WEB-INF/reportlets");
        fileChooser.setVisible(true);
        // Only return value 0 continues, and update then supplies the chosen path.
        if (fileChooser.getReturnValue() == 0) {
            String str = fileChooser.update();
            InputStream in = null;
            // The server base comes from the remote.web system property, and the path is
            // URL-encoded as UTF-8, so demo/a b.cpt is sent as demo%2Fa+b.cpt.
            try {
                in = WebUtils.createRemoteInputStream(System.getProperty("remote.web") + "/ReportServer?op=fr_file_open&path=" + URLEncoder.encode(str, "UTF-8"));

                Report report = (new TemplateImporter(in)).generateReport();
                DesignerContext.getDesignerFrame().createReport(report, "");

            } catch (Exception exc) {
                exc.printStackTrace();
            } finally {
                // The stream is closed whenever it was opened, and an error on close is ignored.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }
    }
}
