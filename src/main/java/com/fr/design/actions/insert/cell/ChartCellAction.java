package com.fr.design.actions.insert.cell;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;

/**
 *  Action of inserting a chart cell.
 */
public class ChartCellAction extends AbstractCellAction {

	public ChartCellAction() {
		super();

		this.setName(Inter.getLocText("M_Insert-Chart"));
		this.setMnemonic('C');
		this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/chart.png"));
	}

	/**
	 * The class of the value the cell is edited for.
	 */
	public Class getCellValueClass() {
		// Loaded by name on the first call and cached afterwards.
		return chartClass == null
					? (chartClass = classForName("com.fr.chart.Chart"))
					: chartClass;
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

	static Class chartClass;
}
