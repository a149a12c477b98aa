package com.fr.cell.core;

import java.math.BigDecimal;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that takes a number only: an optional minus sign (when the minimum is below zero),
 * at most maxIntegerLength digits, and, unless it is an integer field, a point with at most
 * maxDecimalLength digits after it. Text that would leave the range from minValue to maxValue is
 * refused as it is typed.
 */
public class JNumberField extends JTextField {
    private int maxIntegerLength = 32;
    private int maxDecimalLength = 16;
    private double minValue = -Double.MAX_VALUE;
    private double maxValue = Double.MAX_VALUE;
    private boolean isInteger = false;

    public JNumberField() {
        setDocument(new NumberDocument());
    }

    public JNumberField(int maxIntegerLength, int maxDecimalLength, double minValue, double maxValue) {
        this();
        this.maxIntegerLength = maxIntegerLength;
        this.maxDecimalLength = maxDecimalLength;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * An integer field takes no decimal point.
     */
    public void setInteger(boolean isInteger) {
        this.isInteger = isInteger;
    }

    /**
     * The number in the field; an empty field or a lone minus sign counts as 0.
     */
    public double getValue() {
        String text = getText();
        if (text == null || text.length() == 0 || text.equals("-") || text.equals(".") || text.equals("-.")) {
            return 0;
        }
        return Double.parseDouble(text);
    }

    public void setValue(double value) {
        if (isInteger) {
            setText(String.valueOf((long) value));
        } else if (value == Math.rint(value) && Math.abs(value) < Long.MAX_VALUE) {
            setText(String.valueOf((long) value));
        } else {
            setText(new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString());
        }
    }

    /**
     * Whether the text can stand in the field, complete or still being typed.
     */
    private boolean isValidText(String text) {
        int index = 0;
        if (text.startsWith("-")) {
            if (minValue >= 0) {
                return false;
            }
            index = 1;
        }
        int integerLength = 0;
        int decimalLength = 0;
        boolean hasPoint = false;
        for (int i = index; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '.') {
                if (hasPoint || isInteger) {
                    return false;
                }
                hasPoint = true;
            } else if (ch >= '0' && ch <= '9') {
                if (hasPoint) {
                    decimalLength++;
                } else {
                    integerLength++;
                }
            } else {
                return false;
            }
        }
        if (integerLength > maxIntegerLength || decimalLength > maxDecimalLength) {
            return false;
        }
        if (integerLength + decimalLength == 0) {
            return true;
        }
        double value = Double.parseDouble(text);
        // a value below the minimum may still be on its way when it is positive
        return value <= maxValue && (value >= 0 || value >= minValue);
    }

    private class NumberDocument extends PlainDocument {
        public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
            if (str == null) {
                return;
            }
            String text = getText(0, getLength());
            String newText = text.substring(0, offset) + str + text.substring(offset);
            if (isValidText(newText)) {
                super.insertString(offset, str, a);
            }
        }
    }
}
