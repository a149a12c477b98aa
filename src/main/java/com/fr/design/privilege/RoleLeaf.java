package com.fr.design.privilege;

/**
 * This class defines a role in the privilege tree; its label is the role name.
 */
public class RoleLeaf {
	private String roleName;

	public RoleLeaf(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleName() {
		return this.roleName;
	}

	public String toString() {
		return this.roleName;
	}
}
