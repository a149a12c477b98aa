/*
 * Configures a numeric cell editor with six settings. They are the maximum digits before and after
 * the decimal point, whether decimals and negatives are allowed, and a minimum and maximum value.
 * createCellEditor builds a JNumberField from these settings and wraps it in a NumberCellEditor.
 * paint draws a read-only text field labelled "Number" as a preview in the cell. All six settings
 * are written as attributes of one Attribute element and read back one by one, with absent ones
 * keeping their current value.
 */
package com.fr.report.cellElement;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.Style;
import com.fr.base.core.ComparatorUtils;
import com.fr.cell.core.JNumberField;
import com.fr.cell.editor.CellEditor;
import com.fr.cell.editor.NumberCellEditor;

import java.awt.Graphics;
import java.io.PrintWriter;

import javax.swing.JTextField;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 数字field界面
 */
public class NumberCellEditorDef extends AbstractCellEditorDef {
	private int maxIntegerLength  = 32;
	private int maxDecimalLength = 16;
	private boolean allowDecimals = true;
	private boolean allowNegative = true;
    /**
     * The defaults span the whole finite double range, so no bound applies until one is set.
     */
    private double minValue = -Double.MAX_VALUE;
    private double maxValue = Double.MAX_VALUE;

	/**
	 * getMaxIntegerLength
     * @return int
	 */
	public int getMaxIntegerLength() {
		return maxIntegerLength;
    }

	/**
	 * setMaxIntegerLength
	 *
	 * @param maxIntegerLength int
	 */
	public void setMaxIntegerLength(int maxIntegerLength) {
		this.maxIntegerLength = maxIntegerLength;
    }

	/**
	 * getMaxDecimalLength
     * @return int
	 */
	public int getMaxDecimalLength() {
		return maxDecimalLength;
    }

	/**
	 * setMaxDecimalLength
	 *
	 * @param maxDecimalLength int
	 */
	public void setMaxDecimalLength(int maxDecimalLength) {
		this.maxDecimalLength = maxDecimalLength;
    }

	/**
	 * isAllowDecimals
     * @return boolean
	 */
	public boolean isAllowDecimals() {
		return allowDecimals;
    }

	/**
	 * setAllowDecimals
	 *
	 * @param allowDecimals boolean
	 */
	public void setAllowDecimals(boolean allowDecimals) {
		this.allowDecimals = allowDecimals;
    }

	/**
	 * isAllowNegative
     * @return boolean
	 */
	public boolean isAllowNegative() {
		return allowNegative;
    }

	/**
	 * setAllowNegative
	 *
	 * @param allowNegative boolean
	 */
	public void setAllowNegative(boolean allowNegative) {
		this.allowNegative = allowNegative;
    }

    /**
     * 返回最小值。
     * @return 最小值。
     */
    public double getMinValue() {
        return minValue;
    }

    /**
     * 设置最小值。
     * @param minValue 最小值。
     */
    public void setMinValue(double minValue) {

        this.minValue = minValue;
    }

    /**
     * 返回最大值。
     * @return 最大值。
     */
    public double getMaxValue() {

        return maxValue;
    }

    /**
     * 设置最大值。
     * @param maxValue 最大值。
     */
    public void setMaxValue(double maxValue) {

        this.maxValue = maxValue;
    }

    /**
     * createCellEditor
     * @return NumberCellEditor
     */
    public CellEditor createCellEditor() {
        // The field is built from the integer length, decimal length, minimum and maximum, in that
        // order.
        return new NumberCellEditor(new JNumberField(this.getMaxIntegerLength(), this.getMaxDecimalLength(), this.getMinValue(), this.getMaxValue()));
    }

    /**
     * The field is transient, so it is recreated on the first paint after deserialisation.
     */
    private transient JTextField textField;

    /**
     *
     * 在 designSet里面paint时的绘图.不可编辑。用户不用关心
     *
     * @param g2d 2D设备(screen or printer)
     * @param width cell的宽
     * @param height cell的高
     */
    public void paint(Graphics g2d, double width, double height,Style curStl) {
        if(textField == null) {
            textField = new JTextField();
        }
        
        // If textField's class is anything other than exactly JTextField, it is replaced by a
        // plain one. The Class object is looked up once and cached in jTextFieldClass.
        if(!ComparatorUtils.equals(textField.getClass(), jTextFieldClass == null
				? (jTextFieldClass = classForName("javax.swing.JTextField"))
				: jTextFieldClass)) {
        	textField = new JTextField();
        }
        
        // The label text is fetched again on every paint.
        textField.setText(Inter.getLocText("Number"));
        
        // The field is one pixel smaller than the cell and drawn at (1,1); the translation is then
        // reversed so the caller's origin is restored.
        textField.setSize((int)width - 1, (int)height - 1);
        g2d.translate(1, 1);
        textField.paint(g2d);
        g2d.translate(-1, -1);
    }

    /**
     * Filled lazily by paint and shared by all instances.
     */
    static Class jTextFieldClass;
    static  Class classForName(String name) {
    	try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// A missing class is reported as NoClassDefFoundError, an unchecked error, so callers
			// need no try block.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

    /**
	 * 读取XML
	 * @param element xml节点.
	 */
	public void readXML(Element element)
	{
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node node = children.item(i);

			if (!(node instanceof Element)) {
				continue;
            }

			Element child = (Element)node;
			String name = child.getNodeName();

			if(name.equals("Attribute")) {
				String attrValue = null;
				// Integer.parseInt and Double.parseDouble throw NumberFormatException on malformed
				// text. That stops the read partway, with earlier settings already applied.
				if((attrValue = BaseUtils.getAttrValue(child, "maxIntegerLength")) != null){
					this.setMaxIntegerLength(Integer.parseInt(attrValue));
                }
				if((attrValue = BaseUtils.getAttrValue(child, "maxDecimalLength")) != null){
					this.setMaxDecimalLength(Integer.parseInt(attrValue));
				}
				if((attrValue = BaseUtils.getAttrValue(child, "allowDecimals")) != null){
					this.setAllowDecimals(Boolean.valueOf(attrValue).booleanValue());
				}
				if((attrValue = BaseUtils.getAttrValue(child, "allowNegative")) != null){
					this.setAllowNegative(Boolean.valueOf(attrValue).booleanValue());
				}

                if((attrValue = BaseUtils.getAttrValue(child, "minValue")) != null){
                    this.setMinValue(Double.parseDouble(attrValue));
                }

                if((attrValue = BaseUtils.getAttrValue(child, "maxValue")) != null){
                    this.setMaxValue(Double.parseDouble(attrValue));
                }
			}
		}
	}

	/**
	 * 写出属性
	 */
	public void writeXML(PrintWriter writer) {
		// Every attribute is always written, including defaults. The bounds print in Double's
		// string form: for example, -Double.MAX_VALUE becomes -1.7976931348623157E308, which
		// Double.parseDouble reads back to the same value.
		writer.println("<Attribute maxIntegerLength=\"" + this.getMaxIntegerLength() + "\" maxDecimalLength=\"" + this.getMaxDecimalLength() + "\" allowDecimals=\"" + this.isAllowDecimals() + "\" allowNegative=\"" + this.isAllowNegative() + "\" minValue=\"" + this.getMinValue() + "\" maxValue=\"" + this.getMaxValue() + "\"" + " />");
	}
}
