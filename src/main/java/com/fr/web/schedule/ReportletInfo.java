/*
 * Holds one reportlet path and its ordered list of report parameters. It converts them to and from
 * a ReportletInfo element whose reporletPath attribute carries the path and whose Parameters child
 * carries the parameters, read and written through ReportXMLUtils.
 */
package com.fr.web.schedule;

import com.fr.base.BaseUtils;
import com.fr.base.core.BaseXMLUtils;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReportletInfo
	implements Serializable, Cloneable
{

	private String reporletPath;
	/**
	 * Keeps parameters in insertion order; getParameter and setParameter throw
	 * IndexOutOfBoundsException for an index outside 0 to size minus one.
	 */
	private List parameterList;

	public ReportletInfo()
	{
		reporletPath = null;
		parameterList = new ArrayList();
	}

	public String getReporletPath()
	{
		return reporletPath;
	}

	public void setReporletPath(String path)
	{
		reporletPath = path;
	}

	public int getParameterCount()
	{
		return parameterList.size();
	}

	public Parameter getParameter(int idx)
	{
		return (Parameter)parameterList.get(idx);
	}

	public void addParameter(Parameter para)
	{
		parameterList.add(para);
	}

	public void setParameter(int idx, Parameter para)
	{
		parameterList.set(idx, para);
	}

	public void clearParameters()
	{
		parameterList.clear();
	}

	/**
	 * A missing reporletPath attribute leaves the current path unchanged. Each Parameters child
	 * first clears the list, so when several appear only the last one's parameters remain, and a
	 * null result from readParameters leaves the list empty.
	 */
	public void readXML(Element element)
	{
		String attrval = null;
		if((attrval = BaseUtils.getAttrValue(element, "reporletPath"))!=null)
			setReporletPath(attrval);

		NodeList nodeList = element.getChildNodes();
		for(int i = 0; i < nodeList.getLength(); i++)
		{
			Node node = nodeList.item(i);
			if(node instanceof Element)
			{
				Element child = (Element)node;
				if("Parameters".equals(child.getTagName()))
				{
					clearParameters();
					Parameter parameters[] = ReportXMLUtils.readParameters(child);
					if(parameters!=null)
					{
						for(int j = 0; j < parameters.length; j++)
							addParameter(parameters[j]);

					}
				}
			}
		}
	}

	public void writeXML(PrintWriter writer)
	{
		// The path is attribute-encoded on output, and the Parameters element is written even when
		// there are no parameters.
		writer.println((new StringBuffer()).append("<ReportletInfo reporletPath=\"")
			.append(BaseXMLUtils.xmlAttrEncode(getReporletPath()))
			.append("\">").toString());
		writer.println("<Parameters>");
		int size = getParameterCount();
		for(int i = 0; i < size; i++)
			ReportXMLUtils.writeParameter(writer, getParameter(i));

		writer.println("</Parameters>");
		writer.println("</ReportletInfo>");
	}

}
