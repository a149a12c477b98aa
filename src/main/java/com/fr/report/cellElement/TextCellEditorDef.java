/*
 * Defines a text-box cell editor with a validation regex, an error message and an allow-blank
 * flag, creates a TextCellEditor for editing, and paints a sample text field as a preview. readXML
 * and writeXML carry the three settings through the Regexp, EMSG and Attr child elements. Empty
 * strings are not written, and reading leaves a setting unchanged when its element is missing or
 * empty.
 */
package com.fr.report.cellElement;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.Style;
import com.fr.base.core.ComparatorUtils;
import com.fr.cell.editor.CellEditor;
import com.fr.cell.editor.TextCellEditor;

import java.awt.Graphics;
import java.io.PrintWriter;

import javax.swing.JTextField;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 文本编辑框定义.
 */
public class TextCellEditorDef extends AbstractCellEditorDef {
    /**
     * @see JTextField
     */
    transient private JTextField textField;
    // 正则表达式.
    private String regex = "";
    // 错误提示信息.
    private String errorMessage = "";
    // 是否允许空.
    private boolean allowBlank = true;

    /**
     * 构造函数
     *
     */
    public TextCellEditorDef() {
    }

    /**
     * 给一个单元格创建编辑器.
     * @return editor
     */
    public CellEditor createCellEditor() {
        return new TextCellEditor();
    }

    /**
     * 返回正则表达式
     * @return 正则表达式.
     */
    public String getRegex() {
        // The setter accepts null, so null is turned into an empty string here; getErrorMessage
        // does the same.
        return this.regex == null ? "" : this.regex;
    }

    /**
     * 设置正则表达式
     * @param regex 正则表达式
     */
    public void setRegex(String regex) {
        this.regex = regex;
    }

    /**
     * 返回错误提示信息
     * @return 错误提示信息
     */
    public String getErrorMessage() {
        return this.errorMessage == null ? "" : this.errorMessage;
    }

    /**
    * 设置错误提示信息
    * @param errorMessage 错误提示信息
    */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * 返回是否允许为空
     * @return 是否允许为空
     */
    public boolean isAllowBlank() {
        return this.allowBlank;
    }

    /**
     * 设置是否允许为空
     * @param allow 是否允许为空
     */
    public void setAllowBlank(boolean allow) {
        this.allowBlank = allow;
    }

    /**
     * 在结果集中的值值显示器上模拟绘制自己.
     * @param g 绘图设备
     * @param width 显示器实际宽度
     * @param height 显示器实际高度
     * @param style 单元格原始风格
     */
    public void paint(Graphics g, double width, double height, Style style) {
        // The preview field is created once and reused across paints.
        if (textField == null) {
            textField = new JTextField();
        }

        // The field is recreated when its runtime class differs from the JTextField class, which
        // is loaded by name on first use and cached in jTextFieldClass.
        if (!ComparatorUtils.equals(textField.getClass(), (jTextFieldClass == null) ? jTextFieldClass = loadClass("javax.swing.JTextField") : jTextFieldClass)) {
            textField = new JTextField();
        }

        textField.setText(Inter.getLocText("Text"));
        // The field is one pixel smaller than the cell in each direction, and the origin moves by
        // one pixel before painting, which leaves a one-pixel margin at the top and left. The
        // translate back restores the caller's origin.
        textField.setSize((int) width - 1, (int) height - 1);
        g.translate(1, 1);
        textField.paint(g);
        g.translate(-1, -1);
    }


    /**
     * 从XML文件中读取编辑信息.
     * @param element XML流
     */
    public void readXML(Element element) {
        NodeList eleList = element.getChildNodes();
        for (int i = 0; i < eleList.getLength(); i++) {
            Node eleNode = eleList.item(i);
            if (!(eleNode instanceof Element)) {
                continue;
            }

            Element ele = (Element) eleNode;
            String eleName = ele.getNodeName();

            if ("Regexp".equals(eleName)) {
                String s = BaseUtils.getElementValue(ele);
                // Empty or missing text keeps the current value rather than clearing it.
                if (s != null && s.length() > 0) {
                    this.regex = s;
                }
            } else if ("EMSG".equals(eleName)) {
                String s = BaseUtils.getElementValue(ele);
                if (s != null && s.length() > 0) {
                    this.errorMessage = s;
                }
            } else if ("Attr".equals(eleName)) {
                // Any value other than exactly "false", including a missing attribute, yields
                // true.
                this.allowBlank = !"false".equals(BaseUtils.getAttrValue(ele, "allowBlank"));
            }
        }
    }

    /**
     * 把自身状况写入到XML文件中.
     * @param writer XML流
     */
    public void writeXML(PrintWriter writer) {
        if (this.regex != null && this.regex.length() > 0) {
            // The regex is wrapped in CDATA so characters such as < and & need no escaping.
            writer.print("<Regexp><![CDATA[" + this.regex + "]]></Regexp>");
        }
        
        if (this.errorMessage != null && this.errorMessage.length() > 0) {
            writer.print("<EMSG><![CDATA[" + this.errorMessage + "]]></EMSG>");
        }

        writer.print("<Attr allowBlank=\"" + this.allowBlank + "\" />");
    }



    /**
     * 缓存的JTextField类, 首次使用时加载.
     */
    private static Class jTextFieldClass = null;

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException classnotfoundexception) {
            // Turns the checked ClassNotFoundException into an unchecked error, so the lookup can
            // be used inline inside the comparison in paint.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

}
