package com.fr.data.source.sql;

import com.fr.base.XMLable;

/**
 * SQL 数据源定义
 */
public interface SQL extends XMLable{
    
    /**
     * 构造SQL语句
     */
     String createSQLString();
}
