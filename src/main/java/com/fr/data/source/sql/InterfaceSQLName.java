package com.fr.data.source.sql;

import java.io.Serializable;

/**
 * 有SQL语句名字的类
 */
public interface InterfaceSQLName extends Cloneable, Serializable {
    
    /**
     * 与设计的数据库对应的SQL语句的名字 
     * 在不同的数据库里，有不同的语法格式，有些数据库中的SQL语句名字需要加上 " " 来识别的
     * 该方法就直接将SQL语句名字进行识别处理 供在SQLColumn以及SQLTable中计算SQL语句时调用
     * @return 返回识别处理好的SQL语句名字
     */
    public String toSQLString();
}
