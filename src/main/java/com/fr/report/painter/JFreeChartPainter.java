/*
 * Wraps a JFreeChart so the report can paint it at any requested size. Each paint call resets one
 * reused rectangle, anchored at the origin, to the given width and height, and has the chart draw
 * into it through a Graphics2D cast. Because the rectangle is transient, writeObject stores it
 * after the default fields, wrapped in ShapeSerializable, and readObject reads it back in the same
 * order.
 */
package com.fr.report.painter;

import com.fr.base.Style;
import com.fr.base.core.serializable.ShapeSerializable;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.jfree.chart.JFreeChart;

/**
 * 用于绘图的JFreeChartPainter。
 * 
 */
public class JFreeChartPainter extends AbstractPainter {
	
	private transient Rectangle2D paintRectangle2D = new Rectangle2D.Double(0, 0, 0, 0);
	private JFreeChart jFreeChart;
	/**
	 * 构造函数
	 */
	public JFreeChartPainter(JFreeChart jFreeChart) {
		this.jFreeChart = jFreeChart;
	}
	
	/**
	 * 按给定的大小绘图
	 * @param g Graphics 绘图用的Graphics对象
	 * @param width double 绘图宽度
	 * @param height double 绘图高度
	 * @param style Style 样式
	 */
	public void paint(Graphics g, double width, double height, Style style) {
		paintRectangle2D.setRect(0, 0, width, height);
		jFreeChart.draw((Graphics2D) g, paintRectangle2D);
	}
	
    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException{
		in.defaultReadObject();
		// The rectangle entry must be read right after defaultReadObject, which is the order
		// writeObject uses.
		Object b = in.readObject();
		if (b != null) {
			paintRectangle2D = (Rectangle2D) ((ShapeSerializable) b).getShape();
		}
	}

    private void writeObject(ObjectOutputStream out) throws IOException{
        out.defaultWriteObject();
        out.writeObject(new ShapeSerializable(paintRectangle2D));
    }
}
