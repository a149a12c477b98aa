package com.fr.cell.core;

import com.fr.base.BaseUtils;
import com.fr.data.util.function.AverageFunction;
import com.fr.data.util.function.CountFunction;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.MaxFunction;
import com.fr.data.util.function.MinFunction;
import com.fr.data.util.function.SumFunction;

import java.awt.Cursor;

import javax.swing.Icon;

/**
 * Constants of the designer's grid and panes.
 */
public class GUIConstants {

	/**
	 * The cursor over the cells of the grid.
	 */
	public static final Cursor CellDefaultCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);

	private static Icon blankIcon = null;

	private GUIConstants() {
	}

	/**
	 * An empty icon, which keeps menu items and list cells without an icon aligned with the others.
	 */
	public static Icon getBlankIcon() {
		if (blankIcon == null) {
			blankIcon = BaseUtils.readIcon("/com/fr/cell/images/blank.gif");
		}
		return blankIcon;
	}

	/**
	 * The summary functions a user can choose. New instances on each call, since a function keeps
	 * the data added to it.
	 */
	public static DataFunction[] getFunctionArray() {
		return new DataFunction[]{
				new SumFunction(),
				new AverageFunction(),
				new MaxFunction(),
				new MinFunction(),
				new CountFunction()
		};
	}
}
