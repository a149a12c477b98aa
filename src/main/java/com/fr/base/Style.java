/*
 * Describes how a cell is drawn: format, font, background, four borders with colours, alignment,
 * text wrapping and direction, rotation, image layout and indents. Instances are shared through a
 * static cache keyed by the Style itself, so hashCode and equals decide which styles collapse into
 * one object. The public getInstance and every derive method build a candidate, look it up, and
 * return the cached equal style or store the candidate; derive methods copy all fields from the
 * receiver and change only the named ones. readResolve routes deserialized copies through the same
 * cache, and DEFAULT_STYLE and BORDER_STYLE are built from the context's default font at class
 * load.
 */
package com.fr.base;

import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.util.ListMap;

import java.awt.Color;
import java.io.InvalidObjectException;
import java.io.Serializable;
import java.text.Format;

public final  class Style implements Serializable, Cloneable {

	private static final long serialVersionUID = -1675056857456167839L;

	/**
	 * Maps each cached Style to itself; it must stay declared before DEFAULT_STYLE and the static
	 * block, because static initializers run in text order and the block reaches this cache
	 * through getInstance.
	 */
	private static ListMap initializeStyle = new ListMap();

	/**
	 * Position in the cache at insertion, written with the object; readResolve looks the style up
	 * by equality instead.
	 */
	private int _index = 0;
 
	//文本类型：尽量显示...  直接显示  尽量一行显示
	public final static byte TextStyle_WrapText = 0;
	public final static byte TextStyle_SingleLine = 1;
	public final static byte TextStyle_SingleLineAdjustFont = 2;

	public final static byte VERTICALTEXT = 1;
	public final static byte HORIZONTALTEXT = 0;

	public final static byte LEFT_TO_RIGHT = 1;
	public final static byte RIGHT_TO_LEFT = 0;

	/**
	 * Format, font and background default to null; only the font gets filled in later, by the
	 * no-argument constructor or lazily by getFRFont.
	 */
	private Format format = null;

	private FRFont frFont = null;

	private Background background = null;

	/**
	 * Border line codes are stored as bytes after an int cast, so a value such as 200 becomes -56.
	 */
	private byte 	border_top = 0;
	private byte 	border_left = 0;
	private byte 	border_bottom = 0;
	private byte 	border_right = 0;

	private Color	border_top_color = Color.black;
	private Color	border_left_color = Color.black;
	private Color	border_bottom_color = Color.black;
	private Color	border_right_color = Color.black;

	// 单元格对齐方式
	private byte horizontal_alignment = 2;

	private byte vertical_alignment = 0;

	//文字折行的显示方式
	//是否折行...是否折行.... 是否 在没地方的时候 适量折成一行
	private byte textStyle = TextStyle_WrapText;

	//文字方向:水平、垂直
	private byte verticalText = HORIZONTALTEXT;

	//文字方向:left_to_right, right_to_left
	private byte textDirection = 0;

	//旋转角度
	private short rotation = 0;

	//图片拉伸方式
	private byte imageLayout = 3;

	//左缩进
	private byte leftIndent = 2;
	//右缩进
	private byte rightIndent = 2;
	 
	/**
	 * Both start as uncached styles built directly and are replaced by cached ones in the static
	 * block; building them reads FRContext defaults, so the context must be usable before Style
	 * loads.
	 */
	public static Style DEFAULT_STYLE = new Style();
	public static Style BORDER_STYLE = new Style();

	static {
		// Goes through the cache, so DEFAULT_STYLE becomes the cached style with default
		// attributes and the context's default font.
		DEFAULT_STYLE = DEFAULT_STYLE.deriveFRFont(FRContext.getFRContext().getDefaultValues().getFRFont());
		// BORDER_STYLE starts from the same attributes, so when the context returns an equal font
		// this call returns the very instance DEFAULT_STYLE now holds.
		BORDER_STYLE = BORDER_STYLE.deriveFRFont(FRContext.getFRContext().getDefaultValues().getFRFont());
		// Sets all four border codes to 1 in black, in top, bottom, left, right order, producing a
		// distinct newly cached style.
		BORDER_STYLE=BORDER_STYLE.deriveBorder(1, Color.black, 1, Color.black, 1, Color.black, 1, Color.black);
	}

	/**
	 * Builds an all-default style with the context font, returns the cached equal one if present,
	 * else caches this one.
	 */
	public static Style getInstance() {
		Style style = new Style();

		// Equality lookup, so the freshly built instance is dropped whenever an equal style is
		// already cached.
		Object obj = initializeStyle.get(style);
		if (obj != null) {
			return (Style) obj;
		}
		// 否则初始化
		// The size is taken before put, so the first cached style gets index 0.
		style._index = initializeStyle.size();
		initializeStyle.put(style, style);
		return style;
	}

	/**
	 * Core of every derive method; its parameters run top, bottom, left, right, unlike the field
	 * order top, left, bottom, right, so border arguments must be passed in that order.
	 */
	private static Style getInstance(Background background, Format format,
									 FRFont frFont, int border_top, Color border_top_color, int border_bottom,
									 Color border_bottom_color, int border_left, Color border_left_color,
									 int border_right, Color border_right_color, int horizontal_alignment,
									 int vertical_alignment, int textStyle, int verticalText,
									 int textDirection, int rotation, int imageLayout, int leftIndent,
									 int rightIndent) {

		Style style = new Style(background, format, frFont, border_top, border_top_color, border_bottom, border_bottom_color,
								border_left, border_left_color, border_right, border_right_color, horizontal_alignment,
								vertical_alignment, textStyle, verticalText, textDirection, rotation, imageLayout,
								leftIndent, rightIndent);

		Object obj = initializeStyle.get(style);
		if (obj != null) {
			return (Style) obj;
		}
		// 否则初始化
		style._index = initializeStyle.size();
		initializeStyle.put(style, style);
		return style;
	}

	/**
	 * Sets only the font; every other field keeps its declared default.
	 */
	private Style() {
	    this.frFont = FRContext.getFRContext().getDefaultValues().getFRFont();
	}

	private Style(Background background, Format format, FRFont frFont, int border_top, Color border_top_color,
				  int border_bottom, Color border_bottom_color, int border_left, Color border_left_color,
				  int border_right, Color border_right_color, int horizontal_alignment, int vertical_alignment,
				  int textStyle, int verticalText, int textDirection, int rotation, int imageLayout,
				  int leftIndent, int rightIndent) {

		this.background = background;
		this.format = format;
		this.frFont = frFont;

		// Each int is narrowed: bytes keep the low eight bits and rotation the low sixteen, so
		// rotation 40000 is stored as -25536; equals and hashCode see only the narrowed values.
		this.border_top = (byte) border_top;
		this.border_top_color = border_top_color;
		this.border_bottom = (byte) border_bottom;
		this.border_bottom_color = border_bottom_color;
		this.border_left = (byte) border_left;
		this.border_left_color = border_left_color;
		this.border_right = (byte) border_right;
		this.border_right_color = border_right_color;

		this.horizontal_alignment = (byte) horizontal_alignment;
		this.vertical_alignment = (byte) vertical_alignment;
		this.textStyle = (byte) textStyle;
		this.verticalText = (byte) verticalText;
		this.textDirection = (byte) textDirection;
		this.rotation = (short) rotation;
		this.imageLayout = (byte) imageLayout;
		this.leftIndent = (byte) leftIndent;
		this.rightIndent = (byte) rightIndent;
	}

	/**
	 * Each derive method returns a cached style equal to this one except for the given values; the
	 * receiver is untouched, so callers must use the returned style.
	 */
	public Style deriveFormat(Format format) {
		return getInstance(this.background, format, this.frFont,
				this.border_top, this.border_top_color, this.border_bottom,
				this.border_bottom_color, this.border_left,
				this.border_left_color, this.border_right,
				this.border_right_color, this.horizontal_alignment,
				this.vertical_alignment, this.textStyle, this.verticalText,
				this.textDirection, this.rotation, this.imageLayout,
				this.leftIndent, this.rightIndent);
	}

	public Style deriveFRFont(FRFont frFont) {
		return getInstance(this.background, this.format, frFont,
				this.border_top, this.border_top_color, this.border_bottom,
				this.border_bottom_color, this.border_left,
				this.border_left_color, this.border_right,
				this.border_right_color, this.horizontal_alignment,
				this.vertical_alignment, this.textStyle, this.verticalText,
				this.textDirection, this.rotation, this.imageLayout,
				this.leftIndent, this.rightIndent);
	}

	public Style deriveBackground(Background background) {
		return getInstance(background, this.format, this.frFont,
				this.border_top, this.border_top_color, this.border_bottom,
				this.border_bottom_color, this.border_left,
				this.border_left_color, this.border_right,
				this.border_right_color, this.horizontal_alignment,
				this.vertical_alignment, this.textStyle, this.verticalText,
				this.textDirection, this.rotation, this.imageLayout,
				this.leftIndent, this.rightIndent);
	}

	/**
	 * Takes top, bottom, left, right, each followed by its colour, matching getInstance rather
	 * than the getter order.
	 */
	public Style deriveBorder(int border_top, Color border_top_color,
			int border_bottom, Color border_bottom_color, int border_left,
			Color border_left_color, int border_right, Color border_right_color) {
		return getInstance(this.background, this.format, this.frFont,
				border_top, border_top_color, border_bottom,
				border_bottom_color, border_left, border_left_color,
				border_right, border_right_color, this.horizontal_alignment,
				this.vertical_alignment, this.textStyle, this.verticalText,
				this.textDirection, this.rotation, this.imageLayout,
				this.leftIndent, this.rightIndent);
	}

	public Style deriveBorderTop(int border_top, Color border_top_color) {
		return getInstance(this.background, this.format, this.frFont,
				border_top, border_top_color, this.border_bottom,
				this.border_bottom_color, this.border_left,
				this.border_left_color, this.border_right,
				this.border_right_color, this.horizontal_alignment,
				this.vertical_alignment, this.textStyle, this.verticalText,
				this.textDirection, this.rotation, this.imageLayout,
				this.leftIndent, this.rightIndent);
	}

	public Style deriveBorderBottom(int border_bottom, Color border_bottom_color) {
		return getInstance(this.background, this.format, this.frFont,
				this.border_top, this.border_top_color, border_bottom,
				border_bottom_color, this.border_left,
				this.border_left_color, this.border_right,
				this.border_right_color, this.horizontal_alignment,
				this.vertical_alignment, this.textStyle, this.verticalText,
				this.textDirection, this.rotation, this.imageLayout,
				this.leftIndent, this.rightIndent);
	}

	public Style deriveBorderLeft(int border_left, Color border_left_color) {
		return getInstance(this.background, this.format, this.frFont,
				this.border_top, this.border_top_color, this.border_bottom,
				this.border_bottom_color, border_left,
				border_left_color, this.border_right,
				this.border_right_color, this.horizontal_alignment,
				this.vertical_alignment, this.textStyle, this.verticalText,
				this.textDirection, this.rotation, this.imageLayout,
				this.leftIndent, this.rightIndent);
	}

	public Style deriveBorderRight(int border_right, Color border_right_color) {
		return getInstance(this.background, this.format, this.frFont,
				this.border_top, this.border_top_color, this.border_bottom,
				this.border_bottom_color, this.border_left,
				this.border_left_color, border_right,
				border_right_color, this.horizontal_alignment,
				this.vertical_alignment, this.textStyle, this.verticalText,
				this.textDirection, this.rotation, this.imageLayout,
				this.leftIndent, this.rightIndent);
	}

	public Style deriveHorizontalAlignment(int horizontal_alignment) {
		return getInstance(this.background, this.format, this.frFont,
				this.border_top, this.border_top_color, this.border_bottom,
				this.border_bottom_color, this.border_left,
				this.border_left_color, this.border_right,
				this.border_right_color, horizontal_alignment,
				this.vertical_alignment, this.textStyle, this.verticalText,
				this.textDirection, this.rotation, this.imageLayout,
				this.leftIndent, this.rightIndent);
	}

	public Style deriveVerticalAlignment(int vertical_alignment) {
		return getInstance(this.background, this.format, this.frFont,
				this.border_top, this.border_top_color, this.border_bottom,
				this.border_bottom_color, this.border_left,
				this.border_left_color, this.border_right,
				this.border_right_color, this.horizontal_alignment,
				vertical_alignment, this.textStyle, this.verticalText,
				this.textDirection, this.rotation, this.imageLayout,
				this.leftIndent, this.rightIndent);
	}

	/**
	 * The TextStyle_ constants are 0, 1 and 2; any other int is stored after the byte cast.
	 */
	public Style deriveTextStyle(int textStyle) {
		return getInstance(this.background, this.format, this.frFont,
				this.border_top, this.border_top_color, this.border_bottom,
				this.border_bottom_color, this.border_left,
				this.border_left_color, this.border_right,
				this.border_right_color, this.horizontal_alignment,
				this.vertical_alignment, textStyle, this.verticalText,
				this.textDirection, this.rotation, this.imageLayout,
				this.leftIndent, this.rightIndent);
	}

	public Style deriveTextDirection(int textDirection) {
		return getInstance(this.background, this.format, this.frFont,
				this.border_top, this.border_top_color, this.border_bottom,
				this.border_bottom_color, this.border_left,
				this.border_left_color, this.border_right,
				this.border_right_color, this.horizontal_alignment,
				this.vertical_alignment, this.textStyle, this.verticalText,
				textDirection, this.rotation, this.imageLayout,
				this.leftIndent, this.rightIndent);
	}

	/**
	 * VERTICALTEXT is 1 and HORIZONTALTEXT is 0.
	 */
	public Style deriveVerticalText(int verticalText) {
		return getInstance(this.background, this.format, this.frFont,
				this.border_top, this.border_top_color, this.border_bottom,
				this.border_bottom_color, this.border_left,
				this.border_left_color, this.border_right,
				this.border_right_color, this.horizontal_alignment,
				this.vertical_alignment, this.textStyle, verticalText,
				this.textDirection, this.rotation, this.imageLayout,
				this.leftIndent, this.rightIndent);
	}

	public Style deriveRotation(int rotation) {
		return getInstance(this.background, this.format, this.frFont,
				this.border_top, this.border_top_color, this.border_bottom,
				this.border_bottom_color, this.border_left,
				this.border_left_color, this.border_right,
				this.border_right_color, this.horizontal_alignment,
				this.vertical_alignment, this.textStyle, this.verticalText,
				this.textDirection, rotation, this.imageLayout,
				this.leftIndent, this.rightIndent);
	}

	public Style deriveImageLayout(int imageLayout) {
		return getInstance(this.background, this.format, this.frFont,
				this.border_top, this.border_top_color, this.border_bottom,
				this.border_bottom_color, this.border_left,
				this.border_left_color, this.border_right,
				this.border_right_color, this.horizontal_alignment,
				this.vertical_alignment, this.textStyle, this.verticalText,
				this.textDirection, this.rotation, imageLayout,
				this.leftIndent, this.rightIndent);
	}

	public Style deriveLeftIndent(int leftIndent) {
		return getInstance(this.background, this.format, this.frFont,
				this.border_top, this.border_top_color, this.border_bottom,
				this.border_bottom_color, this.border_left,
				this.border_left_color, this.border_right,
				this.border_right_color, this.horizontal_alignment,
				this.vertical_alignment, this.textStyle, this.verticalText,
				this.textDirection, this.rotation, this.imageLayout,
				leftIndent, this.rightIndent);
	}

	public Style deriveRightIndent(int rightIndent) {
		return getInstance(this.background, this.format, this.frFont,
				this.border_top, this.border_top_color, this.border_bottom,
				this.border_bottom_color, this.border_left,
				this.border_left_color, this.border_right,
				this.border_right_color, this.horizontal_alignment,
				this.vertical_alignment, this.textStyle, this.verticalText,
				this.textDirection, this.rotation, this.imageLayout,
				this.leftIndent, rightIndent);
	}

	/**
	 * Fills a null font with the context default on first read, so this getter can change the
	 * object; hashCode and equals both read through it, so a style with a null font compares as
	 * one holding the default font.
	 */
	public FRFont getFRFont() {
		if(this.frFont == null){
			this.frFont = FRContext.getFRContext().getDefaultValues().getFRFont();
		}

		return this.frFont;
	}

	public Format getFormat() {
		return this.format;
	}

	public Background getBackground() {
		return this.background;
	}

	public int getBorderTop() {
		return this.border_top;
	}

	public int getBorderLeft() {
		return this.border_left;
	}

	public int getBorderBottom() {
		return this.border_bottom;
	}

	public int getBorderRight() {
		return this.border_right;
	}

	public Color getBorderTopColor() {
		return this.border_top_color;
	}

	public Color getBorderLeftColor() {
		return this.border_left_color;
	}

	public Color getBorderBottomColor() {
		return this.border_bottom_color;
	}

	public Color getBorderRightColor() {
		return this.border_right_color;
	}

	public int getHorizontalAlignment() {
		return this.horizontal_alignment;
	}

	public int getVerticalAlignment() {
		return this.vertical_alignment;
	}

	public int getTextStyle() {
		return this.textStyle;
	}

	public int getVerticalText() {
		return this.verticalText;
	}

	public int getTextDirection() {
		return this.textDirection;
	}

	public int getRotation() {
		return this.rotation;
	}

	public int getImageLayout() {
		return this.imageLayout;
	}

	public int getLeftIndent() {
		return this.leftIndent;
	}

	public int getRightIndent() {
		return this.rightIndent;
	}

	/**
	 * XOR of the byte fields, the four border colour hashes and the font hash; format is left out
	 * and background counts only when it is a ColorBackground, which stays consistent with equals
	 * since omissions only add collisions. XOR cancels equal terms: BORDER_STYLE's codes 1^1^1^1
	 * give 0 and its four black colour hashes give 0, matching the default style's zeros, so the
	 * two share a hash and only equals separates them.
	 */
	public int hashCode() {
		int tmp = this.border_top ^ this.border_bottom ^ this.border_left
				^ this.border_right ^ hashOf(border_top_color)
				^ hashOf(border_bottom_color) ^ hashOf(border_left_color)
				^ hashOf(border_right_color) ^ hashOf(getFRFont())
				^ this.horizontal_alignment ^ this.imageLayout
				^ this.verticalText ^ this.leftIndent ^ this.rightIndent
				^ this.rotation ^ this.textDirection ^ this.textStyle
				^ this.vertical_alignment;

		if (background instanceof ColorBackground) {
			tmp ^= background.hashCode();
		}

		return tmp;
	}

	/**
	 * Null contributes 0 to the XOR.
	 */
	private static int hashOf(Object obj) {
		return obj == null ? 0 : obj.hashCode();
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		
		if (!(obj instanceof Style)) {
			return false;
		}
		
		Style asObj = (Style) obj;
		if (asObj == this) {
			return true;
		}
	    // Compares all twenty attributes through the getters, so a null font is compared as the
	    // context default.
	    return ComparatorUtils.equals(asObj.getFormat(), this.getFormat())
	           && ComparatorUtils.equals(asObj.getFRFont(), this.getFRFont())
	           && ComparatorUtils.equals(asObj.getBackground(), this.getBackground())
	           && asObj.getBorderTop() == this.getBorderTop()
	           && asObj.getBorderLeft() == this.getBorderLeft()
	           && asObj.getBorderBottom() == this.getBorderBottom()
	           && asObj.getBorderRight() == this.getBorderRight()
	           && ComparatorUtils.equals(asObj.getBorderTopColor(), this.getBorderTopColor())
	           && ComparatorUtils.equals(asObj.getBorderLeftColor(), this.getBorderLeftColor())
	           && ComparatorUtils.equals(asObj.getBorderBottomColor(), this.getBorderBottomColor())
	           && ComparatorUtils.equals(asObj.getBorderRightColor(), this.getBorderRightColor())
	           && asObj.getHorizontalAlignment() == this.getHorizontalAlignment()
	           && asObj.getVerticalAlignment() == this.getVerticalAlignment()
	           && asObj.getTextStyle() == this.getTextStyle()
	           && asObj.getVerticalText() == this.getVerticalText()
	           && asObj.getTextDirection() == this.getTextDirection()
	           && asObj.getRotation() == this.getRotation()
	           && asObj.getImageLayout() == this.getImageLayout()
	           && asObj.getLeftIndent() == this.getLeftIndent()
	           && asObj.getRightIndent() == this.getRightIndent();

	}

	/**
	 * Returns the receiver itself rather than a copy, since instances are shared through the cache
	 * and changes are made by deriving new styles.
	 */
	public Object clone() throws CloneNotSupportedException {
		return this;
	}

	// ----防止反序列化破坏单例模式-----
	protected Object readResolve() throws InvalidObjectException {
		// Rejects any object whose exact runtime class is not Style, resolving the Class once into
		// cachedStyleClass.
		if (this.getClass() != ((cachedStyleClass == null) ? (cachedStyleClass = classForName("com.fr.base.Style")) :
				cachedStyleClass)) {
			throw new InvalidObjectException(
					"subclass didn't correctly implement readResolve");
		}

		// Returns the cached equal style in place of the deserialized copy, caching the copy if none exists.
		Object obj = Style.initializeStyle.get(this);
		if (obj != null) {
			return obj;
		}
		// The index read from the stream is replaced by the current cache size, so the same style
		// can carry different indexes in different runs.
		this._index = Style.initializeStyle.size();
		Style.initializeStyle.put(this, this);
		return this;
	}

	/**
	 * Wraps the checked ClassNotFoundException in NoClassDefFoundError so readResolve needs no
	 * extra throws clause.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Null until the first readResolve call sets it, then reused.
	 */
	static Class cachedStyleClass;
}
