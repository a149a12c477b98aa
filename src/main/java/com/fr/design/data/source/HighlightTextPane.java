/*
 * Colours SQL text as it is edited. A document listener turns each insert or removal into a call
 * of scheduleHighlight, which uses the highlightPending flag to queue at most one run of highlight
 * on the event thread. highlight resets the whole document to plain black, then scans the text
 * once from left to right and paints quoted runs, [? ?] parameters and key words over it.
 * Attribute changes made by that pass reach only changedUpdate, so the redraw never schedules
 * itself again.
 */
package com.fr.design.data.source;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * A text pane for SQL that shows the key words in bold blue, the quoted texts in red and the
 * parameters ([?name?]) in green, redrawn after each change of the text.
 */
public class HighlightTextPane extends JTextPane {

    /**
     * Stored in upper case because each word found is upper-cased before the lookup.
     */
    private static final String[] KEY_WORDS = {
            "SELECT", "FROM", "WHERE", "AND", "OR", "NOT", "IN", "IS", "NULL", "LIKE", "BETWEEN", "EXISTS",
            "AS", "ON", "JOIN", "INNER", "LEFT", "RIGHT", "OUTER", "FULL", "CROSS", "UNION", "ALL", "DISTINCT",
            "GROUP", "BY", "HAVING", "ORDER", "ASC", "DESC", "INSERT", "INTO", "VALUES", "UPDATE", "SET",
            "DELETE", "CREATE", "DROP", "ALTER", "TABLE", "VIEW", "INDEX", "CASE", "WHEN", "THEN", "ELSE",
            "END", "CALL", "EXEC", "EXECUTE", "COUNT", "SUM", "AVG", "MIN", "MAX", "TOP", "LIMIT"
    };
    /**
     * Filled once from KEY_WORDS in the static block below, so each word of the text costs one
     * hash lookup.
     */
    private static final Set KEY_WORD_SET = new HashSet();

    static {
        for (int i = 0; i < KEY_WORDS.length; i++) {
            KEY_WORD_SET.add(KEY_WORDS[i]);
        }
    }

    private SimpleAttributeSet plainAttributes = new SimpleAttributeSet();
    private SimpleAttributeSet keyWordAttributes = new SimpleAttributeSet();
    private SimpleAttributeSet stringAttributes = new SimpleAttributeSet();
    private SimpleAttributeSet parameterAttributes = new SimpleAttributeSet();

    // whether a redraw is already waiting
    private boolean highlightPending = false;

    public HighlightTextPane() {
        StyleConstants.setForeground(plainAttributes, Color.black);
        StyleConstants.setBold(plainAttributes, false);
        StyleConstants.setForeground(keyWordAttributes, Color.blue);
        StyleConstants.setBold(keyWordAttributes, true);
        StyleConstants.setForeground(stringAttributes, new Color(160, 0, 0));
        StyleConstants.setBold(stringAttributes, false);
        StyleConstants.setForeground(parameterAttributes, new Color(0, 128, 0));
        StyleConstants.setBold(parameterAttributes, true);

        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                scheduleHighlight();
            }

            public void removeUpdate(DocumentEvent e) {
                scheduleHighlight();
            }

            public void changedUpdate(DocumentEvent e) {
                // a change of attributes, made by the redraw itself
            }
        });
    }

    /**
     * The document may not be changed inside its own listener, so the redraw runs afterwards.
     */
    private void scheduleHighlight() {
        // Several edits made before the queued task runs, such as a paste followed by typing, give
        // a single redraw.
        if (highlightPending) {
            return;
        }
        highlightPending = true;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Cleared before highlight runs, so any edit from here on queues a new pass.
                highlightPending = false;
                highlight();
            }
        });
    }

    /**
     * Sets the colours of the whole text anew.
     */
    void highlight() {
        StyledDocument doc = getStyledDocument();
        String text = getText();
        if (text == null) {
            return;
        }
        // getText may give line ends of two characters where the document holds one
        text = text.replaceAll("\r\n", "\n");
        // Taking the smaller length keeps every offset passed to setCharacterAttributes inside the
        // document.
        int length = Math.min(text.length(), doc.getLength());
        // Replacing all attributes drops the colours of the previous pass, so a word that is no
        // longer a key word turns black again.
        doc.setCharacterAttributes(0, doc.getLength(), plainAttributes, true);

        int i = 0;
        while (i < length) {
            char c = text.charAt(i);
            if (c == '\'' || c == '"') {
                // For 'ab' at i = 0 the closing quote is at 3, so end becomes 4 and all four
                // characters turn red. With no closing quote the colour runs to the end of the
                // text. Key words inside quotes stay red because i jumps past them.
                int end = text.indexOf(c, i + 1);
                end = end < 0 ? length : Math.min(end + 1, length);
                doc.setCharacterAttributes(i, end - i, stringAttributes, true);
                i = end;
            } else if (c == '[' && i + 1 < length && text.charAt(i + 1) == '?') {
                // The search starts after the opening "[?", so its own '?' can't close it. For
                // [?id?] at 0, "?]" is found at 4 and end is 6.
                int end = text.indexOf("?]", i + 2);
                end = end < 0 ? length : Math.min(end + 2, length);
                doc.setCharacterAttributes(i, end - i, parameterAttributes, true);
                i = end;
            } else if (Character.isLetter(c) || c == '_') {
                int end = i + 1;
                // A word starts with a letter or underscore and goes on with letters, digits or
                // underscores. So t1 is one word, and a lone digit is skipped by the last branch.
                while (end < length && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_')) {
                    end++;
                }
                // Upper-casing makes the match case-insensitive: select and Select both become
                // SELECT.
                if (KEY_WORD_SET.contains(text.substring(i, end).toUpperCase())) {
                    doc.setCharacterAttributes(i, end - i, keyWordAttributes, true);
                }
                i = end;
            } else {
                i++;
            }
        }
    }
}
