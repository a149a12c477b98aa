/*
 * Looks up localized text for keys in a resource bundle chosen by the locale FRContext reports
 * when the class loads; if loading throws, a fallback bundle answers every key with the key
 * itself, and getLocText also returns the key when it is missing.
 */
package com.fr.base;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Inter {

	private static ResourceBundle fr;

	static {

		Locale loc = FRContext.getFRContext().getLocale();
		
		try{
			fr = ResourceBundle.getBundle("com/fr/base/locale/fr", loc);
			fr = ResourceBundle.getBundle(
					"com/fr/base/locale/fr",loc,(Inter.class.getClassLoader())
			);
		} catch (Throwable e) {
			e.printStackTrace();
			fr = new ResourceBundle() {

					protected Object handleGetObject(String key) {
						return key;
					}

					public Enumeration getKeys() {
						return new Enumeration() {

							public boolean hasMoreElements() {
								return false;
							}

							public Object nextElement() {
								return null;
							}

						};
					}

				};
		}
		
	}

	public static String getLocText(String key) {
		try {
			return fr.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
