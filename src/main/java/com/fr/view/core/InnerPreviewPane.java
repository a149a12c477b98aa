/*
 * Shows a stack of report pages for a background-print preview inside a scroll pane, and draws
 * margin and column-width guides while a caller drags them. Callers pass pages in through print or
 * setReportPages. print re-lays out the parent and schedules a repaint, and paintComponent stacks
 * the pages top to bottom with 8-pixel gaps, centred on the first page's width. The setters only
 * store the drag state (ajustMargin, dragType, dragXY), and painting reads it, so a caller that
 * changes that state must repaint on its own. getPreferredSize and the Scrollable methods size the
 * panel to the page stack, so the viewport scrolls when the pages are larger than the view.
 */
package com.fr.view.core;

import com.fr.base.core.GraphHelper;
import com.fr.report.PaperSize;
import com.fr.report.ReportPage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * <p/>
 * 后台报表面板.<br>
 * 此面板是专门用来显示后台打印时的页面效果.
 * 所有需要后台预览的页面, 都会显示在此Panel上.
 */
public class InnerPreviewPane extends JPanel implements Scrollable {

    private ReportPage[] reportPages; //报表页数组
    /**
     * When true, paintComponent draws the margin guides, their handles and the column ticks on top
     * of the pages.
     */
    private boolean ajustMargin = false; // 页边距改变中
    /**
     * Holds one of DEFAULT, MARGIN_TOP, MARGIN_LEFT, MARGIN_BOTTOM, MARGIN_RIGHT or COLUMN. Any
     * value other than DEFAULT draws a drag line, and the constant decides whether that line is
     * vertical or horizontal.
     */
    private int dragType = DEFAULT; // 拖拽改变页边距、列宽
    /**
     * Drag line position in page coordinates: an x value for left, right and column drags, and a y
     * value for top and bottom drags.
     */
    private double dragXY = -1; // 拖拽改变页边距、列宽的坐标
    private double columnIndex = -1; // 拖拽改变列宽的移动列的坐标
    public static int DEFAULT = 0; // 非拖拽状态
    public static int MARGIN_TOP = 1; // 页边距上
    public static int MARGIN_LEFT = 2; // 页边距左
    public static int MARGIN_BOTTOM = 3; // 页边距下
    public static int MARGIN_RIGHT = 4; // 页边距右
    public static int COLUMN = 5; // 列宽

    public InnerPreviewPane() {
        // The panel is not opaque, so super.paintComponent does not fill this background and
        // whatever lies behind the panel shows between the pages.
        this.setBackground(new Color(128, 128, 128));
        setOpaque(false);
    }

    /**
     * 获得报表页数组
     *
     * @return 获得报表页数组
     */
    public ReportPage[] getReportPages() {
        return reportPages;
    }

    /**
     * 设置页数组
     *
     * @param reportPages 页面
     */
    public void setReportPages(ReportPage[] reportPages) {
        this.reportPages = reportPages;
    }

    public boolean isAjustMargin() {
        return ajustMargin;
    }

    public void setAjustMargin(boolean ajustMargin) {
        this.ajustMargin = ajustMargin;
    }

    public int getDragType() {
        return dragType;
    }

    public void setDragType(int dragType) {
        this.dragType = dragType;
    }

    public double getDragXY() {
        return dragXY;
    }

    public void setDragXY(double dragXY) {
        this.dragXY = dragXY;
    }

    public double getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(double columnIndex) {
        this.columnIndex = columnIndex;
    }

    /**
     * 打印单页.
     *
     * @param reportPage 报表页
     */
    public void print(ReportPage reportPage) {
        if (reportPage == null) {
            // The cast selects the array overload. A null page clears the pages, so nothing is
            // drawn and the preferred size falls back to A4.
            print((ReportPage[]) null);
        } else {
            print(new ReportPage[]{reportPage});
        }
    }

    /**
     * 打印多页.
     *
     * @param pages 多页页面
     */
    public void print(ReportPage[] pages) {

        reportPages = pages;

        // Needs a parent, which getParent must return. Re-laying out the parent first lets the
        // scroll pane pick up the new preferred size before the repaint, which is requested within
        // 10 ms.
        getParent().validate();
        getParent().doLayout();
        repaint(10);
    }

    /**
     * 后台预览的展示面板.
     *
     * @param g Graphics对象
     */
    public void paintComponent(Graphics g) {

        super.paintComponent(g);
        // With no pages, only the default painting runs.
        if (reportPages == null || reportPages.length <= 0) {
            return;
        }

        Graphics2D g2d = (Graphics2D) g;

        Dimension d = this.getSize();
        ReportPage reportPage = reportPages[0];
        // Centres the stack on the first page's width and leaves an 8-pixel top gap. For example,
        // a panel 900 wide with a page 794 wide shifts right by 53.
        g2d.translate((d.getWidth() - reportPage.getWidth()) / 2D, 8D);

        for (int i = 0; i < reportPages.length; i++) {
            if (i != 0) {
                // Translations add up, and each later page moves down by the first page's height
                // plus 8. Every page is therefore spaced as if it had the first page's height.
                g2d.translate(0, reportPage.getHeight() + 8D);
            }
            reportPages[i].paint(g2d);

            //边框
            g2d.setPaint(UIManager.getColor("controlDkShadow"));
            // Each border uses that page's own width and height at the current translated origin.
            GraphHelper.drawRect(g2d, 0, 0, reportPages[i].getWidth(), reportPages[i].getHeight());
        }

        // After the loop the transform still holds the last page's offset. The guides below are
        // drawn over the last page, which is the same page when there is only one, using the first
        // page's size and margins.
        double pageWidth = reportPage.getWidth();
        double pageHeight = reportPage.getHeight();
        double marginTop = reportPage.getMarginTop();
        double marginLeft = reportPage.getMarginLeft();
        double marginBottom = reportPage.getMarginBottom();
        double marginRight = reportPage.getMarginRight();
        // 拖拽时画4条虚线(触发移动的边界线)
        if (isAjustMargin()) {
            // 上边界
            g2d.setPaint(Color.DARK_GRAY);
            // The bottom and right guides are measured inward from the page edges: the bottom
            // guide sits at pageHeight - marginBottom and the right guide at pageWidth -
            // marginRight.
            GraphHelper.drawLine(g2d, 0, marginTop, pageWidth, marginTop, 7);
            //下边界
            GraphHelper.drawLine(g2d, 0, pageHeight - marginBottom, pageWidth, pageHeight - marginBottom, 7);
            // 左边界
            GraphHelper.drawLine(g2d, marginLeft, 0, marginLeft, pageHeight, 7);
            //右边界
            GraphHelper.drawLine(g2d, pageWidth - marginRight, 0, pageWidth - marginRight, pageHeight, 7);

            g2d.setPaint(Color.BLACK);
            //边界点
            double xOffset = 1.5;
            double length = 8.0;
            GraphHelper.fillRect(g2d, 0, marginTop - xOffset, length, xOffset * 2 + 1);
            GraphHelper.fillRect(g2d, pageWidth - length, marginTop - xOffset, length, xOffset * 2 + 1);

            GraphHelper.fillRect(g2d, marginLeft - xOffset, 0, xOffset * 2 + 1, length);
            GraphHelper.fillRect(g2d, marginLeft - xOffset, pageHeight - length, xOffset * 2 + 1, length);

            GraphHelper.fillRect(g2d, 0, pageHeight - marginBottom - xOffset, length, xOffset * 2 + 1);
            GraphHelper.fillRect(g2d, pageWidth - length, pageHeight - marginBottom - xOffset, length, xOffset * 2 + 1);

            GraphHelper.fillRect(g2d, pageWidth - marginRight - xOffset, 0, xOffset * 2 + 1, length);
            GraphHelper.fillRect(g2d, pageWidth - marginRight - xOffset, pageHeight - length, xOffset * 2 + 1, length);
            double[] widthArray = reportPage.getColumnWidthArray();
            // 列分隔线
            double reCalLeft = marginLeft;
            for (int cc = 0; cc < widthArray.length; cc++) {
                reCalLeft += widthArray[cc];
                GraphHelper.fillRect(g2d, reCalLeft - xOffset, 0, xOffset * 2 + 1, length);
                GraphHelper.drawLine(g2d, reCalLeft, 0, reCalLeft, length * 3 / 2);
            }

            // Drag feedback uses the same page coordinates as the guides. It is drawn only while
            // ajustMargin is true and dragType is not DEFAULT.
            if (getDragType() != DEFAULT) {
                g2d.setPaint(Color.DARK_GRAY);
                if (dragType == MARGIN_LEFT || dragType == MARGIN_RIGHT || dragType == COLUMN) {
                    GraphHelper.drawLine(g2d, getDragXY(), 0, getDragXY(), pageHeight, 7);
                } else if (dragType == MARGIN_TOP || dragType == MARGIN_BOTTOM) {
                    GraphHelper.drawLine(g2d, 0, getDragXY(), pageWidth, getDragXY(), 7);
                }
            }
        }
    }

    /**
     * 首选尺寸.
     *
     * @return 首选尺寸. 如果reportPage为空, 就按A4页面的尺寸进行返回
     */
    public Dimension getPreferredSize() {
        // With no pages, the A4 width and height are scaled by 96.
        if (reportPages == null || reportPages.length <= 0) {
            return new Dimension((int) (PaperSize.PAPERSIZE_A4.getWidth() * 96),
                    (int) (PaperSize.PAPERSIZE_A4.getHeight() * 96));
        }

        // Height is (first page height + 8) * page count + 8, matching the stacking in
        // paintComponent. For example, two pages 1123 high give 2270. Width is only the first
        // page's width, with no side padding.
        return new Dimension((int) reportPages[0].getWidth(),
                (int) Math.ceil((reportPages[0].getHeight() + 8D) * reportPages.length + 8));
    }

    /**
     * 滚动区域的首选尺寸
     *
     * @return 首选尺寸
     */
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect,
                                          int orientation, int direction) {
        switch (orientation) {
            case SwingConstants.HORIZONTAL:
                // One unit step is a tenth of the visible extent, so a view 600 high scrolls 60
                // per step.
                return visibleRect.width / 10;
            case SwingConstants.VERTICAL:
                return visibleRect.height / 10;
            default:
                throw new IllegalArgumentException("Invalid orientation: " + orientation);
        }
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect,
                                           int orientation, int direction) {
        switch (orientation) {
            case SwingConstants.HORIZONTAL:
                // One block step is the whole visible width or height.
                return visibleRect.width;
            case SwingConstants.VERTICAL:
                return visibleRect.height;
            default:
                throw new IllegalArgumentException("Invalid orientation: " + orientation);
        }
    }

    public boolean getScrollableTracksViewportWidth() {
        // Stretches to the viewport when the viewport is wider than the preferred width, so the
        // centring in paintComponent uses the full view. Otherwise the panel keeps its preferred
        // width and scrolls horizontally.
        return (getParent() instanceof JViewport &&
                getParent().getWidth() > getPreferredSize().width);
    }

    public boolean getScrollableTracksViewportHeight() {
        return (getParent() instanceof JViewport &&
                getParent().getHeight() > getPreferredSize().height);
    }
}
