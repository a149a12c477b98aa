/*
 * A custom action that sets its Background on the chart when it runs; a new instance starts with a
 * white colour background. readXML and writeXML carry the background through a Background child
 * element using BaseXMLUtils. clone gives the copy its own background so the two never share it.
 */
package com.fr.chart.custom;

import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.BaseXMLUtils;
import com.fr.chart.Chart;
import com.fr.report.script.Calculator;

import java.awt.Color;
import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 改变背景
 */
public class BackgroundCustomAction extends AbstractCustomAction {
	//要设置到图表上的背景
	private Background background = ColorBackground.getInstance(Color.white);
    
    public BackgroundCustomAction() {
    }
    
    /**
     * 背景类
     * @param background 背景
     */
    public BackgroundCustomAction(Background background) {
        this.setBackground(background);
    }
    
    /**
     * 执行自定义行为
     * @param chart 要作用的图表
	 * @param calculator 计算器
     */
    public void action(Chart chart,Calculator calculator) { 
    	super.action(chart, calculator);
    	
		// A null chart is ignored after the superclass step, so the action is a no-op instead of
		// throwing.
		if(chart == null){
			return;
		}
        chart.setBackground(this.getBackground());
    }
    
    /**
     * 读取xml
     * @param element
     */
    public void readXML(Element element){
    	// Only Background children are read, and the last one wins. If there is none, the
    	// background keeps its current value, which is white for a freshly built instance.
    	NodeList nodes = element.getChildNodes();
        for(int i=0,len=nodes.getLength(); i<len; i++) {
            Node node = nodes.item(i);
            if(node instanceof Element) {
                Element elem = (Element)node;
                String tagName = elem.getNodeName();
                if("Background".equals(tagName)){
                	this.setBackground(BaseXMLUtils.readBackground(elem));
                }
            }
        }
    }
    
    /**
     * 输出xml
     * @param writer
     */
    public void writeXML(PrintWriter writer){
    	// A null background writes nothing. Reading that XML back into a new instance therefore
    	// gives white, not null.
    	if(getBackground() != null){
    		BaseXMLUtils.writeBackground(writer,getBackground());
    	}
    }
    
    /**
     * 返回背景
     * @return 背景
     */
    public Background getBackground() {
        return background;    
    }

    /**
     * 设置背景
     * @param background 背景
     */
    public void setBackground(Background background) {
        this.background = background;  
    }
	
	public Object clone() throws CloneNotSupportedException {
		
		// The background is cloned after the shallow super.clone, so changing the copy's
		// background leaves the original untouched.
		BackgroundCustomAction backgroundCustomAction = (BackgroundCustomAction)super.clone();
		
		//先克隆非空属性
		if(this.getBackground() != null)
			backgroundCustomAction.setBackground((Background)this.getBackground().clone());
	
		return backgroundCustomAction;
	}
}
