package com.fr.web.core.upload;

/**
 * A file sent in a multipart/form-data request.
 */
public class SmartFile {

	private String contentType;
	private byte[] bytes;

	SmartFile(String contentType, byte[] bytes) {
		this.contentType = contentType;
		this.bytes = bytes;
	}

	/**
	 * The content type the browser gave the file, "application/octet-stream" when it gave none.
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * The content of the file.
	 */
	public byte[] getBytes() {
		return bytes;
	}
}
