package com.fr.design.actions.insert.cell;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;

/**
 *  Action of inserting a text (or number) cell, edited with the general editor.
 */
public class GeneralCellAction extends AbstractCellAction {

	public GeneralCellAction() {
		super();

		this.setName(Inter.getLocText("M_Insert-Text_Cell"));
		this.setMnemonic('T');
		this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/text.png"));
	}

	/**
	 * The class of the value the cell is edited for.
	 */
	public Class getCellValueClass() {
		// Loaded by name on the first call and cached afterwards.
		return objectClass == null
					? (objectClass = classForName("java.lang.Object"))
					: objectClass;
	}

	/**
	 * Wraps the checked exception in an Error, so callers need no throws clause.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	static Class objectClass;
}
