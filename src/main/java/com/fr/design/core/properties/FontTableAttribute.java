/*
 * Edits one FRFont through nine child rows of a property table: family, style, size,
 * strikethrough, shadow, superscript, subscript, underline and foreground. Data moves in two
 * directions. populate and populateDetail copy a font's fields into the child editors, each call
 * passing a false flag. When any child changes, a shared listener calls update, which builds a new
 * FRFont from all child editor values, stores it as this attribute's value and on its FontPanel
 * editor, and tells the JTable to redraw. When this attribute's own value changes, populateDetail
 * reloads the children from the FontPanel's font. Each child also carries its own listener bound
 * to the owning PropertiesPane.
 */
package com.fr.design.core.properties;

import com.fr.base.FRFont;
import com.fr.base.Inter;
import com.fr.base.core.BaseCoreConstants;
import com.fr.design.core.properties.event.FRFontForegroundPropListener;
import com.fr.design.core.properties.event.FRFontNamePropListener;
import com.fr.design.core.properties.event.FRFontShadowPropListener;
import com.fr.design.core.properties.event.FRFontSizePropListener;
import com.fr.design.core.properties.event.FRFontStrikethroughPropListener;
import com.fr.design.core.properties.event.FRFontStylePropListener;
import com.fr.design.core.properties.event.FRFontSubscriptPropListener;
import com.fr.design.core.properties.event.FRFontSuperscriptPropListener;
import com.fr.design.core.properties.event.FRFontUnderlinePropListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * 字体属性表。
 */
public class FontTableAttribute extends TableAttribute
{
	/**
	 * The nine children are added as sub-attributes in this order: family, style, size,
	 * strikethrough, shadow, superscript, subscript, underline, foreground.
	 */
	private TableAttribute fontName;         //字体名称。
	private TableAttribute fontStyle;        //字形。
	private TableAttribute fontSize;         //字号。
	private TableAttribute isStrikethrough;  //是否删除线。
	private TableAttribute isShadow;         //是否阴影。
	private TableAttribute isSuperscript;    //是否上标。
	private TableAttribute isSubscript;      //是否下标。
	private TableAttribute underLine;        //下滑线样式。
	private TableAttribute foreColor;        //前景色。
	
	/**
	 * After each update, this table's model gets fireTableDataChanged so the rows show the new
	 * font.
	 */
	private JTable table;

	public FontTableAttribute(String name , JTable table , PropertiesPane owner)
	{
		// The FRFONT type marks this as the parent row; the owner is needed only to build the
		// per-child listeners.
		super(name, TableAttribute.FRFONT);
		this.table = table;
		initialCompononent(owner);
	}
	
	//初始化各部件。
	private void initialCompononent(PropertiesPane owner)
	{
		////字体名称。
		fontName = new TableAttribute(Inter.getLocText("FRFont-Family"), TableAttribute.COMBOBOX);
		// The family choices come from the fonts installed on the running machine, so the list
		// differs between systems; each tag uses the family name as both its value and its label.
		String[] fontNames = GraphicsEnvironment
														 	.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();      
		
		for (int i = 0; i < fontNames.length; i++) {
			fontName.getTagList().add(new Tag(fontNames[i], fontNames[i]));
		}
		
		fontName.addPropertyChangeListener(new FRFontNamePropListener(owner));
		addSubTableAttribute(fontName);
		
		////字形。
		fontStyle = new TableAttribute(Inter.getLocText("FRFont-Style"), TableAttribute.COMBOBOX_NUMBER);
		// The tag values are the standard AWT style constants: PLAIN 0, BOLD 1, ITALIC 2, and
		// BOLD+ITALIC 3.
		fontStyle.getTagList().add(new Tag(new Integer(Font.PLAIN), Inter.getLocText("FRFont-plain")));
		fontStyle.getTagList().add(new Tag(new Integer(Font.BOLD), Inter.getLocText("FRFont-bold")));
		fontStyle.getTagList().add(new Tag(new Integer(Font.ITALIC), Inter.getLocText("FRFont-italic")));
		fontStyle.getTagList().add(new Tag(new Integer(Font.BOLD + Font.ITALIC), Inter.getLocText("FRFont-bolditalic")));
		
		fontStyle.addPropertyChangeListener(new FRFontStylePropListener(owner));
		addSubTableAttribute(fontStyle);
		
		////字号。
		fontSize = new TableAttribute(Inter.getLocText("FRFont-Size"), TableAttribute.COMBOBOX_NUMBER);
		// Sizes run from 0 to 100 inclusive, 101 tags in all, each an Integer labelled with its
		// decimal text, for example value 12 with label "12".
		for (int i = 0; i < 101; i++) {
			fontSize.getTagList().add(new Tag(new Integer(i), i + ""));
		}
		
		fontSize.addPropertyChangeListener(new FRFontSizePropListener(owner));
		addSubTableAttribute(fontSize);
		
		////删除线。
		isStrikethrough = new TableAttribute(Inter.getLocText("FRFont-Strikethrough"), TableAttribute.BOOLEAN);
		// The four boolean rows are added to the group only further down, after the listeners that
		// keep superscript and subscript exclusive are attached.
		isStrikethrough.addPropertyChangeListener(new FRFontStrikethroughPropListener(owner));
		
		////阴影。
		isShadow = new TableAttribute(Inter.getLocText("FRFont-Shadow"), TableAttribute.BOOLEAN);
		isShadow.addPropertyChangeListener(new FRFontShadowPropListener(owner));
		
		////是否上标。
		isSuperscript = new TableAttribute(Inter.getLocText("FRFont-Superscript"), TableAttribute.BOOLEAN);
		isSuperscript.addPropertyChangeListener(new FRFontSuperscriptPropListener(owner));
		
		////是否下标。
		isSubscript = new TableAttribute(Inter.getLocText("FRFont-Subscript"), TableAttribute.BOOLEAN);
		isSubscript.addPropertyChangeListener(new FRFontSubscriptPropListener(owner));
		//上标与下标互斥。
		isSuperscript.addPropertyChangeListener(new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt){
				if(((JCheckBox)isSuperscript.getEditor()).isSelected()){
					((JCheckBox)isSubscript.getEditor()).setSelected(false);
				}
			}
		});
		// This mirrors the superscript rule, so the two boxes are never both left selected by the
		// user.
		isSubscript.addPropertyChangeListener(new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt){
				if(((JCheckBox)isSubscript.getEditor()).isSelected()){
					((JCheckBox)isSuperscript.getEditor()).setSelected(false);
				}
			}
		});
		
		addSubTableAttribute(isStrikethrough);
		addSubTableAttribute(isShadow);
		addSubTableAttribute(isSuperscript);
		addSubTableAttribute(isSubscript);
		
		////下划线样式。
		underLine = new TableAttribute(Inter.getLocText("FRFont-Underline"), TableAttribute.COMBOBOX_LINE);
		// Underline choices are taken from UnderlineStyleArray, and each Integer style is labelled
		// with its own number as text.
		for (int i = 0; i < BaseCoreConstants.UnderlineStyleArray.length; i++) {
			underLine.getTagList().add(new Tag(new Integer(BaseCoreConstants.UnderlineStyleArray[i]), BaseCoreConstants.UnderlineStyleArray[i] + ""));
		}	
		
		underLine.addPropertyChangeListener(new FRFontUnderlinePropListener(owner));
		addSubTableAttribute(underLine);
		
		////前景色。
		foreColor = new TableAttribute(Inter.getLocText("FRFont-Foreground"), TableAttribute.COLOR);
        foreColor.addPropertyChangeListener(new FRFontForegroundPropListener(owner));
        addSubTableAttribute(foreColor);
		
		//整穙初始化属性表事件。
		addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				populateDetail(((FontPanel)getEditor()).getFrFont());
			}
		});
		
		//整穙缺省的更新监听器。
		PropertyChangeListener propListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				FRFont font = update();
				((FontPanel)getEditor()).setFrFont(font);
			}
		};
		fontName.addPropertyChangeListener(propListener);
		fontStyle.addPropertyChangeListener(propListener);
		fontSize.addPropertyChangeListener(propListener);
		isStrikethrough.addPropertyChangeListener(propListener);
		isShadow.addPropertyChangeListener(propListener);
		isSuperscript.addPropertyChangeListener(propListener);
		isSubscript.addPropertyChangeListener(propListener);
		underLine.addPropertyChangeListener(propListener);
		foreColor.addPropertyChangeListener(propListener);
	}
	
	/**
	 * 给属性表设置FRFont信息。
	 */
	public void populate(FRFont font){
		// A null font is ignored and leaves the editors as they were; otherwise the children are
		// filled first and then the FontPanel.
		if(font == null){
			return;
		} 
		
		populateDetail(font);
		((FontPanel) getEditor()).setFrFont(font);
	}
	
	////从FRFont中获取属性表里面的各个组件的信息。
	private void populateDetail(FRFont font) {
		if(font == null){
			return;
		}
		// Primitive getters are boxed, because the editors expect Integer and Boolean values for
		// the combo and check rows.
		fontName.setEditorValue(fontName.getEditor(), font.getFamily(), false);
		fontStyle.setEditorValue(fontStyle.getEditor(), new Integer(font.getStyle()), false);
		fontSize.setEditorValue(fontSize.getEditor(), new Integer(font.getSize()), false);
		isStrikethrough.setEditorValue(isStrikethrough.getEditor(), new Boolean(font.isStrikethrough()), false);
		isShadow.setEditorValue(isShadow.getEditor(), new Boolean(font.isShadow()), false);
		isSuperscript.setEditorValue(isSuperscript.getEditor(), new Boolean(font.isSuperscript()), false);
		isSubscript.setEditorValue(isSubscript.getEditor(), new Boolean(font.isSubscript()), false);
		underLine.setEditorValue(underLine.getEditor(), new Integer(font.getUnderline()), false);
		foreColor.setEditorValue(foreColor.getEditor(), font.getForeground(), false);
	}
	
	////更新表格。
	private FRFont update(){
		// Defaults apply when an editor value is missing or has an unexpected type: an empty
		// family, style 0 (plain) and size 12. For example, a null size value gives a 12-point
		// font.
		String family = "";
		
		Object familyObject = fontName.getEditorValue();
		if(familyObject != null){
			family = "" + familyObject;
		}
		
		//Style 需要判断是否为null
		int style = 0;
		Object styleValue = fontStyle.getEditorValue();
		if(styleValue != null && styleValue instanceof Integer){
			style = (Integer)styleValue;
		}
		int size = 12;
		Object sizeValue = fontSize.getEditorValue();
		if(sizeValue != null && sizeValue instanceof Integer){
			size = (Integer)sizeValue;
		}
		
		// The foreground value is cast straight to Color. The later apply calls each return a font
		// that replaces fs, and each one runs only when its editor holds the expected Integer or
		// Boolean.
		FRFont fs = FRFont.getInstance(family, style, size).applyForeground((Color)foreColor.getEditorValue());
		
		Object underlineValue = underLine.getEditorValue();
		if (underlineValue != null && underlineValue instanceof Integer) {
			fs = fs.applyUnderline((Integer) underlineValue);
		}
		Object strikethroughValue = isStrikethrough.getEditorValue();
		if(strikethroughValue != null && strikethroughValue instanceof Boolean){
			fs = fs.applyStrikethrough((Boolean)strikethroughValue);
		}
		Object shadowValue = isShadow.getEditorValue();
		if(shadowValue != null && shadowValue instanceof Boolean){
			fs = fs.applyShadow(((Boolean)shadowValue).booleanValue());
		}
		
		Object superscriptValue = isSuperscript.getEditorValue();
		if(superscriptValue != null && superscriptValue instanceof Boolean){
			fs = fs.applySuperscript(((Boolean)superscriptValue).booleanValue());
		}
		
		Object subscriptValue = isSubscript.getEditorValue();
		if(subscriptValue != null && subscriptValue instanceof Boolean){
			fs = fs.applySubscript(((Boolean)subscriptValue).booleanValue());
		}
		
		// The rebuilt font becomes this parent row's value before the table is refreshed.
		setEditorValue(getEditor(), fs);
		
		// Models that are not AbstractTableModel get no refresh event.
		if(table.getModel() instanceof AbstractTableModel){
		    ((AbstractTableModel)table.getModel()).fireTableDataChanged();
		}
		
		// The shared listener also places this font on the FontPanel.
		return fs;
	}
	
}
