package com.fr.util;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * General helpers: strings, files, streams and reflection.
 */
public class Utils {

    private Utils() {
    }

    /**
     * Replaces every occurrence of oldStr in str by newStr, read literally.
     */
    public static String replaceAllString(String str, String oldStr, String newStr) {
        return replaceAllString(str, oldStr, newStr, -1);
    }

    /**
     * Replaces the time-th occurrence of oldStr in str by newStr (counting from 1), or every
     * occurrence when time is not positive.
     */
    public static String replaceAllString(String str, String oldStr, String newStr, int time) {
        if (str == null || oldStr == null || oldStr.length() == 0 || newStr == null) {
            return str;
        }
        StringBuffer sb = new StringBuffer();
        int count = 0;
        int from = 0;
        int index;
        while ((index = str.indexOf(oldStr, from)) != -1) {
            count++;
            sb.append(str.substring(from, index));
            if (time <= 0 || count == time) {
                sb.append(newStr);
            } else {
                sb.append(oldStr);
            }
            from = index + oldStr.length();
        }
        sb.append(str.substring(from));
        return sb.toString();
    }

    /**
     * Splits str at every occurrence of the separator, keeping empty pieces. Null gives null.
     */
    public static String[] splitString(String str, String separator) {
        if (str == null) {
            return null;
        }
        if (separator == null || separator.length() == 0) {
            return new String[]{str};
        }
        List list = new ArrayList();
        int from = 0;
        int index;
        while ((index = str.indexOf(separator, from)) != -1) {
            list.add(str.substring(from, index));
            from = index + separator.length();
        }
        list.add(str.substring(from));
        return (String[]) list.toArray(new String[list.size()]);
    }

    public static String[] splitString(String str, char separator) {
        return splitString(str, String.valueOf(separator));
    }

    /**
     * Splits str like splitString and reads every piece as an int.
     */
    public static int[] splitStringToIntArray(String str, String separator) {
        String[] pieces = splitString(str, separator);
        if (pieces == null) {
            return new int[0];
        }
        int[] result = new int[pieces.length];
        for (int i = 0; i < pieces.length; i++) {
            result[i] = Integer.parseInt(pieces[i].trim());
        }
        return result;
    }

    /**
     * The shortest plain text of a double: no exponent, and no ".0" for whole numbers.
     */
    public static String doubleToString(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return String.valueOf(d);
        }
        if (d == Math.rint(d) && Math.abs(d) < Long.MAX_VALUE) {
            return String.valueOf((long) d);
        }
        String s = String.valueOf(d);
        if (s.indexOf('E') != -1) {
            s = new BigDecimal(s).toPlainString();
        }
        return s;
    }

    /**
     * The plain text of a number written in any form, such as "1.0E7" or "3.0"; text that is no
     * number is returned as it is.
     */
    public static String convertNumberStringToString(String str) {
        try {
            return doubleToString(Double.parseDouble(str));
        } catch (NumberFormatException e) {
            return str;
        }
    }

    /**
     * The text of a value: "" for null, doubles and floats through doubleToString.
     */
    public static String objectToString(Object obj) {
        if (obj == null) {
            return "";
        }
        if (obj instanceof Double || obj instanceof Float) {
            return doubleToString(((Number) obj).doubleValue());
        }
        return obj.toString();
    }

    /**
     * Escapes a string for a JavaScript string literal in single or double quotes.
     */
    public static String javascriptEncode(String str) {
        if (str == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '<':
                    // keeps "</script>" from ending a script block
                    sb.append("\\x3C");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Escapes the characters that HTML gives a meaning: &amp; &lt; &gt; and &quot;.
     */
    public static String htmlEncode(String str) {
        if (str == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * A color as CSS text, such as "#ff0000".
     */
    public static String javaColorToCSSColor(Color color) {
        if (color == null) {
            return "";
        }
        String hex = Integer.toHexString(color.getRGB() & 0xffffff);
        StringBuffer sb = new StringBuffer("#");
        for (int i = hex.length(); i < 6; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString();
    }

    /**
     * Removes every carriage return and line feed.
     */
    public static String replaceNewLineChar(String str) {
        if (str == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c != '\r' && c != '\n') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Whether the character may not appear in a file name.
     */
    public static boolean isFileNameInvalidChar(char c) {
        return "\\/:*?\"<>|".indexOf(c) != -1 || c < 32;
    }

    /**
     * Creates the directory and its missing parents.
     */
    public static boolean mkdirs(File file) {
        if (file == null) {
            return false;
        }
        return file.mkdirs();
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    deleteFile(children[i]);
                }
            }
        }
        return file.delete();
    }

    /**
     * Copies the whole stream to out. Neither stream is closed.
     */
    public static void copyBinaryTo(InputStream in, OutputStream out) throws IOException {
        if (in == null) {
            return;
        }
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        out.flush();
    }

    /**
     * Copies the file to out. out is not closed.
     */
    public static void copyBinaryTo(File file, OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            copyBinaryTo(in, out);
        } finally {
            in.close();
        }
    }

    /**
     * Copies the whole reader to the writer. Neither is closed.
     */
    public static void copyCharTo(Reader reader, Writer writer) throws IOException {
        char[] buf = new char[4096];
        int len;
        while ((len = reader.read(buf)) != -1) {
            writer.write(buf, 0, len);
        }
        writer.flush();
    }

    /**
     * Exchanges the elements at i and j.
     */
    public static void swap(List list, int i, int j) {
        Object tmp = list.get(i);
        list.set(i, list.get(j));
        list.set(j, tmp);
    }

    /**
     * The field of the class or of its nearest superclass that declares it; null if none does.
     */
    public static Field getDeclaredField(Class cls, String name) {
        for (Class c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /**
     * The method of the class or of its nearest superclass that declares it; null if none does.
     */
    public static Method getDeclaredMethod(Class cls, String name, Class[] parameterTypes) {
        for (Class c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, parameterTypes);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
