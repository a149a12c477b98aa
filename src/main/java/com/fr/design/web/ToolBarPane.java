/*
 * Swing settings panel that edits the web toolbar options held in a ReportWebAttr: six show flags,
 * top or bottom position, icon and text visibility, and ten toolbar icons. populate copies an
 * attribute object into the controls and update writes the controls back, so callers load with
 * populate before showing the panel and read with update afterwards. Each icon preview holds
 * either a resource path String or a ToolbarIconNameImage. Its Change button replaces that value
 * with an image read from a chosen file, and its Default button puts back the resource path. The
 * nested classes keep a reference to the outer panel, used as the file dialog parent and to size
 * the previews.
 */
package com.fr.design.web;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GraphHelper;
import com.fr.cell.core.LayoutFactory;
import com.fr.dialog.core.ImageFileChooser;
import com.fr.report.ReportWebAttr;
import com.fr.report.core.ToolbarIconNameImage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

/**
 * <p/>
 * 工具栏设置.
 */
public class ToolBarPane extends JPanel {
    /*复选框*/
    private JCheckBox isShowPDFPrintCheckBox;
    /**
     * These checkboxes map one-to-one onto the ReportWebAttr show flags in populate and update, so
     * adding one means touching both methods and initComponents.
     */
    private JCheckBox isShowPDFCheckBox;
    private JCheckBox isShowExcelCheckBox;
    private JCheckBox isShowPrintCheckBox;
    private JCheckBox isShowExportCheckBox;
    private JCheckBox isShowEmailCheckBox;
    //位置
    private JRadioButton topPositionRadioButton, bottomPositionRadioButton;
    //可见
    private JCheckBox isIconVisibleCheckBox, isTextVisibleCheckBox;
    //图标
    private IconViewPane firstIconViewPane, nextIconViewPane, previousIconViewPane, lastIconViewPane, pdfPrintIconViewPane, pdfIconViewPane, excelIconViewPane, printIconViewPane, exportIconViewPane, emailIconViewPane;
    //Change按钮，只是为了维持按钮高度
    private JButton unusedButton = new JButton(Inter.getLocText("Change"));

    /**
     * All controls are built here, so populate and update may be called straight after
     * construction without meeting unassigned fields.
     */
    public ToolBarPane() {
        this.initComponents();
    }

    /**
     * A subclass overriding this must still assign every field that populate and update read. The
     * panels nest so that topPane sits at NORTH and keeps its preferred height, with a vertical
     * BoxLayout stacking three titled groups: show flags, position and visibility, and icons.
     */
    protected void initComponents() {
        this.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        this.setLayout(LayoutFactory.createBorderLayout());

        JPanel mainPane = new JPanel();
        this.add(mainPane, BorderLayout.CENTER);
        mainPane.setLayout(LayoutFactory.createBorderLayout());

        {
            JPanel upPane = new JPanel();
            mainPane.add(upPane, BorderLayout.CENTER);
            upPane.setLayout(LayoutFactory.createBorderLayout());

            JPanel topPane = new JPanel();
            upPane.add(topPane, BorderLayout.NORTH);
            topPane.setLayout(new BoxLayout(topPane, BoxLayout.Y_AXIS));

            {
                JPanel displayPane = new JPanel();
                topPane.add(displayPane);
                // Because the row count is non-zero, GridLayout ignores the 4 and derives columns
                // as (6 + 2 - 1) / 2 = 3, so the six checkboxes fill two rows of three exactly.
                displayPane.setLayout(new GridLayout(2, 4));
                displayPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Show")));

                // Each label reuses the localisation key given to the matching icon preview
                // tooltip below, so a checkbox and its icon read the same.
                isShowPDFPrintCheckBox = new JCheckBox(Inter.getLocText("Utils-Print[Client]"));
                displayPane.add(createLeftFlowPane(null, isShowPDFPrintCheckBox));
                isShowPDFCheckBox = new JCheckBox(Inter.getLocText("ReportServerP-PDF"));
                displayPane.add(createLeftFlowPane(null, isShowPDFCheckBox));
                isShowExcelCheckBox = new JCheckBox(Inter.getLocText("Excel"));
                displayPane.add(createLeftFlowPane(null, isShowExcelCheckBox));
                isShowPrintCheckBox = new JCheckBox(Inter.getLocText("ReportServerP-Print[Server]"));
                displayPane.add(createLeftFlowPane(null, isShowPrintCheckBox));
                isShowExportCheckBox = new JCheckBox(Inter.getLocText("Export"));
                displayPane.add(createLeftFlowPane(null, isShowExportCheckBox));
                isShowEmailCheckBox = new JCheckBox(Inter.getLocText("Email"));
                displayPane.add(createLeftFlowPane(null, isShowEmailCheckBox));
            }

            {
                JPanel centerPane = new JPanel();
                topPane.add(centerPane);
                centerPane.setLayout(new GridLayout(1, 2));
                {
                    JPanel positionPane = new JPanel();
                    centerPane.add(positionPane);
                    positionPane.setLayout(new GridLayout(1, 2));
                    positionPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Position")));
                    // Top starts selected. It stays the answer when populate receives a position
                    // it does not recognise on a freshly built panel.
                    topPositionRadioButton = new JRadioButton(Inter.getLocText("Top"), true);
                    positionPane.add(createLeftFlowPane(null, topPositionRadioButton));
                    bottomPositionRadioButton = new JRadioButton(Inter.getLocText("Bottom"));
                    positionPane.add(createLeftFlowPane(null, bottomPositionRadioButton));

                    // The group makes the two buttons exclusive, which is why update only needs to
                    // test the bottom button.
                    ButtonGroup bg = new ButtonGroup();
                    bg.add(topPositionRadioButton);
                    bg.add(bottomPositionRadioButton);
                }

                {
                    JPanel visiblePane = new JPanel();
                    centerPane.add(visiblePane);
                    visiblePane.setLayout(new GridLayout(1, 2));
                    visiblePane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Visibility")));
                    isIconVisibleCheckBox = new JCheckBox(Inter.getLocText("Icon"));
                    visiblePane.add(createLeftFlowPane(null, isIconVisibleCheckBox));
                    isTextVisibleCheckBox = new JCheckBox(Inter.getLocText("Text"));
                    visiblePane.add(createLeftFlowPane(null, isTextVisibleCheckBox));
                }
            }

            {
                JPanel downPane = new JPanel();
                topPane.add(downPane);
                // With four rows fixed, columns become (10 + 4 - 1) / 4 = 3. The ten icon cells
                // therefore fill three full rows, and the last row holds one cell beside two empty
                // ones.
                downPane.setLayout(new GridLayout(4, 3));
                downPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Icon")));

                // The empty initial value is replaced at once by createIconViewEditPane, which
                // sets the resource path before the panel can be shown.
                firstIconViewPane = new IconViewPane(this, "");
                firstIconViewPane.setToolTipText(Inter.getLocText("ReportServerP-First"));
                // The path is passed twice: the first copy is what Default restores, and the
                // second is stored in the Change button as its iconObject. The first also becomes
                // the name of any image Change creates.
                downPane.add(createCenterFlowPane(createIconViewEditPane(firstIconViewPane, "/com/fr/web/images/first.png", "/com/fr/web/images/first.png")));
                nextIconViewPane = new IconViewPane(this, "");
                nextIconViewPane.setToolTipText(Inter.getLocText("ReportServerP-Next"));
                downPane.add(createCenterFlowPane(createIconViewEditPane(nextIconViewPane, "/com/fr/web/images/next.png", "/com/fr/web/images/next.png")));
                previousIconViewPane = new IconViewPane(this, "");
                previousIconViewPane.setToolTipText(Inter.getLocText("ReportServerP-Previous"));
                downPane.add(createCenterFlowPane(createIconViewEditPane(previousIconViewPane, "/com/fr/web/images/previous.png", "/com/fr/web/images/previous.png")));
                lastIconViewPane = new IconViewPane(this, "");
                lastIconViewPane.setToolTipText(Inter.getLocText("Utils-Last_Page"));
                downPane.add(createCenterFlowPane(createIconViewEditPane(lastIconViewPane, "/com/fr/web/images/last.png", "/com/fr/web/images/last.png")));
                // After the four navigation icons, the export-related icons follow the same order
                // as the show checkboxes above.
                pdfPrintIconViewPane = new IconViewPane(this, "");
                pdfPrintIconViewPane.setToolTipText(Inter.getLocText("Utils-Print[Client]"));
                downPane.add(createCenterFlowPane(createIconViewEditPane(pdfPrintIconViewPane, "/com/fr/web/images/pdfPrint.png", "/com/fr/web/images/pdfPrint.png")));
                pdfIconViewPane = new IconViewPane(this, "");
                pdfIconViewPane.setToolTipText(Inter.getLocText("ReportServerP-PDF"));
                downPane.add(createCenterFlowPane(createIconViewEditPane(pdfIconViewPane, "/com/fr/web/images/pdf.png", "/com/fr/web/images/pdf.png")));
                excelIconViewPane = new IconViewPane(this, "");
                excelIconViewPane.setToolTipText(Inter.getLocText("Excel"));
                downPane.add(createCenterFlowPane(createIconViewEditPane(excelIconViewPane, "/com/fr/web/images/excel.png", "/com/fr/web/images/excel.png")));
                printIconViewPane = new IconViewPane(this, "");
                printIconViewPane.setToolTipText(Inter.getLocText("ReportServerP-Print[Server]"));
                downPane.add(createCenterFlowPane(createIconViewEditPane(printIconViewPane, "/com/fr/web/images/serverPrint.png", "/com/fr/web/images/serverPrint.png")));
                exportIconViewPane = new IconViewPane(this, "");
                exportIconViewPane.setToolTipText(Inter.getLocText("Export"));
                downPane.add(createCenterFlowPane(createIconViewEditPane(exportIconViewPane, "/com/fr/web/images/export.png", "/com/fr/web/images/export.png")));
                emailIconViewPane = new IconViewPane(this, "");
                emailIconViewPane.setToolTipText(Inter.getLocText("Email"));
                downPane.add(createCenterFlowPane(createIconViewEditPane(emailIconViewPane, "/com/fr/web/images/email.png", "/com/fr/web/images/email.png")));
            }
        }

    }

    /**
     * The two-space label indents every row from the titled border. The optional text label is
     * added only when iLabel is non-null and non-empty, and every call here passes null.
     */
    private JPanel createLeftFlowPane(String iLabel, JComponent labelComp) {
        JPanel temp = new JPanel();
        temp.setLayout(new FlowLayout(FlowLayout.LEFT));
        temp.add(new JLabel("  "));
        if (iLabel != null && iLabel.length() > 0) {
            temp.add(new JLabel(iLabel));
        }
        temp.add(labelComp);
        return temp;
    }

    /**
     * Centres the icon editing row inside its grid cell, so rows stay aligned when the cell is
     * wider than the row.
     */
    private JPanel createCenterFlowPane(JComponent comp) {
        JPanel temp = new JPanel();
        temp.setLayout(new FlowLayout(FlowLayout.CENTER));
        temp.add(comp);
        return temp;
    }

    /**
     * Sets the preview to the bundled resource first, so it shows an icon before populate runs.
     * The row is laid out as preview, a 4-pixel strut, Change, then Default.
     */
    private JPanel createIconViewEditPane(IconViewPane iconPane, String iconPath, String developDefaultPath) {
        iconPane.setIconObject(iconPath);

        JPanel temp = new JPanel();
        temp.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 2));
        temp.add(iconPane);
        temp.add(Box.createHorizontalStrut(4));
        temp.add(new ChangeButton(this, developDefaultPath, iconPath, iconPane));
        temp.add(new DefaultButton(this, iconPath, iconPane));

        return temp;
    }

    /**
     * 写入
     *
     * @param attr 报表Web属性
     */
    public void populate(ReportWebAttr attr) {
        // Each control takes its value from the attribute object. Nothing is validated, so
        // whatever the object holds is shown as is.
        this.isShowPDFPrintCheckBox.setSelected(attr.isShowPrintClient());
        this.isShowPDFCheckBox.setSelected(attr.isShowPDF());
        this.isShowExcelCheckBox.setSelected(attr.isShowExcel());
        this.isShowPrintCheckBox.setSelected(attr.isShowPrint());
        this.isShowExportCheckBox.setSelected(attr.isShowExport());
        this.isShowEmailCheckBox.setSelected(attr.isShowEmail());

        // 1、2 为顶部，3、4 为底部
        int position = attr.getToolbarPosition();
        // Values other than 1 to 4 select neither branch, so the radio buttons keep their previous
        // choice: top after construction, or whatever an earlier populate set.
        if (position == 1 || position == 2) {
            this.topPositionRadioButton.setSelected(true);
        } else if (position == 3 || position == 4) {
            this.bottomPositionRadioButton.setSelected(true);
        }

        this.isIconVisibleCheckBox.setSelected(attr.isIconVisible());
        this.isTextVisibleCheckBox.setSelected(attr.isTextVisible());

        // The stored objects go straight into the previews. They may be path Strings or
        // ToolbarIconNameImage values, and paint handles both. A null would make paint's toString
        // throw; the error is caught and logged, leaving only the border drawn.
        this.firstIconViewPane.setIconObject(attr.getFirstIconObject());
        this.nextIconViewPane.setIconObject(attr.getNextIconObject());
        this.previousIconViewPane.setIconObject(attr.getPreviousIconObject());
        this.lastIconViewPane.setIconObject(attr.getLastIconObject());

        // The order differs from the field declarations, but each preview is paired with its own
        // getter, mirroring the setters in update.
        this.pdfIconViewPane.setIconObject(attr.getPdfIconObject());
        this.pdfPrintIconViewPane.setIconObject(attr.getPdfPrintIconObject());
        this.excelIconViewPane.setIconObject(attr.getExcelIconObject());
        this.printIconViewPane.setIconObject(attr.getServerPrintIconObject());
        this.exportIconViewPane.setIconObject(attr.getExportIconObject());
        this.emailIconViewPane.setIconObject(attr.getEmailIconObject());
    }

    /**
     * @param attr 要更新的报表Web属性
     */
    public void update(ReportWebAttr attr) {
        // Writes every control back into the given object, overwriting all of its toolbar
        // settings, not just the ones the user changed.
        attr.setShowPrintClient(this.isShowPDFPrintCheckBox.isSelected());
        attr.setShowPDF(this.isShowPDFCheckBox.isSelected());
        attr.setShowExcel(this.isShowExcelCheckBox.isSelected());
        attr.setShowPrint(this.isShowPrintCheckBox.isSelected());
        attr.setShowExport(this.isShowExportCheckBox.isSelected());
        attr.setShowEmail(this.isShowEmailCheckBox.isSelected());

        // Only 1 or 3 is ever written. For example, populate with 4 selects bottom, and update
        // then writes 3, while 2 comes back as 1.
        if (this.bottomPositionRadioButton.isSelected()) {
            attr.setToolbarPosition(3);
        } else {
            attr.setToolbarPosition(1);
        }

        attr.setIconVisible(this.isIconVisibleCheckBox.isSelected());
        attr.setTextVisible(this.isTextVisibleCheckBox.isSelected());

        // Each setter receives the preview's current object unchanged: a resource path String
        // after Default or populate, or a ToolbarIconNameImage after Change.
        attr.setFirstIconObject(this.firstIconViewPane.getIconObject());
        attr.setNextIconObject(this.nextIconViewPane.getIconObject());
        attr.setPreviousIconObject(this.previousIconViewPane.getIconObject());
        attr.setLastIconObject(this.lastIconViewPane.getIconObject());

        attr.setPdfPrintIconObject(this.pdfPrintIconViewPane.getIconObject());
        attr.setPdfIconObject(this.pdfIconViewPane.getIconObject());
        attr.setExcelIconObject(this.excelIconViewPane.getIconObject());
        attr.setServerPrintIconObject(this.printIconViewPane.getIconObject());
        attr.setExportIconObject(this.exportIconViewPane.getIconObject());
        attr.setEmailIconObject(this.emailIconViewPane.getIconObject());
    }

    /**
     * Fixed-size bordered cell that draws one toolbar icon, centred, from whatever icon value it
     * currently holds.
     */
    static class IconViewPane extends JPanel {
        /**
         * Either a String resource path or a ToolbarIconNameImage. paint decides which by an
         * instanceof test.
         */
        private Object iconObject;
        /**
         * Held only so getPreferredSize can borrow the outer panel's button height.
         */
        private final ToolBarPane toolBarPane;

        public IconViewPane(final ToolBarPane toolBarPane, Object iconObject) {
            this.toolBarPane = toolBarPane;
            this.setBorder(BorderFactory.createLineBorder(UIManager.getColor("TabbedPane.shadow")));
            this.setIconObject(iconObject);
        }


        public Object getIconObject() {
            return this.iconObject;
        }

        /**
         * Schedules a repaint within 10 ms, so a change made by populate or by the buttons appears
         * without further calls.
         */
        public void setIconObject(Object iconObject) {
            this.iconObject = iconObject;
            this.repaint(10L);
        }

        /**
         * super.paint draws background and border first, then the image is resolved. For a path,
         * the resource is read again on every paint. The image is drawn centred after its size is
         * known; getWidth(null) would give -1 before then. For example, a 36x26 cell and a 16x16
         * image give an offset of (10, 5). Any failure is logged and leaves the cell empty.
         */
        public void paint(Graphics g) {
            super.paint(g);
            try {
                Image image;
                if (this.iconObject instanceof ToolbarIconNameImage) {
                    image = ((ToolbarIconNameImage) this.iconObject).getImage();
                } else {
                    image = BaseUtils.readImage(BaseUtils.readResource(this.iconObject.toString()));
                }
                GraphHelper.waitForImage(image);
                Dimension s = getSize();
                g.drawImage(image, (s.width - image.getWidth(null)) / 2, (s.height - image.getHeight(null)) / 2, null);
            } catch (Exception e) {
                FRCoreContext.log(e);
            }
        }


        /**
         * The width is fixed at 36. The height copies the preferred height of the outer panel's
         * Change button, which is never added to any layout and exists only to be measured, so
         * each preview matches the buttons beside it.
         */
        public Dimension getPreferredSize() {
            return new Dimension(36, this.toolBarPane.unusedButton.getPreferredSize().height);
        }
    }

    /**
     * Lets the user replace one toolbar icon with an image file. The result is a
     * ToolbarIconNameImage placed in the linked preview.
     */
    static class ChangeButton extends JButton implements ActionListener {
        /**
         * Set at construction to the resource path; the action below does not read it.
         */
        private Object iconObject;
        /**
         * Name given to the ToolbarIconNameImage built from the chosen file, so the custom image
         * carries the resource path it replaces.
         */
        private String iconName;
        private IconViewPane iconViewPane;
        private final ToolBarPane toolBarPane;

        public ChangeButton(final ToolBarPane toolBarPane, Object iconObject, String iconName, IconViewPane iconViewPane) {
            super(Inter.getLocText("Change"));
            this.toolBarPane = toolBarPane;

            this.setIconObject(iconObject);
            this.setIconName(iconName);
            this.setIconViewPane(iconViewPane);
            this.addActionListener(this);

        }


        public Object getIconObject() {
            return this.iconObject;
        }

        public void setIconObject(Object iconObject) {
            this.iconObject = iconObject;
        }

        public String getIconName() {
            return this.iconName;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public IconViewPane getIconViewPane() {
            return this.iconViewPane;
        }

        public void setIconViewPane(IconViewPane iconViewPane) {
            this.iconViewPane = iconViewPane;
        }

        /**
         * Only CANCEL_OPTION returns early. Any other dialog result continues, and the null and
         * isFile check then stops when nothing usable was chosen. The stream is closed in the
         * finally block even if decoding throws. A failed read is logged and the preview keeps its
         * previous icon.
         */
        public void actionPerformed(ActionEvent e) {
            ImageFileChooser jf = new ImageFileChooser();
            jf.setMultiSelectionEnabled(false);
            if (jf.showOpenDialog(toolBarPane) == JFileChooser.CANCEL_OPTION) {
                return;
            }
            File file = jf.getSelectedFile();
            if (file != null && file.isFile()) {
                try {
                    FileInputStream in = new FileInputStream(file);
                    try {
                        Image img = BaseUtils.readImage(in);
                        // Pairing the image with the resource path name lets paint draw the image
                        // directly, and update then stores it in place of the path.
                        ToolbarIconNameImage extendIcon = new ToolbarIconNameImage(this.iconName, img);
                        this.iconViewPane.setIconObject(extendIcon);
                    } finally {
                        in.close();
                    }
                } catch (Exception ex) {
                    FRCoreContext.log(ex);
                }
            }

        }
    }

    /**
     * Restores one toolbar icon to its bundled resource by putting the path String back into the
     * linked preview.
     */
    static class DefaultButton extends JButton implements ActionListener {
        private String iconPath;
        private IconViewPane iconViewPane;
        private final ToolBarPane toolBarPane;

        public DefaultButton(final ToolBarPane toolBarPane, String iconPath, IconViewPane iconViewPane) {
            super(Inter.getLocText("Default"));
            this.toolBarPane = toolBarPane;
            this.setIconPath(iconPath);
            this.setIconViewPane(iconViewPane);
            this.addActionListener(this);
        }


        public String getIconPath() {
            return this.iconPath;
        }

        public void setIconPath(String iconPath) {
            this.iconPath = iconPath;
        }

        public IconViewPane getIconViewPane() {
            return this.iconViewPane;
        }

        public void setIconViewPane(IconViewPane iconViewPane) {
            this.iconViewPane = iconViewPane;
        }

        /**
         * Setting the path String rather than an image makes paint reload the bundled resource,
         * and update then writes that String back into the attributes.
         */
        public void actionPerformed(ActionEvent e) {
            this.iconViewPane.setIconObject(this.getIconPath());
        }
    }
}
