/*
 * Holds the parts of a SELECT statement in mutable lists whose getters return the lists
 * themselves, so callers fill and read them directly. toString writes the SQL. parse reads text
 * back in a fixed order: it trims the text and drops a trailing semicolon, then locates each
 * clause keyword outside quotes, parentheses and [?...?] parameters and cuts the text between
 * them. Tables are read first so that qualified columns can resolve through findTable. After that
 * come the select items, the conditions (split at AND/OR, with parenthesized sub queries parsed
 * recursively), the group by items and the sort items. Unsupported shapes throw
 * IllegalArgumentException.
 */
package com.fr.design.data.source.selectwizard;

import com.fr.design.data.source.selectwizard.syntax.QueryTokens;
import com.fr.design.data.source.selectwizard.syntax.SubQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * A SELECT statement as the query builder edits it: the columns selected, the tables, the
 * conditions, the group by and order by items. toString gives its SQL; parse reads a statement
 * of that form back.
 */
public class QueryModel {

    // the operators of conditions, the longer before those they begin with
    static final String[] OPERATORS = {"NOT EXISTS", "EXISTS", "NOT LIKE", "LIKE", "IS NOT", "IS", "NOT IN", "IN",
            "<=", ">=", "<>", "!=", "=", "<", ">"};

    /**
     * Written by toString as "DISTINCT " right after SELECT.
     */
    private boolean distinct = false;
    private List selectList = new ArrayList();
    private List fromList = new ArrayList();
    private List whereList = new ArrayList();
    private List groupByList = new ArrayList();
    private List orderByList = new ArrayList();

    public QueryModel() {
    }

    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    /**
     * The expressions selected (QueryTokens.Expression).
     */
    public List getSelectList() {
        return selectList;
    }

    /**
     * The tables (QueryTokens.Table).
     */
    public List getFromList() {
        return fromList;
    }

    /**
     * The conditions (QueryTokens.Condition), joined by their append words.
     */
    public List getWhereList() {
        return whereList;
    }

    /**
     * The expressions grouped by (QueryTokens.Expression).
     */
    public List getGroupByList() {
        return groupByList;
    }

    /**
     * The sort items (QueryTokens.SortItem).
     */
    public List getOrderByList() {
        return orderByList;
    }

    /**
     * Conditions and grouping are ignored; only the absence of both columns and tables counts as
     * empty.
     */
    public boolean isEmpty() {
        return selectList.isEmpty() && fromList.isEmpty();
    }

    /**
     * The table of the name or alias given, or null.
     */
    public QueryTokens.Table findTable(String reference) {
        for (int i = 0; i < fromList.size(); i++) {
            QueryTokens.Table table = (QueryTokens.Table) fromList.get(i);
            // The first table in FROM order whose reference or name matches, ignoring case; with
            // the same table listed twice, its bare name finds the first copy.
            if (table.getReference().equalsIgnoreCase(reference) || table.getName().equalsIgnoreCase(reference)) {
                return table;
            }
        }
        return null;
    }

    public String toString() {
        return toString(false);
    }

    /**
     * The SQL of the statement, empty while it has no table; wrap puts each clause on a line of
     * its own. No column selected selects all.
     */
    public String toString(boolean wrap) {
        // A statement without tables has no SQL at all, even if columns are listed.
        if (fromList.isEmpty()) {
            return "";
        }
        String separator = wrap ? "\n" : " ";
        StringBuffer sb = new StringBuffer("SELECT ");
        if (distinct) {
            sb.append("DISTINCT ");
        }
        if (selectList.isEmpty()) {
            sb.append('*');
        } else {
            appendList(sb, selectList, ", ");
        }
        sb.append(separator).append("FROM ");
        appendList(sb, fromList, ", ");
        if (!whereList.isEmpty()) {
            sb.append(separator).append("WHERE ");
            for (int i = 0; i < whereList.size(); i++) {
                QueryTokens.Condition condition = (QueryTokens.Condition) whereList.get(i);
                if (i > 0) {
                    String append = condition.getAppend();
                    // With wrap, a later condition starts on a new line indented by two spaces,
                    // for example "WHERE x = 1\n  AND y = 2".
                    sb.append(wrap ? separator + "  " : " ");
                    // A later condition with no append word is joined with AND.
                    sb.append(append == null ? "AND" : append.toUpperCase()).append(' ');
                }
                sb.append(condition);
            }
        }
        if (!groupByList.isEmpty()) {
            sb.append(separator).append("GROUP BY ");
            appendList(sb, groupByList, ", ");
        }
        if (!orderByList.isEmpty()) {
            sb.append(separator).append("ORDER BY ");
            appendList(sb, orderByList, ", ");
        }
        return sb.toString();
    }

    private static void appendList(StringBuffer sb, List list, String separator) {
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
    }

    /**
     * Reads a statement of the form toString writes: SELECT [DISTINCT] items FROM tables
     * [WHERE conditions] [GROUP BY items] [ORDER BY items]. Anything else throws
     * IllegalArgumentException.
     */
    public static QueryModel parse(String sql) {
        QueryModel model = new QueryModel();
        // Null or blank input, or just ";", gives an empty model.
        String text = sql == null ? "" : sql.trim();
        if (text.endsWith(";")) {
            text = text.substring(0, text.length() - 1).trim();
        }
        if (text.length() <= 0) {
            return model;
        }
        String[] clauses = {"SELECT", "FROM", "WHERE", "GROUP BY", "ORDER BY"};
        int[] starts = new int[clauses.length];
        int last = -1;
        for (int i = 0; i < clauses.length; i++) {
            // Each keyword's first top-level position is found, so keywords inside sub queries or
            // strings are not taken.
            starts[i] = findTopLevel(text, clauses[i], 0);
            if (starts[i] >= 0) {
                // Found clauses must appear in the listed order. For example, "SELECT a FROM t
                // ORDER BY a WHERE x = 1" finds WHERE after ORDER BY and throws.
                if (starts[i] < last) {
                    throw new IllegalArgumentException("Unexpected order of clauses: " + sql);
                }
                last = starts[i];
            }
        }
        // SELECT must open the text and FROM must be present.
        if (starts[0] != 0 || starts[1] < 0) {
            throw new IllegalArgumentException("Not a SELECT ... FROM statement: " + sql);
        }

        String selectPart = clausePart(text, clauses, starts, 0);
        // DISTINCT counts only as a whole word, so a column named DISTINCTID is not taken for it.
        if (startsWithWord(selectPart, "DISTINCT")) {
            model.distinct = true;
            selectPart = selectPart.substring("DISTINCT".length()).trim();
        }

        // the tables first, so that the columns find their tables
        String[] tables = splitTopLevel(clausePart(text, clauses, starts, 1), ",");
        for (int i = 0; i < tables.length; i++) {
            // Accepts "name", "name alias" and "name AS alias"; anything longer, such as a join,
            // throws.
            String[] words = tables[i].trim().split("\\s+");
            if (words.length == 1) {
                model.fromList.add(new QueryTokens.Table(words[0], null));
            } else if (words.length == 2) {
                model.fromList.add(new QueryTokens.Table(words[0], words[1]));
            } else if (words.length == 3 && words[1].equalsIgnoreCase("AS")) {
                model.fromList.add(new QueryTokens.Table(words[0], words[2]));
            } else {
                throw new IllegalArgumentException("Unsupported table: " + tables[i]);
            }
        }

        // "*" leaves the select list empty, which toString writes back as "*".
        if (!selectPart.equals("*")) {
            String[] items = splitTopLevel(selectPart, ",");
            for (int i = 0; i < items.length; i++) {
                model.selectList.add(model.parseExpression(items[i]));
            }
        }

        if (starts[2] >= 0) {
            model.parseConditions(clausePart(text, clauses, starts, 2));
        }
        if (starts[3] >= 0) {
            String[] items = splitTopLevel(clausePart(text, clauses, starts, 3), ",");
            for (int i = 0; i < items.length; i++) {
                model.groupByList.add(model.parseExpression(items[i]));
            }
        }
        if (starts[4] >= 0) {
            String[] items = splitTopLevel(clausePart(text, clauses, starts, 4), ",");
            for (int i = 0; i < items.length; i++) {
                String item = items[i].trim();
                boolean ascending = true;
                // Example: "amount DESC" gives amount descending, and "amount ASC" or "amount"
                // gives it ascending.
                if (endsWithWord(item, "DESC")) {
                    ascending = false;
                    item = item.substring(0, item.length() - 4).trim();
                } else if (endsWithWord(item, "ASC")) {
                    item = item.substring(0, item.length() - 3).trim();
                }
                model.orderByList.add(new QueryTokens.SortItem(model.parseExpression(item), ascending));
            }
        }
        return model;
    }

    /**
     * A column of a table of the statement (table.column, or a column of the only table), or
     * the text itself.
     */
    QueryTokens.Expression parseExpression(String text) {
        String item = text.trim();
        int dot = item.indexOf('.');
        // Only the first dot is used, so "a.b.c" has the non-identifier "b.c" after it and stays
        // plain text, as does a qualifier that names no table.
        if (dot > 0 && isIdentifier(item.substring(0, dot)) && isIdentifier(item.substring(dot + 1))) {
            QueryTokens.Table table = findTable(item.substring(0, dot));
            if (table != null) {
                return new QueryTokens.Column(table, item.substring(dot + 1));
            }
        }
        return new QueryTokens.DefaultExpression(item);
    }

    private void parseConditions(String text) {
        List parts = new ArrayList();
        List appends = new ArrayList();
        int from = 0;
        String append = null;
        while (true) {
            int and = findTopLevel(text, "AND", from);
            int or = findTopLevel(text, "OR", from);
            // Takes whichever of AND and OR comes first at top level.
            int next = and < 0 ? or : (or < 0 ? and : Math.min(and, or));
            if (next < 0) {
                parts.add(text.substring(from));
                appends.add(append);
                break;
            }
            parts.add(text.substring(from, next));
            appends.add(append);
            boolean isAnd = next == and;
            // The word found becomes the append of the part after it, so the first part's append
            // stays null.
            append = isAnd ? "and" : "or";
            // Example: "a = 1 AND b = 2 OR c = 3" gives the parts [a = 1, b = 2, c = 3] with
            // appends [null, and, or].
            from = next + (isAnd ? 3 : 2);
        }
        for (int i = 0; i < parts.size(); i++) {
            whereList.add(parseCondition((String) parts.get(i), (String) appends.get(i)));
        }
    }

    private QueryTokens.Condition parseCondition(String text, String append) {
        String item = text.trim();
        // Operators are tried in table order and the first one found wins. For example, "x IS NOT
        // NULL" matches "IS NOT" before "IS", giving left "x" and right "NULL".
        for (int i = 0; i < OPERATORS.length; i++) {
            String operator = OPERATORS[i];
            // Word operators need whole-word matches; symbols are matched by findTopLevelSymbol.
            boolean word = Character.isLetter(operator.charAt(0));
            int index = word ? findTopLevel(item, operator, 0) : findTopLevelSymbol(item, operator);
            if (index < 0) {
                continue;
            }
            String left = item.substring(0, index).trim();
            String right = item.substring(index + operator.length()).trim();
            QueryTokens.Expression rightExpression;
            // A right side wrapped in parentheses that starts with SELECT becomes a sub query,
            // parsed by the same rules.
            if (right.startsWith("(") && right.endsWith(")")
                    && startsWithWord(right.substring(1).trim(), "SELECT")) {
                rightExpression = new SubQuery(parse(right.substring(1, right.length() - 1)));
            } else {
                rightExpression = parseExpression(right);
            }
            return new QueryTokens.Condition(append,
                    left.length() > 0 ? parseExpression(left) : null, operator, rightExpression);
        }
        // A condition with no known operator cannot be represented.
        throw new IllegalArgumentException("Unsupported condition: " + text);
    }

    private static String clausePart(String text, String[] clauses, int[] starts, int index) {
        // The part starts right after this clause's keyword and ends at the next clause that was
        // found, or at the end of the text.
        int begin = starts[index] + clauses[index].length();
        int end = text.length();
        for (int i = index + 1; i < starts.length; i++) {
            if (starts[i] >= 0) {
                end = starts[i];
                break;
            }
        }
        return text.substring(begin, end).trim();
    }

    private static boolean isIdentifier(String text) {
        if (text.length() <= 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Letters, digits, '_' and '$' only; the empty string is not an identifier.
            if (!(Character.isLetterOrDigit(c) || c == '_' || c == '$')) {
                return false;
            }
        }
        return true;
    }

    private static boolean startsWithWord(String text, String word) {
        // Matches the word ignoring case, and only when it is followed by the end of the text or a
        // non-word character.
        return text.length() >= word.length() && text.substring(0, word.length()).equalsIgnoreCase(word)
                && (text.length() == word.length() || !isWordChar(text.charAt(word.length())));
    }

    private static boolean endsWithWord(String text, String word) {
        int start = text.length() - word.length();
        // start > 0 means the word alone does not count, so a bare "DESC" stays an expression.
        return start > 0 && text.substring(start).equalsIgnoreCase(word) && !isWordChar(text.charAt(start - 1));
    }

    private static boolean isWordChar(char c) {
        // '.' counts as a word character, so a keyword directly after or before a dot, as in
        // "t.OR", is not matched.
        return Character.isLetterOrDigit(c) || c == '_' || c == '.';
    }

    /**
     * Where the key word (words split by single spaces match any blanks) stands as a whole word
     * outside quotes, parentheses and parameters, from the index given; -1 where it does not.
     */
    static int findTopLevel(String text, String keyWord, int fromIndex) {
        // "GROUP BY" becomes two words that matchWords lets any run of whitespace separate.
        String[] words = keyWord.split(" ");
        int depth = 0;
        // Scanning always starts at 0 so quotes and nesting before fromIndex are still tracked.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'' || c == '"') {
                int end = text.indexOf(c, i + 1);
                // An unclosed quote skips the rest of the text.
                i = end < 0 ? text.length() : end;
                continue;
            }
            if (c == '[' && i + 1 < text.length() && text.charAt(i + 1) == '?') {
                int end = text.indexOf("?]", i + 2);
                // Skips a [?...?] parameter up to its closing "?]", or to the end when it is
                // unclosed.
                i = end < 0 ? text.length() : end + 1;
                continue;
            }
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (depth == 0 && i >= fromIndex && (i == 0 || !isWordChar(text.charAt(i - 1)))) {
                int end = matchWords(text, i, words);
                if (end >= 0) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static int matchWords(String text, int index, String[] words) {
        int pos = index;
        for (int w = 0; w < words.length; w++) {
            if (w > 0) {
                // Consecutive words need at least one whitespace character between them.
                if (pos >= text.length() || !Character.isWhitespace(text.charAt(pos))) {
                    return -1;
                }
                while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                    pos++;
                }
            }
            String word = words[w];
            if (pos + word.length() > text.length() || !text.substring(pos, pos + word.length()).equalsIgnoreCase(word)) {
                return -1;
            }
            pos += word.length();
        }
        // Rejects a match that runs on into a longer word, as "OR" at the start of "ORDER".
        if (pos < text.length() && isWordChar(text.charAt(pos))) {
            return -1;
        }
        return pos;
    }

    /**
     * Where the operator symbol stands outside quotes, parentheses and parameters, not as part of
     * a longer operator; -1 where it does not.
     */
    private static int findTopLevelSymbol(String text, String symbol) {
        int depth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'' || c == '"') {
                int end = text.indexOf(c, i + 1);
                i = end < 0 ? text.length() : end;
                continue;
            }
            if (c == '[' && i + 1 < text.length() && text.charAt(i + 1) == '?') {
                int end = text.indexOf("?]", i + 2);
                i = end < 0 ? text.length() : end + 1;
                continue;
            }
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (depth == 0 && text.startsWith(symbol, i)) {
                char before = i > 0 ? text.charAt(i - 1) : ' ';
                char after = i + symbol.length() < text.length() ? text.charAt(i + symbol.length()) : ' ';
                // A symbol touching another operator character is skipped; for example "=" is not
                // taken where preceded by '<', '>', '=' or '!', or followed by '<', '>' or '='.
                if ("<>=!".indexOf(before) < 0 && "<>=".indexOf(after) < 0) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The text split at the separator where it stands outside quotes, parentheses and
     * parameters.
     */
    static String[] splitTopLevel(String text, String separator) {
        // Example: "a, f(b, c), 'x,y'" gives ["a", "f(b, c)", "'x,y'"]; empty text gives one empty
        // part.
        List parts = new ArrayList();
        int depth = 0;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'' || c == '"') {
                int end = text.indexOf(c, i + 1);
                i = end < 0 ? text.length() : end;
                continue;
            }
            if (c == '[' && i + 1 < text.length() && text.charAt(i + 1) == '?') {
                int end = text.indexOf("?]", i + 2);
                i = end < 0 ? text.length() : end + 1;
                continue;
            }
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (depth == 0 && text.startsWith(separator, i)) {
                parts.add(text.substring(start, i).trim());
                start = i + separator.length();
            }
        }
        parts.add(text.substring(start).trim());
        return (String[]) parts.toArray(new String[parts.size()]);
    }
}
