// Stand-in for the RQ report API (no registry serves it): written from the calls in
// com.fr.report.io.RQImporter; ReportDefine reads a plain XML report definition.
package com.runqian.base.module;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data sets of a report definition, by name, in the order they were given.
 */
public class DataSetConfigs {
    private List names = new ArrayList();
    private Map configs = new HashMap();

    public DataSetConfigs() {
    }

    /**
     * Adds a data set, or replaces the one of the same name. Used by the stand-in ReportDefine.
     */
    public void put(DataSetConfig config) {
        if (!configs.containsKey(config.getName())) {
            names.add(config.getName());
        }
        configs.put(config.getName(), config);
    }

    public String[] getDataSetNames() {
        String[] array = new String[names.size()];
        names.toArray(array);
        return array;
    }

    public DataSetConfig get(String name) {
        return (DataSetConfig) configs.get(name);
    }
}
