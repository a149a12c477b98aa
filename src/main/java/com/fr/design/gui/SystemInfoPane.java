/*
 * Shows the JVM system properties, sorted by name, in a read-only two-column table inside a scroll
 * pane. The FineReport_HOME key is left out.
 */
package com.fr.design.gui;

import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

public class SystemInfoPane  extends JPanel {
    
    public SystemInfoPane(){
        super(LayoutFactory.createBorderLayout());
        
        DefaultTableModel model = new DefaultTableModel();
       
        JTable dataTable = new JTable(model){
            //Property Value 表格内不可编辑
            public boolean isCellEditable(int rowIndex, int columnIndex){
                return false;
            }
        };
        model.addColumn(Inter.getLocText("Property"));
        model.addColumn(Inter.getLocText("Value"));
        Properties p = System.getProperties();
        Object[] names = new Object[p.size()];
        int i = 0;
        // Copies the property names into an array sized p.size(); the loop body is empty and the
        // copy happens in the update clause.
        for(Enumeration en = p.propertyNames(); en.hasMoreElements(); names[i++] = en.nextElement());
        // The property names are Strings, so they sort in their natural order.
        Arrays.sort(names);
        for(i = 0; i < names.length; i++){
        	Object o[] = new Object[2];
    		if(! "FineReport_HOME".equals(names[i])) {
                o[0] = names[i];
                o[1] = p.getProperty((String)names[i]);
                model.addRow(o);
            }
        }
        // Turning auto-resize off keeps the 160 and 240 column widths and lets the scroll pane
        // scroll sideways for long values.
        dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumnModel tcm = dataTable.getColumnModel();
        tcm.getColumn(0).setPreferredWidth(160);
        tcm.getColumn(1).setPreferredWidth(240);
        this.add(new JScrollPane(dataTable), BorderLayout.CENTER);
    }
   
}
