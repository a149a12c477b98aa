/*
 * Modal dialog that wraps a MapPane for editing a Map, with the standard control buttons below it.
 * showWindow picks the constructor from the owner window's type; populate() and update() pass the
 * map straight to and from the pane.
 */
package com.fr.design.data.source;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.Map;

public class MapDialog extends BaseDialog {
    private MapPane mapPane;

    /**
     * Any Window that is not a Frame is cast to Dialog.
     */
    public static MapDialog showWindow(Window window) {
        if (window instanceof Frame) {
            return new MapDialog((Frame) window);
        } else {
            return new MapDialog((Dialog) window);
        }
    }

    private MapDialog(Frame parent) {
        super(parent);
        initComponents();
    }

    private MapDialog(Dialog parent) {
        super(parent);
        initComponents();
    }

    /**
     * Builds the map editor in the centre and the button row at the bottom, sizes the dialog to
     * 680x500, makes it modal and centres it.
     */
    protected void initComponents() {
        super.initComponents();

        Container container = getContentPane();

        container.setLayout(new BorderLayout(0, 4));
        mapPane = new MapPane();
        container.add(mapPane, BorderLayout.CENTER);
        container.add(this.createControlButtonPane(), BorderLayout.SOUTH);

        setTitle(Inter.getLocText("DS-Private_Map"));
        setSize(680, 500);
        setModal(true);
        GUIUtils.centerWindow(this);
    }

    public void populate(Map map) {
        mapPane.populate(map);
    }

    public Map update() {
        return mapPane.update();
    }
}
