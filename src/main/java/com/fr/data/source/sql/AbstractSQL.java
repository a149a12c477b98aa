/*
 * Base for SQL sources that leaves createSQLString abstract and makes Object.clone public.
 */
package com.fr.data.source.sql;

public abstract class AbstractSQL implements SQL{

    public abstract String createSQLString();
    
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
