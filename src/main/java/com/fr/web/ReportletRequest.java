package com.fr.web;

import java.util.Iterator;

/**
 * A request for a report: its parameters, and the attributes of the request it comes from.
 */
public interface ReportletRequest {

	public Object getParameter(String name);

	public void setParameter(String name, Object value);

	public Iterator getParameterNames();

	public Object getAttribute(String name);

	public void setAttribute(String name, Object value);

	public Iterator getAttributeNames();

	public void removeAttribute(String name);
}
