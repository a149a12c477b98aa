/*
 * Static helpers shared across the package: XML attribute and text reading, image loading with a
 * per-URL cache, image writing, conversion between zero-based ColumnRow positions and cell
 * strings, resource lookup, a bracket-hex text encoding, and activation key generation and
 * checking. readImage(String) and readResource work together. readResource tries the classpath
 * through the lazily loaded com.fr.util.Utils class, then a file. The decoded image is then stored
 * in imageMap. The class keeps only static state (imageMap and classUtils) and has only a private
 * constructor.
 */
package com.fr.base;

import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.BaseCoreUtils;
import com.fr.report.core.gif.GIFEncoder;

import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 整合基本的工具函数
 */
public class BaseUtils {
    /**
     * Maps each URL string passed to readImage to the Image it produced; the shown code only adds
     * entries, so each URL is decoded once for the life of the class.
     */
    private static Map imageMap = new HashMap();


//	 Find the value of an attribute named attributeName.
//	 element = XML element to look in.
//	 attributeName = name of attribute whose value to find.
    //属性不存在的情况下就返回null
    public static String getAttrValue(Element element, String attributeName) {
        Attr attributeNode = element.getAttributeNode(attributeName);
        // getAttributeNode separates an absent attribute, giving null, from one present with an
        // empty value, which gives an empty string.
        return (attributeNode == null) ? null : attributeNode.getValue();
    }

//	Return the text that a node contains:
//	 - the first CDATA child, unless a non-blank TEXT child comes before it;
//	 - otherwise the first non-blank TEXT child;
//	 - null if neither exists.

    public static String getElementValue(Element elem) {

        String rawtext = null;
        NodeList nodes = elem.getChildNodes();
        int size = nodes.getLength();

        for (int i = 0; i < size; i++) {
            Node xn = nodes.item(i);
            short ntype = xn.getNodeType();
            // A CDATA child ends the scan at once, so any later text is ignored; blank text nodes
            // before it are skipped, and the text returned is not trimmed.
            if (ntype == Node.CDATA_SECTION_NODE) {
                rawtext = xn.getNodeValue();
                break;

            } else if (ntype == Node.TEXT_NODE) {
                String str = xn.getNodeValue();

                if (str.trim().length() > 0) {
                    return str;
                }
            }
        }
        return rawtext;
    }


    public static Image readImage(String url) {
        Object bi = imageMap.get(url);
        // Both a null entry and no entry count as a miss; ImageIO.read returns null when no reader
        // fits the data, so such URLs are read again on each call.
        if (bi != null && bi instanceof Image) {
            return (Image) bi;
        }
        InputStream is = BaseUtils.readResource(url);
        // This fallback opens url as a plain file path; when that throws, the warning is logged
        // and null is returned without touching the cache.
        if (is == null) {
            try {
                is = new FileInputStream(url);
            } catch (IOException e) {
                FRContext.getFRContext().getLogger().log(Level.WARNING, e.getMessage(), e);
            }
            if (is == null) {
                return null;
            }
        }
        Image image = readImage(is);
        try {
            is.close();
        } catch (IOException e) {
            FRContext.getFRContext().getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        // Whatever readImage(InputStream) returned is stored under the URL, including the default
        // image after a decode failure, which is then served from the cache on later calls unless
        // it is null.
        imageMap.put(url, image);
        return image;
    }


    public static Icon readIcon(String url) {
        return new ImageIcon(readImage(url));
    }


    public static Image readImage(InputStream is) {
        try {
            // Any Throwable while decoding, errors included, is printed and replaced by the
            // default image, so no exception leaves this method.
            return ImageIO.read(is);
        } catch (Throwable e) {
            e.printStackTrace();
            return BaseCoreConstants.getDefaultImage();
        }
    }

    public static void writeImage(Image im, String type, OutputStream out) {
        try {
            // GIF is matched without regard to case and encoded by GIFEncoder from the Image
            // directly; any other type goes through ImageIO after conversion to a BufferedImage.
            // Write failures are logged, not thrown.
            if ("gif".equalsIgnoreCase(type)) {
                new GIFEncoder(im, out).encode();
            } else {
                ImageIO.write(BaseCoreUtils.toBufferedImage(im), type, out);
            }
        } catch (IOException e) {
            FRContext.getFRContext().getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }


    public static String convertColumnRowToCellString(ColumnRow columnrow)
    {
        if(columnrow == null)
            return "";
        // Adds 1 to both zero-based indices: column 2, row 4 gives convertIntToABC(3) followed by
        // 5.
        return new StringBuffer().append(BaseCoreUtils.convertIntToABC(columnrow.getColumn() + 1)).append(columnrow.getRow() + 1).toString();
    }


    /**
     * 数字-字母转换的方法，对于数字排在字母前面的无法转换，返回为-1，-1；
     * @return 列行，行号和列号都从0开始
     */
    public static ColumnRow convertCellStringToColumnRow(String string)
    {
        ColumnRow columnrow = new ColumnRow(-1, -1);
        if (string == null) {
            return columnrow;
        }

        string = string.trim();

        // Only letters followed by digits pass; "12B", "B" or "B1C" keep the (-1, -1) result.
        if(!string.matches("[a-zA-Z]+\\d+"))
        {
            return columnrow;
        }
        try{
            // The column comes from stripping digits and the row from stripping letters: "B12"
            // gives row 12 - 1 = 11. If the digits overflow int, the column is already set but the
            // row stays -1.
            columnrow.setColumn(BaseCoreUtils.convertABCToInt(string.replaceAll("\\d","")) -1);
            columnrow.setRow(Integer.parseInt(string.replaceAll("[a-zA-Z]","")) -1);
        }catch(NumberFormatException e){

        }

        return columnrow;
    }

    /**
     * 按路径读取资源：先从类路径查找，找不到再查找同名文件，都没有则返回null。
     */
    public static InputStream readResource(String path) {

        if (path != null && path.length() > 0) {
            InputStream in;
            // Class.getResourceAsStream treats a leading slash as an absolute classpath name, so a
            // relative path is made absolute instead of being resolved against the package of
            // com.fr.util.Utils.
            if (path.startsWith("/")) {
                in = (classUtils == null ? (classUtils = classForName("com.fr.util.Utils")) : classUtils).getResourceAsStream(path);
            } else {
                in = (classUtils == null ? (classUtils = classForName("com.fr.util.Utils")) : classUtils).getResourceAsStream("/" + path);
            }
            if (in != null) {
                return in;
            }

            // A SecurityException from the file check gives null, while an existing file that
            // cannot be opened raises a RuntimeException.
            try {
                if (!new File(path).exists()) {
                    return null;
                }
                return new FileInputStream(path);
            } catch (SecurityException e) {
                return null;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else {
            return null;
        }
    }

    /**
     * Keeps characters below 128 (except '[' and ']') as they are and
     * encodes every other character as its hexadecimal code inside brackets.
     *
     * @param s the string to encode
     * @return String encoded
     */

    public static String cjkEncode(String s) {
        if (s == null) {
            return "";
        }
        StringBuffer buff = new StringBuffer();
        for (int i = 0, size = s.length(); i < size; i++) {
            char ch = s.charAt(i);
            // Brackets are encoded too, so cjkDecode can tell markers from text: '[' becomes
            // "[5b]" and U+4E2D becomes "[4e2d]", in lowercase hex without padding.
            if (ch < 128 && ch != '[' && ch != ']') {
                buff.append(ch);
            } else {
                buff.append("[").append(Integer.toString(ch, 16)).append("]");
            }
        }
        return buff.toString();
    }

    /**
     * This method decodes CJKChars.
     *
     * @param s String
     * @return String decoded String
     */

    public static String cjkDecode(String s) throws Exception {
        if (s == null) {
            return "";
        }
        if (s.indexOf('[') == -1) {
            return s;
        }
        StringBuffer buff = new StringBuffer();
        for (int pos = 0; pos < s.length(); pos++) {
            char cjkCh = s.charAt(pos);
            // An unclosed '[' or an empty "[]" is copied as text. Bracket contents of up to four
            // hex digits become one char. Longer or non-hex contents are skipped and leave only
            // the '[', so "[zz]" decodes to "[".
            if (cjkCh == '[') {
                int posEnd = s.indexOf(']', pos + 1);
                if (posEnd > pos + 1) {
                    String cjk = s.substring(pos + 1, posEnd);
                    if (cjk.length() <= 4) {
                        try {
                            cjkCh = (char) Integer.parseInt(cjk, 16);
                        } catch (RuntimeException err) {
                        }
                    }
                    pos = posEnd;
                }
            }
            buff.append(cjkCh);
        }
        return buff.toString();
    }


    public static String generateActiveKey(String company) {
        byte[] copy = company.getBytes();
        StringBuffer activeKey = new StringBuffer();

        try {
            MessageDigest isa = MessageDigest.getInstance("MD5");
            isa.update(copy);
            byte[] activeBytes = isa.digest();
            // The key comes from fixed bytes of the 16-byte MD5 digest of the name. It has four
            // letters 'A' to 'Y' from bytes 2 to 5, then five digits from bytes 7 to 11 with byte
            // 9 as a hex digit. A third group follows with one letter, three digits and four hex
            // digits, and a last group has four digits.
            for (int i = 2; i <= 5; i++) {
                int copyNum = activeBytes[i] & 0xff;
                activeKey.append((char) ((copyNum) % 25 + 65));
            }

            activeKey.append("-");

            for (int i = 7; i <= 11; i++) {
                int copyNum = activeBytes[i] & 0xff;
                if (i == 9) {
                    activeKey.append(Integer.toHexString(copyNum % 16));
                } else {
                    activeKey.append(copyNum % 10);
                }
            }

            activeKey.append("-");

            activeKey.append((char) ((activeBytes[15] & 0xff) % 25 + 65));
            for (int i = 14; i >= 12; i--) {
                activeKey.append((activeBytes[i] & 0xff) % 10);
            }
            for (int i = 6; i >= 3; i--) {
                activeKey.append(Integer.toHexString((activeBytes[i] & 0xff) % 16));
            }

            activeKey.append("-");

            for (int i = 4; i >= 1; i--) {
                activeKey.append((activeBytes[i] & 0xff) % 10);
            }


            // The 24-character key gets 'A' at index 5, the start of the second group, and 'F' at
            // index 15, after three characters of the third group, giving the 26 characters that
            // checkDesingerActive tests; toUpperCase only changes the hex digits.
            activeKey.insert(5, 'A');
            activeKey.insert(15, 'F');
            System.out.print(activeKey.toString().length());
            return activeKey.toString().toUpperCase();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * Matches the shape of generateActiveKey output: length 26 with 'A' at index 5 and 'F' at
     * index 15.
     */
    public static boolean checkDesingerActive(String activeKey) {
        if (activeKey != null && activeKey.length() == 26 && activeKey.charAt(5) == 'A' && activeKey.charAt(15) == 'F')
            return true;
        else
            return false;
    }

    public static byte[] getBytesFromIS(InputStream is)
            throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int ch;
        // Reads one byte at a time until end of stream and leaves the stream open for the caller
        // to close.
        while ((ch = is.read()) != -1) {
            bos.write(ch);
        }
        return bos.toByteArray();
    }

    /**
     * Holds the class used by readResource for classpath lookups, loaded on first use.
     */
    static Class classUtils;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException err) {
            // A missing class is rethrown as NoClassDefFoundError, an Error, so readResource
            // declares no checked exception for it.
            throw new NoClassDefFoundError(err.getMessage());
        }
    }

    private BaseUtils() {

    }
}
