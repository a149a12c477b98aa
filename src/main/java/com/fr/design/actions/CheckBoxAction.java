/*
 * Turns an UpdateAction into a check-box menu item. The item is built once and cached in the
 * action's own value map under the JCheckBoxMenuItem class name. Each time it is fetched, its
 * check state is synchronised again from the subclass's isSelected.
 */
package com.fr.design.actions;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public abstract class CheckBoxAction extends UpdateAction {

	/**
	 * 返回菜单组件.
	 */
	@SuppressWarnings("deprecation")
	public JMenuItem getMenuItem() {

		// The cache key is the class name string; jCheckBoxMenuItemClass is loaded on first use
		// and then reused.
		Object value = this.getValue(jCheckBoxMenuItemClass == null ? (jCheckBoxMenuItemClass = loadClass("javax.swing.JCheckBoxMenuItem")).getName() : jCheckBoxMenuItemClass.getName());

		if (value == null) {
			JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(this.getName());
			final Integer mnemonic = (Integer) this.getValue(Action.MNEMONIC_KEY);

			if (mnemonic != null) {
				// The mnemonic is stored as an Integer and cast back to a char key.
				menuItem.setMnemonic((char) mnemonic.intValue());
			}

			menuItem.setIcon((Icon) this.getValue(Action.SMALL_ICON));
			menuItem.addActionListener(this);
			menuItem.setToolTipText((String) this.getValue(Action.LONG_DESCRIPTION));
			menuItem.setAccelerator((KeyStroke) getValue(Action.ACCELERATOR_KEY));
			menuItem.setEnabled(this.isEnabled());
			value = menuItem;

			this.putValue(jCheckBoxMenuItemClass == null ? (jCheckBoxMenuItemClass = loadClass("javax.swing.JCheckBoxMenuItem")).getName() : jCheckBoxMenuItemClass.getName(), value);
		}

		((JCheckBoxMenuItem) value).setSelected(this.isSelected());
		return (JCheckBoxMenuItem) value;
	}
	
	public abstract boolean isSelected();

	/**
	 * Returns false here; subclasses may override it.
	 */
	public boolean isRadioSelect() {
		return false;
	}

	static Class jCheckBoxMenuItemClass;

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// A missing class is rethrown as an Error, so callers need no checked-exception
			// handling.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
