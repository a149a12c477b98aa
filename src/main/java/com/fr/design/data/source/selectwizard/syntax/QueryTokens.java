package com.fr.design.data.source.selectwizard.syntax;

/**
 * The pieces of a SELECT statement that the query builder puts together; the text of each piece
 * (toString) is its SQL.
 */
public class QueryTokens {

    private QueryTokens() {
    }

    /**
     * A value in the statement: a column, a constant, a parameter or a sub query.
     */
    public interface Expression {
    }

    /**
     * An expression given as its text.
     */
    public static class DefaultExpression implements Expression {
        private String value;

        public DefaultExpression(String value) {
            this.value = value == null ? "" : value;
        }

        public String getValue() {
            return value;
        }

        public boolean isEmpty() {
            return value.trim().length() <= 0;
        }

        public String toString() {
            return value;
        }
    }

    /**
     * A table of the FROM clause, with its alias.
     */
    public static class Table {
        private String name;
        private String alias;

        public Table(String name, String alias) {
            this.name = name;
            this.alias = alias;
        }

        public String getName() {
            return name;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        /**
         * The name the columns are qualified by: the alias where there is one.
         */
        public String getReference() {
            return alias == null || alias.length() <= 0 ? name : alias;
        }

        public String toString() {
            return alias == null || alias.length() <= 0 || alias.equals(name) ? name : name + " " + alias;
        }
    }

    /**
     * A column of a table.
     */
    public static class Column implements Expression {
        private Table table;
        private String name;

        public Column(Table table, String name) {
            this.table = table;
            this.name = name;
        }

        public Table getTable() {
            return table;
        }

        public String getName() {
            return name;
        }

        /**
         * The column as the statement names it: table.column.
         */
        public String getIdentifier() {
            return table == null ? name : table.getReference() + "." + name;
        }

        public String toString() {
            return getIdentifier();
        }
    }

    /**
     * A condition of the WHERE clause: left operator right, joined to the condition before it by
     * its append word ("and" or "or"), which the first condition has not.
     */
    public static class Condition {
        private String append;
        private Expression left;
        private String operator;
        private Expression right;

        public Condition() {
            this(null, new DefaultExpression(""), "=", new DefaultExpression(""));
        }

        public Condition(String append, Expression left, String operator, Expression right) {
            this.append = append;
            this.left = left;
            this.operator = operator;
            this.right = right;
        }

        public String getAppend() {
            return append;
        }

        public void setAppend(String append) {
            this.append = append;
        }

        public Expression getLeft() {
            return left;
        }

        public void setLeft(Expression left) {
            this.left = left;
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public Expression getRight() {
            return right;
        }

        public void setRight(Expression right) {
            this.right = right;
        }

        /**
         * The condition without its append word; an EXISTS condition has no left side.
         */
        public String toString() {
            StringBuffer sb = new StringBuffer();
            if (left != null && left.toString().length() > 0) {
                sb.append(left).append(' ');
            }
            sb.append(operator);
            if (right != null) {
                sb.append(' ').append(right);
            }
            return sb.toString();
        }
    }

    /**
     * An expression of the ORDER BY clause, ascending or descending.
     */
    public static class SortItem {
        private Expression expression;
        private boolean ascending;

        public SortItem(Expression expression, boolean ascending) {
            this.expression = expression;
            this.ascending = ascending;
        }

        public Expression getExpression() {
            return expression;
        }

        public boolean isAscending() {
            return ascending;
        }

        public void setAscending(boolean ascending) {
            this.ascending = ascending;
        }

        public String toString() {
            return expression + (ascending ? " ASC" : " DESC");
        }
    }
}
