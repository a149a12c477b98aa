// Stand-in for the RQ report API (no registry serves it): written from the calls in
// com.fr.report.io.RQImporter; ReportDefine reads a plain XML report definition.
package com.runqian.report.cellset;

/**
 * The constants of cell properties: report types, expand directions, alignments and border styles.
 * ReportDefine stores these very Integer objects, so they may be compared with ==.
 */
public class CellPropertyDefine {
    public static final int CRT_GRID = 1;
    public static final int CRT_CROSS = 2;
    public static final int CRT_COMPLEX = 3;

    public static final Integer CEX_DEFAULT = new Integer(0);
    public static final Integer CEX_VERTICAL = new Integer(1);
    public static final Integer CEX_HORIZONTAL = new Integer(2);

    public static final Integer CA_LEFT = new Integer(1);
    public static final Integer CA_CENTER = new Integer(2);
    public static final Integer CA_RIGHT = new Integer(3);

    public static final Integer CVA_TOP = new Integer(1);
    public static final Integer CVA_MIDDLE = new Integer(2);
    public static final Integer CVA_BOTTOM = new Integer(3);

    public static final Integer CBS_NONE = new Integer(0);
    public static final Integer CBS_SOLID = new Integer(1);
    public static final Integer CBS_DOTTED = new Integer(2);
    public static final Integer CBS_DASHED = new Integer(3);
    public static final Integer CBS_DOUBLE = new Integer(4);

    private CellPropertyDefine() {
    }
}
