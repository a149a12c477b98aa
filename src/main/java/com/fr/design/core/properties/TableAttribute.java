/*
 * Each instance is one named, typed property whose type code picks a Swing editor: a text, number
 * or password field, spinner, combo box, check box, label or a property panel. getEditor builds
 * that editor on first call and caches it, and listeners on it turn each user edit into a property
 * change event named by PropChangeName that carries getEditorValue. setEditorValue pushes a value
 * into a given editor and can detach this object's listeners for the call, so loading a value is
 * not echoed as an edit. Events reach listeners only after addPropertyChangeListener has created
 * the change support. Child attributes are kept only so setEnabled can cascade through them.
 */
package com.fr.design.core.properties;

import com.fr.base.FRFont;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GUICoreUtils;
import com.fr.base.core.StyleUtils;
import com.fr.cell.core.JNumberField;
import com.fr.dialog.core.LineComboBox;
import com.fr.report.CellElement;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TableAttribute {
    /**
     * Property name carried by every event fired from an editor, so listeners can tell edits apart
     * from other properties.
     */
    public static String PropChangeName = "TableAttributeChangeName";
    /**
     * Type codes read by getEditor, getEditorValue, getEditorDisplayValue and setEditorValue;
     * STRING has no branch of its own, so it and any unlisted code get a plain text field.
     */
    public static final int STRING = 0;
    public static final int NUMBER = 1;
    public static final int INTEGER = 6;
    public static final int COMBOBOX = 2;
    public static final int COLOR = 3;
    public static final int BOOLEAN = 4;
    public static final int COMBOBOX_NUMBER = 5;
    public static final int PASSWORD = 7;
    public static final int FORMAT = 8;
    public static final int FRFONT = 9;
    public static final int BACKGROUND = 10;
    public static final int COMBOBOX_LINE = 11;
    public static final int LINEARDSCOLUMN = 12;
    public static final int PARENTCOLUMNROWATTR = 13;
    public static final int SETTINGDATA = 15;
    public static final int LABEL = 14;

    /**
     * Cached editor, null until getEditor first runs; while null, getEditorValue answers with the
     * default value.
     */
    private JComponent component = null;
    private String name = "";
    private int type;
    private Object defaultValue = null;
    /**
     * Tag entries for the combo types; the combo is built from a snapshot of this list, but
     * setEditorValue matches indexes against the live list, so its order must stay as it was when
     * the editor was built.
     */
    private List tagList = null;
    /**
     * Child attributes; used only by the accessors below and by the setEnabled cascade.
     */
    private List subTableAttributeList = new ArrayList();
    /**
     * Created lazily by addPropertyChangeListener; while it is null, firePropertyChange drops
     * every event.
     */
    private PropertyChangeSupport changeSupport;

    public TableAttribute(String name, int type) {
        this(name, type, null);
    }

    /**
     * The tag list starts empty, so a combo type built before setTagList is called has no items.
     */
    public TableAttribute(String name, int type, Object defaultValue) {
        setName(name);
        setType(type);
        this.setDefaultValue(defaultValue);
        tagList = new ArrayList();
    }

    public void addSubTableAttribute(TableAttribute sub_attribute) {
        this.subTableAttributeList.add(sub_attribute);
    }

    /**
     * Index must be in 0 to getSubTableAttributeCount() - 1, or the list throws
     * IndexOutOfBoundsException.
     */
    public TableAttribute getSubTableAttribute(int _index) {
        return (TableAttribute) this.subTableAttributeList.get(_index);
    }

    public int getSubTableAttributeCount() {
        return this.subTableAttributeList.size();
    }

    public void removeAllSubTableAttributeList() {
        this.subTableAttributeList.clear();
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List getTagList() {
        return this.tagList;
    }

    /**
     * Keeps the given list itself; it must not be null for the combo types, since getEditor and
     * setEditorValue call size on it.
     */
    public void setTagList(List list) {
        this.tagList = list;
    }

    /**
     * Returns the cached editor if one exists, otherwise builds it from the type code, wires the
     * matching listener and caches it, so the type must be set before the first call.
     */
    public JComponent getEditor() {
        if (component != null) {
            return component;
        }

        // Shared by the panel-based editors (format, font, color, parent column/row, background),
        // which report edits as bean property changes.
        PropertyChangeListener propListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                // Enabling, re-bordering or re-parenting a panel is not a value change, so these
                // property names are dropped and only other changes are forwarded.
                if (ComparatorUtils.equals(propertyName, "enabled") || ComparatorUtils.equals(propertyName, "border")
                        || ComparatorUtils.equals(propertyName, "ancestor") || ComparatorUtils.equals(propertyName, "graphicsConfiguration")) {
                } else {
                    // The old value is always null, so firePropertyChange's equality check never
                    // suppresses this event.
                    firePropertyChange(PropChangeName, null,
                            getEditorValue());
                }
            }
        };

        // A document listener fires on every insert or removal, so typing two characters sends two
        // events, each with the value at that moment.
        if (getType() == NUMBER) {
            component = new JNumberField();
            ((JNumberField) component).setBorder(null);
            ((JNumberField) component).getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    firePropertyChange(PropChangeName, null,
                            getEditorValue());
                }

                public void removeUpdate(DocumentEvent e) {
                    firePropertyChange(PropChangeName, null,
                            getEditorValue());
                }

                public void changedUpdate(DocumentEvent e) {
                    firePropertyChange(PropChangeName, null,
                            getEditorValue());
                }
            });
        } else if (getType() == INTEGER) {
            // Starts at 0 and steps by 1 between -1000 and 1000.
            component = new JSpinner(new SpinnerNumberModel(new Integer(0), new Integer(-1000), new Integer(1000), new Integer(1)));
            ((JSpinner) component).setBorder(null);
            ((JSpinner) component).addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    firePropertyChange(PropChangeName, null,
                            getEditorValue());
                }
            });
        } else if (getType() == COMBOBOX || getType() == COMBOBOX_NUMBER) {
            // The Tag objects themselves become the items, copied into an array, so later changes
            // to the tag list do not reach this combo.
            List _list = getTagList();
            Tag[] tags = new Tag[_list.size()];
            _list.toArray(tags);
            component = new JComboBox(tags);
            ((JComboBox) component).addItemListener(new ItemListener() {
                // Item events come for both deselection and selection, so one change of choice can
                // send two events.
                public void itemStateChanged(ItemEvent e) {
                    firePropertyChange(PropChangeName, null,
                            getEditorValue());
                }
            });
            component.setOpaque(false);
            component.setBorder(null);
        } else if (getType() == BOOLEAN) {
            // An action listener reacts to user clicks but not to setSelected, so setEditorValue
            // never makes this editor fire.
            component = new JCheckBox();
            ((JCheckBox) component).addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    firePropertyChange(PropChangeName, null, getEditorValue());
                }
            });
        } else if(getType() == FORMAT) {
            component=new FormatPanel();
            component.addPropertyChangeListener(propListener);
        } else if(getType()==FRFONT){
            component=new FontPanel();
            component.addPropertyChangeListener(propListener);
        } else if(getType()==COLOR){
            component=new ColorSelectorPanel();
            component.addPropertyChangeListener(propListener);
        } else if(type==PARENTCOLUMNROWATTR){
            component=new ParentColumnRowAttrPropPane();
            component.addPropertyChangeListener(propListener);
        } else if(getType()==LINEARDSCOLUMN){
            // Read-only label; getEditorValue has no branch for this type and, since it is not a
            // text field, returns "", and setEditorValue leaves it unchanged.
            component=new JLabel("");
        } else if(getType()==LABEL){
            // Read-only label with a 2-pixel left inset; nothing here fires events.
            component=new JLabel("");
            component.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        }else if(type==BACKGROUND){
            component=new BackgroundPanel();
            component.addPropertyChangeListener(propListener);
        } else if (getType() == PASSWORD) {
            component = new JPasswordField();
            ((JPasswordField) component).setBorder(null);
            ((JPasswordField) component).getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    firePropertyChange(PropChangeName, null, getEditorValue());
                }

                public void removeUpdate(DocumentEvent e) {
                    firePropertyChange(PropChangeName, null, getEditorValue());
                }

                public void changedUpdate(DocumentEvent e) {
                    firePropertyChange(PropChangeName, null, getEditorValue());
                }
            });
        } else if (getType() == COMBOBOX_LINE) {
            // Each tag value is turned into an int through its string form, e.g. Integer 2 becomes
            // "2" and then 2; a value that is not an integer string throws NumberFormatException.
            List _list = getTagList();
            int[] tags = new int[_list.size()];
            for (int i = 0; i < _list.size(); i++) {
                Tag tag = (Tag) _list.get(i);
                tags[i] = Integer.parseInt(tag.getValue() + "");
            }
            component = new LineComboBox(tags);
            ((LineComboBox) component).addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    firePropertyChange(PropChangeName, null, getEditorValue());
                }
            });
            component.setOpaque(false);
            component.setBorder(null);
        }else if(getType() == SETTINGDATA){
            // The listener does nothing, so edits in this pane never become events.
            component = new SettingDataPane();
            component.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                }
            });
        } else {
            // Fallback for STRING and any unlisted code.
            component = new JTextField();
            ((JTextField) component).setBorder(null);
            ((JTextField) component).getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    firePropertyChange(PropChangeName, null, getEditorValue());
                }

                public void removeUpdate(DocumentEvent e) {
                    firePropertyChange(PropChangeName, null, getEditorValue());
                }

                public void changedUpdate(DocumentEvent e) {
                    firePropertyChange(PropChangeName, null, getEditorValue());
                }
            });
        }
        // Runs after every branch, so every editor ends up non-opaque.
        component.setOpaque(false);
        return component;
    }

    /**
     * Reads the current state of the cached editor and returns it in the type the property stores.
     */
    public Object getEditorValue() {
        if (component == null) {
            return getDefaultValue();
        }

        if (getType() == NUMBER) {
            // The number is boxed as a Double.
            return new Double(((JNumberField) component).getValue());
        } else if (getType() == INTEGER) {
            return ((JSpinner) component).getValue();
        } else if (getType() == COMBOBOX) {
            // A Tag yields its value rather than the Tag; any other item is returned as it is.
            Object value = ((JComboBox) component).getSelectedItem();
            if (value != null) {
                if (value instanceof Tag) {
                    return ((Tag) value).getValue();
                } else {
                    return value;
                }
            } else {
                return null;
            }
        } else if (getType() == COMBOBOX_NUMBER) {
            Object value = ((JComboBox) component).getSelectedItem();
            if (value != null) {
                if (value instanceof Tag) {
                    return ((Tag) value).getValue();
                } else {
                    return value;
                }
            } else {
                return null;
            }
        } else if (getType() == COMBOBOX_LINE) {
            // The selected line style as an Integer.
            return new Integer(((LineComboBox) component).getSelectedLineStyle());
        } else if (getType() == BOOLEAN) {
            return new Boolean(((JCheckBox) component).isSelected());
        } else if (getType() == PASSWORD) {
            // The password characters become a String.
            return new String(((JPasswordField) component).getPassword());
        } else if(getType()==FORMAT){
            return ((FormatPanel)component).getFormat();
        } else if(getType()==FRFONT){
            return ((FontPanel)component).getFrFont();
        } else if(type==BACKGROUND){
            return ((BackgroundPanel)component).getFRBackground();
        } else if(type==PARENTCOLUMNROWATTR){
            return ((ParentColumnRowAttrPropPane)component).getParentColumnRowAttr();
        } else if(getType()==COLOR){
            return ((ColorSelectorPanel)component).getColor();
        } else if(getType()==LABEL){
            return ((JLabel)component).getText();
        } else if(getType()==SETTINGDATA) {
            return ((SettingDataPane)component).getValue() ;
        } else if (component instanceof JTextField) {
            return ((JTextField) component).getText();
        } else
            return "";
    }

    /**
     * Uses the editor passed in, not the cached one, and yields text for showing: the number as a
     * string, a Tag's name instead of its value (a Tag named "Left" with value 2 gives "Left" here
     * but 2 from getEditorValue), the font through StyleUtils and the setting pane through
     * toString.
     */
    public Object getEditorDisplayValue(JComponent component) {
        if (getType() == NUMBER) {
            return new Double(((JNumberField) component).getValue()).toString();
        } else if (getType() == INTEGER) {
            return ((JSpinner) component).getValue();
        } else if (getType() == COMBOBOX) {
            Object value = ((JComboBox) component).getSelectedItem();
            if (value != null) {
                if (value instanceof Tag) {
                    return ((Tag) value).getName();
                } else {
                    return value.toString();
                }
            } else {
                return null;
            }
        } else if (getType() == COMBOBOX_NUMBER) {
            Object value = ((JComboBox) component).getSelectedItem();
            if (value != null) {
                if (value instanceof Tag) {
                    return ((Tag) value).getName();
                } else {
                    return value.toString();
                }
            } else {
                return null;
            }
        } else if (getType() == COMBOBOX_LINE) {
            return new Integer(((LineComboBox) component).getSelectedLineStyle());
        } else if (getType() == BOOLEAN) {
            return new Boolean(((JCheckBox) component).isSelected());
        } else if (getType() == PASSWORD) {
            return new String(((JPasswordField) component).getPassword());
        } else if(getType()==FORMAT){
            return ((FormatPanel)component).getFormat();
        } else if(getType()==FRFONT){
            return StyleUtils.frFontToString((((FontPanel)component).getFrFont()));
        } else if(type==BACKGROUND){
            return ((BackgroundPanel)component).getFRBackground();
        } else if(type==PARENTCOLUMNROWATTR){
            return ((ParentColumnRowAttrPropPane)component).getParentColumnRowAttr();
        } else if(getType()==COLOR){
            return ((ColorSelectorPanel)component).getColor();
        } else if(getType()==LABEL){
            return ((JLabel)component).getText();
        } else if(getType()==SETTINGDATA) {
            return ((SettingDataPane)component).toString();
        } else if (component instanceof JTextField) {
            return ((JTextField) component).getText();
        } else
            return "";
    }

    /**
     * Loads a value with events left on.
     */
    public synchronized void setEditorValue(JComponent component, Object objv) {
        setEditorValue(component, objv, true);
    }

    /**
     * With fireEvent false, all listeners are taken off the change support for the call, so the
     * editor's own listeners still run but their events reach no one; they are put back at the end
     * or, on an early return, through readdListeners.
     */
    public synchronized void setEditorValue(JComponent component, Object objv, boolean fireEvent) {
        PropertyChangeListener[] copy = null;
        if ( !fireEvent ){
            copy = changeSupport.getPropertyChangeListeners();
            if ( copy != null ){
                for( int i=0;i<copy.length;i++ )
                    changeSupport.removePropertyChangeListener(copy[i]);
            }
        }
        // Reset first so the gray that marks an absent value does not carry over from an earlier
        // null.
        component.setForeground(Color.BLACK);
        if (getType() == NUMBER) {
            // A null number is shown as 0.0 in light gray to mark that no value was given.
            if (objv == null) {
                ((JNumberField) component).setValue(0.0);
                component.setForeground(Color.LIGHT_GRAY);
            } else {
                ((JNumberField) component).setValue(Double.parseDouble(objv + ""));
            }
        } else if (getType() == INTEGER) {
            // Null shows 0 in light gray, as for NUMBER; otherwise the value is parsed from its
            // string form.
            if (objv == null) {
                ((JSpinner) component).setValue(new Integer(0));
                ((JSpinner) component).setForeground(Color.LIGHT_GRAY);
            } else {
                ((JSpinner) component).setValue(new Integer(objv + ""));
            }
        } else if (getType() == COMBOBOX) {
            // Matching uses the tag's name, not its value: objv is compared as a string, so
            // Integer 3 matches a tag named "3".
            boolean hasFound = false;
            if (objv == null) {
				// Null selects the first entry only when that entry's value is null; otherwise the
				// current selection stays.
				if (this.getTagList().size() > 0 && ((Tag)this.getTagList().get(0)).getValue() == null){
					((JComboBox) component).setSelectedIndex(0);
				}
                // This branch returns early, so listeners removed above must be restored here.
                readdListeners(copy, fireEvent);
                return;
            }
            for (int i = 0; i < this.getTagList().size(); i++) {
                Tag tag = (Tag) this.getTagList().get(i);
                if (tag.getName() != null && tag.getName().equals(objv + "")) {
                    hasFound = true;
                    ((JComboBox) component).setSelectedIndex(i);
                    break;
                }
            }
            // A value matching no tag name is shown only when the combo is editable; otherwise the
            // selection is left as it was.
            if (!hasFound) {
                if (((JComboBox) component).isEditable()) {
                    ((JComboBox) component).setSelectedItem(objv);
                }
            }
        } else if (getType() == COMBOBOX_NUMBER) {
            // Null selects the first entry whenever any tags exist.
            if (objv == null) {
                if (this.getTagList().size() > 0) {
                    ((JComboBox) component).setSelectedIndex(0);
                }
                readdListeners(copy, fireEvent);
                return;
            }
            // Unlike COMBOBOX, matching uses the tag's value as a string, so Integer 1 and "1"
            // both select a tag whose value is 1; with no match the selection stays.
            for (int i = 0; i < this.getTagList().size(); i++) {
                Tag tag = (Tag) this.getTagList().get(i);
                if ((tag.getValue() + "").equals(objv + "")) {
                    ((JComboBox) component).setSelectedIndex(i);
                    break;
                }
            }
        } else if (getType() == COMBOBOX_LINE) {
            // Only an Integer is applied; anything else leaves the current line style.
            if (objv != null && (objv instanceof Integer)) {
                ((LineComboBox) component).setSelectedLineStyle(((Integer) objv).intValue());
            }
        } else if (getType() == BOOLEAN) {
            // Null unchecks the box; any other value must be a Boolean or the cast throws
            // ClassCastException.
            if (objv == null) {
                ((JCheckBox) component).setSelected(false);
                readdListeners(copy, fireEvent);
                return;
            }
            ((JCheckBox) component).setSelected(((Boolean) objv).booleanValue());
        } else if (getType() == FRFONT) {
            // A value that is not an FRFont is ignored and the panel keeps its previous font,
            // whereas FORMAT and COLOR are cleared.
            if (objv != null && (objv instanceof FRFont)) {
                ((FontPanel) component).setFrFont((FRFont) objv);
            }
        } else if(getType()==FORMAT){
            // Anything that is not a Format, null included, clears the panel's format.
            if(objv instanceof Format)
                ((FormatPanel)component).setFormat((Format)objv);
            else
                ((FormatPanel)component).setFormat(null);
        } else if(getType()==COLOR){
            if(objv instanceof Color)
                ((ColorSelectorPanel)component).setColor((Color)objv);
            else
                ((ColorSelectorPanel)component).setColor(null);
        } else if(getType()==LABEL){
            ((JLabel)component).setText(objv+"");
        } else if(type==BACKGROUND){
            ((BackgroundPanel)component).setBackground(objv);
        } else if(type==PARENTCOLUMNROWATTR){
            // Anything that is not a ParentColumnRowAttr clears the panel.
            if(objv != null && (objv instanceof ParentColumnRowAttr))
                ((ParentColumnRowAttrPropPane)component).setParentColumnRowAttr((ParentColumnRowAttr)objv);
            else
                ((ParentColumnRowAttrPropPane)component).setParentColumnRowAttr(null);
        } else if (getType() == PASSWORD) {
            // Null empties the field.
            if (objv == null) {
                ((JPasswordField) component).setText("");
                readdListeners(copy, fireEvent);
                return;
            }
            ((JPasswordField) component).setText(objv + "");
        } else if(getType()==SETTINGDATA){
            // Only a CellElement is loaded; other values leave the pane unchanged.
            if( objv instanceof CellElement )
                ((SettingDataPane)component).setValue((CellElement)objv);
        } else if (component instanceof JTextField) {
            // Null empties the field; other values show their string form, so Integer 5 shows "5".
            if (objv == null) {
                ((JTextField) component).setText("");
                readdListeners(copy, fireEvent);
                return;
            }
            ((JTextField) component).setText(objv + "");
        }

        // Normal exit of the suppressed path: put back every listener removed at the start.
        if ( !fireEvent && copy != null ){
            for( int i=0;i<copy.length;i++ )
                changeSupport.addPropertyChangeListener(copy[i]);
        }
    }

    /**
     * Same restore as at the end of setEditorValue, for branches that return early; when fireEvent
     * is true nothing was removed and this does nothing.
     */
    private void readdListeners(PropertyChangeListener[] copy, boolean fireEvent) {
        if ( !fireEvent && copy != null ){
            for( int i=0;i<copy.length;i++ )
                changeSupport.addPropertyChangeListener(copy[i]);
        }
    }

    /**
     * 得到默认值
     *
     * @return 默认值
     */
    public Object getDefaultValue() {
        return defaultValue;
    }

    /**
     * 设置默认值
     *
     * @param d 默认值
     */
    public void setDefaultValue(Object d) {
        this.defaultValue = d;
    }

    /**
     * 设置控件是否可用
     *
     * @param en                true:可用；false:不可用
     * @param includeSubElement 是否同时设置子属性
     */
    public void setEnabled(boolean en, boolean includeSubElement) {
        // Calls getEditor, so the editor is built here if it did not exist yet.
        GUICoreUtils.setEnabled(getEditor(), en);
        if (includeSubElement) {
            int _count = this.getSubTableAttributeCount();
            for (int i = 0; i < _count; i++) {
                // Recurses with the same flag, so the whole tree of child attributes below is
                // switched.
                this.getSubTableAttribute(i).setEnabled(en, includeSubElement);
            }
        }
    }

    /**
     * 触发属性改变事件
     *
     * @param pn 属性名
     * @param ov 旧值
     * @param nv 新值
     */
    protected void firePropertyChange(String pn, Object ov, Object nv) {
        // No listener was ever added, so there is no one to tell.
        if (changeSupport == null) {
            return;
        } else {
            // Fires when either value is null or the two differ; the editor listeners always pass
            // a null old value, so their events always go out.
            if (ov == null || nv == null || !ov.equals(nv))
                changeSupport.firePropertyChange(pn, ov, nv);
        }
    }

    /**
     * 增加属性改变事件监听器.
     *
     * @param listener 要增加的监听器
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        // Created on the first registration, with this attribute as the event source.
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * 移除属性改变事件监听器.
     *
     * @param listener 要移除的监听器
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (changeSupport == null) {
            return;
        }
        changeSupport.removePropertyChangeListener(listener);
    }

    public synchronized PropertyChangeListener[] getPropertyChangeListeners() {
        if (changeSupport == null) {
            // An empty array rather than null, so callers can loop without a check.
            return new PropertyChangeListener[0];
        }
        return changeSupport.getPropertyChangeListeners();
    }

    /**
     * 判断两个属性是否相等
     *
     * @param obj 另一个属性
     * @return 是否相等
     */
    public boolean equal(Object obj) {
        // Two attributes match when their names match ignoring case, e.g. "Width" and "width";
        // type and values play no part, and since this is not equals, collections still use object
        // identity.
        if (obj instanceof TableAttribute) {
            return this.getName().equalsIgnoreCase(((TableAttribute) obj).getName());
        }
        return false;
    }
}
