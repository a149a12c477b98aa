/*
 * Adapts a servlet request to the reportlet request interface. Parameters live in a ListMap owned
 * by this object, while attributes are read from and written to the wrapped servlet request. With
 * no wrapped request, attribute reads return null and writes and removals do nothing.
 */
package com.fr.web.core;

import com.fr.base.core.util.ListMap;
import com.fr.report.core.EnumerationToIterator;
import com.fr.web.ReportletRequest;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ReportletRequestImp implements ReportletRequest {

	/**
	 * Holds only values set through setParameter; nothing here copies the servlet request's own
	 * query parameters into it.
	 */
	private Map parameterMap = new ListMap();
	private HttpServletRequest httpServletRequest;

	public ReportletRequestImp() {

	}

	public ReportletRequestImp(HttpServletRequest httpServletRequest) {
		this.httpServletRequest = httpServletRequest;
	}

	public Object getParameter(String name) {
		return parameterMap.get(name);
	}

	public void setParameter(String name, Object value) {
		parameterMap.put(name, value);
	}
	
	public void removeParameter(String name){
		parameterMap.remove(name);
	}
	
	public boolean containParameter(String name){
		return parameterMap.containsKey(name);
	}
	
	public Iterator getParameterNames() {
		return parameterMap.keySet().iterator();
	}

	public Object getAttribute(String name) {
		if(httpServletRequest != null) {
			return httpServletRequest.getAttribute(name);
		}
		
		return null;
	}

	public void setAttribute(String name, Object value) {
		if(httpServletRequest != null) {
			httpServletRequest.setAttribute(name, value);
		}
	}

	public Iterator getAttributeNames() {
		if(httpServletRequest != null) {
			// Wraps the servlet's Enumeration so callers receive an Iterator.
			return new EnumerationToIterator(httpServletRequest.getAttributeNames());
		}
		
		// Callers get null, not an empty iterator, when no servlet request is wrapped.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.fr.web.ReportletRequest#removeAttribute(java.lang.String)
	 */
	public void removeAttribute(String name) {
		if(httpServletRequest != null) {
			httpServletRequest.removeAttribute(name);
		}

	}

	/**
	 * @return Returns the httpServletRequest.
	 */
	public HttpServletRequest getHttpServletRequest() {
		return httpServletRequest;
	}

	/**
	 * @param httpServletRequest The httpServletRequest to set.
	 */
	public void setHttpServletRequest(HttpServletRequest httpServletRequest) {
		// Replacing the request redirects later attribute calls, while parameters already set are
		// kept.
		this.httpServletRequest = httpServletRequest;
	}

}
