package com.fr.design.config;

import com.fr.base.BaseUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GUICoreUtils;
import com.fr.design.actions.UpdateAction;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Definition of a toolbar: a list of UpdateActions, MenuDefs and SeparatorDef.DEFAULT. An action
 * shows as its toolbar component; a MenuDef shows as a button with its icon that pops up its
 * items.
 */
public class ToolBarDef {
    private List itemList = new ArrayList();

    public ToolBarDef() {
    }

    public void addItem(Object item) {
        itemList.add(item);
    }

    public int getItemCount() {
        return itemList.size();
    }

    public Object getItem(int index) {
        return itemList.get(index);
    }

    /**
     * Returns a new, empty toolbar that cannot be dragged out; updateToolBar fills it.
     */
    public JToolBar createJToolBar() {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        return toolBar;
    }

    /**
     * Refills the toolbar from the items in their order. Each action is updated so that its
     * component shows the current enabled state.
     */
    public void updateToolBar(JToolBar toolBar) {
        toolBar.removeAll();
        for (int i = 0; i < itemList.size(); i++) {
            Object item = itemList.get(i);
            if (item instanceof SeparatorDef) {
                toolBar.addSeparator();
            } else if (item instanceof MenuDef) {
                toolBar.add(createMenuButton((MenuDef) item));
            } else if (item instanceof UpdateAction) {
                UpdateAction action = (UpdateAction) item;
                action.update();
                toolBar.add(action.getToolBarComponent());
            }
        }
        // A component keeps its preferred size, so none stretches along the toolbar.
        for (int i = 0; i < toolBar.getComponentCount(); i++) {
            Component component = toolBar.getComponent(i);
            if (!(component instanceof JSeparator)) {
                component.setMaximumSize(component.getPreferredSize());
            }
        }
        toolBar.validate();
        toolBar.repaint();
    }

    /**
     * A button showing the menu's icon; a click pops the menu's items up under it.
     */
    private JButton createMenuButton(final MenuDef menuDef) {
        final JButton button = new JButton();
        if (menuDef.getIconPath() != null) {
            button.setIcon(BaseUtils.readIcon(menuDef.getIconPath()));
        } else {
            button.setText(menuDef.getName());
        }
        button.setToolTipText(menuDef.getName());
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JPopupMenu popupMenu = new JPopupMenu();
                for (int i = 0; i < menuDef.getItemCount(); i++) {
                    Object item = menuDef.getItem(i);
                    if (item instanceof SeparatorDef) {
                        popupMenu.addSeparator();
                    } else if (item instanceof MenuDef) {
                        MenuDef subMenuDef = (MenuDef) item;
                        popupMenu.add(subMenuDef.createJMenu());
                        subMenuDef.updateMenu();
                    } else if (item instanceof UpdateAction) {
                        UpdateAction action = (UpdateAction) item;
                        action.update();
                        popupMenu.add(action.getMenuItem());
                    }
                }
                GUICoreUtils.showPopupMenu(popupMenu, button, 0, button.getHeight());
            }
        });
        return button;
    }

    /**
     * Appends the items that the children of a ToolBarDef element define; see MenuDef.readXML.
     */
    public void readXML(Element element) {
        NodeList nodeList = element.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (!(node instanceof Element)) {
                continue;
            }
            Element child = (Element) node;
            String tagName = child.getTagName();
            try {
                if ("MenuDef".equals(tagName)) {
                    String className = BaseUtils.getAttrValue(child, "class");
                    MenuDef menuDef = className == null ? new MenuDef()
                            : (MenuDef) FRCoreContext.classForName(className).newInstance();
                    menuDef.readXML(child);
                    addItem(menuDef);
                } else if ("Separator".equals(tagName)) {
                    addItem(SeparatorDef.DEFAULT);
                } else if ("UpdateAction".equals(tagName)) {
                    String className = BaseUtils.getAttrValue(child, "class");
                    if (className != null) {
                        addItem(FRCoreContext.classForName(className).newInstance());
                    }
                }
            } catch (Exception e) {
                FRCoreContext.log(e);
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        writer.println("<ToolBarDef>");
        MenuDef.writeItemsXML(writer, itemList);
        writer.println("</ToolBarDef>");
    }
}
