package com.fr.web.schedule;

import com.fr.base.Nameable;

import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * 代表一个可重复执行的任务定点触发的动作, 要放到一个 ScheduleTask 对象中一起使用.
 * 
 */
public interface ScheduleAction extends Serializable, Cloneable, Nameable {
	
	/**
	 * 任务执行.
	 */
	public void run(ScheduleTask task, long time);

	/**
	 * 从文件读取对象.
	 * 
	 * @param parent
	 *            父节点
	 */
	public void readXML(Element parent);

	/**
	 * 写入XML对象.
	 * 
	 * @param writer
	 *            写入流
	 */
	public void writeXML(PrintWriter writer);

}
