/*
 * Shows a modal dialog in which the user edits a map of value/text pairs in a two-column pane. An
 * existing map goes in through populate and the edited map comes back from update. showWindow
 * picks the constructor that matches the owner window's type, and both constructors build the
 * layout in initComponents, so the pane exists before populate or update can be called.
 */
package com.fr.design.dialog;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.data.impl.CustomMap;
import com.fr.design.data.source.CustomMapPane;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.Map;

import javax.swing.JPanel;

public class TextListDialog extends BaseDialog {
    private CustomMapPane customMapPane;
	
	/**
	 * Any owner that is not a Frame is cast to Dialog.
	 */
	public static TextListDialog showWindow(Window window){
		if(window instanceof Frame){
			return new TextListDialog((Frame)window); 
		} else{
			return new TextListDialog((Dialog)window); 
		}
	}
	
	private TextListDialog(Frame window) {
		super(window);
		initComponents();
	}
	
	private TextListDialog(Dialog window){
		super(window);
		initComponents();
	}
	
	@Override
    @SuppressWarnings("deprecation")
	protected void initComponents(){
		super.initComponents();
		JPanel all = (JPanel)this.getContentPane();
		
		// The two column headers come from the localized "Value" and "Text" keys, with the pane in
		// the centre and the button row below it.
		customMapPane =new CustomMapPane(Inter.getLocText("Value"), Inter.getLocText("Text"));
		all.add(customMapPane, BorderLayout.CENTER);
		all.add(this.createControlButtonPane(), BorderLayout.SOUTH);
		
		this.setTitle(Inter.getLocText("ComboBox"));
        this.setModal(true);
        
		// The fixed 420x320 size is set before the window is centred on screen.
		this.setSize(420, 320);
		GUIUtils.centerWindow(this);
	}
	
	public void populate(Map listMap){
		// A null or empty map returns early and leaves the pane showing whatever it held before.
		if (listMap == null || listMap.size() <= 0){ 
            return;
        }
        CustomMap customMap =new CustomMap(listMap);
        customMapPane.populate(customMap);
	}
	
	/**
	 * Returns the map edited in the pane.
	 */
	public Map update(){
		// The pane's result is cast to CustomMap and its underlying list map is returned.
		CustomMap paramCustomMap=(CustomMap)customMapPane.update();
		return paramCustomMap.getListMap();	
	}
}
