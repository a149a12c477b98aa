/*
 * Wraps ValuesPane in a modal dialog with the base dialog's control buttons, and passes a
 * ChartStyle through to the pane so the pane can load and save its value-label settings.
 */
package com.fr.design.gui2.chart;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.chart.style.ChartStyle;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JPanel;

public class ValuesDialog extends BaseDialog
{
	private ValuesPane valuesPane;
	
	/**
	 * Picks the constructor by owner type. Any window that is not a Frame is cast to Dialog, so
	 * the owner must be one of the two or the cast throws ClassCastException.
	 */
	public static ValuesDialog showWindow(Window window)
    {
        if(window instanceof Frame)
            return new ValuesDialog((Frame)window);
        else
            return new ValuesDialog((Dialog)window);
    }
	
    private ValuesDialog(Frame owner)
    {
        super(owner);
        initComponents();
    }
    
    private ValuesDialog(Dialog owner)
    {
        super(owner);
        initComponents();
    }
    
    protected void initComponents()
    {
    	super.initComponents();
        
        JPanel contentPane = (JPanel)getContentPane();
        // Leaves a 4-pixel vertical gap between the pane and the buttons.
        contentPane.setLayout(new BorderLayout(0, 4));

        valuesPane = new ValuesPane();
        contentPane.add(valuesPane, BorderLayout.CENTER);
        contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);
        
        setTitle(Inter.getLocText("ChartF-Values"));
        setModal(true);
        // The size is fixed at 480 by 450 pixels before centering, so the centering uses this
        // size.
        setSize(480, 450);
        GUICoreUtils.setWindowCenter(getOwner(), this);
    }
    
    public void populate(ChartStyle chartStyle)
    {
        valuesPane.populate(chartStyle);
    }
    
    public void update(ChartStyle chartStyle)
    {
        valuesPane.update(chartStyle);
    }
}
