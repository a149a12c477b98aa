/*
 * Holds the list of schedule tasks and converts it to and from XML. readXML replaces the whole
 * list with the tasks found under the parent element. If an Attributes element is present, its
 * savedDirectoryPath is then pushed into every ReportletScheduleAction. writeXML writes the tasks
 * in list order inside a ScheduleManager element.
 */
package com.fr.web.schedule;

import com.fr.base.BaseUtils;
import com.fr.base.XMLFileManager;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 任务管理器.
 * 
 */
public class ScheduleManager extends XMLFileManager {

	// 任务列表.
	private List scheduleTaskList = new ArrayList();

	/**
	 * 构造函数.
	 */
	public ScheduleManager() {
		super();
	}

	/**
	 * 取得任务数量.
	 */
	public int getScheduleTaskCount() {
		return scheduleTaskList.size();
	}

	/**
	 * 取得任务列表中的某个任务.
	 */
	public ScheduleTask getScheduleTask(int index) {
		return (ScheduleTask) scheduleTaskList.get(index);
	}

	/**
	 * 设置任务列表中的某个任务.
	 */
	public void setScheduleTaskCount(int index, ScheduleTask scheduleTask) {
		// Despite its name, this replaces the task at index; it throws if index is outside the
		// current list.
		scheduleTaskList.set(index, scheduleTask);
	}

	/**
	 * 向任务列表增加任务.
	 */
	public void addScheduleTask(ScheduleTask scheduleTask) {
		scheduleTaskList.add(scheduleTask);
	}

	/**
	 * 清空任务列表.
	 */
	public void clearScheduleTasks() {
		scheduleTaskList.clear();
	}

	/**
	 * 从xml文件读取对象.
	 */
	public void readXML(Element parent) {
		// Clearing first makes readXML a full replacement instead of a merge with previously
		// loaded tasks.
		clearScheduleTasks();

		String savedDirectoryPath = null;
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node c = nodes.item(i);
			if (c instanceof Element) {
				Element e = (Element) c;
				String nodeName = e.getTagName();
				if ("ScheduleTask".equals(nodeName)) {
					ScheduleTask st = new ScheduleTask();
					st.readXML(e);
					addScheduleTask(st);
				} else if ("Attributes".equals(nodeName)) {
					String value;
					if ((value = BaseUtils.getAttrValue(e,
							"savedDirectoryPath")) != null) {
						savedDirectoryPath = value;
					}
				}
			}
		}

		// The directory is applied after all children are read, so an Attributes element overrides
		// each action's own SavedDirectory whether it appears before or after the tasks.
		if (savedDirectoryPath != null) {
			int scheduleTaskCount = getScheduleTaskCount();
			for (int i = 0; i < scheduleTaskCount; i++) {
				ScheduleTask scheduleTask = getScheduleTask(i);
				int actionCount = scheduleTask.getScheduleActionCount();
				for (int j = 0; j < actionCount; j++) {
					ScheduleAction action = scheduleTask.getScheduleAction(j);
					if (action instanceof ReportletScheduleAction) {
						((ReportletScheduleAction) action)
								.setSavedDirectoryPath(savedDirectoryPath);
					}
				}
			}
		}
	}

	/**
	 * 输出XML至输出流.
	 */
	public void writeXML(PrintWriter writer) {
		// No Attributes element is written, so after a save each action keeps the directory it
		// holds itself.
		writer.println("<ScheduleManager>");

		int scheduleTaskCount = getScheduleTaskCount();
		for (int i = 0; i < scheduleTaskCount; i++) {
			ScheduleTask task = getScheduleTask(i);
			task.writeXML(writer);
		}

		writer.println("</ScheduleManager>");
	}

}
