package com.fr.report.core.barcode;

import com.fr.report.cellElement.BarcodeAttr;

/**
 * Encodes texts into barcodes. The type code of a barcode is its position in TYPE_NAMES.
 */
public class BarCodeUtils {
	public static final int CODE128 = 0;
	public static final int CODE39 = 1;
	public static final int EAN13 = 2;
	public static final int EAN8 = 3;
	public static final int UPCA = 4;
	public static final int INTERLEAVED2OF5 = 5;

	private static final String[] TYPE_NAMES = {"Code 128", "Code 39", "EAN-13", "EAN-8", "UPC-A", "Interleaved 2 of 5"};

	// Code 128 symbols 0 to 106 as bar and space widths; 103 to 105 start A, B and C, 106 stops.
	private static final String[] CODE128_PATTERNS = {
		"212222", "222122", "222221", "121223", "121322", "131222", "122213", "122312", "132212", "221213",
		"221312", "231212", "112232", "122132", "122231", "113222", "123122", "123221", "223211", "221132",
		"221231", "213212", "223112", "312131", "311222", "321122", "321221", "312212", "322112", "322211",
		"212123", "212321", "232121", "111323", "131123", "131321", "112313", "132113", "132311", "211313",
		"231113", "231311", "112133", "112331", "132131", "113123", "113321", "133121", "313121", "211331",
		"231131", "213113", "213311", "213131", "311123", "311321", "331121", "312113", "312311", "332111",
		"314111", "221411", "431111", "111224", "111422", "121124", "121421", "141122", "141221", "112214",
		"112412", "122114", "122411", "142112", "142211", "241211", "221114", "413111", "241112", "134111",
		"111242", "121142", "121241", "114212", "124112", "124211", "411212", "421112", "421211", "212141",
		"214121", "412121", "111143", "111341", "131141", "114113", "114311", "411113", "411311", "113141",
		"114131", "311141", "411131", "211412", "211214", "211232", "2331112"};
	private static final int CODE128_START_B = 104;
	private static final int CODE128_START_C = 105;
	private static final int CODE128_STOP = 106;

	// Code 39 characters and their nine elements (bar first), n narrow and w wide.
	private static final String CODE39_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%*";
	private static final String[] CODE39_PATTERNS = {
		"nnnwwnwnn", "wnnwnnnnw", "nnwwnnnnw", "wnwwnnnnn", "nnnwwnnnw", "wnnwwnnnn", "nnwwwnnnn", "nnnwnnwnw",
		"wnnwnnwnn", "nnwwnnwnn", "wnnnnwnnw", "nnwnnwnnw", "wnwnnwnnn", "nnnnwwnnw", "wnnnwwnnn", "nnwnwwnnn",
		"nnnnnwwnw", "wnnnnwwnn", "nnwnnwwnn", "nnnnwwwnn", "wnnnnnnww", "nnwnnnnww", "wnwnnnnwn", "nnnnwnnww",
		"wnnnwnnwn", "nnwnwnnwn", "nnnnnnwww", "wnnnnnwwn", "nnwnnnwwn", "nnnnwnwwn", "wwnnnnnnw", "nwwnnnnnw",
		"wwwnnnnnn", "nwnnwnnnw", "wwnnwnnnn", "nwwnwnnnn", "nwnnnnwnw", "wwnnnnwnn", "nwwnnnwnn", "nwnwnwnnn",
		"nwnwnnnwn", "nwnnnwnwn", "nnnwnwnwn", "nwnnwnwnn"};

	// EAN and UPC digits in the left odd set, as seven modules, 1 for a bar.
	private static final String[] EAN_L = {"0001101", "0011001", "0010011", "0111101", "0100011", "0110001", "0101111", "0111011", "0110111", "0001011"};
	// The parity of the six left digits of an EAN-13, chosen by its first digit: L odd, G even.
	private static final String[] EAN13_PARITY = {"LLLLLL", "LLGLGG", "LLGGLG", "LLGGGL", "LGLLGG", "LGGLLG", "LGGGLL", "LGLGLG", "LGLGGL", "LGGLGL"};

	// Interleaved 2 of 5 digits as five elements, n narrow and w wide.
	private static final String[] ITF_PATTERNS = {"nnwwn", "wnnnw", "nwnnw", "wwnnn", "nnwnw", "wnwnn", "nwwnn", "nnnww", "wnnwn", "nwnwn"};

	private BarCodeUtils() {
	}

	/**
	 * The type codes of all the supported barcodes.
	 */
	public static Integer[] getAllSupportedBarCodeTypeArray() {
		Integer[] types = new Integer[TYPE_NAMES.length];
		for (int i = 0; i < types.length; i++) {
			types[i] = new Integer(i);
		}
		return types;
	}

	public static String getBarCodeTypeName(int type) {
		if (type < 0 || type >= TYPE_NAMES.length) {
			return String.valueOf(type);
		}
		return TYPE_NAMES[type];
	}

	/**
	 * Encodes the text in the type, bar width and bar height of the attribute. A null text
	 * encodes as an empty text.
	 */
	public static BarcodeImpl getBarcodeImpl(BarcodeAttr barcodeAttr, String text) throws BarcodeException {
		if (text == null) {
			text = "";
		}
		int type = barcodeAttr.getType();
		int[] widths;
		String humanText = text;
		switch (type) {
		case CODE128:
			widths = encodeCode128(text);
			break;
		case CODE39:
			widths = encodeCode39(text);
			break;
		case EAN13:
			humanText = checkedEANDigits(text, 13);
			widths = encodeEAN13(humanText);
			break;
		case EAN8:
			humanText = checkedEANDigits(text, 8);
			widths = encodeEAN8(humanText);
			break;
		case UPCA:
			// a UPC-A is an EAN-13 whose first digit is 0
			humanText = checkedEANDigits(text, 12);
			widths = encodeEAN13("0" + humanText);
			break;
		case INTERLEAVED2OF5:
			humanText = text.length() % 2 == 0 ? text : "0" + text;
			widths = encodeInterleaved2of5(humanText);
			break;
		default:
			throw new BarcodeException("Unknown barcode type: " + type);
		}
		return new BarcodeImpl(widths, humanText, barcodeAttr.getBarWidth(), barcodeAttr.getBarHeight(), barcodeAttr.isDrawingText());
	}

	private static void appendPattern(StringBuffer sb, String pattern) {
		sb.append(pattern);
	}

	private static int[] toWidths(String pattern) {
		int[] widths = new int[pattern.length()];
		for (int i = 0; i < widths.length; i++) {
			widths[i] = pattern.charAt(i) - '0';
		}
		return widths;
	}

	/**
	 * Narrow elements are one module wide and wide elements three.
	 */
	private static String narrowWideToWidths(String pattern) {
		return pattern.replace('n', '1').replace('w', '3');
	}

	/**
	 * Run lengths of a string of 0 and 1 modules that starts with a bar.
	 */
	private static int[] modulesToWidths(String modules) {
		int count = 1;
		for (int i = 1; i < modules.length(); i++) {
			if (modules.charAt(i) != modules.charAt(i - 1)) {
				count++;
			}
		}
		int[] widths = new int[count];
		int index = 0;
		widths[0] = 1;
		for (int i = 1; i < modules.length(); i++) {
			if (modules.charAt(i) != modules.charAt(i - 1)) {
				index++;
			}
			widths[index]++;
		}
		return widths;
	}

	private static boolean isDigits(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) < '0' || text.charAt(i) > '9') {
				return false;
			}
		}
		return true;
	}

	/**
	 * An all-digit text of even length goes in set C, two digits a symbol; anything else in set B.
	 */
	private static int[] encodeCode128(String text) throws BarcodeException {
		java.util.List values = new java.util.ArrayList();
		if (text.length() > 0 && text.length() % 2 == 0 && isDigits(text)) {
			values.add(new Integer(CODE128_START_C));
			for (int i = 0; i < text.length(); i += 2) {
				values.add(new Integer(Integer.parseInt(text.substring(i, i + 2))));
			}
		} else {
			values.add(new Integer(CODE128_START_B));
			for (int i = 0; i < text.length(); i++) {
				char ch = text.charAt(i);
				if (ch < 32 || ch > 127) {
					throw new BarcodeException("Code 128 cannot encode the character '" + ch + "'");
				}
				values.add(new Integer(ch - 32));
			}
		}
		// check symbol: the start value plus each value times its position, modulo 103
		int sum = ((Integer) values.get(0)).intValue();
		for (int i = 1; i < values.size(); i++) {
			sum += ((Integer) values.get(i)).intValue() * i;
		}
		values.add(new Integer(sum % 103));
		values.add(new Integer(CODE128_STOP));

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.size(); i++) {
			appendPattern(sb, CODE128_PATTERNS[((Integer) values.get(i)).intValue()]);
		}
		return toWidths(sb.toString());
	}

	/**
	 * Letters are taken in upper case; the text is framed by '*'. A narrow space separates the
	 * characters.
	 */
	private static int[] encodeCode39(String text) throws BarcodeException {
		String data = "*" + text.toUpperCase() + "*";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length(); i++) {
			char ch = data.charAt(i);
			int index = CODE39_CHARS.indexOf(ch);
			if (index < 0 || (ch == '*' && i != 0 && i != data.length() - 1)) {
				throw new BarcodeException("Code 39 cannot encode the character '" + ch + "'");
			}
			if (i > 0) {
				sb.append('1');
			}
			appendPattern(sb, narrowWideToWidths(CODE39_PATTERNS[index]));
		}
		return toWidths(sb.toString());
	}

	/**
	 * Returns the digits with their check digit: a text one digit short gets it appended, a full
	 * text must end with the right one.
	 */
	private static String checkedEANDigits(String text, int length) throws BarcodeException {
		if (!isDigits(text) || (text.length() != length - 1 && text.length() != length)) {
			throw new BarcodeException("Needs " + (length - 1) + " or " + length + " digits: " + text);
		}
		String data = text.substring(0, length - 1);
		// weights 3 and 1 alternate from the rightmost data digit, which weighs 3
		int sum = 0;
		for (int i = 0; i < data.length(); i++) {
			int digit = data.charAt(data.length() - 1 - i) - '0';
			sum += (i % 2 == 0) ? digit * 3 : digit;
		}
		char check = (char) ('0' + (10 - sum % 10) % 10);
		if (text.length() == length && text.charAt(length - 1) != check) {
			throw new BarcodeException("Wrong check digit: " + text);
		}
		return data + check;
	}

	private static String eanRight(int digit) {
		String l = EAN_L[digit];
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < l.length(); i++) {
			sb.append(l.charAt(i) == '0' ? '1' : '0');
		}
		return sb.toString();
	}

	private static String eanLeftEven(int digit) {
		return new StringBuffer(eanRight(digit)).reverse().toString();
	}

	private static int[] encodeEAN13(String digits) {
		String parity = EAN13_PARITY[digits.charAt(0) - '0'];
		StringBuffer sb = new StringBuffer("101");
		for (int i = 1; i <= 6; i++) {
			int digit = digits.charAt(i) - '0';
			sb.append(parity.charAt(i - 1) == 'L' ? EAN_L[digit] : eanLeftEven(digit));
		}
		sb.append("01010");
		for (int i = 7; i <= 12; i++) {
			sb.append(eanRight(digits.charAt(i) - '0'));
		}
		sb.append("101");
		return modulesToWidths(sb.toString());
	}

	private static int[] encodeEAN8(String digits) {
		StringBuffer sb = new StringBuffer("101");
		for (int i = 0; i < 4; i++) {
			sb.append(EAN_L[digits.charAt(i) - '0']);
		}
		sb.append("01010");
		for (int i = 4; i < 8; i++) {
			sb.append(eanRight(digits.charAt(i) - '0'));
		}
		sb.append("101");
		return modulesToWidths(sb.toString());
	}

	/**
	 * Digits go in pairs, the first of a pair in the bars and the second in the spaces.
	 */
	private static int[] encodeInterleaved2of5(String digits) throws BarcodeException {
		if (!isDigits(digits)) {
			throw new BarcodeException("Interleaved 2 of 5 encodes digits only: " + digits);
		}
		StringBuffer sb = new StringBuffer("1111");
		for (int i = 0; i < digits.length(); i += 2) {
			String bars = ITF_PATTERNS[digits.charAt(i) - '0'];
			String spaces = ITF_PATTERNS[digits.charAt(i + 1) - '0'];
			for (int j = 0; j < 5; j++) {
				sb.append(bars.charAt(j) == 'w' ? '3' : '1');
				sb.append(spaces.charAt(j) == 'w' ? '3' : '1');
			}
		}
		sb.append("311");
		return toWidths(sb.toString());
	}
}
