/*
 * Supplies shared font objects that extend AWT Font with a foreground colour, an underline code
 * and strikethrough, shadow, superscript and subscript flags. Every public way to get one ends in
 * the nine-argument getInstance, which wraps the arguments in a FontKey and returns the font
 * already stored under an equal key in a static cache, building and storing a new one only on a
 * miss. The apply methods never change the receiver; they call getInstance with one attribute
 * swapped. readResolve sends deserialized fonts back through the same cache.
 */
package com.fr.base;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.util.ListMap;

import java.awt.Color;
import java.awt.Font;
import java.io.InvalidObjectException;

public class FRFont extends Font implements Cloneable {

	private static final long serialVersionUID = -4341538101804628719L;

	/**
	 * Static cache from FontKey to FRFont shared by every getInstance call; entries are added on
	 * each miss and never removed here, and the cache size at insertion becomes the new font's
	 * _index.
	 */
	private static ListMap initializeFRFont = new ListMap();

	/**
	 * Serialized with the font and kept as the position assigned when the font was cached.
	 */
	private int _index = 0;

	private Color foreground = Color.black;

	private byte underline = 0;

	private boolean strikethrough = false;

	private boolean shadow = false;

	private boolean superscript = false;

	private boolean subscript = false;

	public static FRFont getInstance() {
		return getInstance("Dialog", Font.PLAIN, 11);
	}

	/**
	 * Copies only name, style and size from the given font, so its other attributes are dropped
	 * and the colour is black; a null font throws NullPointerException at getName.
	 */
	public static FRFont getInstance(Font font) {
		return getInstance(font.getName(), font.getStyle(), font.getSize());
	}

	public static FRFont getInstance(String name, int style, int size) {
		return getInstance(name, style, size, Color.black, 0, false, false,
				false, false);
	}

	public static FRFont getInstance(String name, int style, int size,
			Color foreground) {
		return getInstance(name, style, size, foreground, 0, false, false,
				false, false);
	}

	public static FRFont getInstance(String name, int style, int size,
			Color foreground, int underline) {
		return getInstance(name, style, size, foreground, underline, false,
				false, false, false);
	}

	/**
	 * Lookup is by FontKey value equality, so equal arguments, even a distinct but equal Color,
	 * yield the identical cached instance.
	 */
	public static FRFont getInstance(String name, int style, int size,
			Color foreground, int underline, boolean strikethrough,
			boolean shadow, boolean superscript, boolean subscript) {
		FontKey key = new FontKey(name, style, size, foreground, underline,
				strikethrough, shadow, superscript, subscript);

		Object obj = initializeFRFont.get(key);
		if (obj != null) {
			return (FRFont) obj;
		}
		// 否则初始化
		FRFont frFont = new FRFont(name, style, size, foreground, underline,
				strikethrough, shadow, superscript, subscript);
		// Size is read before put, so the first font cached gets 0, the second 1, and so on.
		frFont._index = initializeFRFont.size();
		initializeFRFont.put(key, frFont);
		return frFont;
	}

	private FRFont(String name, int style, int size, Color foreground,
			int underline, boolean strikethrough, boolean shadow,
			boolean superscript, boolean subscript) {
		super(name, style, size);
		this.foreground = foreground;
		// The cast keeps the low eight bits, so an underline of 257 is stored as 1.
		this.underline = (byte) underline;
		this.strikethrough = strikethrough;
		this.shadow = shadow;
		this.superscript = superscript;
		this.subscript = subscript;
	}

	/**
	 * 加粗、斜体、加粗斜体、普通几种显示样式
	 */
	public String getStyleName() {
		// Matches the whole style value exactly: 1 is bold, 2 italic, 3 bold italic, and anything
		// else, including 0, gets the plain label; Inter returns the key itself when no
		// translation exists.
		int style = this.getStyle();
		if (style == Font.BOLD)
			return Inter.getLocText("FRFont-bold");
		else if (style == Font.ITALIC) // 斜体
			return Inter.getLocText("FRFont-italic");
		else if (style == (Font.BOLD | Font.ITALIC))
			return Inter.getLocText("FRFont-bolditalic");
		else
			return Inter.getLocText("FRFont-plain");
	}

	// 以下为创建新对象的一些内容

	public FRFont applyName(String name) {
		// Each apply method rebuilds the full argument list from this font with one value
		// replaced, reading name, style and size from Font's protected fields, so the receiver
		// stays unchanged and the result is a cached font.
		return getInstance(name, this.style, this.size, this.foreground, this.underline, 
				this.strikethrough, this.shadow, this.superscript, this.subscript
		);
	}

	public FRFont applyStyle(int style) {
		return getInstance(this.name, style, this.size, this.foreground, this.underline, 
				this.strikethrough, this.shadow, this.superscript, this.subscript
		);
	}

	public FRFont applySize(int size) {
		return getInstance(this.name, this.style, size, this.foreground, this.underline, 
				this.strikethrough, this.shadow, this.superscript, this.subscript
		);
	}

	public FRFont applyForeground(Color foreground) {
		return getInstance(this.name, this.style, this.size, foreground, this.underline, 
				this.strikethrough, this.shadow, this.superscript, this.subscript
		);
	}

	public FRFont applyUnderline(int underline) {
		return getInstance(this.name, this.style, this.size, this.foreground, underline,
				this.strikethrough, this.shadow, this.superscript, this.subscript
		);
	}

	public FRFont applyStrikethrough(boolean strikethrough) {
		return getInstance(this.name, this.style, this.size, this.foreground, this.underline, 
				strikethrough, this.shadow, this.superscript, this.subscript
		);
	}

	public FRFont applyShadow(boolean shadow) {
		return getInstance(this.name, this.style, this.size, this.foreground, this.underline, 
				this.strikethrough, shadow, this.superscript, this.subscript
		);
	}

	public FRFont applySuperscript(boolean superscript) {
		return getInstance(this.name, this.style, this.size, this.foreground, this.underline, 
				this.strikethrough, this.shadow, superscript, this.subscript
		);
	}

	public FRFont applySubscript(boolean subscript) {
		return getInstance(this.name, this.style, this.size, this.foreground, this.underline, 
				this.strikethrough, this.shadow, this.superscript, subscript
		);
	}

	public Color getForeground() {
		return foreground;
	}

	public int getUnderline() {
		return underline;
	}

	public boolean isStrikethrough() {
		return strikethrough;
	}


	public boolean isShadow() {
		return shadow;
	}

	public boolean isSuperscript() {
		return superscript;
	}

	public boolean isSubscript() {
		return subscript;
	}

	/**
	 * Adds the foreground hash to Font's hash; underline and the flags are left out, which stays
	 * consistent with equals because fonts differing only there merely share a hash.
	 */
	public int hashCode() {
		int tmp = super.hashCode();
		if (foreground != null) {
			tmp += foreground.hashCode();
		}
		return tmp;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (obj == null || !(obj instanceof FRFont)) {
			return false;
		}

		FRFont rhs = (FRFont) obj;
        return super.equals(obj)
               && ComparatorUtils.equals(rhs.getForeground(), getForeground())
               && rhs.getUnderline() == getUnderline()
               && rhs.isStrikethrough() == isStrikethrough()
               && rhs.isShadow() == isShadow()
               && rhs.isSuperscript() == isSuperscript()
               && rhs.isSubscript() == isSubscript();
	}

	/**
	 * Returns the receiver itself rather than a copy, so a clone is the same cached instance.
	 */
	public Object clone() throws CloneNotSupportedException {
		return this;
	}

	/**
	 * Holds the constructor arguments exactly as passed, before FRFont's byte cast, so a cache
	 * lookup needs no Font to be built first.
	 */
	private static class FontKey {

		String name;
		int style;
		int size;
		Color foreground;
		int underline;
		boolean strikethrough;
		boolean shadow;
		boolean superscript;
		boolean subscript;

		FontKey(String name, int style, int size, Color foreground,
				int underline, boolean strikethrough, boolean shadow,
				boolean superscript, boolean subscript) {

			this.name = name;
			this.style = style;
			this.size = size;
			this.foreground = foreground;
			this.underline = underline;
			this.strikethrough = strikethrough;
			this.shadow = shadow;
			this.superscript = superscript;
			this.subscript = subscript;
		}

		/**
		 * XORs only name, style, size and foreground, so keys differing in underline or flags
		 * collide and are split by equals; XOR can cancel too, e.g. style 1 with size 1 gives 0,
		 * the same as style 0 with size 0.
		 */
		public int hashCode() {
			return (name != null ? name.hashCode() : 0) ^ style ^ size ^ 
				(foreground != null ? foreground.hashCode() : 0);
		}
        
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			
			if (!(obj instanceof FontKey)) {
				return false;
			}
			
			FontKey rhs = (FontKey) obj;
            return name.equals(rhs.name)
                   && style == rhs.style
                   && size == rhs.size
                   && ComparatorUtils.equals(foreground, rhs.foreground)
                   && underline == rhs.underline
                   && strikethrough == rhs.strikethrough
                   && shadow == rhs.shadow
                   && superscript == rhs.superscript
                   && subscript == rhs.subscript;
		}
	}

	// ----防止反序列化破坏单例模式-----
	protected Object readResolve() throws InvalidObjectException {
		// Rejects any object whose exact runtime class is not FRFont, resolving the Class once
		// into cachedFRFontClass; getInstance then builds and caches a new font when no equal one
		// exists, so the deserialized object itself is never stored.
		if (this.getClass() != ((cachedFRFontClass == null) ? (cachedFRFontClass = classForName("com.fr.base.FRFont")) : cachedFRFontClass))
			throw new InvalidObjectException(
					"subclass didn't correctly implement readResolve");

		// Replaces the deserialized copy with the cached font equal to it.
		return getInstance(this.name, this.style, this.size, this.foreground, this.underline,
				this.strikethrough, this.shadow, this.superscript, this.subscript);
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so readResolve needs no
	 * extra throws clause.
	 */
	static Class classForName(String className) {
		try{
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class cachedFRFontClass;
}
