/*
 * Holds one where clause term: a join code (AND 0 or OR 1), the column it tests and a Compare
 * condition, all set through the constructor and setters.
 */
package com.fr.data.source.sql;

import com.fr.base.XMLable;
import com.fr.data.core.Compare;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * SQL语句中where部分的一个条件.
 */
public class SQLWhereCondition implements XMLable {

    public static final int AND = 0;
    public static final int OR = 1;

    private int join;
    private SQLColumn sqlColumn;
    private Compare condition;

    public SQLWhereCondition(int join, SQLColumn sqlColumn, Compare condition) {
        setJoin(join);
        setSQLColumn(sqlColumn);
        setCondition(condition);
    }

    public void setJoin(int join) {
        this.join = join;
    }
    public int getJoin() {
        return join;
    }

    public void setSQLColumn(SQLColumn sqlColumn) {
        this.sqlColumn = sqlColumn;
    }
    public SQLColumn getSQLColumn() {
        return sqlColumn;
    }

    public void setCondition(Compare condition) {
        this.condition = condition;
    }
    public Compare getCondition() {
        return condition;
    }

    public void readXML(Element tagElem) {
    }

    public void writeXML(PrintWriter writer) {
    }
    
    /**
     * The clone is shallow and shares the same SQLColumn and Compare objects with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
