package com.fr.design.config;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.design.actions.UpdateAction;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Definition of a menu: its name, mnemonic, icon and items. An item is an UpdateAction, a nested
 * MenuDef or SeparatorDef.DEFAULT. The JMenu is built once by createJMenu, and updateMenu refills
 * it from the items, updating each action first.
 */
public class MenuDef {
    private String name;
    private char mnemonic;
    private String iconPath;
    private List itemList = new ArrayList();

    /**
     * The menu built by createJMenu, kept so that updateMenu and subclasses refill the same menu.
     */
    protected JMenu createdJMenu;

    public MenuDef() {
    }

    public MenuDef(String name) {
        this.name = name;
    }

    public MenuDef(String name, char mnemonic) {
        this.name = name;
        this.mnemonic = mnemonic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        if (createdJMenu != null) {
            createdJMenu.setText(name);
        }
    }

    public void setMnemonic(char mnemonic) {
        this.mnemonic = mnemonic;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * Appends an UpdateAction, a MenuDef or SeparatorDef.DEFAULT.
     */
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
     * Returns the menu of this definition, building it on the first call. The menu refills itself
     * from the items each time it is opened.
     */
    public JMenu createJMenu() {
        if (createdJMenu == null) {
            createdJMenu = new JMenu(name);
            if (mnemonic != 0) {
                createdJMenu.setMnemonic(mnemonic);
            }
            if (iconPath != null) {
                createdJMenu.setIcon(BaseUtils.readIcon(iconPath));
            }
            createdJMenu.addMenuListener(new MenuListener() {
                public void menuSelected(MenuEvent e) {
                    updateMenu();
                }

                public void menuDeselected(MenuEvent e) {
                }

                public void menuCanceled(MenuEvent e) {
                }
            });
        }
        return createdJMenu;
    }

    /**
     * Refills the menu from the items in their order. Each action is updated before its menu
     * item is added, so the item shows the action's current enabled state.
     */
    public void updateMenu() {
        JMenu menu = createJMenu();
        menu.removeAll();
        for (int i = 0; i < itemList.size(); i++) {
            Object item = itemList.get(i);
            if (item instanceof SeparatorDef) {
                menu.addSeparator();
            } else if (item instanceof MenuDef) {
                MenuDef subMenuDef = (MenuDef) item;
                menu.add(subMenuDef.createJMenu());
                subMenuDef.updateMenu();
            } else if (item instanceof UpdateAction) {
                UpdateAction action = (UpdateAction) item;
                action.update();
                menu.add(action.getMenuItem());
            }
        }
    }

    /**
     * Reads the attributes present on the element, then appends the items its children define:
     * MenuDef, Separator and UpdateAction elements. An item whose class cannot be built is
     * logged and left out.
     */
    public void readXML(Element element) {
        String value;
        if ((value = BaseUtils.getAttrValue(element, "name")) != null) {
            setName(value);
        }
        if ((value = BaseUtils.getAttrValue(element, "mnemonic")) != null && value.length() > 0) {
            setMnemonic(value.charAt(0));
        }
        if ((value = BaseUtils.getAttrValue(element, "iconPath")) != null) {
            setIconPath(value);
        }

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

    /**
     * Writes this definition as a MenuDef element. A subclass writes its class name, so that
     * readXML builds the same kind of menu.
     */
    public void writeXML(PrintWriter writer) {
        writer.print("<MenuDef");
        if (getClass() != MenuDef.class) {
            writer.print(" class=\"" + getClass().getName() + "\"");
        }
        if (name != null) {
            writer.print(" name=\"" + BaseXMLUtils.xmlAttrEncode(name) + "\"");
        }
        if (mnemonic != 0) {
            writer.print(" mnemonic=\"" + BaseXMLUtils.xmlAttrEncode(String.valueOf(mnemonic)) + "\"");
        }
        if (iconPath != null) {
            writer.print(" iconPath=\"" + BaseXMLUtils.xmlAttrEncode(iconPath) + "\"");
        }
        writer.println(">");
        writeItemsXML(writer, itemList);
        writer.println("</MenuDef>");
    }

    /**
     * Writes the items of a menu or toolbar definition: nested menus, separators and the class
     * names of the actions.
     */
    static void writeItemsXML(PrintWriter writer, List items) {
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof MenuDef) {
                ((MenuDef) item).writeXML(writer);
            } else if (item instanceof SeparatorDef) {
                writer.println("<Separator/>");
            } else if (item instanceof UpdateAction) {
                writer.println("<UpdateAction class=\"" + item.getClass().getName() + "\"/>");
            }
        }
    }
}
