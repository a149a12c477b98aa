/*
 * Central constants for date formats, text measurement, operation modes, paper sizes, and the
 * style and alignment codes offered as choices. It also lazily supplies the AWT toolkit and a
 * default image. Each of those two comes from its own nested holder class, so nothing is created
 * until its getter is first called.
 */
package com.fr.base.core;

import com.fr.base.BaseUtils;
import com.fr.report.PaperSize;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.text.SimpleDateFormat;

public class BaseCoreConstants {
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Day-first order, unlike the year-first dateFormat above, so the same text parses differently
     * under each.
     */
    public static final SimpleDateFormat en_dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * A null transform means identity scaling; antialiasing and fractional metrics are both off.
     */
    public static final FontRenderContext DEFAULT_FRC = new FontRenderContext(null, false, false);

    /** 操作模式 设计 */
    public static final int DESIGN_MODEL = 0;

    /** 操作模式 打印 */
    public static final int PRINT_DEMOL = 1;

    /** Paper size names paired with their sizes */
    public static final Object[][] PaperSizeNameSizeArray = {
            {"Letter", PaperSize.PAPERSIZE_LETTER},
            {"Note", PaperSize.PAPERSIZE_NOTE},
            {"Legal", PaperSize.PAPERSIZE_LEGAL},
            {"A0", PaperSize.PAPERSIZE_A0},
            {"A1", PaperSize.PAPERSIZE_A1},
            {"A2", PaperSize.PAPERSIZE_A2},
            {"A3", PaperSize.PAPERSIZE_A3},
            {"A4", PaperSize.PAPERSIZE_A4},
            {"A5", PaperSize.PAPERSIZE_A5},
            {"A6", PaperSize.PAPERSIZE_A6},
            {"A7", PaperSize.PAPERSIZE_A7},
            {"A8", PaperSize.PAPERSIZE_A8},
            {"B0", PaperSize.PAPERSIZE_B0},
            {"B1", PaperSize.PAPERSIZE_B1},
            {"B2", PaperSize.PAPERSIZE_B2},
            {"B3", PaperSize.PAPERSIZE_B3},
            {"B4", PaperSize.PAPERSIZE_B4},
            {"B5", PaperSize.PAPERSIZE_B5},
            {"Tabloid", PaperSize.PAPERSIZE_TABLOID},
            {"Ledger", PaperSize.PAPERSIZE_LEDGER},
            {"Halfletter", PaperSize.PAPERSIZE_HALFLETTER}
    };

    // Line styles offered for underline and strike-through
    public static int[] UnderlineStyleArray = {0, 1, 2, 3, 4, 14, 5, 6, 7, 8, 9, 10, 11, 12, 13};
    /**
     * Same order as the underline list, but without style 6.
     */
    public static int[] StrikeLineStyleArray = {0, 1, 2, 3, 4, 14, 5, 7, 8, 9, 10, 11, 12, 13};
    // Alignment values offered for horizontal and vertical alignment
    public final static int[] HorizontalAlignmentArray = new int[]{2, 0, 4, 6};
    public final static int[] VerticalAlignmentArray = new int[]{1, 0, 3};

    /**
     * Only static members are used, so instantiation is blocked.
     */
    private BaseCoreConstants() {
    }

    /**
     * The JVM initializes this class on its first access, in getDefaultToolkit, and class
     * initialization runs once under the JVM's lock.
     */
    private static class ToolkitHolder {
        static final Toolkit DEFAULT_TOOLKIT = Toolkit.getDefaultToolkit();
    }

    private static class ImageHolder {
        /**
         * Read once, when getDefaultImage is first called. Because the field is final, that result
         * is kept for the life of the class loader.
         */
        static final Image IMAGE = BaseUtils.readImage("/com/fr/base/images/image.png");
    }

    public static Toolkit getDefaultToolkit() {
        return ToolkitHolder.DEFAULT_TOOLKIT;
    }

    public static Image getDefaultImage() {
        return ImageHolder.IMAGE;
    }

}
