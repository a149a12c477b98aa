/*
 * Implements Swing's Action with one map holding both the standard properties (name, icon,
 * mnemonic, accelerator) and the menu item and toolbar button built for the action, keyed by their
 * class names. Components are created on first request and reused after that. Enabling or
 * disabling the action pushes the new state to every JComponent in the map. Property events fire
 * only once a listener has been added, and two actions are equal when their names are equal.
 */
package com.fr.design.actions;

import com.fr.cell.core.GUIConstants;
import com.fr.design.actions.core.ActionUtils;

import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

public abstract class UpdateAction implements Action, Cloneable, Serializable {
	private boolean enabled = true;
	private boolean isToggleButton = false;

	/**
	 * Holds property values and built components together; transient, so it is not serialized with
	 * the action.
	 */
	private transient Map componentMap;
	private PropertyChangeSupport changeSupport;

	public UpdateAction() {
		// Storing the blank icon creates componentMap, so setEnabled can iterate it without a null
		// check.
		this.putValue(Action.SMALL_ICON, GUIConstants.getBlankIcon());
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Acts only when the value changes. It then walks every map entry and enables the JComponents,
	 * ignoring strings, icons and keystrokes.
	 */
	public void setEnabled(boolean newValue) {
		if (enabled != newValue) {
			enabled = newValue;
			Iterator it = componentMap.keySet().iterator();
			while (it.hasNext()) {
				Object component = componentMap.get(it.next());
				if (component instanceof JComponent) {
					JComponent jc = (JComponent) component;
					jc.setEnabled(enabled);
				}
			}
		}
	}

	public boolean isToggleButton() {
		return isToggleButton;
	}

	public void setToggleButton(boolean isToggleButton) {
		this.isToggleButton = isToggleButton;
	}
	
	public String getName() {
		return (String) getValue(Action.NAME);
	}

	public void setName(String name) {
		putValue(Action.NAME, name);
	}

	public Icon getSmallIcon() {
		return (Icon) getValue(Action.SMALL_ICON);
	}

	public void setSmallIcon(Icon icon) {
		putValue(Action.SMALL_ICON, icon);
	}

	public char getMnemonic() {
		Integer value = (Integer) getValue(Action.MNEMONIC_KEY);
		if (value == null) {
			// With no mnemonic set, this returns VK_UNDEFINED (0) as a char.
			return KeyEvent.VK_UNDEFINED;
		} else {
			return (char) value.intValue();
		}
	}

	public void setMnemonic(char mnemonic) {
		// The char is stored as an Integer, for example 'F' as 70, and getMnemonic casts it back.
		putValue(Action.MNEMONIC_KEY, new Integer(mnemonic));
	}

	public KeyStroke getAccelerator() {
		return (KeyStroke) getValue(Action.ACCELERATOR_KEY);
	}

	public void setAccelerator(KeyStroke keyStroke) {
		putValue(Action.ACCELERATOR_KEY, keyStroke);
	}

	/**
	 * The base setEnabled ignores an unchanged value, so this has no effect unless a subclass
	 * overrides isEnabled or setEnabled.
	 */
	public void update() {
		setEnabled(this.isEnabled());
	}

	/**
	 * Before any value is stored, every key reads as null.
	 */
	public Object getValue(String key) {
		if (componentMap == null) {
			return null;
		}
		return componentMap.get(key);
	}

	public void putValue(String key, Object value) {
		Object oldValue = null;
		if (componentMap == null) {
			componentMap = new HashMap();
		}
		// The old value is read only for an existing key, so a first put reports null as the old
		// value.
		if (componentMap.containsKey(key)) {
			oldValue = componentMap.get(key);
		}
		// A null value removes the key, so getValue returns null afterwards.
		if (value == null) {
			componentMap.remove(key);
		} else {
			componentMap.put(key, value);
		}
		firePropertyChange(key, oldValue, value);

	}

	protected void firePropertyChange(String propertyName, Object oldValue,
			Object newValue) {
		// Fires no event when there are no listeners yet, or when the old and new values are equal
		// and non-null.
		if (changeSupport == null
				|| (oldValue != null && newValue != null && oldValue
						.equals(newValue))) {
			return;
		}
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	public synchronized void addPropertyChangeListener(
			PropertyChangeListener listener) {
		// The support object is created only when the first listener arrives.
		if (changeSupport == null) {
			changeSupport = new PropertyChangeSupport(this);
		}
		changeSupport.addPropertyChangeListener(listener);
	}

	public synchronized void removePropertyChangeListener(
			PropertyChangeListener listener) {
		if (changeSupport == null) {
			return;
		}
		changeSupport.removePropertyChangeListener(listener);
	}

	public synchronized PropertyChangeListener[] getPropertyChangeListeners() {
		if (changeSupport == null) {
			// Returns an empty array, not null, when no listener was ever added.
			return new PropertyChangeListener[0];
		}
		return changeSupport.getPropertyChangeListeners();
	}

	/**
	 * 返回菜单组件.
	 */
	public JMenuItem getMenuItem() {

		// The menu item is cached under "javax.swing.JMenuItem"; JMenuItem(Action) takes its text,
		// icon and enabled state from this action.
		Object value = this.getValue(jMenuItemClass == null ? (jMenuItemClass = loadClass("javax.swing.JMenuItem")).getName() : jMenuItemClass.getName());

		if (value == null) {
			JMenuItem menuItem = new JMenuItem(this);
			this.putValue(jMenuItemClass == null ? (jMenuItemClass = loadClass("javax.swing.JMenuItem")).getName() : jMenuItemClass.getName(), menuItem);
			return menuItem;
		}

		return (JMenuItem)value;
	}

	public JComponent getToolBarComponent() {
		// One button is made per action. Toggle or plain is chosen by isToggleButton at first
		// creation, so changing that flag later does not affect the cached button.
		Object value = this.getValue(jButtonClass == null ? (jButtonClass = loadClass("javax.swing.JButton")).getName() : jButtonClass.getName());
		if (value == null) {
			AbstractButton btn = null;
			if (this.isToggleButton()) {
				btn = new JToggleButton();
			} else {
				btn = new JButton();
			}

			final Integer mnemonic = (Integer) this.getValue(Action.MNEMONIC_KEY);
			if (mnemonic != null) {
				btn.setMnemonic((char)mnemonic.intValue());
			}
			
			btn.setIcon((Icon) this.getValue(Action.SMALL_ICON));
			btn.addActionListener(this);
			btn.setEnabled(this.isEnabled());
			this.putValue(jButtonClass == null ? (jButtonClass = loadClass("javax.swing.JButton")).getName() : jButtonClass.getName(), btn);

			// 设置text为空
			btn.setText("");
			// 设置tips为Action的toolTip
			btn.setToolTipText(ActionUtils.createButtonToolTipText(this));
			value = btn;
		}
		return (JComponent)value;
	}
	
	/**
	 * Equality uses the name alone; MenuActionManager relies on this to filter out excluded
	 * actions.
	 */
	public boolean equals(Object obj) {//都以name为区分
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof UpdateAction)) {
			return false;
		}
		return ((UpdateAction)obj).getName().equals(this.getName());
	}

	static Class jMenuItemClass;
	static Class jButtonClass;

	/**
	 * Loads the class by name; a missing class is rethrown as NoClassDefFoundError.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
