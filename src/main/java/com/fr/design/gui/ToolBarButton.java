/*
 * A toolbar button fixed to one size by setting its minimum, maximum, preferred and current size
 * to the same dimension, 25x24 by default. With no border set, it paints an etched border on
 * rollover and an empty one otherwise.
 */
package com.fr.design.gui;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;

public class ToolBarButton extends JButton{
    
    public static final int defaultWidth = 25;
    public static final int defaultHeight = 24;
    private Border normalBorder = BorderFactory.createEmptyBorder();
    private Border rolloverBorder = BorderFactory.createEtchedBorder();
    
    public ToolBarButton(Icon icon){
        this(icon, defaultWidth, defaultHeight);
    }
    /**
     * Clears the text the Action supplies so only the icon shows. This constructor keeps the
     * default border, so paintBorder uses that border instead of the rollover one.
     */
    public ToolBarButton(Action a){
        super(a);
        Dimension dim = new Dimension(defaultWidth, defaultHeight);
        setMaximumSize(dim);
        setMinimumSize(dim);
        setPreferredSize(dim);
        setSize(dim);
        setText("");
    }
    public ToolBarButton(Icon icon, int width, int height){
        if(icon != null){
            setIcon(icon);
        }
        
        setOpaque(false);
        // A null border is what lets paintBorder choose between the rollover and normal borders.
        setBorder(null);
        
        Dimension dim = new Dimension(width, height);
        setMaximumSize(dim);
        setMinimumSize(dim);
        setPreferredSize(dim);
        setSize(dim);
    }
    
    /**
     * Any border that has been set takes precedence; the rollover check applies only when
     * getBorder() is null.
     */
    protected void paintBorder(Graphics g){
        ButtonModel model = getModel();
        if(getBorder() != null){
            getBorder().paintBorder(this, g, 0, 0, getWidth(), getHeight());
        } else if(model.isRollover()) {
            rolloverBorder.paintBorder(this, g, 0, 0, getWidth(), getHeight());
        } else {
        	normalBorder.paintBorder(this, g, 0, 0, getWidth(), getHeight());
        }
    }

}
