/*
 * Turns report pages into an RTF document through iText's RtfWriter2, one document page per report
 * page, with sizes and margins scaled by 3/4. Each page with paint elements becomes one table on a
 * grid of the page's columns by rows. A first pass fills every grid position that no cell element
 * covers with a blank bordered cell. A second pass adds a cell for each CellPaintElement, built by
 * createCellFromCellPaintElement and styled by applyStyleToRtfCell, and copies its bottom and
 * right borders onto the neighbouring cells. The output stream is closed when exporting ends,
 * whether or not it succeeds.
 */
package com.fr.report.io;

import com.fr.base.BaseUtils;
import com.fr.base.FRFont;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.GraphHelper;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.UploadedImage;
import com.fr.report.core.paint.CellPaintElement;
import com.fr.report.core.paint.PaintElement;
import com.fr.report.core.paint.PaintUtil;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Row;
import com.lowagie.text.Table;
import com.lowagie.text.rtf.RtfWriter2;
import com.lowagie.text.rtf.table.RtfBorderGroup;
import com.lowagie.text.rtf.table.RtfCell;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.swing.SwingConstants;

public class WordExporter extends AbstractExporter {

    public WordExporter() {
        super();
    }

    public WordExporter(OutputStream out) throws IOException {
        super(out);
    }

    /**
     * The file's stream is opened here; exportReport(Iterator) closes it in its finally block.
     */
    public WordExporter(File file) throws IOException {
        this(new FileOutputStream(file));
    }

    public WordExporter(String filePath) throws IOException {
        this(new File(filePath));
    }

    /**
     * Uses the report's own page iterator, so a report is exported exactly as a page iterator is.
     */
    public void exportReport(Report report) throws Exception {
        exportReport(report.generateReportPageIterator());
    }

    /**
     * A Painter or UploadedImage value is first drawn into an ARGB image the size of the paint
     * rectangle, and any image is then embedded as PNG. Any other value becomes formatted text
     * with the given leading. The method returns null only for a null value, and the caller then
     * adds nothing at that position.
     */
    private Cell createCellFromCellPaintElement(CellPaintElement paintElement, float leading) throws Exception {
        Style style = paintElement.getStyle();
        Object value = paintElement.getValue();
        RtfCell cell = null;
        if (value != null) {
            if (value instanceof Painter) {
                // The width is cut to 96.5 percent before truncation: a 100-wide rectangle gives
                // 96.5, so the image is 96 pixels wide; a width under about 1.04 or a height under
                // 1 truncates to 0, which BufferedImage rejects.
                double width = paintElement.getPaintRectangle().getWidth() * 9.65 / 10.0;
                double height = paintElement.getPaintRectangle().getHeight();
                BufferedImage localImage = new BufferedImage((int) width, (int) height, BufferedImage.TYPE_INT_ARGB);
                // The Painter draws onto the image's own graphics at the computed size, and the
                // graphics are disposed once it finishes.
                Graphics2D g2d = localImage.createGraphics();
                ((Painter) value).paint(g2d, width, height, style);
                g2d.dispose();
                value = localImage;
            } else if (value instanceof UploadedImage) {
                double width = paintElement.getPaintRectangle().getWidth() * 9.65 / 10.0;
                double height = paintElement.getPaintRectangle().getHeight();
                BufferedImage localImage = new BufferedImage((int) width, (int) height, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = localImage.createGraphics();
                // The uploaded image is laid out inside the same scaled box according to the
                // style's image layout.
                GraphHelper.paintImage(g2d, (int) width, (int) height, ((UploadedImage) value).getImage(),
                        style, style.getImageLayout(), -1, -1);
                g2d.dispose();
                value = localImage;
            }

            // 判断是否为图片
            if (value instanceof Image) {
                // The image is encoded to PNG bytes in memory so that iText can build its own
                // image object from them.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                Image image = (Image) value;
                BaseUtils.writeImage(image, "png", out);
                com.lowagie.text.Image foregroundImage = com.lowagie.text.Image.getInstance(out.toByteArray());
                // Scales from pixels to points (3/4), as the page sizes are.
                foregroundImage.scaleAbsolute(image.getWidth(null) * 3 / 4F, image.getHeight(null) * 3 / 4F);
                cell = new RtfCell(foregroundImage);
            } else {
                // The value is formatted with the style's format, and the style's font is shrunk
                // by convertFRFontToSmallFont.
                String valueStr = PaintUtil.valueToText(value, style.getFormat());
                Paragraph paragraph = new Paragraph(new Chunk(valueStr, convertFRFontToSmallFont(style.getFRFont())));
                paragraph.setLeading(leading);
                cell = new RtfCell(paragraph);
            }
        }
        // Spans let one cell take several grid positions, and the style sets its background,
        // borders and alignment.
        if (cell != null) {
            cell.setColspan(paintElement.getColumnSpan());
            cell.setRowspan(paintElement.getRowSpan());
            applyStyleToRtfCell(cell, style);
        }
        return cell;
    }

    /**
     * 应用样式
     *
     * @param cell  RtfCell
     * @param style 样式
     */
    private void applyStyleToRtfCell(RtfCell cell, Style style) {
        // Only a plain color background is carried over; other background types are left out.
        if (style.getBackground() instanceof ColorBackground) {
            // A ColorBackground sets the cell background; with any other background the cell's
            // background is left unchanged.
            Color color = ((ColorBackground) style.getBackground()).getColor();

            cell.setBackgroundColor(color);
        }
        // 四个方向的边框都要设置，无边框时用白色细线
        RtfBorderGroup border = new RtfBorderGroup();
        // Each side gets its own border: 1, 4, 2 and 8 are paired with the top, left, bottom and
        // right values. A side with a nonzero line style uses the width from
        // GraphHelper.getLineStyleSize and the style's color for that side.
        if (style.getBorderTop() != 0) {
            border.addBorder(1, 1,
                    GraphHelper.getLineStyleSize(style.getBorderTop()), style.getBorderTopColor());
        } else {
            border.addBorder(1, 1, 1f, Color.WHITE);
        }

        if (style.getBorderLeft() != 0) {
            border.addBorder(4, 1,
                    GraphHelper.getLineStyleSize(style.getBorderLeft()), style.getBorderLeftColor());
        } else {
            border.addBorder(4, 1, 1f, Color.WHITE);
        }

        if (style.getBorderBottom() != 0) {
            border.addBorder(2, 1,
                    GraphHelper.getLineStyleSize(style.getBorderBottom()), style.getBorderBottomColor());
        } else {
            border.addBorder(2, 1, 1f, Color.WHITE);
        }
        if (style.getBorderRight() != 0) {
            border.addBorder(8, 1,
                    GraphHelper.getLineStyleSize(style.getBorderRight()), style.getBorderRightColor());
        } else {
            border.addBorder(8, 1, 1f, Color.WHITE);
        }
        // The borders are applied only after all four sides are in the group.
        cell.setBorders(border);

        // 将报表的对齐方式转换为 iText 的对齐方式
        int horizontalAlignment = style.getHorizontalAlignment();
        // Horizontal values other than LEFT, CENTER and RIGHT leave the cell's horizontal
        // alignment unchanged.
        if (horizontalAlignment == SwingConstants.LEFT) {
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
        } else if (horizontalAlignment == SwingConstants.CENTER) {
            cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
        } else if (horizontalAlignment == SwingConstants.RIGHT) {
            cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
        }

        // Vertical values other than TOP, CENTER and BOTTOM likewise leave the vertical alignment
        // unchanged.
        if (style.getVerticalAlignment() == SwingConstants.TOP) {
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
        } else if (style.getVerticalAlignment() == SwingConstants.CENTER) {
            cell.setVerticalAlignment(Cell.ALIGN_MIDDLE);
        } else if (style.getVerticalAlignment() == SwingConstants.BOTTOM) {
            cell.setVerticalAlignment(Cell.ALIGN_BOTTOM);
        }
    }

    // 将font转换成合理大小的font
    private Font convertFRFontToSmallFont(FRFont frfont) {
        // Font size is scaled by 0.65 (a size of 10 becomes 6.5), and the face is always
        // Helvetica; the style and foreground color are kept.
        return new Font(Font.HELVETICA, frfont.getSize() * 0.65F,
                frfont.getStyle(), frfont.getForeground());
    }

    /**
     * The cell at a position of the table, read through its rows (Table.getElement is private).
     */
    private static Object getElement(Table table, int row, int column) {
        // Skips whole rows to reach the requested one: for row 2, two rows are passed over and the
        // third row's cell is returned. A row past the end gives null.
        Iterator rows = table.iterator();
        for (int i = 0; i < row && rows.hasNext(); i++) {
            rows.next();
        }
        return rows.hasNext() ? ((Row) rows.next()).getCell(column) : null;
    }

    /**
     * Pages are handled one at a time; a null page adds nothing but still counts toward the page
     * breaks.
     */
    public void exportReport(Iterator iterator) throws Exception {
        Document document = new Document();
        try {
        // 创建 RtfWriter 对象，此对象将负责将 RTF 输出发送到输出流
        RtfWriter2.getInstance(document, getOutputStream()); //创建相应Word的document
        // The RTF writer is attached to the document before it is opened, so everything added
        // afterwards goes to the output stream.
        document.open(); // 打开文档

        ReportPage page;
        Paragraph para;
        PaintElement e;
        Table table;
        while (iterator.hasNext()) {
            page = (ReportPage) iterator.next();
            if (page != null) {
                // Report sizes are scaled by 3/4 into points: a page 800 wide becomes 600.
                float w = (float) (page.getWidth() * (3d / 4d)),
                        h = (float) (page.getHeight() * (3d / 4d));
                document.setPageSize(new Rectangle(w, h));

                // Margins are passed in the order left, right, top, bottom, each scaled by 3/4.
                document.setMargins((float) page.getMarginLeft() * 3 / 4F,
                        (float) page.getMarginRight() * 3 / 4F,
                        (float) page.getMarginTop() * 3 / 4F,
                        (float) page.getMarginBottom() * 3 / 4F);
                int size = page.getPaintElementCount();
                // A page with no paint elements adds no table, but a page break still follows if
                // more pages come.
                if (size != 0) {
                    int columns = page.getColumnWidthArray().length,
                            rows = page.getRowHeightArray().length;
                    // The grid has one column per column width and one row per row height of the
                    // page.
                    table = new Table(columns, rows);
                    table.setBorderColor(Color.WHITE);
                    table.setAlignment(Table.ALIGN_TOP);
                    table.setPadding(2F);
                    double[] width = page.getColumnWidthArray();
                    double totalWidth = 0;
                    for (int i = 0; i < columns; i++) {
                        totalWidth += width[i];
                    }

                    // 按列宽总和换算表格宽度
                    table.setWidth((float) totalWidth * 0.135F);
                    float[] widths = new float[columns];
                    for (int i = 0; i < columns; i++) {
                        // Each column width is scaled by 3/4, so the columns keep the same
                        // proportions as in the report.
                        widths[i] = (float) (width[i] * (3d / 4d));
                    }
                    table.setWidths(widths);
                    double[] rowHeight = page.getRowHeightArray();
                    float[] fRowHeights = new float[rowHeight.length];
                    for (int i = 0; i < fRowHeights.length; i++) {
                        // These float row heights are used only to derive paragraph leading (0.6
                        // of the row height), not to size table rows.
                        fRowHeights[i] = (float) rowHeight[i];
                    }
                    Cell cell;
                    Style style;
                    // Blank filler cells use the default style.
                    style = Style.DEFAULT_STYLE;
                    boolean find;
                    // 未被任何单元格覆盖的位置用空白单元格填充
                    for (int rowIndex = 0; rowIndex < rowHeight.length; rowIndex++) {    // 行数R
                        for (int k = 0; k < widths.length; k++) {
                            find = false;
                            for (int j = 0; j < size; j++) {
                                e = page.getPaintElement(j);
                                if (e instanceof CellPaintElement) {
                                    CellPaintElement cce = (CellPaintElement) e;
                                    if (ReportUtils.contains(cce.getColumn(), cce.getRow(), cce.getColumnSpan(),
                                            cce.getRowSpan(), k, rowIndex)) {
                                        find = true;
                                        break;
                                    }
                                }
                            }
                            if (!find) {
                                FRFont frFont = style.getFRFont();
                                // The blank holds three spaces in the default font, shrunk, with a
                                // leading of 0.6 times the row height: a row 20 high gives 12.
                                para = new Paragraph((float) (fRowHeights[rowIndex] * 0.6), "   ",
                                        convertFRFontToSmallFont(frFont));
                                cell = new RtfCell(para);
                                // The border width is set first, then applyStyleToRtfCell rebuilds
                                // the borders from the default style.
                                cell.setBorderWidth(1f);
                                applyStyleToRtfCell((RtfCell) cell, style);
                                table.addCell(cell, rowIndex, k);
                            }
                        }
                    }

                    // Cells are added in paint-element order at their own row and column; a null
                    // value leaves its covered positions empty.
                    for (int j = 0; j < size; j++) {
                        e = page.getPaintElement(j);
                        if (e instanceof CellPaintElement) {
                            CellPaintElement cce = (CellPaintElement) e;
                            int row = cce.getRow(), column = cce.getColumn();
                            // 行距固定为行高的 0.6 倍
                            cell = createCellFromCellPaintElement(cce, (float) (fRowHeights[row] * 0.6));
                            if (cell != null) {
                                table.addCell(cell, row, column);
                            }
                            Style style1 = cce.getStyle();
                            if (style1 != null) {
                                // A bottom border is copied as the top border of the cell below,
                                // but only when that row lies inside the grid and the position
                                // already holds an RtfCell. That cell's borders and alignment are
                                // rebuilt from a style derived from the default with only the top
                                // side set.
                                if (style1.getBorderBottom() != 0 && row + 1 < rows) {
                                    Object preCell = getElement(table, row + 1, column);
                                    if (preCell instanceof RtfCell) {
                                        applyStyleToRtfCell((RtfCell) preCell,
                                                Style.DEFAULT_STYLE.deriveBorderTop(style1.getBorderBottom(), style1.getBorderBottomColor()));
                                    }
                                }
                                // A right border is copied in the same way, as the left border of
                                // the cell to its right within the grid.
                                if (style1.getBorderRight() != 0 && column + 1 < columns) {
                                    Object preCell = getElement(table, row, column + 1);
                                    if (preCell instanceof RtfCell) {
                                        applyStyleToRtfCell((RtfCell) preCell,
                                                Style.DEFAULT_STYLE.deriveBorderLeft(style1.getBorderRight(), style1.getBorderRightColor()));
                                    }
                                }
                            }
                        }
                    }
                    document.add(table);
                }
            }
            // A page break is added only while more pages follow, so there is no empty page at the
            // end.
            if (iterator.hasNext()) {
                document.newPage();
            }
        }
        if (document != null) {
            // Closing the document finishes writing the RTF to the stream.
            document.close(); // 关闭文档
        }
        } finally {
            // The stream is closed even when exporting fails, so it cannot be written to again
            // afterwards.
            getOutputStream().close();
        }

    }
}
