/*
 * Lets the user drag the page margins and column edges of the first shown preview page, then
 * rebuilds the preview with the new sizes. Moving the mouse picks a cursor from a hit test on that
 * page. Pressing stores what was hit as the inner pane's drag type, and for a column edge its
 * column index. Dragging stores the pointer position, in page coordinates, as the pane's drag
 * value. Releasing turns that value into a margin or column width, writes it to both the owner's
 * working report and its backup report, and regenerates the preview from the working report.
 */
package com.fr.view;

import com.fr.base.BaseUtils;
import com.fr.report.Margin;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.core.ReportHelper;
import com.fr.view.core.InnerPreviewPane;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * 可移动的外边距拖动事件
 */
class MarginMouseHandler extends MouseInputAdapter {
    
    /**
     * The owning pane; its innerPreviewPane holds the drag state this handler reads and writes,
     * and its currentReport and backupReport receive the edits.
     */
    private final PreviewPane previewPane;
    
    MarginMouseHandler(PreviewPane previewPane) {
        this.previewPane = previewPane;
    }
    
    /**
     * Must come before mouseDragged and mouseReleased, which do nothing while the drag type is
     * DEFAULT; the hit test may also set the column index that mouseReleased reads.
     */
    public void mousePressed(MouseEvent e) {
        previewPane.innerPreviewPane.setDragType(analyzeMouseOnPosition(e));
        // the guides show while a margin or column edge is dragged
        previewPane.innerPreviewPane.setAjustMargin(previewPane.innerPreviewPane.getDragType() != InnerPreviewPane.DEFAULT);
    }

    public void mouseReleased(MouseEvent e) {
        int dragType = previewPane.innerPreviewPane.getDragType();
        if(dragType != InnerPreviewPane.DEFAULT) {
            // In this class a non-DEFAULT drag type is set only from the hit test, which returns
            // DEFAULT when there are no pages, so a page existed when the drag began.
            ReportPage reportPage = previewPane.innerPreviewPane.getReportPages()[0];                
            double reportPageWidth = reportPage.getWidth();
            double reportPageHeight = reportPage.getHeight();
            double marginLeft = reportPage.getMarginLeft();                
            double dragXY = previewPane.innerPreviewPane.getDragXY();
            Margin margin = previewPane.currentReport.getReportSettings().getMargin();
            Margin backupMargin = previewPane.backupReport.getReportSettings().getMargin();            
            if(dragType == InnerPreviewPane.MARGIN_TOP) {
                // The drag value is capped at half the page height, then divided by 72 and scaled
                // by 3/4; e.g. a value of 96 gives 96 / 72 * 3 / 4 = 1.0, and Math.max keeps a
                // drag above the page from giving a negative margin.
                dragXY = dragXY > reportPageHeight /2 ? reportPageHeight /2 : dragXY;
                double top = Math.max(0, dragXY / 72D * 3 / 4);
                margin.setTop(top);
                // The backup takes the value read back from the working margin, so both hold
                // whatever the setter stored.
                backupMargin.setTop(margin.getTop());
            } else if (dragType == InnerPreviewPane.MARGIN_LEFT) {
                dragXY = dragXY > reportPageWidth / 2 ? reportPageWidth / 2 : dragXY;
                double left = Math.max(0, dragXY / 72D * 3 / 4);
                margin.setLeft(left);
                backupMargin.setLeft(margin.getLeft());
            } else if(dragType == InnerPreviewPane.MARGIN_BOTTOM) {
                // Bottom is measured up from the page's lower edge and the value is raised to at
                // least half the height; e.g. height 800 and value 704 give (800 - 704) / 72 * 3 /
                // 4 = 1.0.
                dragXY = dragXY < reportPageHeight / 2 ? reportPageHeight / 2 : dragXY;
                double bottom = Math.max(0, (reportPageHeight - dragXY) / 72D * 3 / 4) ;
                margin.setBottom(bottom);
                backupMargin.setBottom(margin.getBottom());
            } else if(dragType == InnerPreviewPane.MARGIN_RIGHT) {
                dragXY = dragXY < reportPageWidth / 2 ? reportPageWidth / 2 : dragXY;
                double right = Math.max(0, (reportPageWidth - dragXY) / 72D * 3 / 4) ;
                margin.setRight(right);
                backupMargin.setRight(margin.getRight());
            } else if(dragType == InnerPreviewPane.COLUMN) {
                // Walks the columns' right edges from the left margin; the first edge that either
                // belongs to the dragged column or already lies right of the drop point decides
                // the change.
                double[] widths = reportPage.getColumnWidthArray();
                double left = marginLeft;
                for(int i = 0; i < widths.length; i++) {
                    left += widths[i];
                    if(i == previewPane.innerPreviewPane.getColumnIndex()) {
                        
                        // Moves the dragged column's right edge to the drop point by widening or
                        // narrowing that column alone; columns to its right keep their widths.
                        if(dragXY >= left) {
                            previewPane.currentReport.setColumnWidth(i, widths[i] + (dragXY - left));
                        } else {
                            previewPane.currentReport.setColumnWidth(i, widths[i] - (left - dragXY)); 
                        }
                        previewPane.backupReport.setColumnWidth(i, previewPane.currentReport.getColumnWidth(i));
                        break;
                    } else if(left > dragXY) {
                        previewPane.currentReport.setColumnWidth(i, widths[i] - (left - dragXY)); 
                        previewPane.backupReport.setColumnWidth(i, previewPane.currentReport.getColumnWidth(i));    
                        for(int j = i + 1; j <= previewPane.innerPreviewPane.getColumnIndex(); j++) {
                            previewPane.currentReport.setColumnWidth(j, 0.0);
                            previewPane.backupReport.setColumnWidth(j, previewPane.currentReport.getColumnWidth(j));  
                        }
                        break;
                    }
                }
            }
            // Regenerates from currentReport after clearing formula results.
            // print(Iterator) returns paging to the first group.
            previewPane.innerPreviewPane.setDragType(InnerPreviewPane.DEFAULT);
            previewPane.innerPreviewPane.setAjustMargin(false);
            ReportHelper.clearFormulaResult(previewPane.currentReport);
            // a report is executed as its pages are made, so the pages come from a copy
            try {
                previewPane.print(((Report) previewPane.currentReport.clone()).generateReportPageIterator());
            } catch (CloneNotSupportedException exp) {
                // A clone failure is rethrown unchecked because the listener method cannot declare
                // it.
                throw new RuntimeException(exp.getMessage(), exp);
            }
        }            
    }

    /**
     * Only records the pointer along the dragged axis and repaints; no report changes until
     * release.
     */
    public void mouseDragged(MouseEvent e) {
        int dragType = previewPane.innerPreviewPane.getDragType();
        if(dragType != InnerPreviewPane.DEFAULT) {
            ReportPage page = previewPane.innerPreviewPane.getReportPages()[0];
            Dimension dim = previewPane.innerPreviewPane.getSize();
            if(dragType == InnerPreviewPane.MARGIN_LEFT || dragType == InnerPreviewPane.MARGIN_RIGHT
                    || dragType == InnerPreviewPane.COLUMN) {
                // Subtracts the gap (pane width - page width) / 2, which is 0 when the pane is no
                // wider than the page; e.g. pane 1000, page 800 and pointer 300 give 200.
                double x = e.getX() - Math.max(0, (dim.getWidth() - page.getWidth()) / 2);
                previewPane.innerPreviewPane.setDragXY(x);
            } else if(dragType == InnerPreviewPane.MARGIN_TOP || dragType== InnerPreviewPane.MARGIN_BOTTOM) {
                double y = e.getY() - Math.max(0, (dim.getHeight() - page.getHeight()) / 2);
                previewPane.innerPreviewPane.setDragXY(y);
            }
            previewPane.innerPreviewPane.repaint();
        }
    }

    /**
     * Uses the same hit test as mousePressed, so hovering may already set the column index;
     * mousePressed repeats the test, keeping the index in step with the pressed edge.
     */
    public void mouseMoved(MouseEvent e) {
        int position = analyzeMouseOnPosition(e);
        if(position == InnerPreviewPane.MARGIN_LEFT || position == InnerPreviewPane.MARGIN_RIGHT
                || position == InnerPreviewPane.COLUMN) {
            previewPane.innerPreviewPane.setCursor(
                    Toolkit.getDefaultToolkit().createCustomCursor(BaseUtils.readImage("/com/fr/cell/images/cursor/cursor_hmove.gif"), new Point(16,16), 
                    "her_move"));            
        } else if(position == InnerPreviewPane.MARGIN_TOP || position == InnerPreviewPane.MARGIN_BOTTOM) {
            previewPane.innerPreviewPane.setCursor(
                    Toolkit.getDefaultToolkit().createCustomCursor(BaseUtils.readImage("/com/fr/cell/images/cursor/cursor_vmove.gif"), new Point(16,16), 
                    "ver_move")); 
        } else {
            previewPane.innerPreviewPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Tests only the first page, in page coordinates, with a tolerance of 3 either side. Margins
     * come before column edges, in the order left, right, top, bottom, so when two lines are both
     * within 3 of the pointer the earlier one wins.
     */
    private int analyzeMouseOnPosition(MouseEvent e) {
        int position = InnerPreviewPane.DEFAULT;
        if (previewPane.innerPreviewPane.getReportPages() == null || previewPane.innerPreviewPane.getReportPages().length == 0) {
            return position;
        }
        ReportPage reportPage = previewPane.innerPreviewPane.getReportPages()[0];
        double reportPageWidth = reportPage.getWidth();
        double reportPageHeight = reportPage.getHeight();
        double marginTop = reportPage.getMarginTop();
        double marginLeft = reportPage.getMarginLeft();  
        double marginBottom = reportPage.getMarginBottom();
        double marginRight = reportPage.getMarginRight();
        
        Dimension dim = previewPane.innerPreviewPane.getSize();
        int x0 = e.getX() - (int)Math.max(0, (dim.getWidth() - reportPage.getWidth()) / 2);
        int y0 = e.getY() - (int)Math.max(0, (dim.getHeight() - reportPage.getHeight()) / 2);
        if(x0 >= marginLeft - 3 && x0 <= marginLeft + 3) {
            return InnerPreviewPane.MARGIN_LEFT;
        }
        if(x0 >= reportPageWidth - marginRight - 3 && x0 <= reportPageWidth - marginRight + 3) {
            return InnerPreviewPane.MARGIN_RIGHT;
        }            
        if(y0 >= marginTop - 3 && y0 <= marginTop + 3) {
            return InnerPreviewPane.MARGIN_TOP;
        }             
        if(y0 >= reportPageHeight - marginBottom - 3 && y0 <= reportPageHeight - marginBottom + 3) {
            return InnerPreviewPane.MARGIN_BOTTOM;
        }
        // Column edges are running sums of the widths from the left margin; a hit stores the
        // column index for mouseReleased.
        double widths[] = reportPage.getColumnWidthArray();
        double left = marginLeft;
        for(int i = 0; i < widths.length; i++) {
            left += widths[i];
            if(x0 >= left - 3 && x0 <= left + 3) {
                previewPane.innerPreviewPane.setColumnIndex(i);
                return InnerPreviewPane.COLUMN;
            }
        }
        return position;
    }
}
