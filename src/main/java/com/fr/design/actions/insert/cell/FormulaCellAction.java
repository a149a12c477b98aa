package com.fr.design.actions.insert.cell;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;

/**
 *  Action of inserting a formula cell.
 */
public class FormulaCellAction extends AbstractCellAction {

	public FormulaCellAction() {
		super();

		this.setName(Inter.getLocText("M_Insert-Formula"));
		this.setMnemonic('F');
		this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/formula.png"));
	}

	/**
	 * The class of the value the cell is edited for.
	 */
	public Class getCellValueClass() {
		// Loaded by name on the first call and cached afterwards.
		return formulaClass == null
					? (formulaClass = classForName("com.fr.report.cellElement.Formula"))
					: formulaClass;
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

	static Class formulaClass;
}
