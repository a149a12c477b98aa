package com.fr.report.script.core.parser;

import antlr.CommonToken;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;

import java.io.IOException;
import java.io.Reader;

/**
 * The lexer of the formula language, producing the tokens FRParser reads (FRParserTokenTypes).
 * Each token keeps its source text, line and column (both from 1), so a formula can be rebuilt
 * from its tokens; the end of input is a token without text.
 * <UL>
 * <LI>NUMBER_LITERAL: 12, 1.5</LI>
 * <LI>STRING_LITERAL: "abc" or 'abc', quotes kept in the text</LI>
 * <LI>FUNCTION: a name followed by "(", the text is the name and the "(" is consumed</LI>
 * <LI>COLUMNROW: A1, A1:B3, Sheet1!A1, 'Sheet 1'!A1:B2</LI>
 * <LI>INDEX: &amp;A1, the address of a cell</LI>
 * <LI>HIBERARCHY: a cell with a location, A3[C3:2,A4:5;B1]{A3*4}</LI>
 * <LI>FIELD: any other name, as $date, $$$, true, name, and a group report's summary name, as
 * SumOfD(G:C) or SumOfD(Page)</LI>
 * <LI>RELATION: = == != &lt;&gt; &lt; &gt; &lt;= &gt;=; CONOR: ||; CONAND: &amp;&amp;</LI>
 * <LI>PLUS MINUS MULTI DIV MOD POWER EXCL ASK COLON COMMA LPAREN RPAREN and the others of their
 * kind, one character each</LI>
 * </UL>
 */
public class FRLexer implements TokenStream, FRParserTokenTypes {
    private static final int END = -1;

    private Reader reader;
    // characters read ahead but not consumed yet
    private StringBuffer ahead = new StringBuffer();
    private boolean readerEnd = false;

    private int line = 1;
    private int column = 1;

    public FRLexer(Reader reader) {
        this.reader = reader;
    }

    /**
     * Returns the next token; at the end of input a token of type EOF without text.
     */
    public Token nextToken() throws TokenStreamException {
        try {
            skipWhitespace();
            int tokenLine = line;
            int tokenColumn = column;
            int c = la(0);
            if (c == END) {
                return makeToken(Token.EOF_TYPE, null, tokenLine, tokenColumn);
            }

            int type;
            String text;
            if (c == '"' || c == '\'') {
                int len = quotedLength(0);
                if (len < 0) {
                    throw new TokenStreamException("unterminated string at line " + tokenLine + ", column " + tokenColumn);
                }
                // a quoted name followed by ! starts a sheet reference
                int refLen = c == '\'' ? referenceLength(0) : 0;
                if (refLen > 0) {
                    type = COLUMNROW;
                    text = consume(refLen);
                } else {
                    type = STRING_LITERAL;
                    text = consume(len);
                }
            } else if (isDigit(c)) {
                type = NUMBER_LITERAL;
                text = consume(numberLength());
            } else if (isNameStart(c)) {
                int nameLen = nameLength(0);
                // a name directly followed by "(" (spaces between allowed) calls a function
                int p = nameLen;
                while (isWhitespace(la(p))) {
                    p++;
                }
                int refLen = referenceLength(0);
                int summaryLen = summaryLength(nameLen);
                if (summaryLen > 0) {
                    type = FIELD;
                    text = consume(nameLen + summaryLen);
                } else if (la(p) == '(') {
                    type = FUNCTION;
                    text = consume(nameLen);
                    consume(p + 1 - nameLen);
                } else if (refLen > 0) {
                    type = COLUMNROW;
                    text = consume(refLen);
                    int locLen = locationLength(0);
                    if (locLen > 0 && text.indexOf(':') < 0 && text.indexOf('!') < 0) {
                        type = HIBERARCHY;
                        text = text + consume(locLen);
                    }
                } else {
                    type = FIELD;
                    text = consume(nameLen);
                }
            } else if (c == '&') {
                int cellLen = la(1) == END ? 0 : cellLength(1);
                if (la(1) == '&') {
                    type = CONAND;
                    text = consume(2);
                } else if (cellLen > 0 && !isNamePart(la(1 + cellLen))) {
                    type = INDEX;
                    text = consume(1 + cellLen);
                } else {
                    type = AMP;
                    text = consume(1);
                }
            } else if (c == '|') {
                if (la(1) == '|') {
                    type = CONOR;
                    text = consume(2);
                } else {
                    type = OR;
                    text = consume(1);
                }
            } else if (c == '=') {
                type = RELATION;
                text = consume(la(1) == '=' ? 2 : 1);
            } else if (c == '!') {
                if (la(1) == '=') {
                    type = RELATION;
                    text = consume(2);
                } else {
                    type = EXCL;
                    text = consume(1);
                }
            } else if (c == '<') {
                type = RELATION;
                text = consume(la(1) == '=' || la(1) == '>' ? 2 : 1);
            } else if (c == '>') {
                type = RELATION;
                text = consume(la(1) == '=' ? 2 : 1);
            } else {
                type = singleCharType(c);
                if (type == -1) {
                    throw new TokenStreamException("unexpected char '" + (char) c + "' at line " + tokenLine + ", column " + tokenColumn);
                }
                text = consume(1);
            }
            return makeToken(type, text, tokenLine, tokenColumn);
        } catch (IOException e) {
            throw new TokenStreamException(e.getMessage());
        }
    }

    private static int singleCharType(int c) {
        switch (c) {
            case '+':
                return PLUS;
            case '-':
                return MINUS;
            case '*':
                return MULTI;
            case '/':
                return DIV;
            case '%':
                return MOD;
            case '^':
                return POWER;
            case '?':
                return ASK;
            case ':':
                return COLON;
            case ',':
                return COMMA;
            case ';':
                return SEMI;
            case '(':
                return LPAREN;
            case ')':
                return RPAREN;
            case '[':
                return LBRACK;
            case ']':
                return RBRACK;
            case '{':
                return LCURLY;
            case '}':
                return RCURLY;
            case '.':
                return POINT;
            default:
                return -1;
        }
    }

    private static Token makeToken(int type, String text, int line, int column) {
        CommonToken token = new CommonToken(type, text);
        token.setLine(line);
        token.setColumn(column);
        return token;
    }

    /**
     * The length of a number at the current position: digits, optionally a point and digits.
     */
    private int numberLength() throws IOException {
        int p = 0;
        while (isDigit(la(p))) {
            p++;
        }
        if (la(p) == '.' && isDigit(la(p + 1))) {
            p++;
            while (isDigit(la(p))) {
                p++;
            }
        }
        return p;
    }

    /**
     * The length of a quoted text starting at offset p with its closing quote, or -1 when it is
     * not closed.
     */
    private int quotedLength(int p) throws IOException {
        int quote = la(p);
        int i = p + 1;
        while (true) {
            int c = la(i);
            if (c == END) {
                return -1;
            }
            i++;
            if (c == quote) {
                return i - p;
            }
        }
    }

    private int nameLength(int p) throws IOException {
        int i = p;
        if (!isNameStart(la(i))) {
            return 0;
        }
        i++;
        while (isNamePart(la(i))) {
            i++;
        }
        return i - p;
    }

    /**
     * The length of a cell such as AB12 at offset p, or 0 when none is there.
     */
    private int cellLength(int p) throws IOException {
        int i = p;
        while (isAsciiLetter(la(i))) {
            i++;
        }
        if (i == p || !isDigit(la(i))) {
            return 0;
        }
        while (isDigit(la(i))) {
            i++;
        }
        return i - p;
    }

    /**
     * The length of one cell with an optional sheet prefix (Sheet1!A1, 'Sheet 1'!A1) at offset
     * p, or 0.
     */
    private int sheetCellLength(int p) throws IOException {
        int i = p;
        int c = la(i);
        if (c == '\'') {
            int len = quotedLength(i);
            if (len < 0 || la(i + len) != '!') {
                return 0;
            }
            i += len + 1;
        } else if (isNameStart(c)) {
            int len = nameLength(i);
            if (la(i + len) == '!') {
                i += len + 1;
            }
        }
        int cell = cellLength(i);
        if (cell == 0 || isNamePart(la(i + cell))) {
            return 0;
        }
        return i + cell - p;
    }

    /**
     * The length of a cell reference with its ranges (A1, A1:B3, Sheet1!A1:Sheet1!B3) at offset
     * p, or 0.
     */
    private int referenceLength(int p) throws IOException {
        int len = sheetCellLength(p);
        if (len == 0) {
            return 0;
        }
        int i = p + len;
        while (la(i) == ':') {
            int next = sheetCellLength(i + 1);
            if (next == 0) {
                break;
            }
            i += 1 + next;
        }
        return i - p;
    }

    /**
     * The length of the group or page part of a summary name such as SumOfD(G:C) or SumOfD(Page)
     * at offset p, with its brackets; 0 when none is there.
     */
    private int summaryLength(int p) throws IOException {
        if (la(p) != '(') {
            return 0;
        }
        if (la(p + 1) == 'P' && la(p + 2) == 'a' && la(p + 3) == 'g' && la(p + 4) == 'e' && la(p + 5) == ')') {
            return 6;
        }
        if (la(p + 1) != 'G' || la(p + 2) != ':') {
            return 0;
        }
        int i = p + 3;
        while (la(i) != ')') {
            if (la(i) == END || la(i) == '(') {
                return 0;
            }
            i++;
        }
        return i + 1 - p;
    }

    /**
     * The length of a location after a cell: a bracketed part and an optional braced part, as
     * [A1:2,B1;C1]{A3>2}; 0 when the next character is no "[".
     */
    private int locationLength(int p) throws IOException {
        if (la(p) != '[') {
            return 0;
        }
        int i = closingLength(p, '[', ']');
        if (i < 0) {
            return 0;
        }
        i += p;
        if (la(i) == '{') {
            int braces = closingLength(i, '{', '}');
            if (braces > 0) {
                i += braces;
            }
        }
        return i - p;
    }

    /**
     * The length from the open character at offset p up to and with its matching close
     * character, skipping quoted texts; -1 when it is not closed.
     */
    private int closingLength(int p, int open, int close) throws IOException {
        int depth = 0;
        int i = p;
        while (true) {
            int c = la(i);
            if (c == END) {
                return -1;
            }
            if (c == '"' || c == '\'') {
                int len = quotedLength(i);
                if (len < 0) {
                    return -1;
                }
                i += len;
                continue;
            }
            i++;
            if (c == open) {
                depth++;
            } else if (c == close) {
                depth--;
                if (depth == 0) {
                    return i - p;
                }
            }
        }
    }

    private void skipWhitespace() throws IOException {
        while (isWhitespace(la(0))) {
            consume(1);
        }
    }

    /**
     * The character at offset p from the current position, or END.
     */
    private int la(int p) throws IOException {
        while (ahead.length() <= p && !readerEnd) {
            int c = reader.read();
            if (c == -1) {
                readerEnd = true;
            } else {
                ahead.append((char) c);
            }
        }
        return p < ahead.length() ? ahead.charAt(p) : END;
    }

    /**
     * Consumes n characters, keeping line and column up to date, and returns them.
     */
    private String consume(int n) throws IOException {
        la(n - 1);
        String s = ahead.substring(0, n);
        ahead.delete(0, n);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            if (c == '\n') {
                line++;
                column = 1;
            } else {
                column++;
            }
        }
        return s;
    }

    private static boolean isWhitespace(int c) {
        return c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '\f';
    }

    private static boolean isDigit(int c) {
        return c >= '0' && c <= '9';
    }

    private static boolean isAsciiLetter(int c) {
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
    }

    private static boolean isNameStart(int c) {
        return c != END && (c == '$' || c == '_' || Character.isLetter((char) c));
    }

    private static boolean isNamePart(int c) {
        return c != END && (c == '$' || c == '_' || Character.isLetterOrDigit((char) c));
    }
}
