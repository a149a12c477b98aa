package com.fr.design.actions.insert.flot;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;

import java.awt.event.ActionEvent;

/**
 * Action of floating pointer icon. To replace the drawing pen.
 */

public class NoneShapeFloatAction extends AbstractShapeAction {
	
	public NoneShapeFloatAction() {
		super();
		
		this.setName(Inter.getLocText("M_Insert-Shape_None"));
		this.setMnemonic('N');
		this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_insert/default.png"));
	}
	
	/**
	 * Create a floating cursor.
	 * @param evt Event
	 */
	public void actionPerformed(ActionEvent evt) {
		// Passing null gives the grid no element to draw, leaving the plain pointer in place of a
		// shape pen.
		startDraw(null);
	}
	
}
