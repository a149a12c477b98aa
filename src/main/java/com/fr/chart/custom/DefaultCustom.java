/*
 * A custom that holds an ordered list of CustomAction objects and runs them in that order on a
 * chart. The condition logic and the XML for the statistic and condition come from AbstractCustom.
 * This class adds one CustomAction element per action after the base XML. clone copies each action
 * into a new list.
 */
package com.fr.chart.custom;

import com.fr.base.BaseUtils;
import com.fr.chart.Chart;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 迷你自定义实现
 */
public class DefaultCustom extends AbstractCustom {

	
	/**
	 * Holds CustomAction objects in the order they run and are written.
	 */
	private List customActionList = new ArrayList();
	
	public DefaultCustom(){
		
	}
	
	public void addCustomAction(CustomAction customAction) {
		this.customActionList.add(customAction);
	}

	public int getCustomActionCount() {
		return customActionList.size();
	}

	/**
	 * An out-of-range index returns null instead of throwing.
	 */
	public CustomAction getCustomAction(int index) {
		if (index>=0 && index<this.getCustomActionCount()){
			return (CustomAction)this.customActionList.get(index);
		}else{
			return null;
		}
	}

	public void removeAllActions() {
		this.customActionList.clear();
	}

	/**
	 * 当判断条件成立后，执行动作
	 * @param chart 图表
	 * @param calculator 计算器
	 */
	public void action(Chart chart,Calculator calculator){
		// Runs every action in insertion order and does not call eval itself, so checking the
		// condition is left to the caller. An empty list does nothing.
		for (int i = 0; i < this.getCustomActionCount(); i++) {
			this.getCustomAction(i).action(chart,calculator);
		}
	}

	public Object clone() throws CloneNotSupportedException {

		// super.clone already copies the condition; the action list is then replaced by a new list
		// of cloned actions so the copies do not share actions.
		DefaultCustom defaultCustom = (DefaultCustom)super.clone(); 
		
		//克隆关联的property
		if(customActionList != null){
			List customActionList = new ArrayList();
			for(int i=0,size=getCustomActionCount(); i<size; i++) {
				customActionList.add(this.getCustomAction(i).clone());
			}
			defaultCustom.customActionList = customActionList;
		}
		return defaultCustom;
	}
	
	public void readXML(Element element){
		// The superclass pass reads DataFunction and Condition first, then this pass collects
		// CustomAction elements. Actions are appended to any already held, not put in their place.
		super.readXML(element);
        NodeList children = element.getChildNodes();
        String cl;
        for(int i=0,len=children.getLength(); i<len; i++) {
            Node child = children.item(i);
            if(child instanceof Element) {
                Element elem = (Element)child;
                if("CustomAction".equals(elem.getNodeName())){
                	CustomAction ca = null;
                	// Only class names ending in ".BackgroundCustomAction" are built. Any other
                	// class, or a missing attribute, leaves ca null, and the element is dropped.
                	if((cl = BaseUtils.getAttrValue(elem,"class"))!=null){
	                    if(cl.endsWith(".BackgroundCustomAction")) {
	                        BackgroundCustomAction backgroundAction = new BackgroundCustomAction();
	                        backgroundAction.readXML(elem);
	                        ca = backgroundAction;
	                    }
                	}
                	if (ca != null) this.addCustomAction(ca);
                }
            }
        }
	}
	
	public void writeXML(PrintWriter writer){
		super.writeXML(writer);
		for(int i=0,len=this.getCustomActionCount(); i<len; i++) {
            CustomAction ca = this.getCustomAction(i);
            // Each action is wrapped in a CustomAction element carrying its full class name, which
            // matches the suffix test in readXML for background actions.
            writer.println("<CustomAction class=\"" + ca.getClass().getName() + "\">");
            ca.writeXML(writer);
            writer.println("</CustomAction>");
        }
	}
}
