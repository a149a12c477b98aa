/*
 * Holds the privilege names that each role's privilege list is checked against.
 */
package com.fr.web.privilege;

public class PrivilegeConstants
{
	public static final String WRITE   = "write";
	public static final String VIEW    = "view";
}
