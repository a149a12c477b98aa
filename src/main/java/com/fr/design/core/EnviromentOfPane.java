package com.fr.design.core;

/**
 * Where a condition pane is used. In a reportlet the values may also come from the data columns
 * of the report; on the server there is no report to take them from.
 */
public class EnviromentOfPane {

    private final int enviroment;

    /**
     * Used for a report: data columns are offered.
     */
    public static final EnviromentOfPane USEINREPORTLET = new EnviromentOfPane(0);

    private EnviromentOfPane(int enviroment) {
        this.enviroment = enviroment;
    }

    public int getEnviroment() {
        return enviroment;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        return this.enviroment == ((EnviromentOfPane) o).getEnviroment();
    }

    public int hashCode() {
        return enviroment;
    }
}
