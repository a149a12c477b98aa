package com.fr.design.core.properties;

import com.fr.base.FRFont;
import com.fr.base.core.GraphHelper;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * 字体预览。
 */
public class PreviewArea extends JComponent {
	private String paintText = "";
	private FRFont paintFont = null;
	
	/**
	 * 构造函数。
	 */
	public PreviewArea(String text){
		paintText = text;
	}
	
	/**
	 * 重置FRFont。
	 */
	public void setPaintFont(FRFont font){
		paintFont = font;
		repaint();
	}
	
	/**
	 * 显示FRFont的样式内容。
	 */
	public void paintComponent(Graphics g){
		Graphics2D g2d = (Graphics2D)g;
		Dimension dim = getSize();
		
		//begin使用背景色填充面板。
		g2d.setColor(this.getBackground());
		// The background is filled before the null check, so clearing the font repaints an empty
		// area.
		GraphHelper.fillRect(g2d, 0.0, 0.0, dim.width, dim.height);
		//end
		if (paintFont == null) {
			return;
		}
		FontMetrics metrics = this.getFontMetrics(paintFont);
		
		//begin设置画笔颜色并画字符串。
		g2d.setColor(paintFont.getForeground());
		g2d.setFont(paintFont);
		// xString is where the centered text starts and xStringEnd is where it ends. With width 200
		// and text width 60 they are 70 and 130. The side lines then run from 4 to 62 and from 138
		// to 196.
		int xString = (dim.width - metrics.stringWidth(paintText))/2;
		int xStringEnd = (dim.width + metrics.stringWidth(paintText))/2;
		// This baseline centers the text vertically. With height 40, font height 16 and ascent 12
		// it is 12 + 12 = 24.
		int yPosition = (dim.height-metrics.getHeight())/2 + metrics.getAscent();
		GraphHelper.drawLine(g2d, 4.0, yPosition, xString-8, yPosition, 1);
		GraphHelper.drawString(g2d, paintText, xString, yPosition);
		GraphHelper.drawLine(g2d, xStringEnd+8, yPosition, dim.width-4, yPosition, 1);
		//end
	}
}
