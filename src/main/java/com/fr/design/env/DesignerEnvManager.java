/*
 * Holds each setting as a plain field with a default and moves them between those fields and XML.
 * getEnvManager passes the settings file to the inherited readXMLFile, and saveXMLFile passes the
 * same file to writeXMLFile. The format is a DesignerEnv element with scalar attributes and three
 * optional children: WindowBounds, RecentOpenedFilePathList and ReportPaneAttr. readXML changes
 * only what it finds, so anything absent from the file keeps its field default. Callers read and
 * change settings through the getters and setters, and the changes last only until saveXMLFile
 * writes them.
 */
package com.fr.design.env;

import com.fr.base.BaseUtils;
import com.fr.base.XMLFileManager;
import com.fr.base.core.BaseXMLUtils;
import com.fr.design.DesignConstants;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The designer's own settings: the WEB-INF directory, the recent files, the last directory of
 * the open dialog, the window bounds and divider locations and the report pane preferences. One
 * shared instance is read from the settings file in the user's home directory on first use;
 * saveXMLFile writes it back. The activation key is held for the running session only and is
 * never written to the file.
 */
public class DesignerEnvManager extends XMLFileManager {
    /**
     * How many recent files are kept.
     */
    private static final int MAX_RECENT_FILES = 10;

    /**
     * Set once by getEnvManager and returned by every later call.
     */
    private static DesignerEnvManager designerEnvManager;

    /**
     * Null until chosen or read; while null, getWebinfLocation computes a default and writeXML
     * leaves the attribute out.
     */
    private String webinfLocation;
    /**
     * Null until the first file is chosen or a value is read; an open dialog given null starts at
     * its default location.
     */
    private String openDialogCurrentDirectory;
    /**
     * Kept most recent first; addResentOpenedFilePath caps it at MAX_RECENT_FILES, but readXML
     * loads every Path it finds.
     */
    private List resentOpenedFilePathList = new ArrayList();
    /**
     * Not touched by readXML or writeXML.
     */
    private String activationKey;
    /**
     * Null until set or read; writeXML writes no WindowBounds element while it is null.
     */
    private Rectangle windowBounds;
    /**
     * The 300 defaults stay in force when the file has no divider attributes.
     */
    private int leftDivderLocation = 300;
    private int rightDivderLocation = 300;
    private boolean showWelcomeDialogAtStartUp = true;
    private boolean showPrivateDataDialogAtCreatingNewLinearReport = true;
    /**
     * 200 applies until the file or a setter gives another value.
     */
    private int maxNumberOrPreviewRow = 200;

    // Report pane preferences, with the defaults of ReportPane.
    private boolean supportUndo = true;
    private boolean undoCacheable = false;
    private boolean supportDefaultParentCalculate = true;
    private boolean columnHeaderVisible = true;
    private boolean rowHeaderVisible = true;
    private boolean verticalScrollBarVisible = true;
    private boolean horizontalScrollBarVisible = true;
    private boolean supportCellEditorDef = true;
    private boolean isDragPermited = true;
    private Color gridLineColor = Color.lightGray;
    private Color paginationLineColor = Color.red;

    /**
     * Returns the shared instance, reading the settings file on the first call.
     */
    public static DesignerEnvManager getEnvManager() {
        // Only the first call creates the instance and reads the file; every later call returns
        // that same instance without reading again.
        if (designerEnvManager == null) {
            designerEnvManager = new DesignerEnvManager();
            designerEnvManager.readXMLFile(designerEnvManager.getDesignerEnvFile());
        }
        return designerEnvManager;
    }

    /**
     * The directory of the designer's settings and logs in the user's home directory.
     */
    private File getDesignerEnvDirectory() {
        // For example, a user.home of "/home/u" gives "/home/u/.reportdesigner"; getLogsLocation
        // and the settings file both build on this path.
        return new File(System.getProperty("user.home"), ".reportdesigner");
    }

    private File getDesignerEnvFile() {
        return new File(getDesignerEnvDirectory(), "DesignerEnv.xml");
    }

    /**
     * Writes the settings to the settings file.
     */
    public void saveXMLFile() {
        // Writes whatever writeXML produces to the same file that getEnvManager read, so the next
        // session starts from these values.
        writeXMLFile(getDesignerEnvFile());
    }

    /**
     * The directory the designer's log files go to, ending with a separator; it is created when
     * missing.
     */
    public String getLogsLocation() {
        File logsDirectory = new File(getDesignerEnvDirectory(), "logs");
        // Creates the directory on first use, so callers can write into it directly.
        if (!logsDirectory.exists()) {
            Utils.mkdirs(logsDirectory);
        }
        // The trailing separator lets a caller append a file name directly.
        return logsDirectory.getPath() + File.separator;
    }

    /**
     * The WEB-INF directory the designer works on. Until one is chosen it is the WEB-INF of the
     * WebReport application in the designer's home directory.
     */
    public String getWebinfLocation() {
        if (webinfLocation == null) {
            // A null DesignConstants.HOME falls back to the working directory. For example, a HOME
            // of "/opt/d" gives "/opt/d/WebReport/WEB-INF".
            String home = DesignConstants.HOME == null ? System.getProperty("user.dir") : DesignConstants.HOME;
            // The default is computed each time and never stored, so it is never saved and is
            // worked out again next session.
            return home + File.separator + "WebReport" + File.separator + "WEB-INF";
        }
        return webinfLocation;
    }

    public void setWebinfLocation(String webinfLocation) {
        this.webinfLocation = webinfLocation;
    }

    public String getOpenDialogCurrentDirectory() {
        return openDialogCurrentDirectory;
    }

    public void setOpenDialogCurrentDirectory(String openDialogCurrentDirectory) {
        this.openDialogCurrentDirectory = openDialogCurrentDirectory;
    }

    /**
     * The recent file paths, the most recent first.
     */
    public List getResentOpenedFilePathList() {
        // Returns the field itself, not a copy, so changes made through it are kept and later
        // saved.
        return resentOpenedFilePathList;
    }

    /**
     * Puts the path first in the recent list, removing an earlier entry of the same path and the
     * entries past the limit.
     */
    public void addResentOpenedFilePath(String filePath) {
        // Null paths are ignored.
        if (filePath == null) {
            return;
        }
        // Moves an existing entry to the front instead of duplicating it: with [a, b, c], adding b
        // gives [b, a, c].
        resentOpenedFilePathList.remove(filePath);
        resentOpenedFilePathList.add(0, filePath);
        // Drops the oldest entries from the end; an eleventh path pushes out the last one.
        while (resentOpenedFilePathList.size() > MAX_RECENT_FILES) {
            resentOpenedFilePathList.remove(resentOpenedFilePathList.size() - 1);
        }
    }

    public String getActivationKey() {
        return activationKey;
    }

    /**
     * Kept only for this session, since the XML methods never read or write this field.
     */
    public void setActivationKey(String activationKey) {
        this.activationKey = activationKey;
    }

    public Rectangle getWindowBounds() {
        return windowBounds;
    }

    public void setWindowBounds(Rectangle windowBounds) {
        this.windowBounds = windowBounds;
    }

    public int getLeftDivderLocation() {
        return leftDivderLocation;
    }

    public void setLeftDivderLocation(int leftDivderLocation) {
        this.leftDivderLocation = leftDivderLocation;
    }

    public int getRightDivderLocation() {
        return rightDivderLocation;
    }

    public void setRightDivderLocation(int rightDivderLocation) {
        this.rightDivderLocation = rightDivderLocation;
    }

    public boolean isShowWelcomeDialogAtStartUp() {
        return showWelcomeDialogAtStartUp;
    }

    public void setShowWelcomeDialogAtStartUp(boolean showWelcomeDialogAtStartUp) {
        this.showWelcomeDialogAtStartUp = showWelcomeDialogAtStartUp;
    }

    public boolean isShowPrivateDataDialogAtCreatingNewLinearReport() {
        return showPrivateDataDialogAtCreatingNewLinearReport;
    }

    public void setShowPrivateDataDialogAtCreatingNewLinearReport(boolean show) {
        this.showPrivateDataDialogAtCreatingNewLinearReport = show;
    }

    /**
     * How many rows a data preview shows.
     */
    public int getMaxNumberOrPreviewRow() {
        return maxNumberOrPreviewRow;
    }

    public void setMaxNumberOrPreviewRow(int maxNumberOrPreviewRow) {
        this.maxNumberOrPreviewRow = maxNumberOrPreviewRow;
    }

    public boolean isSupportUndo() {
        return supportUndo;
    }

    public void setSupportUndo(boolean supportUndo) {
        this.supportUndo = supportUndo;
    }

    public boolean isUndoCacheable() {
        return undoCacheable;
    }

    public void setUndoCacheable(boolean undoCacheable) {
        this.undoCacheable = undoCacheable;
    }

    public boolean isSupportDefaultParentCalculate() {
        return supportDefaultParentCalculate;
    }

    public void setSupportDefaultParentCalculate(boolean supportDefaultParentCalculate) {
        this.supportDefaultParentCalculate = supportDefaultParentCalculate;
    }

    public boolean isColumnHeaderVisible() {
        return columnHeaderVisible;
    }

    public void setColumnHeaderVisible(boolean columnHeaderVisible) {
        this.columnHeaderVisible = columnHeaderVisible;
    }

    public boolean isRowHeaderVisible() {
        return rowHeaderVisible;
    }

    public void setRowHeaderVisible(boolean rowHeaderVisible) {
        this.rowHeaderVisible = rowHeaderVisible;
    }

    public boolean isVerticalScrollBarVisible() {
        return verticalScrollBarVisible;
    }

    public void setVerticalScrollBarVisible(boolean verticalScrollBarVisible) {
        this.verticalScrollBarVisible = verticalScrollBarVisible;
    }

    public boolean isHorizontalScrollBarVisible() {
        return horizontalScrollBarVisible;
    }

    public void setHorizontalScrollBarVisible(boolean horizontalScrollBarVisible) {
        this.horizontalScrollBarVisible = horizontalScrollBarVisible;
    }

    public boolean getSupportCellEditorDef() {
        return supportCellEditorDef;
    }

    public void setSupportCellEditorDef(boolean supportCellEditorDef) {
        this.supportCellEditorDef = supportCellEditorDef;
    }

    public boolean getIsDragPermited() {
        return isDragPermited;
    }

    public void setIsDragPermited(boolean isDragPermited) {
        this.isDragPermited = isDragPermited;
    }

    public Color getGridLineColor() {
        return gridLineColor;
    }

    public void setGridLineColor(Color gridLineColor) {
        this.gridLineColor = gridLineColor;
    }

    public Color getPaginationLineColor() {
        return paginationLineColor;
    }

    public void setPaginationLineColor(Color paginationLineColor) {
        this.paginationLineColor = paginationLineColor;
    }

    /**
     * Reads the settings from a DesignerEnv element; an attribute or child that is absent keeps
     * its current value.
     */
    public void readXML(Element element) {
        // Reused for each lookup; a null result means the attribute is absent, and the field keeps
        // its value.
        String value;
        if ((value = BaseUtils.getAttrValue(element, "webinfLocation")) != null) {
            setWebinfLocation(value);
        }
        if ((value = BaseUtils.getAttrValue(element, "openDialogCurrentDirectory")) != null) {
            setOpenDialogCurrentDirectory(value);
        }
        if ((value = BaseUtils.getAttrValue(element, "leftDivderLocation")) != null) {
            // A value that is not an integer makes parseInt throw, which ends readXML; settings
            // read before that keep their new values and the rest keep their old ones.
            setLeftDivderLocation(Integer.parseInt(value));
        }
        if ((value = BaseUtils.getAttrValue(element, "rightDivderLocation")) != null) {
            setRightDivderLocation(Integer.parseInt(value));
        }
        if ((value = BaseUtils.getAttrValue(element, "showWelcomeDialogAtStartUp")) != null) {
            // Boolean.valueOf gives true only for "true" in any letter case; any other text reads
            // as false.
            setShowWelcomeDialogAtStartUp(Boolean.valueOf(value).booleanValue());
        }
        if ((value = BaseUtils.getAttrValue(element, "showPrivateDataDialogAtCreatingNewLinearReport")) != null) {
            setShowPrivateDataDialogAtCreatingNewLinearReport(Boolean.valueOf(value).booleanValue());
        }
        if ((value = BaseUtils.getAttrValue(element, "maxNumberOrPreviewRow")) != null) {
            setMaxNumberOrPreviewRow(Integer.parseInt(value));
        }

        NodeList nodeList = element.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            // Text, whitespace and comment nodes between the children are skipped.
            if (!(node instanceof Element)) {
                continue;
            }
            Element child = (Element) node;
            String tagName = child.getTagName();
            if ("WindowBounds".equals(tagName)) {
                // DOM getAttribute returns an empty string for a missing attribute, so a
                // WindowBounds element without all four numbers makes parseInt throw.
                setWindowBounds(new Rectangle(
                        Integer.parseInt(child.getAttribute("x")), Integer.parseInt(child.getAttribute("y")),
                        Integer.parseInt(child.getAttribute("width")), Integer.parseInt(child.getAttribute("height"))));
            } else if ("RecentOpenedFilePathList".equals(tagName)) {
                // Clearing first makes the file's list replace the current one rather than add to
                // it, keeping the file's order.
                resentOpenedFilePathList.clear();
                NodeList pathNodeList = child.getChildNodes();
                for (int j = 0; j < pathNodeList.getLength(); j++) {
                    Node pathNode = pathNodeList.item(j);
                    if (pathNode instanceof Element && "Path".equals(((Element) pathNode).getTagName())) {
                        String path = BaseUtils.getElementValue((Element) pathNode);
                        // Path elements with no value are skipped.
                        if (path != null) {
                            resentOpenedFilePathList.add(path);
                        }
                    }
                }
            } else if ("ReportPaneAttr".equals(tagName)) {
                if ((value = BaseUtils.getAttrValue(child, "supportUndo")) != null) {
                    setSupportUndo(Boolean.valueOf(value).booleanValue());
                }
                if ((value = BaseUtils.getAttrValue(child, "undoCacheable")) != null) {
                    setUndoCacheable(Boolean.valueOf(value).booleanValue());
                }
                if ((value = BaseUtils.getAttrValue(child, "supportDefaultParentCalculate")) != null) {
                    setSupportDefaultParentCalculate(Boolean.valueOf(value).booleanValue());
                }
                if ((value = BaseUtils.getAttrValue(child, "columnHeaderVisible")) != null) {
                    setColumnHeaderVisible(Boolean.valueOf(value).booleanValue());
                }
                if ((value = BaseUtils.getAttrValue(child, "rowHeaderVisible")) != null) {
                    setRowHeaderVisible(Boolean.valueOf(value).booleanValue());
                }
                if ((value = BaseUtils.getAttrValue(child, "verticalScrollBarVisible")) != null) {
                    setVerticalScrollBarVisible(Boolean.valueOf(value).booleanValue());
                }
                if ((value = BaseUtils.getAttrValue(child, "horizontalScrollBarVisible")) != null) {
                    setHorizontalScrollBarVisible(Boolean.valueOf(value).booleanValue());
                }
                if ((value = BaseUtils.getAttrValue(child, "supportCellEditorDef")) != null) {
                    setSupportCellEditorDef(Boolean.valueOf(value).booleanValue());
                }
                if ((value = BaseUtils.getAttrValue(child, "isDragPermited")) != null) {
                    setIsDragPermited(Boolean.valueOf(value).booleanValue());
                }
                if ((value = BaseUtils.getAttrValue(child, "gridLineColor")) != null) {
                    // Passing true keeps the alpha byte, matching the getRGB value writeXML
                    // stores; opaque red, for example, is written as -65536 and read back the
                    // same.
                    setGridLineColor(new Color(Integer.parseInt(value), true));
                }
                if ((value = BaseUtils.getAttrValue(child, "paginationLineColor")) != null) {
                    setPaginationLineColor(new Color(Integer.parseInt(value), true));
                }
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        writer.print("<DesignerEnv");
        // The two directories are written only when set, so an unset one reads back as null and
        // falls back as before.
        if (webinfLocation != null) {
            // The value is encoded by BaseXMLUtils.xmlAttrEncode before it goes inside the quotes.
            writer.print(" webinfLocation=\"" + BaseXMLUtils.xmlAttrEncode(webinfLocation) + "\"");
        }
        if (openDialogCurrentDirectory != null) {
            writer.print(" openDialogCurrentDirectory=\"" + BaseXMLUtils.xmlAttrEncode(openDialogCurrentDirectory) + "\"");
        }
        // Numbers and booleans are written in their Java string form, which readXML parses back
        // with parseInt and Boolean.valueOf.
        writer.print(" leftDivderLocation=\"" + leftDivderLocation + "\"");
        writer.print(" rightDivderLocation=\"" + rightDivderLocation + "\"");
        writer.print(" showWelcomeDialogAtStartUp=\"" + showWelcomeDialogAtStartUp + "\"");
        writer.print(" showPrivateDataDialogAtCreatingNewLinearReport=\"" + showPrivateDataDialogAtCreatingNewLinearReport + "\"");
        writer.print(" maxNumberOrPreviewRow=\"" + maxNumberOrPreviewRow + "\"");
        writer.println(">");

        if (windowBounds != null) {
            writer.println("<WindowBounds x=\"" + windowBounds.x + "\" y=\"" + windowBounds.y
                    + "\" width=\"" + windowBounds.width + "\" height=\"" + windowBounds.height + "\"/>");
        }

        // Written even when empty, so reading it back clears the list instead of keeping an older
        // one.
        writer.println("<RecentOpenedFilePathList>");
        for (int i = 0; i < resentOpenedFilePathList.size(); i++) {
            // Each path goes in a CDATA section, in list order, so readXML rebuilds the same
            // most-recent-first order.
            writer.println("<Path><![CDATA[" + resentOpenedFilePathList.get(i) + "]]></Path>");
        }
        writer.println("</RecentOpenedFilePathList>");

        writer.print("<ReportPaneAttr");
        writer.print(" supportUndo=\"" + supportUndo + "\"");
        writer.print(" undoCacheable=\"" + undoCacheable + "\"");
        writer.print(" supportDefaultParentCalculate=\"" + supportDefaultParentCalculate + "\"");
        writer.print(" columnHeaderVisible=\"" + columnHeaderVisible + "\"");
        writer.print(" rowHeaderVisible=\"" + rowHeaderVisible + "\"");
        writer.print(" verticalScrollBarVisible=\"" + verticalScrollBarVisible + "\"");
        writer.print(" horizontalScrollBarVisible=\"" + horizontalScrollBarVisible + "\"");
        writer.print(" supportCellEditorDef=\"" + supportCellEditorDef + "\"");
        writer.print(" isDragPermited=\"" + isDragPermited + "\"");
        // Colors are written as ARGB integers and only when not null; an absent attribute leaves
        // readXML with the default color.
        if (gridLineColor != null) {
            writer.print(" gridLineColor=\"" + gridLineColor.getRGB() + "\"");
        }
        if (paginationLineColor != null) {
            writer.print(" paginationLineColor=\"" + paginationLineColor.getRGB() + "\"");
        }
        writer.println("/>");

        writer.println("</DesignerEnv>");
    }
}
