package com.fr.report.hyperlink;

import com.fr.base.XMLable;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * This class represents a hyper link
 * <p/>
 * 
 */

public interface Hyperlink extends XMLable {
	/**
	 * Get target frame of browser
	 * 
	 * @return the target frame
	 */
	public String getTargetFrame();

	
	/**
	 *   Create a url for this cell.
	 * @param req  the http request
	 */
	public String createURL(HttpServletRequest req);

	/**
	 * Get features of browser
	 * 
	 * @return the features
	 */
	public String getFeatures();

	/**
	 * Clone hyperLink
	 * 
	 * @return object
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException;
}
