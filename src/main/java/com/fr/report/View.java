/*
 * Implementers supply one Object-to-Object view method and are Serializable and Cloneable.
 */
package com.fr.report;

import java.io.Serializable;

/**
 * 表格风格的具体实现接口，将gui所需要的模型变成界面显示所需要的数据
 */
public interface View extends Serializable, Cloneable {

	public Object view(Object obj);
}
