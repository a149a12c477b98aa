/*
 * Parses a multipart/form-data request body held wholly in memory and sorts its parts into
 * uploaded files (SmartFiles) and plain form fields (SmartRequest). initialize must be called
 * before upload, because it stores the request that upload reads. upload walks the body from one
 * boundary delimiter to the next, trims the line end before each delimiter and passes each part to
 * readPart. readPart splits the headers from the content and files the part by its
 * Content-Disposition name and filename, which getFiles and getRequest then expose.
 */
package com.fr.web.core.upload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Reads a multipart/form-data request (RFC 2388): its files and its plain form fields.
 */
public class SmartUpload {

	private HttpServletRequest request;
	private SmartFiles files = new SmartFiles();
	private SmartRequest smartRequest = new SmartRequest();

	public SmartUpload() {
	}

	public void initialize(ServletContext servletContext, HttpServletRequest request,
			HttpServletResponse response) {
		this.request = request;
	}

	/**
	 * Reads the body of the request. A file field left empty in the form is not counted as a file.
	 */
	public void upload() throws IOException {
		String contentType = request.getContentType();
		String boundary = getHeaderParameter(contentType, "boundary");
		// The boundary is read before the type check, and getHeaderParameter returns null for a
		// null content type, so a missing header ends in the same exception.
		if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")
				|| boundary == null) {
			throw new IOException("The request is not multipart/form-data.");
		}
		String charset = request.getCharacterEncoding();
		// The charset decodes part headers and field values only; file content is kept as raw
		// bytes.
		if (charset == null) {
			charset = "UTF-8";
		}

		byte[] body = readAll(request.getInputStream());
		// ISO-8859-1 maps each character to one byte, so the delimiter matches the raw body byte
		// for byte.
		byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");

		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int partStart = pos + delimiter.length;
			// "--" after the delimiter closes the body.
			if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
				break;
			}
			// Skips the CRLF or lone LF that ends the delimiter line, so partStart is the first
			// header byte.
			partStart = skipLineEnd(body, partStart);
			int next = indexOf(body, delimiter, partStart);
			// A body with no later delimiter ends parsing here, so its last part is not read.
			if (next < 0) {
				break;
			}
			// The line end before the next delimiter belongs to the delimiter.
			int partEnd = next;
			// For example, with next = 120 and bytes 118 and 119 being CR LF, partEnd becomes 118.
			if (partEnd >= 2 && body[partEnd - 2] == '\r' && body[partEnd - 1] == '\n') {
				partEnd -= 2;
			} else if (partEnd >= 1 && body[partEnd - 1] == '\n') {
				partEnd -= 1;
			}
			readPart(body, partStart, partEnd, charset);
			// Continuing from next lets one delimiter both end a part and start the following one.
			pos = next;
		}
	}

	public SmartFiles getFiles() {
		return files;
	}

	public SmartRequest getRequest() {
		return smartRequest;
	}

	private void readPart(byte[] body, int start, int end, String charset) throws IOException {
		byte[] headerEnd = "\r\n\r\n".getBytes("ISO-8859-1");
		// A blank line found past end belongs to a later part, so the LF-only form is tried, and
		// the part is skipped if neither form falls inside it.
		int split = indexOf(body, headerEnd, start);
		int contentStart;
		if (split < 0 || split > end) {
			headerEnd = "\n\n".getBytes("ISO-8859-1");
			split = indexOf(body, headerEnd, start);
			if (split < 0 || split > end) {
				return;
			}
		}
		contentStart = split + headerEnd.length;

		String name = null;
		String fileName = null;
		String partType = null;
		String[] headers = new String(body, start, split - start, charset).split("\r?\n");
		for (int i = 0; i < headers.length; i++) {
			String header = headers[i];
			int colon = header.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String headerName = header.substring(0, colon).trim().toLowerCase();
			String headerValue = header.substring(colon + 1).trim();
			if ("content-disposition".equals(headerName)) {
				name = getHeaderParameter(headerValue, "name");
				fileName = getHeaderParameter(headerValue, "filename");
			} else if ("content-type".equals(headerName)) {
				partType = headerValue;
			}
		}
		if (name == null) {
			return;
		}

		// contentStart can pass end by up to the blank-line length when the delimiter follows the
		// headers directly; the length is then 0, not negative.
		int length = Math.max(0, end - contentStart);
		// No filename parameter means a plain field. filename="" comes from an empty file input
		// and is dropped.
		if (fileName == null) {
			smartRequest.putParameter(name, new String(body, contentStart, length, charset));
		} else if (fileName.length() > 0) {
			byte[] content = new byte[length];
			System.arraycopy(body, contentStart, content, 0, length);
			files.addFile(new SmartFile(partType == null ? "application/octet-stream" : partType, content));
		}
	}

	/**
	 * The value of a parameter of a header value, as boundary in
	 * "multipart/form-data; boundary=xyz" or name in "form-data; name=\"a\"".
	 */
	private static String getHeaderParameter(String headerValue, String parameterName) {
		if (headerValue == null) {
			return null;
		}
		String[] items = headerValue.split(";");
		// Index 0 is the main value, such as form-data, so the search starts at 1.
		for (int i = 1; i < items.length; i++) {
			String item = items[i].trim();
			int eq = item.indexOf('=');
			if (eq < 0 || !item.substring(0, eq).trim().equalsIgnoreCase(parameterName)) {
				continue;
			}
			String value = item.substring(eq + 1).trim();
			// Quotes are stripped only when both ends have one, so "a" gives a.
			if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
				value = value.substring(1, value.length() - 1);
			}
			return value;
		}
		return null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	private static int skipLineEnd(byte[] body, int pos) {
		if (pos < body.length && body[pos] == '\r') {
			pos++;
		}
		if (pos < body.length && body[pos] == '\n') {
			pos++;
		}
		return pos;
	}

	/**
	 * Returns the first match at or after from, or -1 when there is none, including when the
	 * pattern is longer than the data.
	 */
	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
