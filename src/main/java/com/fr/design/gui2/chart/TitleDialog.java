/*
 * Shows a modal dialog that wraps a TitlePane above the standard control buttons, for editing a
 * chart Title. showWindow picks the constructor that matches the owner window's type. Callers then
 * use populate to load a Title and update to read the edited Title back.
 */
package com.fr.design.gui2.chart;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.chart.Title;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JPanel;

/**
 * 图表的Title设置，包括TitlePane各项属性的设置
 */
public class TitleDialog extends BaseDialog {
	   
    private TitlePane titlePane;
    
    /**
     * Any window that is not a Frame is cast to Dialog, so a window of another kind causes a
     * ClassCastException here.
     */
    public static TitleDialog showWindow(Window window) {
        if (window instanceof java.awt.Frame) {
            return new TitleDialog((java.awt.Frame) window);
        } else {
            return new TitleDialog((java.awt.Dialog) window);
        }
    }
    
    private TitleDialog(Frame parent) {
        super(parent);
        initComponents();
    }
    
    private TitleDialog(Dialog parent) {
        super(parent);        
        initComponents();
    }
    
    /**
     * Calls the superclass setup first and then lays out the content pane. The window is sized
     * before it is centered, so the centering uses the final 420 by 410 size.
     */
    protected void initComponents() {
        super.initComponents();
        
        JPanel mainPane = (JPanel) this.getContentPane();
        mainPane.setLayout(new BorderLayout(0, 4));        
        
        titlePane = new TitlePane();
        mainPane.add(titlePane, BorderLayout.CENTER);
        
        mainPane.add(this.createControlButtonPane(), BorderLayout.SOUTH);
         
        this.setTitle(Inter.getLocText("ChartF-Title"));
        this.setModal(true);
        this.setSize(420, 410);
        GUICoreUtils.setWindowCenter(this.getOwner(), this);
    }

    public void populate(Title title) {
    	titlePane.populate(title);
    }
    
    /**
     * 返回 title
     */
    public Title update() {
        return titlePane.update();
    }
    
}
