package com.fr.design.privilege;

import com.fr.base.Inter;

/**
 * This class defines a role's root in the privilege tree.
 *
 */
public class RoleRoot {

	/**
	 * Read from the localized texts when the object is created. toString returns it as the root's
	 * label.
	 */
	private String rootName = Inter.getLocText("All_Roles");

	/**
	 *  Initializes the root name.
	 */
	public RoleRoot() {
		// Default initialization.
	}

	/**
	 *  Returns the description of the root.
	 */
	public String toString() {
		return this.rootName;
	}
}
