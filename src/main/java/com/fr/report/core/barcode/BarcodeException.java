package com.fr.report.core.barcode;

/**
 * Thrown when a text cannot be encoded in the chosen barcode type.
 */
public class BarcodeException extends Exception {
	public BarcodeException(String message) {
		super(message);
	}
}
