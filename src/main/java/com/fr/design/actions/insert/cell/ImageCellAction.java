package com.fr.design.actions.insert.cell;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;

/**
 *  Action of inserting an image cell.
 */
public class ImageCellAction extends AbstractCellAction {

	public ImageCellAction() {
		super();

		this.setName(Inter.getLocText("M_Insert-Image"));
		this.setMnemonic('I');
		this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/image.png"));
	}

	/**
	 * The class of the value the cell is edited for.
	 */
	public Class getCellValueClass() {
		// Loaded by name on the first call and cached afterwards.
		return imageClass == null
					? (imageClass = classForName("java.awt.Image"))
					: imageClass;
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

	static Class imageClass;
}
