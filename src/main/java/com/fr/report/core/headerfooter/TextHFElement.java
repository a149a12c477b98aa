/*
 * Holds a header/footer text with its font and measures the text as lines. getSize splits the text
 * at its line breaks, choosing the delimiter from the first break found, and returns the widest
 * line's pixel width by the font's line height times the number of lines.
 */
package com.fr.report.core.headerfooter;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.core.GraphHelper;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.geom.Dimension2D;
import java.util.StringTokenizer;

public class TextHFElement extends AbstractHFElement {
	private String text = null;
	private FRFont frFont = null;

	public TextHFElement() {
		this("", null);
	}

	/**
	 * A null font is replaced by the context's default font.
	 */
	public TextHFElement(String text, FRFont frFont) {
		setText(text);
		if (frFont == null) {
			frFont = FRContext.getFRContext().getDefaultValues().getFRFont();
		}
		setFRFont(frFont);
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public FRFont getFRFont() {
		return this.frFont;
	}

	public void setFRFont(FRFont frFont) {
		this.frFont = frFont;
	}

	public Dimension2D getSize() {
		String value = getText();
		StringTokenizer st = new StringTokenizer(value, "\n");
		int textlength = value.length();
		// Example: "ab\r\ncd" meets '\r' followed by '\n' first, so both characters split and the
		// lines are "ab" and "cd"; empty tokens are skipped, so blank lines add no height and
		// empty text measures 0 by 0.
		for (int i = 0; i < textlength; i++) {
			char ch = value.charAt(i);
			if (ch == '\r') {
				if ((i < textlength - 1) && (value.charAt(i + 1) == '\n')) {
					st = new StringTokenizer(value, "\r\n");
				} else {
					st = new StringTokenizer(value, "\r");
				}
				break;
			} else if (ch == '\n') {
				break;
			}
		}
		int num = st.countTokens();
		int maxWidth = 0;
		FontMetrics fm = GraphHelper.getFontMetrics(getFRFont());
		while (st.hasMoreElements()) {
			String line = st.nextToken();
			if (line == null)
				line = "";
			maxWidth = Math.max(fm.stringWidth(line), maxWidth);
		}
		return new Dimension(maxWidth, fm.getHeight() * num);
	}

	public Object clone() throws CloneNotSupportedException {
		TextHFElement hf = (TextHFElement) super.clone();
		if (this.getFRFont() != null)
			hf.setFRFont((FRFont) this.getFRFont().clone());
		return hf;
	}
}
