/*
 * Horizontal titled row of checkboxes, one for each privilege name in a fixed list of write and
 * view, used to show and edit a list of privilege strings. populate ticks each box whose text
 * appears in the given list; update refills the list kept from populate with the texts of the
 * ticked boxes, in box order, and returns it.
 */
package com.fr.design.privilege;

import com.fr.base.Inter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class PrivilegeSelectPane extends JPanel {
    private List totalPrivilegeList;
    private List privilegeCheckBoxList;
    private List privilegeList;

    public PrivilegeSelectPane() {
        initComponent();
    }

    private void initComponent() {
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("PM-Privilege_Setting")));
        refreshPrivilegeList();

        if(privilegeCheckBoxList == null) {
            privilegeCheckBoxList = new ArrayList();
        }

        privilegeCheckBoxList.clear();
        this.removeAll();
        for(int i=0, len = totalPrivilegeList.size(); i<len; i++) {
            JCheckBox check = new JCheckBox((String)(totalPrivilegeList.get(i)));
            this.add(check);
            privilegeCheckBoxList.add(check);
        }

        this.revalidate();
        this.repaint();

    }

    /**
     * Runs once, from the constructor, leaving the list as write then view.
     */
    private void refreshPrivilegeList() {
        if(this.totalPrivilegeList == null) {
            this.totalPrivilegeList = new ArrayList();
        }

        this.totalPrivilegeList.add("write");
        this.totalPrivilegeList.add("view");
    }

    public void populate(List privilegeList) {
        this.privilegeList = privilegeList;
        // The null replacement is local to this method, so the field stays null and update will
        // start a new list.
        if(privilegeList == null) {
            privilegeList = new ArrayList();
        }

        for(int i=0, len = privilegeCheckBoxList.size(); i<len; i++) {
            JCheckBox cb = (JCheckBox) privilegeCheckBoxList.get(i);
            cb.setSelected(false);
            for(int j=0, size = privilegeList.size(); j<size; j++) {
                if(cb.getText().equals((String)(privilegeList.get(j)))) {
                    cb.setSelected(true);
                }
            }
        }
    }


    public List update() {
        if(privilegeList == null) {
            privilegeList = new ArrayList();
        }

        // The list given to populate is cleared and refilled in place, so the caller's list
        // changes too; a new list is used only when populate got null or was never called.
        privilegeList.clear();
        for(int i=0, len = privilegeCheckBoxList.size(); i<len; i++) {
            JCheckBox cb = (JCheckBox) privilegeCheckBoxList.get(i);
            if(cb.isSelected()) {
                privilegeList.add(cb.getText());
            }
        }

        return privilegeList;
    }
}
