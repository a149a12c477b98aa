package com.fr.data.core.bind;

/**
 * Thrown when no data set or database table answers to a name.
 */
public class NoSuchDatasourceException extends Exception {

	public NoSuchDatasourceException(String message) {
		super(message);
	}
}
