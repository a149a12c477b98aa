package com.fr.report.core.paint;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.list.DoubleList;
import com.fr.report.CellElement;
import com.fr.report.cellElement.BarcodeAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.barcode.BarCodeUtils;
import com.fr.report.core.barcode.BarcodeException;
import com.fr.report.core.barcode.BarcodeImpl;
import com.fr.report.painter.BiasTextPainter;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public class PaintUtil {

    private static Hashtable fontAttributeMapCache = new Hashtable();

    private PaintUtil() {
    }

    /**
     * 绘制单元格
     *
     * @param g2d      java2D
     * @param ce       单元格元素
     * @param cellRect 单元格矩形
     * @param clip     剪辑矩形
     */
    public static void paintCellElement(Graphics2D g2d, CellElement ce, Rectangle2D cellRect, Rectangle2D clip) {
        Style style = ce.getStyle();
        Object value = ce.getValue();
        Format fm = style.getFormat();
        String text = valueToText(value, fm);
        PaintUtil.paintCellStyleString(g2d, cellRect, clip, text, style);
    }

    /**
     * 将对象根据 Format 转换成字符串
     *
     * @param value 对象值
     * @param fm    格式
     * @return 字符串
     */
    public static String valueToText(Object value, Format fm) {
        String text = "";
        if (value != null) {
            if (value instanceof Formula) {
                Formula formula = (Formula) value;
                value = formula.getResult();
                if (value == null) {
                    return formula.toString();
                }
            }
            if (fm != null) {
                if (fm instanceof DateFormat) {
                    if (value instanceof Date) {
                        try {
                            text = fm.format(value);
                        } catch (Exception e) {
                            text = Utils.objectToString(value);
                        }

                    } else {
                        text = Utils.objectToString(value);
                    }
                } else if (fm instanceof NumberFormat) {
                    if (value instanceof Number) {
                        try {
                            double dv = ((Number) value).doubleValue();
                            text = ((NumberFormat) fm).format(dv);
                        } catch (Exception ignore) {
                            text = Utils.objectToString(value);
                        }
                    } else {
                        text = Utils.objectToString(value);
                        try {
                            text = ((NumberFormat) fm).format(Double.parseDouble(text));
                        } catch (Exception ignore) {
                        }
                    }
                } else {
                    try {
                        text = fm.format(value);
                    } catch (Exception ignore) {
                        text = Utils.objectToString(value);
                    }
                }
            } else {
                text = Utils.objectToString(value);
            }
        }
        return text;
    }

    public static List getLineTextList(String text, Style style, double w) {
        List textList = new ArrayList();
        if (text != null && text.length() > 0) {
            if (style == null) {
                style = Style.DEFAULT_STYLE;
            }
            if (style.getRotation() != 0) {
                textList.add(text);
                return textList;
            }
            FRFont cf = style.getFRFont();
            FontMetrics tfm = GraphHelper.getFontMetrics(cf);
            if (style.getTextStyle() != 0) {
                StringBuffer compareText = new StringBuffer();
                for (int i = 0; (i < text.length()) || (compareText.length() > 0); i++) {
                    if (i < text.length()) {
                        char ch = text.charAt(i);
                        if (ch == '\n') {
                        } else if (ch == '\\') {
                            if (((i + 1) < text.length()) && (text.charAt(i + 1) == 'n')) {
                                i++;
                            } else {
                                compareText.append(ch);
                                continue;
                            }
                        } else {
                            compareText.append(ch);
                            continue;
                        }
                    }
                    textList.add(compareText.toString());
                    compareText.delete(0, compareText.length());
                }
                return textList;
            }
            w = w - style.getLeftIndent() - style.getRightIndent();
            int prep = 0;
            int pw = 0;
            boolean spaceBefore = true;

            StringBuffer textLine = new StringBuffer();
            StringBuffer wordBuffer = new StringBuffer();
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                //如果是空格,则可以换行
                if (ch == ' ' && spaceBefore == false) {
                    if (prep + pw <= w) {
                        textLine.append(wordBuffer).append(ch);
                        prep += pw + tfm.charWidth(ch);
                        wordBuffer.delete(0, wordBuffer.length());
                        pw = 0;
                    }
                } else {
                    //换行
                    if (ch == '\n') {
                        textList.add(textLine.append(wordBuffer).toString());
                        wordBuffer.delete(0, wordBuffer.length());
                        pw = 0;
                        textLine.delete(0, textLine.length());
                        prep = 0;
                        continue;
                    }
                    spaceBefore = ch == ' ';
                    if (ch == '\\') {
                        if (((i + 1) < text.length()) && (text.charAt(i + 1) == 'n')) {
                            i++;
                            textList.add(textLine.append(wordBuffer).toString());
                            wordBuffer.delete(0, wordBuffer.length());
                            pw = 0;
                            textLine.delete(0, textLine.length());
                            prep = 0;
                            continue;
                        } else {
                            wordBuffer.append(ch);
                            pw += tfm.charWidth(ch);
                        }
                    } else {
                        wordBuffer.append(ch);
                        pw += tfm.charWidth(ch);
                    }

                }
                if (prep + pw > w) {
                    if (prep > 0) {
                        textList.add(textLine.toString());
                        textLine.delete(0, textLine.length());
                        prep = 0;
                        if (pw > w) {
                            textList.add(wordBuffer.substring(0, wordBuffer.length() - 1));
                            wordBuffer.delete(0, wordBuffer.length() - 1);
                            pw = tfm.charWidth(ch);
                        }
                    } else {
                        //如果一个单词都放不下单元格,那么就截取放得下的部分
                        textList.add(wordBuffer.substring(0, wordBuffer.length() - 1));
                        wordBuffer.delete(0, wordBuffer.length() - 1);
                        pw = tfm.charWidth(ch);
                    }
                }
            }

            textList.add(textLine.append(wordBuffer).toString());
            return textList;
        }
        return textList;
    }

    public static List getLineTextList(String text, Style style, double w, int textDirection) {
        FRFont cf;
        if (style != null && style.getVerticalText() != 1) {
            return getLineTextList(text, style, w);
        }
        List textList = new ArrayList();
        if (text != null && text.length() > 0) {
            if (style == null) {
                return getLineTextList(text, Style.DEFAULT_STYLE, w);
            }
            if (style.getRotation() != 0) {
                textList.add(text);
                return textList;
            }
            List tempList = new ArrayList();

            int cw = 0;
            cf = style.getFRFont();
            FontMetrics tfm = GraphHelper.getFontMetrics(cf);
            int th = tfm.getHeight();
            if (style.getTextStyle() == 0) {
                w = w - style.getLeftIndent() - style.getRightIndent();
                int prep = 0;
                boolean spaceBefore = true;
                int length = 0;
                StringBuffer textLine = new StringBuffer();
                for (int i = 0; i < text.length(); i++) {
                    char ch = text.charAt(i);

                    //文字之后的空格跳过
                    if (ch == ' ' && !spaceBefore) {
                        continue;
                    } else {
                        //换行
                        if (ch == '\n') {
                            tempList.add(textLine.toString());
                            textLine.delete(0, textLine.length());
                            length = 0;
                            prep = 0;
                            continue;
                        }
                        spaceBefore = ch == ' ';
                        if (ch == '\\') {
                            if (((i + 1) < text.length()) && (text.charAt(i + 1) == 'n')) {
                                i++;
                                tempList.add(textLine.toString());
                                textLine.delete(0, textLine.length());
                                prep = 0;
                                length++;
                                cw = Math.max(cw, length);
                                length = 0;
                                continue;
                            } else {
                                textLine.append(ch);
                                prep += th;
                                length++;
                                cw = Math.max(cw, length);
                            }
                        } else {
                            textLine.append(ch);
                            prep += th;
                            length++;
                            cw = Math.max(cw, length);
                        }

                    }
                    if (prep > w) {

                        tempList.add(textLine.substring(0, textLine.length() - 1));
                        textLine.delete(0, textLine.length() - 1);
                        prep = th;
                        cw = Math.max(cw, length - 1);
                        length = 1;
                    }
                }

                tempList.add(textLine.toString());
            } else {
                StringBuffer compareText = new StringBuffer();
                for (int i = 0; (i < text.length()); i++) {
                    if (i < text.length()) {
                        char ch = text.charAt(i);
                        if (ch == '\n') {
                        } else if (ch == '\\') {
                            if (((i + 1) < text.length()) && (text.charAt(i + 1) == 'n')) {
                                i++;
                            } else {
                                compareText.append(ch);
                                cw++;
                            }
                        } else {
                            compareText.append(ch);
                            cw++;
                        }
                    }

                }
                tempList.add(compareText.toString());
                compareText.delete(0, compareText.length());
            }

            boolean vertical90 = (textDirection == 1);

            for (int j = 0; j < cw; j++) {
                StringBuffer sb = new StringBuffer();

                if (vertical90) {
                    for (int k = 0; k < tempList.size(); k++) {
                        if (((String) tempList.get(k)).length() > j) {
                            char tch = ((String) tempList.get(k)).charAt(j);
                            sb.append(tch);
                            if (tfm.charWidth(tch) == 6) {
                                sb.append(' ');
                            }
                        } else {
                            sb.append(' ');
                            sb.append(' ');
                        }
                    }
                } else {
                    for (int k = tempList.size() - 1; k >= 0; k--) {
                        if (((String) tempList.get(k)).length() > j) {
                            char tch = ((String) tempList.get(k)).charAt(j);
                            sb.append(tch);
                            if (tfm.charWidth(tch) == 6) {
                                sb.append(' ');
                            }
                        } else {
                            sb.append(' ');
                            sb.append(' ');
                        }
                    }
                }
                textList.add(sb.toString());

            }
            return textList;
        }
        return textList;
    }

    public static double analyzeCellElementPreferredHeight(CellElement ce, double w) {
        Object value = ce.getValue();
        Style style = ce.getStyle();
        if (value instanceof Formula) {
            if (((Formula) value).getResult() != null) {
                value = ((Formula) value).getResult();
            } else {
                value = "";
            }
        }
        String text = PaintUtil.valueToText(value, style.getFormat());
        return analyzeCellElementPreferredHeight(text, style, w, null);
    }

    public static double analyzeCellElementPreferredHeight(String text, Style style, double w, DoubleList boundsList) {
        if (style == null) {
            style = Style.DEFAULT_STYLE;
        }
        if (text != null && text.length() > 0) {
            if (style.getRotation() != 0) {
                return GraphHelper.stringDimension(text,
                        style.getFRFont(), -style.getRotation(),
                        BaseCoreConstants.DEFAULT_FRC).getHeight();
            }
            List textList = PaintUtil.getLineTextList(text, style, w);
            FRFont cf = style.getFRFont();
            FontMetrics tfm = GraphHelper.getFontMetrics(cf);
            double th = tfm.getHeight();

            if (boundsList != null && boundsList.size() > 0) {
                double y = 0;
                int b = -1;
                for (int i = 0; i < textList.size(); i++) {
                    b = -1;
                    for (int j = 0; j < boundsList.size(); j++) {
                        if (boundsList.get(j) > y && boundsList.get(j) < y + th) {
                            b = j;
                            i--;
                            break;
                        }
                    }
                    if (b != -1) {
                        y = boundsList.get(b);
                        break;
                    } else {
                        y += th;
                    }
                }
                if (b != -1) {
                    return boundsList.get(b);
                }
                return y + tfm.getLeading();
            } else {
                return th * textList.size();
            }
        }
        return 0;
    }

    /**
     * 绘制样式字符串
     *
     * @param g2d      java2D
     * @param cellRect 单元格矩形
     * @param clip     剪辑矩形
     * @param text     文本
     * @param style    格式
     */
    public static void paintCellStyleString(Graphics2D g2d, Rectangle2D cellRect, Rectangle2D clip, String text, Style style) {

        Shape tmpClip = g2d.getClip();

        g2d.translate(cellRect.getX(), cellRect.getY());
        g2d.clip(clip);
        paintCellStyleString(g2d, cellRect.getWidth(), cellRect.getHeight(), text, style);
        g2d.translate(-cellRect.getX(), -cellRect.getY());
        g2d.setClip(tmpClip);
    }

    public static void paintCellStyleString(Graphics2D g2d, double eW, double eH, String text, Style style) {
        paintCellStyleString(g2d, eW, eH, text, style, null);
    }


    /**
     * 绘制样式字符
     *
     * @param g2d      java2D
     * @param eW       单元格矩形宽
     * @param eH       单元格矩形高
     * @param text     文本
     * @param style    格式
     * @param boundsList 合并单元格belongAreaList
     */
    public static void paintCellStyleString(Graphics2D g2d, double eW, double eH, String text, Style style, DoubleList boundsList) {
        if (text == null || text.length() < 0) {
            return;
        }
        if (style == null) {
            style = Style.DEFAULT_STYLE;
        }
        FontRenderContext frc = g2d.getFontRenderContext();
        FRFont frFont = style.getFRFont();
        Locale loc = FRContext.getFRContext().getLocale();
        if (Locale.ENGLISH.equals(loc)) {
            if (text.startsWith("\u2193") || text.startsWith("\u2192")) {
                frFont = FRFont.getInstance("Dialog", frFont.getStyle(), frFont.getSize());
            }
        }

        if (!ComparatorUtils.equals(frFont, g2d.getFont())) {
            g2d.setFont(frFont);
        }
        Color foreground = frFont.getForeground();
        if (!ComparatorUtils.equals(foreground, g2d.getPaint())) {
            g2d.setPaint(foreground);
        }
        FontMetrics tfm = g2d.getFontMetrics();
        int halign = style.getHorizontalAlignment();
        if (style.getRotation() != 0 && style.getVerticalText() == 0) {
            Map map = PaintUtil.createFontAttributeMap(frFont);
            AffineTransform at = new AffineTransform();
            at.rotate(-java.lang.Math.toRadians(style.getRotation()));
            map.put(TextAttribute.TRANSFORM, new TransformAttribute(at));
            double x = eW / 2;
            double y = eH / 2;

            Dimension2D dim = GraphHelper.stringDimension(text,
                    style.getFRFont(), -style.getRotation(), frc);
            if (dim.getWidth() < eW) {
                if (halign == 2) {// 居左
                    x = dim.getWidth() / 2;
                } else if (halign == 4) {// 居右
                    x = eW - dim.getWidth() / 2 - style.getLeftIndent()
                            * Math.cos(Math.toRadians(style.getRotation()));
                }
            }
            if (dim.getHeight() < eH) {
                if (style.getVerticalAlignment() == 1) {
                    y = dim.getHeight() / 2;
                } else if (style.getVerticalAlignment() == 3) {
                    y = eH - dim.getHeight() / 2
                            - style.getLeftIndent()
                            * Math.sin(Math.toRadians(style.getRotation()));
                }
            }
            GraphHelper.drawRotatedString(g2d, text, x, y, -style.getRotation());
        } else {
            List lines;
            if (style.getVerticalText() == 1) {
                lines = PaintUtil.getLineTextList(text, style, eH, style.getTextDirection());
            } else {
                lines = PaintUtil.getLineTextList(text, style, eW);
            }
            if (eW <= 0) {
                return;
            }
            if (lines.size() == 0) {
                return;
            }

            int ascent = tfm.getAscent();
            int th = tfm.getHeight();
            double py = 0;

            if (style.getVerticalAlignment() != 1) { // 垂直对齐
                if (style.getVerticalAlignment() == 0) {
                    if (eH > th * lines.size()) {
                        py = (eH - th * lines.size()) / 2;
                    }
                } else if (style.getVerticalAlignment() == 3) {
                    py = eH - th * lines.size();
                }

            }
            py += ascent;
            if (style.getTextStyle() == Style.TextStyle_SingleLineAdjustFont) {
                FRFont tfont = frFont;
                int sw, tw;
                for (int i = 0; i < lines.size(); i++) {
                    tw = 0;
                    tfont = frFont;
                    sw = tfm.stringWidth((String) lines.get(i));
                    tw = sw;
                    boolean isShrink = false;
                    if (sw > eW - style.getLeftIndent() - style.getRightIndent()) {
                        isShrink = true;
                        while (tfont.getSize() > 1) {
                            tfont = tfont.applySize(tfont.getSize() - 1);
                            FontMetrics ttfm = GraphHelper
                                    .getFontMetrics(tfont);
                            tw = ttfm.stringWidth((String) lines.get(i));
                            if (tw <= eW - style.getLeftIndent()
                                    - style.getRightIndent()) {// 找到合适的字体大小
                                // 缩放
                                g2d.scale((double) tw / sw, 1);
                                break;
                            }
                        }
                        if (tfont.getSize() == 1) {
                            g2d.scale((double) tw / sw, 1);
                        }

                    } else {
                        isShrink = false;
                    }

                    double x = style.getLeftIndent();
                    if (halign != 2) {
                        if (halign == 0) {
                            x = (eW - sw - style.getRightIndent()) / 2;
                        } else if (halign == 4) {
                            x = eW - style.getRightIndent() - sw;
                        }
                    }


                    if (halign == 6 && !isShrink) {
                        String curText = (String) lines.get(i);
                        double x1 = x, y1;
                        double each = curText.length() > 1 ? (eW - style.getLeftIndent() - style.getRightIndent() - tfm.charWidth(curText.charAt(curText.length() - 1))) / (curText.length() - 1) : 0;
                        for (int j = 0; j < curText.length(); j++) {
                            y1 = py;
                            char curChar = curText.charAt(j);
                            String curString = new String(new StringBuffer().append(curChar));
                            x1 = style.getLeftIndent() + j * each;
                            GraphHelper.drawString(g2d, curString, x1, y1);
                        }
                    } else {
                        GraphHelper.drawString(g2d, (String) lines.get(i), x, py);
                    }
                    py += th;

                    if (sw > eW - style.getLeftIndent() - style.getRightIndent()) {
                        g2d.scale((double) sw / tw, 1);
                    }
                }
            } else {
                if (boundsList != null && boundsList.size() > 0) {
                    double y;
                    int b = -1;
                    y = 0;
                    for (int i = 0; i < lines.size(); i++) {
                        b = -1;
                        for (int j = 0; j < boundsList.size(); j++) {
                            if (boundsList.get(j) > y && boundsList.get(j) < y + th) {
                                b = j;
                                break;
                            }
                        }
                        if (b != -1) {
                            i--;
                            y = boundsList.get(b);
                        } else {
                            int sw = tfm.stringWidth((String) lines.get(i));
                            double x = style.getLeftIndent();
                            if (halign != 2) {
                                if (halign == 0) {
                                    x = (eW - sw) / 2;
                                } else if (halign == 4) {
                                    x = eW - style.getRightIndent() - sw;
                                }
                            }
                            GraphHelper.drawString(g2d, (String) lines.get(i), x, y + ascent);
                            y += th;
                        }
                    }
                } else {
                    boolean isShrink;
                    for (int i = 0; i < lines.size(); i++) {
                        isShrink = false;
                        int sw = tfm.stringWidth((String) lines.get(i));
                        if (sw > eW - style.getLeftIndent() - style.getRightIndent()) {
                            isShrink = true;
                        }
                        double x = style.getLeftIndent();
                        if (halign != 2) {
                            if (halign == 0) {
                                x = (eW - sw) / 2;
                            } else if (halign == 4) {
                                x = eW - style.getRightIndent() - sw;
                            }
                        }
                        if ((halign == 6)
                                && style.getTextStyle() == 0 || (halign == 6)
                                && style.getTextStyle() == 1 && !isShrink) {// 水平对齐方式为两端对齐，逐字绘制
                            String curText = (String) lines.get(i);
                            double x1, y1;
                            double each = curText.length() > 1 ? (eW - style.getLeftIndent() - style.getRightIndent() - tfm.charWidth(curText.charAt(curText.length() - 1))) / (curText.length() - 1) : 0;
                            for (int j = 0; j < curText.length(); j++) {
                                y1 = py;
                                char curChar = curText.charAt(j);
                                String curString = new String(new StringBuffer().append(curChar));
                                x1 = style.getLeftIndent() + j * each;
                                if (style.getTextStyle() != 1 || i == 0) {
                                    GraphHelper.drawString(g2d, curString, x1, y1);
                                }
                            }
                        } else if ((halign == 6)
                                && style.getTextStyle() == 1 && isShrink) {// 水平对齐方式为两端对齐，自动折行且字符串超出单元格宽度
                            String curText = (String) lines.get(i);
                            StringBuffer buf = new StringBuffer();
                            for (int j = 0; j < curText.length(); j++) {
                                buf.append(curText.charAt(j));
                                if (tfm.stringWidth(new String(buf)) > eW) {
                                    char[] curBuf = new char[j + 1];
                                    buf.getChars(0, j, curBuf, 0);
                                    curBuf[j] = '\u0000';
                                    GraphHelper.drawString(g2d, new String(curBuf, 0, j), x, py);
                                    break;
                                }
                            }
                        } else {// 水平对齐方式为其他
                            GraphHelper.drawString(g2d, (String) lines.get(i), x, py);
                        }
                        py += th;
                    }
                }
            }
        }
    }

    /**
     * 绘制条形码
     *
     * @param g2d      java2D
     * @param w        宽度
     * @param h        高度
     * @param valueStr 字符串值
     * @param style    格式
     * @param barAttr  条形码属性
     */
    public static void paintBarcode(Graphics2D g2d, double w, double h, String valueStr, Style style, BarcodeAttr barAttr) {

        BarcodeImpl bar;
        try {
            bar = BarCodeUtils.getBarcodeImpl(barAttr, valueStr);
        } catch (BarcodeException e) {
            try {
                bar = BarCodeUtils.getBarcodeImpl(new BarcodeAttr(), null);
            } catch (BarcodeException e1) {
                FRCoreContext.log(e1);
                return;
            }
        }
        if (style.getFRFont() != null) {
            bar.setFont(style.getFRFont());
            bar.setForeground(style.getFRFont().getForeground());
        }
        final Background background = style.getBackground();

        if (background != null && background instanceof ColorBackground) {
            bar.setBackground(((ColorBackground) background).getColor());
        }
        int x = (int) ((w - bar.getWidth()) / 2);
        int y = (int) ((h - bar.getHeight()) / 2);
        bar.draw(g2d, x, y);
    }

    /**
     * 绘制倾斜字符串
     *
     * @param g2d      java2D
     * @param cellRect 单元格矩形
     * @param clip     剪辑矩形
     * @param text     文本
     * @param style    格式
     */
    public static void paintBiasString(Graphics2D g2d, Rectangle2D cellRect, Rectangle2D clip, String text, Style style) {
        Graphics2D g2 = (Graphics2D) g2d.create();

        g2.translate(cellRect.getX(), cellRect.getY());
        g2.clip(clip);

        if (style == null) {
            style = Style.DEFAULT_STYLE;
        }
        if (text != null && text.length() > 0) {
            FRFont cf = style.getFRFont();

            if (!ComparatorUtils.equals(cf, g2.getFont())) {
                g2.setFont(cf);
            }
            Color foreground = cf.getForeground();
            if (!ComparatorUtils.equals(foreground, g2.getPaint())) {
                g2.setPaint(foreground);
            }
            FontMetrics tfm = GraphHelper.getFontMetrics(cf);

            float leading = tfm.getLeading();
            int ascent = tfm.getAscent();
            int th = tfm.getHeight();


            BiasTextPainter textPainter = new BiasTextPainter(text);
            textPainter.generateLineEndList(cellRect.getWidth(),
                    cellRect.getHeight());

            String tagText = (String) textPainter.getTextList().get(0);
            double tagWidth = tfm.charWidth(tagText.charAt(0));

            drawText(g2, tagText, 0,
                    (Double) textPainter.getAngleList().get(0), tfm,
                    new Point2D.Double(cellRect.getWidth(), 0),
                    (Point2D) textPainter.getLineEndList().get(0), leading, ascent, th, tagWidth);

            int angleCount = textPainter.getLineEndList().size();
            for (int i = 1; i < angleCount; i++) {
                double lastAngle = (Double) textPainter.getAngleList().get(i - 1);
                double angle = (Double) textPainter.getAngleList().get(i);
                Point2D tagPoint1 = (Point2D) textPainter.getLineEndList().get(i - 1);
                Point2D tagPoint2 = (Point2D) textPainter.getLineEndList().get(i);
                String curString = (String) textPainter.getTextList().get(i);
                double curWidth = tfm.charWidth(curString.charAt(0));

                drawText(g2, curString, lastAngle, angle, tfm, tagPoint1, tagPoint2, leading, ascent, th, curWidth);
            }

            /**
             * draw for the last angle
             */
            String tagText2 = (String) textPainter.getTextList().get(angleCount);
            double tagWidth2 = tfm.charWidth(tagText2.charAt(0));
            drawText(g2, tagText2, (Double) textPainter.getAngleList().get(angleCount - 1), 90, tfm,
                    (Point2D) textPainter.getLineEndList().get(angleCount - 1), new Point2D.Double(0, cellRect.getHeight()),
                    leading, ascent, th, tagWidth2);

            /**
             * draw the angles
             */
            for (int i = 0; i < angleCount; i++) {
                Point2D tagPoint2 = (Point2D) textPainter.getLineEndList().get(i);
                Line2D line = new Line2D.Double(0, 0, tagPoint2.getX(),
                        tagPoint2.getY());
                g2.draw(line);
            }
        }
        g2.dispose();
    }

    /**
     * 绘制文本线条
     *
     * @param g         java2D
     * @param text      文本
     * @param aL        角度
     * @param aU        角度
     * @param tfm       字体测量数据
     * @param p1        点坐标
     * @param p2        点坐标
     * @param leading   留白值
     * @param ascent    字格高度
     * @param th        字体线条高度
     * @param tagWidth  tag宽度
     */
    private static void drawText(Graphics2D g, String text, double aL, double aU, FontMetrics tfm,
                                 Point2D p1, Point2D p2, float leading, float ascent, double th, double tagWidth) {
        double py = -1;
        double px = 0;
        double npy = 0;
        double npx = 0;
        StringBuffer textLine = new StringBuffer();
        double pw = 0;
        StringTokenizer st = null;
        double ptanx;
        double nptanx;

        if (aL == 0) {
            py = 0;
            px = th / Math.tan(aU / 180 * Math.PI);
            if (px + tagWidth > p1.getX()) {
                py = -1;
            }
            npy = py + th;
            npx = (npy + th) / Math.tan(aU / 180 * Math.PI);

            st = new StringTokenizer(text, " ", true);
            while (st.hasMoreTokens() && py != -1) {
                String val = st.nextToken();
                if (textLine.length() == 0) {
                    if (px + tfm.stringWidth(val) > p1.getX()) {
                        for (int i = 0; i < val.length() && py != -1; i++) {
                            if (px + pw + tfm.charWidth(val.charAt(i)) > p1.getX()) {
                                //超出宽度时换行，超出高度则停止绘制。
                                g.drawString(textLine.toString(), (float) px, (float) py + leading + ascent);
                                pw = 0;
                                textLine.delete(0, textLine.length());
                                textLine.append(val.charAt(i));
                                pw = tfm.charWidth(val.charAt(i));
                                px = npx;
                                py = npy;
                                if (py + th > p2.getY()) {
                                    py = -1;
                                }
                                if (px + tfm.charWidth(textLine.charAt(0)) > p1.getX()) {
                                    py = -1;
                                }
                                npy += th;
                                npx = (npy + th) / Math.tan(aU / 180 * Math.PI);
                            } else {
                                textLine.append(val.charAt(i));
                                pw += tfm.charWidth(val.charAt(i));
                            }

                        }
                        continue;
                    } else {
                        textLine.append(val);
                        pw += tfm.stringWidth(val);
                        continue;
                    }
                }
                if (px + pw + tfm.stringWidth(val) > p1.getX()) {
                    if (tfm.stringWidth(val) + npx <= p1.getX()) {
                        g.drawString(textLine.toString(), (float) px, (float) py + leading + ascent);
                        pw = 0;
                        textLine.delete(0, textLine.length());
                        textLine.append(val);
                        pw = tfm.stringWidth(val);
                        px = npx;
                        py = npy;
                        if (py + th > p2.getY()) {
                            py = -1;
                        }
                        if (px + tfm.charWidth(textLine.charAt(0)) > p1.getX()) {
                            py = -1;
                        }
                        npy += th;
                        npx = (npy + th) / Math.tan(aU / 180 * Math.PI);
                        continue;
                    } else {
                        for (int i = 0; i < val.length() && py != -1; i++) {
                            if (pw + tfm.charWidth(val.charAt(i)) + px > p1.getX()) {
                                //超出宽度时换行，超出高度则停止绘制。
                                g.drawString(textLine.toString(), (float) px, (float) py + leading + ascent);
                                pw = 0;
                                textLine.delete(0, textLine.length());
                                textLine.append(val.charAt(i));
                                pw += tfm.charWidth(val.charAt(i));
                                px = npx;
                                py = npy;
                                if (py + th > p2.getY()) {
                                    py = -1;
                                }
                                if (px + tfm.charWidth(textLine.charAt(0)) > p1.getX()) {
                                    py = -1;
                                }
                                npy += th;
                                npx = (npy + th) / Math.tan(aU / 180 * Math.PI);
                            } else {
                                textLine.append(val.charAt(i));
                                pw += tfm.charWidth(val.charAt(i));
                            }
                        }
                        continue;
                    }
                }
                textLine.append(val);
                pw += tfm.stringWidth(val);
            }
        } else if (aU == 90) {
            py = tagWidth * Math.tan(aL / 180 * Math.PI);
            if (py + th > p2.getY()) {
                py = -1;
            }
            px = 0;
            if (py <= p1.getY()) {
                ptanx = py / Math.tan(aL / 180 * Math.PI);
            } else {
                ptanx = p1.getX();
            }
            npy = py + th;
            npx = 0;
            if (npy <= p1.getY()) {
                nptanx = npy / Math.tan(aL / 180 * Math.PI);
            } else {
                nptanx = p1.getX();
            }

            st = new StringTokenizer(text, " ", true);

            while (st.hasMoreTokens() && py != -1) {
                String val = st.nextToken();
                if (textLine.length() == 0 || (textLine.length() == 1 && textLine.charAt(0) == ' ')) {
                    if (tfm.stringWidth(val) + px + pw > ptanx) {

                        for (int i = 0; i < val.length() && py != -1; i++) {
                            if (px + pw + tfm.charWidth(val.charAt(i)) > ptanx) {
                                //超出宽度时换行，超出高度则停止绘制。
                                g.drawString(textLine.toString(), (float) px, (float) py + leading + ascent);
                                pw = 0;
                                textLine.delete(0, textLine.length());
                                textLine.append(val.charAt(i));
                                pw = tfm.charWidth(val.charAt(i));
                                px = npx;
                                py = npy;
                                ptanx = nptanx;
                                if (py + th > p2.getY()) {
                                    py = -1;
                                }
                                npy += th;
                                npx = 0;
                                if (npy <= p1.getY()) {
                                    nptanx = npy / Math.tan(aL / 180 * Math.PI);
                                } else {
                                    nptanx = p1.getX();
                                }
                            } else {
                                textLine.append(val.charAt(i));
                                pw += tfm.charWidth(val.charAt(i));
                            }

                        }
                        continue;
                    } else {
                        textLine.append(val);
                        pw += tfm.stringWidth(val);
                        continue;
                    }
                } else if (tfm.stringWidth(val) + px + pw > ptanx) {

                    if (tfm.stringWidth(val) + npx <= nptanx) {
                        g.drawString(textLine.toString(), (float) px, (float) py + leading + ascent);
                        pw = 0;
                        textLine.delete(0, textLine.length());
                        textLine.append(val);
                        pw = tfm.stringWidth(val);
                        px = npx;
                        py = npy;
                        ptanx = nptanx;
                        if (py + th > p2.getY()) {
                            py = -1;
                        }
                        npy += th;
                        npx = 0;
                        if (npy <= p1.getY()) {
                            nptanx = npy / Math.tan(aL / 180 * Math.PI);
                        } else {
                            nptanx = p1.getX();
                        }
                        continue;
                    } else {
                        for (int i = 0; i < val.length() && py != -1; i++) {
                            if (pw + tfm.charWidth(val.charAt(i)) + px > ptanx) {
                                //超出宽度时换行，超出高度则停止绘制。
                                g.drawString(textLine.toString(), (float) px, (float) py + leading + ascent);
                                pw = 0;
                                textLine.delete(0, textLine.length());
                                textLine.append(val.charAt(i));
                                pw += tfm.charWidth(val.charAt(i));
                                px = npx;
                                py = npy;
                                ptanx = nptanx;
                                if (py + th > p2.getY()) {
                                    py = -1;
                                }
                                npy += th;
                                npx = 0;
                                if (npy <= p1.getY()) {
                                    nptanx = npy / Math.tan(aL / 180 * Math.PI);
                                } else {
                                    nptanx = p1.getX();
                                }
                            } else {
                                textLine.append(val.charAt(i));
                                pw += tfm.charWidth(val.charAt(i));
                            }
                        }
                        continue;
                    }
                }
                textLine.append(val);
                pw += tfm.stringWidth(val);
            }

        } else {

            py = (th * Math.tan(aL / 180 * Math.PI) + tagWidth * Math.tan(aL / 180 * Math.PI) * Math.tan(aU / 180 * Math.PI)) / (Math.tan(aU / 180 * Math.PI) - Math.tan(aL / 180 * Math.PI));
            if (py + th > p2.getY()) {
                py = -1;
            }
            px = py / Math.tan(aL / 180 * Math.PI) - tagWidth;
            if (px > p1.getX()) {
                py = -1;
            }

            if (py < p1.getY()) {
                ptanx = py / Math.tan(aL / 180 * Math.PI);
            } else {
                ptanx = p1.getX();
            }

            npy = py + th;
            npx = npy / Math.tan(aU / 180 * Math.PI) + th / Math.tan(aU / 180 * Math.PI);
            if (npy < p1.getY()) {
                nptanx = npy / Math.tan(aL / 180 * Math.PI);
            } else {
                nptanx = p1.getX();
            }

            st = new StringTokenizer(text, " ", true);


            while (st.hasMoreTokens() && py != -1) {
                String val = st.nextToken();
                if (textLine.length() == 0) {
                    if (tfm.stringWidth(val) + px <= ptanx) {
                        textLine.append(val);
                        pw += tfm.stringWidth(val);
                        continue;
                    } else {
                        for (int i = 0; i < val.length() && py != -1; i++) {
                            if (px + pw + tfm.charWidth(val.charAt(i)) > ptanx) {
                                //超出宽度时换行，超出高度则停止绘制。
                                g.drawString(textLine.toString(), (float) px, (float) py + leading + ascent);
                                pw = 0;
                                textLine.delete(0, textLine.length());
                                textLine.append(val.charAt(i));
                                pw = tfm.charWidth(val.charAt(i));
                                px = npx;
                                py = npy;
                                ptanx = nptanx;
                                if (py + th > p2.getY()) {
                                    py = -1;
                                }
                                if (px + pw > p1.getX()) {
                                    py = -1;
                                }

                                npy = py + th;
                                npx = npy / Math.tan(aU / 180 * Math.PI) + th / Math.tan(aU / 180 * Math.PI);
                                if (npy < p1.getY()) {
                                    nptanx = npy / Math.tan(aL / 180 * Math.PI);
                                } else {
                                    nptanx = p1.getX();
                                }
                            } else {
                                textLine.append(val.charAt(i));
                                pw += tfm.charWidth(val.charAt(i));
                            }
                        }
                        continue;
                    }
                } else if (tfm.stringWidth(val) + px + pw < ptanx) {
                    textLine.append(val);
                    pw += tfm.stringWidth(val);
                    continue;
                } else if (tfm.stringWidth(val) + npx < nptanx) {
                    g.drawString(textLine.toString(), (float) px, (float) py + leading + ascent);
                    pw = 0;
                    textLine.delete(0, textLine.length());
                    textLine.append(val);
                    pw = tfm.stringWidth(val);
                    px = npx;
                    py = npy;
                    ptanx = nptanx;
                    if (py + th > p2.getY()) {
                        py = -1;
                    }
                    if (px > p1.getX()) {
                        py = -1;
                    }
                    npy = py + th;
                    npx = npy / Math.tan(aU / 180 * Math.PI) + th / Math.tan(aU / 180 * Math.PI);
                    if (npy < p1.getY()) {
                        nptanx = npy / Math.tan(aL / 180 * Math.PI);
                    } else {
                        nptanx = p1.getX();
                    }
                } else {
                    for (int i = 0; i < val.length() && py != -1; i++) {
                        if (pw + tfm.charWidth(val.charAt(i)) + px > ptanx) {
                            //超出宽度时换行，超出高度则停止绘制。
                            g.drawString(textLine.toString(), (float) px, (float) py + leading + ascent);
                            pw = 0;
                            textLine.delete(0, textLine.length());
                            textLine.append(val.charAt(i));
                            pw = tfm.charWidth(val.charAt(i));
                            px = npx;
                            py = npy;
                            ptanx = nptanx;
                            if (py + th > p2.getY()) {
                                py = -1;
                            }
                            if (px + pw > p1.getX()) {
                                py = -1;
                            }
                            npy = py + th;
                            npx = npy / Math.tan(aU / 180 * Math.PI) + th / Math.tan(aU / 180 * Math.PI);
                            if (npy < p1.getY()) {
                                nptanx = npy / Math.tan(aL / 180 * Math.PI);
                            } else {
                                nptanx = p1.getX();
                            }
                        } else {
                            textLine.append(val.charAt(i));
                            pw += tfm.charWidth(val.charAt(i));
                        }
                    }
                }

            }
        }

        if (py != -1) {
            g.drawString(textLine.toString(), (float) px, (float) py + leading + ascent);
        }
    }

    private static Rectangle2D tempRectangle2D = new Rectangle2D.Double(0.0D, 0.0D, 0.0D, 0.0D);

    /**
     * 绘制背景
     *
     * @param g     java2D
     * @param eW    单元格矩形宽
     * @param eH    单元格矩形高
     * @param style 格式
     */
    public static void paintBackground(Graphics g, double eW, double eH, Style style) {
        if (style == null) {
            return;
        }
        final Background fill = style.getBackground();
        if (fill != null) {
            tempRectangle2D.setRect(0, 0, eW, eH);
            fill.paint(g, tempRectangle2D);
        }
    }

    /**
     * 绘制背影
     *
     * @param g        java2D
     * @param cellRect 单元格矩形
     * @param clip     剪辑矩形
     * @param style    格式
     */
    public static void paintBackground(Graphics g, Rectangle2D cellRect, Rectangle2D clip, Style style) {
        if (style == null) {
            return;
        }

        final Background fill = style.getBackground();
        if (fill != null) {
            Graphics2D g2d = (Graphics2D) g;

            Shape tmpClip = g2d.getClip();
            g2d.translate(cellRect.getX(), cellRect.getY());
            if (clip != null) {
                g2d.clip(clip);
            }
            tempRectangle2D.setRect(0, 0, cellRect.getWidth(), cellRect.getHeight());
            fill.paint(g2d, tempRectangle2D);

            g2d.translate(-cellRect.getX(), -cellRect.getY());
            g2d.setClip(tmpClip);
        }

    }

    /**
     * 绘制边框线
     *
     * @param g     java2D
     * @param w     宽
     * @param h     高
     * @param style 格式
     */
    public static void paintBorder(Graphics g, double w, double h, Style style) {
        if (style == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        int bl = 0, br = 0, bt = 0, bb = 0;
        if (style.getBorderLeft() != 0) {
            bl = GraphHelper.getLineStyleSize(style.getBorderLeft()) / 2;
        }
        if (style.getBorderRight() != 0) {
            br = GraphHelper.getLineStyleSize(style.getBorderRight()) / 2;
        }
        if (style.getBorderTop() != 0) {
            bt = GraphHelper.getLineStyleSize(style.getBorderTop()) / 2;
        }
        if (style.getBorderBottom() != 0) {
            bb = GraphHelper.getLineStyleSize(style.getBorderBottom()) / 2;
        }
        if (style.getBorderTop() != 0) {
            g2d.setPaint(style.getBorderTopColor());
            GraphHelper.drawLine(g, 0 - bl, 0, w + br, 0, style.getBorderTop());
        }
        if (style.getBorderLeft() != 0) {
            g2d.setPaint(style.getBorderLeftColor());
            GraphHelper.drawLine(g2d, 0, 0 - bt, 0, h + bb, style.getBorderLeft());
        }
        if (style.getBorderBottom() != 0) {
            g2d.setPaint(style.getBorderBottomColor());
            GraphHelper.drawLine(g2d, 0 - bl, h, w + br, h, style
                    .getBorderBottom());
        }
        if (style.getBorderRight() != 0) {
            g2d.setPaint(style.getBorderRightColor());
            GraphHelper.drawLine(g2d, w, 0 - bt, w, h + bb, style.getBorderRight());
        }
    }

    /**
     * 绘制边线
     *
     * @param g        java2D
     * @param cellRect 单元格矩形
     * @param clip     剪辑矩形
     * @param style    格式
     */
    public static void paintBorder(Graphics g, Rectangle2D cellRect, Rectangle2D clip, Style style) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.translate(cellRect.getX(), cellRect.getY());
        Rectangle2D rect = new Rectangle2D.Double(0, 0, cellRect.getWidth(), cellRect.getHeight());
        if (clip != null) {
            rect = rect.createIntersection(clip);
        }
        g2d.translate(rect.getX(), rect.getY());
        if (style == null) {
            style = Style.DEFAULT_STYLE;
        }
        int bl = 0, br = 0, bt = 0, bb = 0;
        if (style.getBorderLeft() != 0) {
            bl = GraphHelper.getLineStyleSize(style.getBorderLeft()) / 2;
        }
        if (style.getBorderRight() != 0) {
            br = GraphHelper.getLineStyleSize(style.getBorderRight()) / 2;
        }
        if (style.getBorderTop() != 0) {
            bt = GraphHelper.getLineStyleSize(style.getBorderTop()) / 2;
        }
        if (style.getBorderBottom() != 0) {
            bb = GraphHelper.getLineStyleSize(style.getBorderBottom()) / 2;
        }
        if (style.getBorderTop() != 0) {
            g2d.setPaint(style.getBorderTopColor());
            GraphHelper.drawLine(g2d, 0 - bl, 0, rect.getWidth() + br, 0, style.getBorderTop());
        }
        if (style.getBorderLeft() != 0) {
            g2d.setPaint(style.getBorderLeftColor());
            GraphHelper.drawLine(g2d, 0, 0 - bt, 0, rect.getHeight() + bb, style.getBorderLeft());
        }
        if (style.getBorderBottom() != 0) {
            g2d.setPaint(style.getBorderBottomColor());
            GraphHelper.drawLine(g2d, 0 - bl, rect.getHeight(), rect.getWidth() + br, rect.getHeight(), style
                    .getBorderBottom());
        }
        if (style.getBorderRight() != 0) {
            g2d.setPaint(style.getBorderRightColor());
            GraphHelper.drawLine(g2d, rect.getWidth(), 0 - bt, rect.getWidth(), rect.getHeight() + bb, style.getBorderRight());
        }
        g2d.translate(-rect.getX(), -rect.getY());
        g2d.translate(-cellRect.getX(), -cellRect.getY());
    }

    public static Map createFontAttributeMap(Font font) {
        // 先从缓存中取字体属性表。
        Map map = (Map) fontAttributeMapCache.get(font);
        if (map == null) {
            // 更新字体属性表。
            map = font.getAttributes();
            fontAttributeMapCache.put(font, map);
        }
        // 删除线需单独加入属性表
        if (font instanceof FRFont && ((FRFont) font).isStrikethrough()) {
            map.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }
        return map;
    }

}
