/*
 * A named, periodic schedule entry holds a type code, a time in milliseconds and an ordered list
 * of ScheduleAction objects. When run is called, every action is executed in list order with this
 * task and the trigger time. ReportletScheduleAction uses the type code to derive its file-name
 * dates. readXML rebuilds actions from each ScheduleAction element's class attribute, and writeXML
 * writes the same layout back.
 */
package com.fr.web.schedule;

import com.fr.base.BaseUtils;
import com.fr.base.Nameable;
import com.fr.base.core.BaseXMLUtils;
import com.fr.base.core.FRCoreContext;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 任务调度对象.
 * 
 */
public class ScheduleTask implements Serializable, Cloneable, Nameable {
	/**
	 * These period codes are stored as plain integers in the type attribute, and readXML does not
	 * check that a value falls within 1–6.
	 */
	public static final int ONLY_ONCE = 1; // 执行一次
	public static final int HOURLY = 2; // 每小时
	public static final int DAILY = 3; // 每天
	public static final int WEEKLY = 4; // 每礼拜
	public static final int MONTHLY = 5; // 每月
	public static final int YEALY = 6; // 每年

	private String name = null; // 名称.
	private int type = MONTHLY; // 任务类型,默认为按月执行.
	private long timeInMillis = 0; // 任务时间.
	private List scheduleActionList = new ArrayList(); // 任务列表.

	/**
	 * 构造函数.
	 */
	public ScheduleTask() {
		this("");
	}

	/**
	 * 构造函数.
	 */
	public ScheduleTask(String name) {
		this.name = name;
	}

	/**
	 * 获取任务名称.
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置任务名称.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获得任务列表中任务数.
	 */
	public int getScheduleActionCount() {
		return scheduleActionList.size();
	}

	/**
	 * 取得任务列表中某个任务.
	 */
	public ScheduleAction getScheduleAction(int index) {
		return (ScheduleAction) scheduleActionList.get(index);
	}

	/**
	 * 添加任务到任务列表.
	 */
	public void addScheduleAction(ScheduleAction scheduleAction) {
		scheduleActionList.add(scheduleAction);
	}

	/**
	 * 设置任务列表.
	 */
	public void setScheduleAction(int index, ScheduleAction scheduleAction) {
		scheduleActionList.set(index, scheduleAction);
	}

	/**
	 * 清空任务列表.
	 */
	public void clearScheduleActions() {
		scheduleActionList.clear();
	}

	/**
	 * 获得任务执行周期类型.
	 */
	public int getType() {
		return type;
	}

	/**
	 * 设置任务执行周期类型.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 获得任务的时间毫秒数.
	 */
	public long getTimeInMillis() {
		return timeInMillis;
	}

	/**
	 * 设置任务执行毫秒数.
	 */
	public void setTimeInMillis(long timeInMillis) {
		this.timeInMillis = timeInMillis;
	}

	/**
	 * 执行任务.
	 */
	public void run(long time) {
		int actionCount = getScheduleActionCount();
		for (int i = 0; i < actionCount; i++) {
			ScheduleAction action = getScheduleAction(i);
			// Passing this task lets each action read the period type. An exception thrown by one
			// action is not caught here and stops the actions after it.
			action.run(this, time);
		}
	}

	/**
	 * 从XML文件读取对象.
	 */
	public void readXML(Element parent) {
		// Only the action list is reset. Name, type and time keep their current values when the
		// matching attributes are absent.
		clearScheduleActions();

		String value;
		if ((value = BaseUtils.getAttrValue(parent, "name")) != null) {
			setName(value);
		}

		if ((value = BaseUtils.getAttrValue(parent, "type")) != null) {
			// A non-numeric type or time value throws NumberFormatException out of readXML.
			setType(Integer.parseInt(value));
		}

		// 兼容旧格式中名为calendar的时间属性.
		if ((value = BaseUtils.getAttrValue(parent, "timeInMillis")) != null) {
			setTimeInMillis(Long.parseLong(value));
		} else if ((value = BaseUtils.getAttrValue(parent, "calendar")) != null) {
			setTimeInMillis(Long.parseLong(value));
		}

		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element) {
				Element e = (Element) node;
				String nodeName = e.getTagName();
				if ("ScheduleAction".equals(nodeName)) {
					ScheduleAction action = null;
					String className = null;
					if ((className = BaseUtils.getAttrValue(e, "class")) != null) {
						// Any class name ending in ".ReportletScheduleAction" is built directly
						// without reflection. Other names are loaded by name and need a public
						// no-argument constructor. If loading fails, the exception is logged and a
						// ReportletScheduleAction is used instead.
						if (className.endsWith(".ReportletScheduleAction")) {
							action = new ReportletScheduleAction();
						} else {
							try {
								Class clazz = FRCoreContext.classForName(className);
								action = (ScheduleAction) clazz.newInstance();
							} catch (Exception ex) {
								FRCoreContext.log(ex);
								action = new ReportletScheduleAction();
							}
						}
					}

					action.readXML(e);
					addScheduleAction(action);
				}
			}
		}
	}

	/**
	 * 将XML结构输出到写入流.
	 */
	public void writeXML(PrintWriter writer) {
		writer.println("<ScheduleTask name=\""
				+ BaseXMLUtils.xmlAttrEncode(getName()) + "\"" + " type=\""
				+ getType() + "\"" + " timeInMillis=\"" + getTimeInMillis()
				+ "\">");

		int actionCount = getScheduleActionCount();
		for (int i = 0; i < actionCount; i++) {
			ScheduleAction action = getScheduleAction(i);
			// The runtime class name is written so that readXML can recreate the same action type.
			writer.println("<ScheduleAction class=\""
					+ action.getClass().getName() + "\">");
			action.writeXML(writer);
			writer.println("</ScheduleAction>");
		}

		writer.println("</ScheduleTask>");
	}

}
