// Stand-in for the RQ report API (no registry serves it): written from the calls in
// com.fr.report.io.RQImporter; ReportDefine reads a plain XML report definition.
package com.runqian.report.usermodel;

import java.util.Map;

/**
 * The environment of a report definition: its database type, connections, macros and parameters.
 */
public class Env {
    private ReportDefine define;

    public Env(ReportDefine define) {
        this.define = define;
    }

    /**
     * The dbType attribute of the report, or null.
     */
    public String getDBType() {
        return define.getDBTypeText();
    }

    /**
     * Connection name to connection text (for example a JDBC URL).
     */
    public Map getConnections() {
        return define.getConnectionMap();
    }

    /**
     * Macro name to macro text.
     */
    public Map getMacrosMap() {
        return define.getMacroMap();
    }

    /**
     * Parameter name to parameter text.
     */
    public Map getParamsMap() {
        return define.getParamMap();
    }
}
