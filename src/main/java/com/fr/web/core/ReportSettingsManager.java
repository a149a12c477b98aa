/*
 * Stores one ReportSettings per report and locale as a UTF-8 XML file in a 'settings' folder under
 * the environment home. All three public methods build the file name through
 * createSettingsFileName. They are synchronized on the class, so a read never overlaps a write.
 * isLocaleSetting only checks that the file exists, adjustSetting parses it back into a
 * ReportSettings, and adjustXML overwrites it.
 */
package com.fr.web.core;

import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.report.ReportSettings;
import com.fr.util.Consts;
import com.fr.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReportSettingsManager {
    /**
     * True only when a settings file exists for this exact pair of report name and locale.
     */
    public static synchronized boolean isLocaleSetting(String reportName,
                                                String locale) {
        String envHome = Consts.getEnvHome();
        File settingsFile = new File(envHome + File.separator + "settings",
                createSettingsFileName(reportName, locale));
        if (settingsFile.exists())
            return true;

        return false;
    }

    /**
     * Returns null when no file exists. A document that cannot be parsed, or one without a root
     * element, throws an Exception instead.
     */
    public static synchronized ReportSettings adjustSetting(String reportName,
                                              String locale) throws Exception {
        String envHome = Consts.getEnvHome();
        File settingsFile = new File(envHome + File.separator + "settings",
                createSettingsFileName(reportName, locale));
        if (!settingsFile.exists()) {
            return null;
        }

        Document doc = BaseCoreUtils.parseXML(new FileInputStream(settingsFile),
                "UTF8");
        if (doc == null)
            throw new Exception("Cannot parse template file.");

        Element root = doc.getDocumentElement();
        if (root == null)
            throw new Exception("Error template file.");

        ReportSettings reportSettings = new ReportSettings();
        reportSettings.readXML(root);
        return reportSettings;
    }

    /**
     * Replaces each character that Utils rejects in file names with '_', joins name and locale
     * with '_', and adds '.xml'. Example: if '/' is rejected, 'sales/q1' and 'zh_CN' give
     * 'sales_q1_zh_CN.xml'. Different inputs can map to the same file, such as 'a/b' and 'a_b'.
     */
    private static String createSettingsFileName(String reportName, String locale) {
        StringBuffer nameSb = new StringBuffer();
        for (int i = 0; i < reportName.length(); i++) {
            char c = reportName.charAt(i);
            if (Utils.isFileNameInvalidChar(c))
                nameSb.append("_");
            else
                nameSb.append(c);
        }
        nameSb.append("_");
        for (int i = 0; i < locale.length(); i++) {
            char c = locale.charAt(i);
            if (Utils.isFileNameInvalidChar(c))
                nameSb.append("_");
            else
                nameSb.append(c);
        }
        nameSb.append(".xml");
        return nameSb.toString();
    }

    /**
     * Creates the settings folder if needed and overwrites any existing file with an XML
     * declaration followed by the settings' own XML. If UTF8 is unsupported, it falls back to the
     * platform encoding while the declaration still says UTF-8.
     */
    public static synchronized void adjustXML(String reportName, String locale,
                                              ReportSettings reportSettings) throws IOException {
        String envHome = Consts.getEnvHome();
        File settingsFile = new File(envHome + File.separator + "settings", createSettingsFileName(reportName, locale));
        if (!settingsFile.getParentFile().exists()) {
            Utils.mkdirs(settingsFile.getParentFile());
        }
        FileOutputStream fos = new FileOutputStream(settingsFile);
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new OutputStreamWriter(fos, "UTF8"));
        } catch (UnsupportedEncodingException e) {
            FRCoreContext.log(e);
            writer = new PrintWriter(fos);
        }

        writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        reportSettings.writeXML(writer);
        writer.flush();
        writer.close();
        fos.close();

    }
}
