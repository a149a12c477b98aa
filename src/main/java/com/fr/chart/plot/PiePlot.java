/*
 * Paints a pie of the first series inside a given area and records each slice's hit-test geometry
 * in the chart descriptor's shape map. The drawing is moved to the area's centre. With no series
 * it draws an empty circle with a no-data message. Otherwise it sums absolute values, shrinks the
 * pie for labels if needed, draws either an isometric 3D pie (rim, then top faces) or a flat one,
 * and finally places the text labels. Slice angles start at 90 degrees and grow counterclockwise
 * as Arc2D measures them, so the first slice begins at the top. Every pass works on a graphics
 * copy that is disposed before returning.
 */
package com.fr.chart.plot;

import com.fr.base.Inter;
import com.fr.base.core.GraphHelper;
import com.fr.cell.core.DoubleDimension2D;
import com.fr.chart.ChartDescriptor;
import com.fr.chart.core.ChartUtil;
import com.fr.chart.core.ShapeKey;
import com.fr.chart.style.PieChartStyle;
import com.fr.data.ChartData;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Dimension2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class PiePlot extends AbstractPlot {

    public PiePlot(ChartDescriptor cd) {
        super(cd);
    }
    
    /**
     * The area gives the pie's bounds in the caller's coordinates. Only series 0 is drawn, with
     * one slice per category label. Each slice adds one shape-map entry.
     */
    public void paint(Graphics2D g2d, Rectangle2D area, ChartData chartData) {
    	// Working on a copy keeps the translations and paints from reaching the caller's graphics.
    	// Both return paths dispose it.
    	Graphics2D g2dCopy = (Graphics2D)g2d.create();
    	
        // offset leads from the slice center back to the caller's coordinates, and is
        // added to every stored coordinate. Example: an area at (10,20) sized 200x100 gives
        // (110,70), the sum of both translations.
        Dimension2D offset = new DoubleDimension2D(area.getX(), area.getY());
        g2dCopy.translate(area.getX(), area.getY());
        offset.setSize(offset.getWidth() + area.getWidth()/2, offset.getHeight() + area.getHeight()/2);        
        g2dCopy.translate(area.getWidth()/2, area.getHeight()/2);
        PieChartStyle cs = (PieChartStyle)getChartDescriptor().getChartStyle();
        
        // The pie fits the shorter side of the area; for example, 200x100 gives a diameter of 100.
        double side = Math.min(area.getWidth(), area.getHeight());
        
        // Zero series gives an outline circle and a single record under a new empty ShapeKey.
        if(chartData.getSeriesCount()<=0) {
            List shapes = new ArrayList();
            ShapeKey shapeKey = new ShapeKey();
            Ellipse2D ellipse = new Ellipse2D.Double(-side/2, -side/2, side, side);
            
            g2dCopy.setPaint(cs.getBorderLineColor());
            GraphHelper.draw(g2dCopy, ellipse);

            //（判断第一个）面
            double[] shapeEllipse = new double[5];
            // The leading 1.0 sets this record apart from the 2.0 records below. It is followed by
            // the ellipse's left, bottom, right and top, shifted by offset.
            shapeEllipse[0] = 1.0;
            shapeEllipse[1] = ellipse.getMinX()+offset.getWidth();
            shapeEllipse[2] = ellipse.getHeight()+ellipse.getMinY()+offset.getHeight();
            shapeEllipse[3] = ellipse.getMinX()+ellipse.getWidth()+offset.getWidth();
            shapeEllipse[4] = ellipse.getMinY()+offset.getHeight();
            shapes.add(shapeEllipse);
            
            String textNoData = Inter.getLocText("Utils-No_Data");
            Dimension2D textSize = GraphHelper.stringDimension(textNoData, g2dCopy.getFont(), 0);
            GraphHelper.drawString(g2dCopy, textNoData, -textSize.getWidth() / 2, -textSize.getHeight() / 2);
            
            g2dCopy.dispose();
            
            getChartDescriptor().setShapeMap(shapeKey, shapes);
            return;
        }
        
        double angle = 0.00;
        double sum = 0.00;
        // Absolute values are summed, and null cells count as nothing. For example, 3, -1 and null
        // give a sum of 4.
        for(int i=0, size=chartData.getCategoryLabelCount(); i<size; i++) {
            Number num = chartData.getValueAt(0, i);
            if(num!=null) {
                sum+=Math.abs(num.doubleValue());
            }
        }
        // A zero total becomes 1 so the division is defined; every slice then gets an extent of 0.
        if(sum==0) {
            sum=1;
        }
        
        //show labels
        if (cs.isShowLabels()) { //scale plot to make room for labels
            // The widest category label is measured and doubled for room on both sides. It is cut
            // to four-fifths in integer steps until it fits the diameter, then taken off the
            // diameter. For example, side 100 with a 70-pixel label gives lm 140, then 112, then
            // 89, so side becomes 11. Because the loop stops at lm ≤ side, side never goes
            // negative.
            int lm = 0; //longest label in pixels
            for (int i = 0; i < chartData.getCategoryLabelCount(); i++) {
                String key = "" + chartData.getCategoryLabel(i);
                FontMetrics fm = GraphHelper.getFontMetrics(cs.getValuesFRFont());
                lm = Math.max(lm, fm.stringWidth(key));
            }
            lm = lm*2;
            while(lm>side) {
                lm = lm*4/5;
            }
            side = side - lm;
        }
        
        //isompetric 3d pie chart
        double w = side;
        // The top face is an ellipse two-thirds as tall as it is wide, with a rim depth of one
        // sixth of that height. For example, side 120 gives w 120, h 80 and a depth of about 13.3,
        // all centred on the origin.
        double h = 2*w/3;
        double begin = -w/2;
        double top = -h/2;
        double height = h/6;
        
        //shadow
        Arc2D topShadow = new Arc2D.Double(begin, top, w, h, 0, 0, Arc2D.PIE);
        Arc2D underShadow = new Arc2D.Double(begin, top+height, w, h, 0, 0,
                Arc2D.PIE);
        if (cs.is3D()) {
            // The pie moves up by half the rim depth to center the top face and rim together.
            // offset follows the move so that stored coordinates stay aligned.
            offset.setSize(offset.getWidth(), offset.getHeight()-height/2);
            
            g2dCopy.translate(0, -height/2); //translate to center
            //draw plot bounds
            if (cs.getPlotBackground() != null) {
                cs.getPlotBackground().paint(g2dCopy,
                    new Rectangle2D.Double(begin, top, w, h + height));
            }
            if (cs.getPlotBorderLineStyle() != 0) {
                g2dCopy.setPaint(cs.getPlotBorderLineColor());
                GraphHelper.drawRect(g2dCopy, begin, top, w, h + height);
            }
                      
            //draw visible part of shadow
            top = -h/2;
            // visShadow is built below as the cylinder side between the top ellipse and the one a
            // rim depth lower. The rectangles join their halves, their intersection is the whole
            // cylinder, and taking away the top ellipse leaves only the visible wall.
            Ellipse2D longEllipse = new Ellipse2D.Double(begin, top, w, h);
            Ellipse2D shortEllipse = new Ellipse2D.Double(begin, top+height, w, h);
            Rectangle2D long2short = new Rectangle2D.Double(longEllipse.getX(), 
                    longEllipse.getCenterY(), w, shortEllipse.getMaxY()-longEllipse.getCenterY());
            Rectangle2D short2long = new Rectangle2D.Double(begin, 
                    longEllipse.getY(), w, shortEllipse.getCenterY()-longEllipse.getY());
            Area big = new Area(longEllipse);
            big.add(new Area(long2short));
            Area small = new Area(shortEllipse);
            small.add(new Area(short2long));
            Area shadow = new Area(big);
            shadow.intersect(small);
            Area visShadow = new Area(shadow);
            visShadow.subtract(new Area(longEllipse));
            
            // Each slice starts where the one before ended, because angle gets the previous extent
            // before the new extent is worked out. For example, values 1 and 3 with sum 4 give
            // slice 0 at 90 with extent 90 and slice 1 at 180 with extent 270.
            angle = 90.00;
            double arc = 0.00;
            for(int i=0,size=chartData.getCategoryLabelCount(); i<size; i++) { 
                Number num = chartData.getValueAt(0, i); 
                if(num == null) {
                    num = new Double(0);
                }
                
                double value = Math.abs(num.doubleValue());
                angle+=arc;
                arc = value*360/sum;
                underShadow.setAngleStart(angle);
                underShadow.setAngleExtent(arc);
                
                // Colour fills are darkened for the lower ellipse. All lower slices are painted
                // before any top face, so the top faces cover them.
                Paint paint = getChartDescriptor().getChartFill(i);
                if(paint instanceof Color){
                	g2dCopy.setPaint(((Color)paint).darker());
                }
                GraphHelper.fill(g2dCopy, underShadow);
                if (cs.isDrawBorder()) {
                    g2dCopy.setPaint(cs.getBorderLineColor());
                    GraphHelper.draw(g2dCopy, underShadow);
                }
            }
            
            //draw (mostly) visible top part
            angle = 90.00;
            arc = 0;
            for(int i=0,size=chartData.getCategoryLabelCount(); i<size; i++) {  
                List shapes = new ArrayList(); 
                ShapeKey shapeKey = new ShapeKey();
                Number num = chartData.getValueAt(0, i);
                if(num == null) {
                    num = new Double(0);
                }
                // The key stores the signed value, while the angle uses its absolute value.
                shapeKey.setYValue(num.doubleValue());
                shapeKey.setSeries(chartData.getSeriesLabel(0));
                shapeKey.setXLabel(chartData.getCategoryLabel(i));
                shapeKey.setChartStyle(cs);
                
                double value = Math.abs(num.doubleValue());                
                angle+=arc;
                if(sum==0) {
                    sum=1;
                }
                arc = value*360/sum;
                topShadow.setAngleStart(angle);
                topShadow.setAngleExtent(arc);
                
                //check arc bounds
                double beginX = topShadow.getStartPoint().getX();
                double beginY = topShadow.getStartPoint().getY();
                double endX = topShadow.getEndPoint().getX();
                double endY = topShadow.getEndPoint().getY();
                // The visible rim lies between 180 and 360 degrees. A slice crossing 180 has its
                // start moved to the left edge of the ellipse; otherwise, one crossing 360 has its
                // end moved to the right edge. For example, a slice starting at 150 with extent 60
                // starts its rim at (-w/2, 0). The +1 added at use undoes the -1 here.
                if (angle<=180 && angle+arc>180) {
                    beginX = begin-1;
                    beginY = 0;
                } else if (angle<=360 && angle+arc>360) {
                    endX = w/2 ;
                    endY = 0;
                }
                
                //（判断第二个）面
                double[] scoords = new double[9];
                // The rim record is 2.0 followed by the four corners: top start, bottom start,
                // bottom end and top end, shifted by offset.
                scoords[0] = 2.0;
                GeneralPath s = new GeneralPath(); 
                s.moveTo((float)beginX+1, (float)beginY);
                scoords[1] = beginX+1+offset.getWidth();
                scoords[2] = beginY+offset.getHeight();
                s.lineTo((float)beginX+1, (float)(beginY + height)); 
                scoords[3] = beginX+1+offset.getWidth();
                scoords[4] = beginY+height+offset.getHeight();
                s.lineTo((float)endX, (float)(endY + height));
                scoords[5] = endX+offset.getWidth();
                scoords[6] = endY+height+offset.getHeight();
                s.lineTo((float)endX, (float)endY);
                scoords[7] = endX+offset.getWidth();
                scoords[8] = endY+offset.getHeight();
                s.lineTo((float)beginX+1, (float)beginY);
                shapes.add(scoords);
                // Clipping the quadrilateral to the visible wall keeps only the part of this
                // slice's rim that shows below the top face.
                Area depth = new Area(s);
                depth.intersect(visShadow);
                
                Paint paint = getChartDescriptor().getChartFill(i);
                if(paint instanceof Color){
                	g2dCopy.setPaint(((Color)paint).darker());
                }
                GraphHelper.fill(g2dCopy, depth);
                // The top face is filled with the plain fill after the darker rim, so it covers
                // the rim's upper edge.
                g2dCopy.setPaint(paint);
                GraphHelper.fill(g2dCopy, topShadow);
                if (cs.isDrawBorder()) {
                    g2dCopy.setPaint(cs.getBorderLineColor());
                    GraphHelper.draw(g2dCopy, topShadow);
                    // A start edge is drawn only for a slice crossing 180, where the rim begins at
                    // the left edge. The end edge is always drawn.
                    if (angle<=180 && angle+arc>180) {
                        GraphHelper.drawLine(g2dCopy, beginX+1, beginY, beginX+1,beginY+height);
                    }
                    GraphHelper.drawLine(g2dCopy, endX, endY, endX, endY+height);
                }
                
                //（判断第二个 扇形）面
                double[] sectorShape = new double[7];
                // The sector record is 2.0 followed by the center, the arc start and the arc end,
                // shifted by offset. In 3D each slice stores the rim record and then this one.
                sectorShape[0] = 2.0;
                sectorShape[1] = topShadow.getCenterX()+offset.getWidth();
                sectorShape[2] = topShadow.getCenterY()+offset.getHeight();
                sectorShape[3] = topShadow.getStartPoint().getX()+offset.getWidth();
                sectorShape[4] = topShadow.getStartPoint().getY()+offset.getHeight();
                sectorShape[5] = topShadow.getEndPoint().getX()+offset.getWidth();
                sectorShape[6] = topShadow.getEndPoint().getY()+offset.getHeight();
                shapes.add(sectorShape);
                
                // Each slice gets its own new ShapeKey, holding its rim record followed by its
                // sector record.
                getChartDescriptor().setShapeMap(shapeKey, shapes);
            }
        } else { //2d pie chart first, fill sections        
            // One Arc2D over a square of side centred on the origin is reused for all slices. Each
            // 2D slice stores only a sector record.
            Arc2D arc = new Arc2D.Double(-side/2, -side/2, side, side,0, 0,
                    Arc2D.PIE);
            //draw plot bounds
            if (cs.getPlotBackground() != null) {
                cs.getPlotBackground().paint(g2dCopy,
                    new Rectangle2D.Double(-side/2, -side/2, side, side));
            }
            if (cs.getPlotBorderLineStyle() != 0) {
                g2dCopy.setPaint(cs.getPlotBorderLineColor());
                GraphHelper.drawRect(g2dCopy, -side/2, -side/2, side, side);
            }
            angle = 90;
            double a = 0.00;
            // The angles are built the same way as in 3D: start at 90 and add each previous
            // extent.
            for(int i=0,size=chartData.getCategoryLabelCount(); i<size; i++) {      
                List shapes = new ArrayList();
                ShapeKey shapeKey = new ShapeKey();
                Number num = chartData.getValueAt(0, i);
                if(num == null) {
                    num = new Double(0);
                }
                shapeKey.setYValue(num.doubleValue());
                shapeKey.setSeries(chartData.getSeriesLabel(0));
                shapeKey.setXLabel(chartData.getCategoryLabel(i));
                shapeKey.setChartStyle(cs);
                              
                double value = Math.abs(num.doubleValue());
                
                angle+=a;
                a = value*360/sum;
                arc.setAngleStart(angle);
                arc.setAngleExtent(a);
                
                Paint paint = getChartDescriptor().getChartFill(i);
                g2dCopy.setPaint(paint);
                GraphHelper.fill(g2dCopy, arc);
                if (cs.isDrawBorder()) {
                    g2dCopy.setPaint(cs.getBorderLineColor());
                    GraphHelper.draw(g2dCopy, arc);
                }
                
                //（判断第二个 扇形）面
                double[] sectorShape = new double[7];
                sectorShape[0] = 2.0;
                sectorShape[1] = arc.getCenterX()+offset.getWidth();
                sectorShape[2] = arc.getCenterY()+offset.getHeight();
                sectorShape[3] = arc.getStartPoint().getX()+offset.getWidth();
                sectorShape[4] = arc.getStartPoint().getY()+offset.getHeight();
                sectorShape[5] = arc.getEndPoint().getX()+offset.getWidth();
                sectorShape[6] = arc.getEndPoint().getY()+offset.getHeight();
                shapes.add(sectorShape);
                
                getChartDescriptor().setShapeMap(shapeKey, shapes);
            }
        }
        
        //show values
        if (cs.isShowValues() || cs.isShowPercentages() || cs.isShowLabels()) {
            // The angles are worked out again as in the drawing passes, so labels line up with the
            // slices painted above.
            angle=90.00;
            double a = 0.00;
            for(int i=0, size=chartData.getCategoryLabelCount(); i<size; i++) { 
                Number num = chartData.getValueAt(0, i); 
                if(num == null) {
                    num = new Double(0);
                }
                
                double value = Math.abs(num.doubleValue());
                angle+=a;
                a = value*360/sum;
                topShadow.setAngleStart(angle);
                // Half the extent puts topShadow's end point at the slice's middle angle on the
                // top ellipse; the 3D placement uses that point.
                topShadow.setAngleExtent(a/2);

                String str=null;                
                String valueText=null;

                //labels
                if(cs.isShowLabels()) { 
                    // The label text is built in this order: category, then value after ", ", then
                    // percentage. For example, label A, value 3 and 25% give "A, 3(25%)".
                    str = "" + chartData.getCategoryLabel(i);
                }
                
                //values
                if(cs.isShowValues()) {
                    if(cs.getValuesFormat() != null){
                    	// The value text uses the signed number, not the absolute value used for
                    	// angles.
                    	valueText = cs.getValuesFormat().format(num);
                    }else{
                    	valueText = Utils.objectToString(num);
                    }
                    if (str!=null) {
                        str = str + ", " + valueText;
                    } else {
                        str = valueText;
                    }
                }
                
                //percents
                if(cs.isShowPercentages()) {
                    // The percentage is the absolute value over the total, so 1 out of a sum of 4
                    // formats 0.25.
                    Number percent = new Double(value/sum);
                    String percentText = null;
                    if (cs.getPercentagesFormat() != null) {
                        percentText = cs.getPercentagesFormat().format(percent);
                    } else {
                        percentText = NumberFormat.getPercentInstance().format(percent);
                    }
                    // The percentage stands alone if nothing came before, follows ", " after a
                    // label only, or goes in brackets after a value.
                    if (str==null) {
                        str = percentText;
                    } else if (valueText==null) {
                        str = str + ", "+percentText;
                    } else {
                        str = str + "(" + percentText + ")" ;
                    }
                }
                
                if (str!=null) {
                    Dimension2D strdim = ChartUtil.getTextDimension(str, cs.getValuesFRFont(),
                            cs.getIsVerticalText(), cs.getValuesRotation(), cs.getValuesBorderStyle());
                    double valuesX = 0.00;
                    double valuesY = 0.00;
                    if (cs.is3D()) {
                        // The text box is pushed away from the mid-angle point: right of it when x
                        // is positive, otherwise left by its width plus 1. Below positive y the
                        // rim depth is added so the text clears the rim, otherwise it goes up by
                        // its height plus 1.
                        double svalx = topShadow.getEndPoint().getX();
                        double svaly = topShadow.getEndPoint().getY();
                        if (svalx>0) {
                            svalx+=2;
                        } else {
                            svalx-=(strdim.getWidth()+1);
                        }
                        if (svaly>0) {
                            svaly+=2+height;
                        } else {
                            svaly-=(strdim.getHeight()+1);
                        }
                        valuesX = svalx;
                        valuesY = svaly;
                    } else {
                        // 标签放在扇形中线方向的外侧
                        double angle1 =  Math.toRadians(angle + a/2);
                        // Screen y grows downward while slice angles turn counterclockwise, so the
                        // angle is negated. For example, a mid-angle of 90 gives (0, -side/2), and
                        // the label then moves up above the pie's top.
                        valuesX = 0.5*Math.cos(-angle1)*side;
                        valuesY = 0.5*Math.sin(-angle1)*side;
                        
                        if (valuesX>0) {
                        	 valuesX+=2;
                        } else {
                        	 valuesX-=(strdim.getWidth()+1);
                        }
                        if (valuesY>0) {
                        	 valuesY+=2;
                        } else {
                        	 valuesY-=(strdim.getHeight()+1);
                        }
                    }
                    ChartUtil.paintText(g2dCopy, 
                    new Rectangle2D.Double(valuesX, valuesY, strdim.getWidth(), strdim.getHeight()), 
                    str, cs.getValuesBackground(), cs.getValuesFRFont(), cs.getIsVerticalText(), cs.getValuesRotation(), 
                    cs.getValuesBorderStyle(), cs.getValuesBorderColor());
                }                
            }
        }  
        
        // Disposes the copy on the normal path; the no-data path disposes it before returning
        // early.
        g2dCopy.dispose();    

    }
}
