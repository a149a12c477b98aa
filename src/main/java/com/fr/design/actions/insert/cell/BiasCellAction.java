package com.fr.design.actions.insert.cell;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;

/**
 *  Action of inserting a bias (slash) text cell.
 */
public class BiasCellAction extends AbstractCellAction {

	public BiasCellAction() {
		super();

		this.setName(Inter.getLocText("M_Insert-Slash"));
		this.setMnemonic('D');
		this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/bias.png"));
	}

	/**
	 * The class of the value the cell is edited for.
	 */
	public Class getCellValueClass() {
		// Loaded by name on the first call and cached afterwards.
		return biasTextPainterClass == null
					? (biasTextPainterClass = classForName("com.fr.report.painter.BiasTextPainter"))
					: biasTextPainterClass;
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

	static Class biasTextPainterClass;
}
