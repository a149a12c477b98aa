/*
 * Decides whether a custom applies to a chart by feeding every chart value into a data function
 * and testing the aggregate against a condition. eval does that work; action does nothing here,
 * and subclasses supply the effect. readXML and writeXML round-trip the two settings as
 * DataFunction and Condition child elements. clone gives the copy its own condition, while the
 * data function object stays shared with the original.
 */
package com.fr.chart.custom;

import com.fr.base.BaseUtils;
import com.fr.chart.Chart;
import com.fr.data.ChartData;
import com.fr.data.condition.Condition;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.NoneFunction;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 抽象出自定义实现
 */
public abstract class AbstractCustom implements Custom{

	//数据项的统计方式
	private DataFunction dataFunction;
	//条件
	private Condition condition;
	
	public AbstractCustom(){
		
	}

	/**
	 * Does nothing by default; DefaultCustom overrides it to run its list of actions.
	 */
	public void action(Chart chart,Calculator calculator) {
		
	}
	
	/**
	 * 判断条件是否满足
	 * @param chart 图表
	 * @param calculator 计算器
	 * @return 如果条件满足，返回true；否则返回false
	 */
	public boolean eval(Chart chart, Calculator calculator) {
        // 没有统计方式，则不会被满足
        if(dataFunction==null||dataFunction instanceof NoneFunction){
			// A NoneFunction counts the same as having no statistic, so such a custom never fires.
			return false;
		}
		//根据统计方式，计算数据集中所有数据点的信息
		ChartData data = chart.getChartData();
		if(data==null){
			return false;
		} else {
		    // The one data function object gathers values across calls, so it is reset first; each
		    // eval then starts fresh instead of adding to values from an earlier chart.
		    dataFunction.reset();
		    // Categories form the outer loop and series the inner one, so every cell is added
		    // exactly once. For example, 2 categories and 3 series give 6 addData calls. The
		    // series count is read again for each category.
		    int categoryCount = data.getCategoryLabelCount();
		    for(int i=0; i<categoryCount; i++) {
		        int seriesCount = data.getSeriesCount();
		        for(int j=0; j<seriesCount; j++) {
		            dataFunction.addData(data.getValueAt(j,i));
		        }
		    }
		}
		  
		// With no condition the result is false even when data exists; otherwise the condition
		// alone judges the aggregate.
		return getCondition()!=null && getCondition().eval(dataFunction.getResult(),calculator); 
	}

	/**
	 * Only child elements named DataFunction or Condition are used. If one appears twice, the
	 * later one wins. The fields are set only for non-null results, so a missing element leaves
	 * the current value unchanged.
	 */
	public void readXML(Element element){
        DataFunction df = null;
        Condition condition = null;
        NodeList nodes = element.getChildNodes();
        for(int i=0,len=nodes.getLength(); i<len; i++) {
            Node node = nodes.item(i);
            if(node instanceof Element) {
                Element elem = (Element)node;
                String tagName = elem.getNodeName();
                if("DataFunction".equals(tagName)){
                   	String cl;
                	// A DataFunction element without a class attribute is skipped, and the
                	// existing data function is kept.
                	if((cl = BaseUtils.getAttrValue(elem,"class"))!=null){
                		df = DataXMLUtils.readXMLDataFunction(cl);
                	}
                } else if("Condition".equals(tagName)){
                	condition = ReportXMLUtils.readLiteCondition(elem);
                }
            }
        }
        
        if(df != null) {
        	setDataFunction(df);
        }
        
        if(condition != null){
        	this.setCondition(condition);
        }
	}
	
	/**
	 * The data function is written only as its class name on a self-closing element, which readXML
	 * reads back through the class attribute. A null field writes nothing.
	 */
	public void writeXML(PrintWriter writer){
		//统计方式
        if(getDataFunction()!=null){
        	writer.println("<DataFunction class=\""+ 
                getDataFunction().getClass().getName()+ "\" />");
        }
        
        //条件
        if(getCondition()!=null){
        	getCondition().writeXML(writer); 
        }
	}
	
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies field references, so the condition is swapped for its own clone;
		// without this, editing the copy's condition would change the original.
		AbstractCustom abstractCustom = (AbstractCustom)super.clone();
		
		//先克隆非空属性
		if(this.getCondition() != null)
			abstractCustom.setCondition((Condition)getCondition().clone());
	
		return abstractCustom;
	}
	
	public Condition getCondition() {
		return condition;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}
	
	public DataFunction getDataFunction() {
		return this.dataFunction;
	}
	
	public void setDataFunction(DataFunction dataFunction) {
		this.dataFunction = dataFunction;
	}
}
