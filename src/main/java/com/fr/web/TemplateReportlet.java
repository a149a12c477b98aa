/*
 * Builds a Report from a template file named by the request's reportlet parameter, looked up under
 * /WEB-INF/reportlets through the servlet context. createReport checks the parameter, and
 * readReportFromTemplate turns the name into a normalised absolute path and opens the resource.
 * TemplateImporter then parses the stream. Each failure becomes a ReportletException: a missing
 * parameter, a path that climbs above the base directory, a missing resource, or an import error.
 */
package com.fr.web;

import com.fr.base.FRContext;
import com.fr.report.Report;
import com.fr.report.io.TemplateImporter;
import com.fr.util.Utils;
import com.fr.web.core.WebUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.logging.Level;

import javax.servlet.ServletContext;

/**
 * TemplateReportlet, 从模板读取报表显示出来.
 */

public class TemplateReportlet extends GenericReportlet {

    public void init(ReportletConfig config) throws ReportletException {
        super.init(config);
    }

    public com.fr.report.Report createReport(ReportletRequest req) throws ReportletException {
        String reportNamePara = "reportlet";
        String reportName = null;
        try {
            reportName = WebUtils.getRequestParameter(req, reportNamePara);
        } catch (Exception exc) {
            // Any exception while reading the parameter gets the same message as a missing
            // parameter, and the original cause is dropped.
            throw new ReportletException("Need to specify parameter \"" + reportNamePara + "\".");
        }
        if (reportName == null) {
            throw new ReportletException("Need to specify parameter \"" + reportNamePara + "\".");
        }

        Report rpt = readReportFromTemplate(reportName);
        if (rpt == null)
            throw new ReportletException("Failed to create reportlet from : \"" + reportName + "\".");

        return rpt;
    }

    private Report readReportFromTemplate(String name)
            throws ReportletException {
        // Converts backslashes to forward slashes and adds a leading slash, so "sub\a.cpt" and
        // "sub/a.cpt" both become "/sub/a.cpt".
        String path = Utils.replaceAllString(name, "\\", "/");
        if (!path.startsWith("/"))
            path = "/" + path;

        //WEB-INF文件下的reportlets目录.
        String baseDir = "reportlets";
        // Null means a ".." went above the root, and that is reported as a load failure before any
        // resource is opened.
        path = normalizeRelativePath(path);
        if (path == null) {
            throw new ReportletException("Failed to load report \"" + name + "\" from directory \"" + "/" + "WEB-INF" + "/" + baseDir + "\".");
        }
        ServletContext context = FRContext.getFRContext().getServletContext();
        // The final lookup joins the base directory and the normalised path, for example
        // "/WEB-INF/reportlets/sub/a.cpt".
        InputStream fin = context.getResourceAsStream("/" + "WEB-INF" + "/" + baseDir + path);

        if (fin == null) {
            throw new ReportletException("Failed to load report \"" + name + "\" from directory \"" + "/" + "WEB-INF" + "/" + baseDir + "\".");
        }

        // The stream is closed in finally on both success and failure. A close error is only
        // logged, so it never replaces the returned report or the import exception.
        try {
            TemplateImporter importer = new TemplateImporter(fin);
            return importer.generateReport();
        } catch (Exception e) {
            e.printStackTrace();
            // The message is the cause's message followed directly by the fixed text, with no
            // separator between them.
            throw new ReportletException(e.getMessage() + "Failed to load report \"" + name + "\" from directory \"" + "/" + "WEB-INF" + "/" + baseDir + "\".");
        } finally {
            try {
                fin.close();
            } catch (IOException e) {
                FRContext.getFRContext().getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }
    }

    private static String normalizePath(String path) {
        return normalizeRelativePath(path);
    }

    /**
     * Drops empty and "." segments and lets each ".." remove the previous kept segment. For
     * example, "/a/./b/../c.cpt" gives "/a/c.cpt", "/../x" gives null because nothing is left to
     * remove, and a path with no kept segments gives "/".
     */
    private static String normalizeRelativePath(String path) {
        String[] segments = path.split("/");
        LinkedList parts = new LinkedList();
        for (int i = 0; i < segments.length; i++) {
            String segment = segments[i];
            if (segment.length() == 0 || ".".equals(segment)) {
                continue;
            }
            if ("..".equals(segment)) {
                if (parts.isEmpty()) {
                    return null;
                }
                parts.removeLast();
            } else {
                parts.add(segment);
            }
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parts.size(); i++) {
            sb.append('/').append(parts.get(i));
        }
        return sb.length() == 0 ? "/" : sb.toString();
    }

}
