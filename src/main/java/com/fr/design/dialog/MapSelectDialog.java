/*
 * Modal dialog for choosing how a value is mapped: no map, a private map defined inline, or a
 * public map chosen by name from the shared datasource manager. Three radio buttons switch a
 * CardLayout between the cards "no", "private" and "public". PrivateMapPane and PublicMapPane each
 * hold their own choice. populate picks the radio button and card from the type of the given map,
 * with NameMap meaning public, and hands the map to the matching pane. update reads the selected
 * radio button and returns null, the public pane's NameMap or the private pane's map.
 */
package com.fr.design.dialog;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.data.DatasourceManager;
import com.fr.data.impl.NameMap;
import com.fr.design.data.source.MapManagerDialog;
import com.fr.design.env.DesignerEnvManager;
import com.fr.design.gui.border.ModLineBorder;
import com.fr.dialog.BaseDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class MapSelectDialog extends BaseDialog {
    
    /**
     * The three buttons share one ButtonGroup, so exactly one is selected. noRadioButton starts
     * selected, so a dialog that is never populated returns null from update.
     */
    private JRadioButton noRadioButton, privateRadioButton, publicRadioButton;
    
    private JPanel centerPane;
    private PrivateMapPane privateMapPane;
    private PublicMapPane publicMapPane;
    
    public static MapSelectDialog showWindow(Window window) {
        if(window instanceof Frame) {
            return new MapSelectDialog((Frame)window);   
        } else {
            return new MapSelectDialog((Dialog)window);   
        }
    }

    protected MapSelectDialog(Frame parent) {
        super(parent);
        
        initComponents();
    }
    
    protected MapSelectDialog(Dialog parent) {
        super(parent);
        
        initComponents();
    }
    
    protected void initComponents() {
        super.initComponents();
        
        JPanel panel = (JPanel) getContentPane();

        // 共用面板
        JPanel comPane = new JPanel();
        panel.add(comPane, BorderLayout.NORTH);
        comPane.setLayout(new GridLayout(1, 3));
        
        noRadioButton = new JRadioButton(Inter.getLocText("DS-No_Map"), true);
        privateRadioButton = new JRadioButton(Inter.getLocText("DS-Private_Map"));
        publicRadioButton = new JRadioButton(Inter.getLocText("DS-Public_Map"));
        
        comPane.add(GUICoreUtils.createFlowPane(noRadioButton, FlowLayout.CENTER));
        comPane.add(GUICoreUtils.createFlowPane(privateRadioButton, FlowLayout.CENTER));
        comPane.add(GUICoreUtils.createFlowPane(publicRadioButton, FlowLayout.CENTER));
        
        noRadioButton.addActionListener(selectActionListener);
        privateRadioButton.addActionListener(selectActionListener);
        publicRadioButton.addActionListener(selectActionListener);
        
        ButtonGroup group = new ButtonGroup();
        group.add(noRadioButton);
        group.add(privateRadioButton);
        group.add(publicRadioButton);
        
        // 中心面板
        centerPane = new JPanel();
        // The card names given to add below must match the strings shown by selectActionListener.
        centerPane.setLayout(new CardLayout());
        panel.add(centerPane, BorderLayout.CENTER);
        centerPane.setBorder(new ModLineBorder(1));
        
        // 没有
        JLabel mapLabel = new JLabel(Inter.getLocText("DS-No_Map"));
        mapLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Only the family of the default font is reused; the label is drawn bold at 24 points.
        FRFont fRFont = FRContext.getFRContext().getDefaultValues().getFRFont();
        mapLabel.setFont(new Font(fRFont.getFamily(), Font.BOLD, 24));
        centerPane.add("no", mapLabel);
        mapLabel.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
        
        // 私有
        privateMapPane = new PrivateMapPane(this);
        centerPane.add("private", privateMapPane);
        privateMapPane.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
        
        // 公共
        publicMapPane = new PublicMapPane(this);
        centerPane.add("public", publicMapPane);
        publicMapPane.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
                
        // 确定取消
        panel.add(createControlButtonPane(), BorderLayout.SOUTH);
        
        this.setTitle(Inter.getLocText("DS-Data_Map"));
        this.setSize(480, 400);
        this.setModal(true);
        GUIUtils.centerWindow(this);
    }
    
    public void populate(Map map) {
        // A null map leaves the default no-map choice and card as they are.
        if(map == null) {
            return;
        }
        
        if(map instanceof NameMap) {
            publicRadioButton.setSelected(true);
            // setSelected does not fire ActionEvents, so the listener is called by hand with a
            // synthetic event to switch the card shown.
            selectActionListener.actionPerformed(new ActionEvent(publicRadioButton, 100, ""));
            publicMapPane.populate(map);
        } else {
            // Any map that is not a NameMap is treated as private, whatever its class.
            privateRadioButton.setSelected(true);
            selectActionListener.actionPerformed(new ActionEvent(privateRadioButton, 100, ""));
            privateMapPane.populate(map);
        }
    }
    
    public Map update() {
        // Both panes keep their state whatever is selected, and only the chosen radio button
        // decides which one is read. Switching to no map therefore discards nothing but still
        // yields null.
        if(noRadioButton.isSelected()) {
            return null;
        } else if(publicRadioButton.isSelected()) {
            return publicMapPane.update();
        } 
        
        return privateMapPane.update();
    }
    
    /**
     * 公共数据
     *
     */
    static class PublicMapPane extends JPanel {

        private JList mapJList;
        /**
         * The dialog is used only to find the owning window that becomes the parent of the manager
         * dialog.
         */
        final MapSelectDialog mapSelectDialog;

        public PublicMapPane(MapSelectDialog mapSelectDialog) {
            this.mapSelectDialog = mapSelectDialog;
            this.setLayout(new BorderLayout(4, 0));
            
            this.add(GUICoreUtils.createBorderPane(new JLabel(Inter.getLocText("Selection") + ":"), BorderLayout.NORTH), 
                    BorderLayout.WEST);
            
            DefaultListModel model = new DefaultListModel();
            mapJList = new JList(model);
            this.add(new JScrollPane(mapJList), BorderLayout.CENTER);

            mapJList.setCellRenderer(new DefaultListCellRenderer() {
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                        boolean cellHasFocus) {
                    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    // Non-strings and the empty string get the map icon, and other strings get the
                    // report-data icon. The empty string is also shown as the no-map label instead
                    // of as blank text.
                    Icon dsIcon = (!(value instanceof String) || value.equals("")) ? BaseUtils.readIcon("/com/fr/base/images/data/map.png") : BaseUtils.readIcon("/com/fr/base/images/cell/struct/report_data.png");
                    String text = "";
                    if (value instanceof String && "".equals(value)) {
                        text = Inter.getLocText("DS-No_Map");
                        dsIcon = BaseUtils.readIcon("/com/fr/base/images/data/map.png");
                    } else {
                        text = String.valueOf(value);
                    }
                    setText(text);
                    setIcon(dsIcon);
                    return this;
                }
            });
            this.refreshNameMapList();
            
            JButton definitionButton = new JButton(Inter.getLocText("Definition"));
            this.add(GUICoreUtils.createBorderPane(definitionButton, BorderLayout.NORTH), BorderLayout.EAST);
            definitionButton.setMnemonic('D');
            definitionButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                   
                    // The manager dialog edits the same DatasourceManager the list is built from,
                    // and only a return value of 0 writes its changes back.
                    MapManagerDialog mapManagerDialog = MapManagerDialog.showWindow(
                            SwingUtilities.getWindowAncestor(PublicMapPane.this.mapSelectDialog));
                    FRContext c = FRContext.getFRContext();
                    mapManagerDialog.populate(c.getDatasourceManager());
                    mapManagerDialog.setVisible(true);
                    
                    // 0 表示点击了确定
                    if(mapManagerDialog.getReturnValue() == 0) {
                        mapManagerDialog.update(c.getDatasourceManager());
                        DesignerEnvManager envManager = DesignerEnvManager.getEnvManager();
                        // When a WEB-INF location is set, the updated manager is also written to
                        // resources/datasource.xml under it. Otherwise the change stays only in
                        // the in-memory manager.
                        if(envManager.getWebinfLocation() != null) {
                            File weiFile = new File(envManager.getWebinfLocation() + File.separator + "resources" + File.separator + "datasource.xml");
                            
                            c.getDatasourceManager().writeXMLFile(weiFile);
                        }
                        // Rebuilds the list so new or renamed maps appear, keeping the previous
                        // selection where its name still exists.
                        PublicMapPane.this.refreshNameMapList();
                    }
                }
            });
        }

        final void refreshNameMapList() {
            // The list only ever holds map names from the manager's iterator, so the cast to
            // String holds.
            String selectedMap = (String) mapJList.getSelectedValue();
            
            DatasourceManager dm = FRContext.getFRContext().getDatasourceManager();
            
            DefaultListModel model = (DefaultListModel) mapJList.getModel();
            
            // Clearing the model also clears the selection, which is why the selected name is read
            // first.
            model.clear();
            Iterator it = dm.getMapNameIterator();
            while(it.hasNext()) {
                String mapName = (String) it.next();
                model.addElement(mapName);
            }
            
            if(model.getSize() > 0 && selectedMap != null) {
                // setSelectedValue clears the selection when the name is gone. For example, if map
                // "a" was selected and then deleted in the manager, nothing is selected and update
                // returns null.
                mapJList.setSelectedValue(selectedMap, true);
            }
        }

        public void populate(Map map) {
            if(map == null) {
                return;
            }
            
            // Only the name of a NameMap is used, and a name missing from the list leaves nothing
            // selected.
            if(map instanceof NameMap) {
                mapJList.setSelectedValue(((NameMap) map).getName(), true);
            }
        }

        public Map update() {
            // With nothing selected there is no map.
            if(mapJList.getSelectedValue() == null) {
                return null;
            }
            // The selected name is turned into a string by concatenation and wrapped in a new
            // NameMap, which refers to the shared map only by that name.
            return new NameMap(mapJList.getSelectedValue() + "");
        }
        
    }
    
    
    
    private ActionListener selectActionListener = new ActionListener() {

        public void actionPerformed(ActionEvent e) {
            // Any source other than the no and private buttons shows the public card, including
            // the synthetic events sent by populate.
            CardLayout cl = (CardLayout) centerPane.getLayout();
                        
            Object o = e.getSource();
            if(o == noRadioButton) {
                cl.show(centerPane, "no");
            } else if(o == privateRadioButton) {
                cl.show(centerPane, "private");  
            } else {
                cl.show(centerPane, "public");  
            }
        }
    };
    
    
    
    static class PrivateMapPane extends JPanel {
        private JTextArea privateDes;
        /**
         * The private map being edited. It stays null until populate or a confirmed definition
         * dialog sets it, and update returns it as held.
         */
        private Map map;
        
        public PrivateMapPane(final MapSelectDialog mapSelectDialog) {
            this.setLayout(new BorderLayout(4, 0));
            
            privateDes = new JTextArea();
            privateDes.setEditable(false);
            this.add(new JScrollPane(privateDes), BorderLayout.CENTER);
            
            this.add(GUICoreUtils.createBorderPane(new JLabel(Inter.getLocText("Description") + ":"), BorderLayout.NORTH), 
                    BorderLayout.WEST);
            
            JButton definitionButton = new JButton(Inter.getLocText("Definition"));
            this.add(GUICoreUtils.createBorderPane(definitionButton, BorderLayout.NORTH), BorderLayout.EAST);
            definitionButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    com.fr.design.data.source.MapDialog mapDialog = com.fr.design.data.source.MapDialog.showWindow(
                            SwingUtilities.getWindowAncestor(mapSelectDialog));
                
                    // The definition dialog starts from the held map, which may still be null the
                    // first time.
                    mapDialog.populate(map);
                    mapDialog.setVisible(true);
                    
                    // The held map is replaced with what the definition dialog returns only when
                    // it was confirmed; 0 means OK was pressed.
                    if(mapDialog.getReturnValue() != 0) {
                        return;
                    }
                    map = mapDialog.update();
                    
                    // The description is the map's string form. Concatenating with an empty string
                    // yields "null" instead of calling toString on a null reference.
                    privateDes.setText(map + "");
                }
            });
        }
        
        public void populate(Map map) {
            // A null map keeps whatever map and description the pane already holds.
            if(map == null) {
                return;
            }
            this.map = map;
            
            privateDes.setText(this.map + "");
        }

        public Map update() {
            return map;
        }
    }
    
}
