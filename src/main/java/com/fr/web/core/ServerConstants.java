/*
 * Holds shared string constants: character encoding names, gathered into two arrays, and short
 * status strings. The private constructor prevents instances.
 */
package com.fr.web.core;

public class ServerConstants {

	// 编码字符串
	public final static String ENCODING_GBK = "GBK";
	public final static String ENCODING_BIG5 = "BIG5";
	public final static String ENCODING_ISO_8859_1 = "ISO-8859-1";
	public final static String ENCODING_UTF_8 = "UTF-8";
	public final static String ENCODING_UTF_16 = "UTF-16";
	public final static String ENCODING_EUC_JP = "EUC_JP";
	public final static String ENCODING_EUC_KR = "EUC_KR";

	/**
	 * Status strings are compared by value, so callers should use these constants rather than
	 * retyping the text.
	 */
	public final static String ERROR_VERSION = "version";
	public final static String ERROR_MATCH = "unequal";
	public final static String ERROR_ENCRPT = "encrpt";
	public final static String SUCCESS = "success";
	public final static String NORREALNAME = "unregistered";

    public final static String[] ENCODING_ARRAY = {
        ENCODING_GBK,
        ENCODING_BIG5,
        ENCODING_ISO_8859_1,
        ENCODING_UTF_8,
        ENCODING_UTF_16,
        ENCODING_EUC_JP,
        ENCODING_EUC_KR
    };

    /**
     * Lists the same encodings as ENCODING_ARRAY after an empty first entry, so index i here
     * matches index i-1 there.
     */
    public final static String[] ALL_ENCODING_ARRAY = {
    	"",
        ENCODING_GBK,
        ENCODING_BIG5,
        ENCODING_ISO_8859_1,
        ENCODING_UTF_8,
        ENCODING_UTF_16,
        ENCODING_EUC_JP,
        ENCODING_EUC_KR
    };

	// 私有构造函数
	private ServerConstants() {
	}
}
