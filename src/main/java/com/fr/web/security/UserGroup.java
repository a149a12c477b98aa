/*
 * Holds a named group of Principal members as a java.security.acl.Group, backed by a list kept in
 * insertion order. Equality and hashing rest on the name alone.
 */
package com.fr.web.security;

import com.fr.base.core.ComparatorUtils;
import com.fr.report.core.IteratorToEnumeration;

import java.security.Principal;
import java.security.acl.Group;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class UserGroup implements Group {
	private String name;
	/**
	 * Members in the order they were added; addMember keeps it free of entries that are equal to
	 * each other.
	 */
	private java.util.List principalList;

	public UserGroup() {
		this.principalList = new ArrayList();
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Returns false if the principal is already a member, so the list holds no duplicates.
	 * removeMember drops only the first match.
	 */
	public boolean addMember(Principal principal) {
		if (this.principalList.contains(principal)) {
			return false;
		}
		return this.principalList.add(principal);
	}

	public boolean removeMember(Principal principal) {
		return this.principalList.remove(principal);
	}

	public boolean isMember(Principal principal) {
		return this.principalList.contains(principal);
	}

	public Enumeration members() {
		return new IteratorToEnumeration(this.principalList.iterator());
	}

	/**
	 * Two groups with the same name are equal whatever their members; hashCode follows the same
	 * rule and gives 0 for a null name.
	 */
	public boolean equals(Object o) {
		return (o instanceof UserGroup)
				&& (ComparatorUtils.equals(getName(), ((UserGroup) o).getName()));
	}

	public String toString() {
		return "User: " + getName();
	}

	public int hashCode() {
		return getName() == null ? 0 : getName().hashCode();
	}
}
