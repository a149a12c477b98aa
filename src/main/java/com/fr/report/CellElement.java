/*
 * Models one report cell: its grid position and span, a display value, a style, and a sparse set
 * of optional attributes. The optional attributes are a name, hyperlinks, highlights, a barcode,
 * GUI, grouping, expansion and write settings, a map, a script, a note and page-break flags. They
 * live in a private EasyMap keyed by CellElementAttribute constants, with a shared empty sentinel
 * that each setter swaps for a real map before its first put. readXML and writeXML move the cell's
 * content to and from XML child elements, while readObject and writeObject carry the transient
 * value through Java serialization. paintContent and paintString draw the cell through PaintUtil
 * and GraphHelper, and the clone methods copy cells to differing depths.
 */
package com.fr.report;

import com.fr.base.BaseUtils;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.XMLable;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.serializable.ImageSerializable;
import com.fr.base.core.util.ListMap;
import com.fr.data.core.DataUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.impl.NameMap;
import com.fr.report.cellElement.BarcodeAttr;
import com.fr.report.cellElement.CellEditorDef;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.CellGroupAttr;
import com.fr.report.cellElement.CellWriteAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.NumberCellEditorDef;
import com.fr.report.core.UploadedImage;
import com.fr.report.core.paint.PaintUtil;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.hyperlink.Hyperlink;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.io.xml.SynchronizedStyleList;
import com.fr.report.painter.ImagePainter;
import com.fr.report.painter.core.DSColumn;
import com.fr.report.painter.core.ExpandSerial;
import com.fr.report.write.Note;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Describes a cell's column, row, columnSpan, rowSpan,
 * cellName and other information.
 * 
 * CellElement的主要作用是描述cell的
 * column, row, columnSpan, rowSpan, cellName 等信息.
 */
public class CellElement implements Cloneable, Serializable {
    
    /**
     * Fixes the stream identity for Java serialization; the stream also carries the value after
     * the default fields, as written by writeObject.
     */
    private static final long serialVersionUID = 6755562133249859738L;
    
    /**
     * Keys into optionalAttributes. Each constant takes its index from the order of construction,
     * so this declaration order decides the byte stored in EasyMap.keyArray. Reordering or
     * inserting constants would make serialized cells map their stored bytes onto different
     * attributes.
     */
    private static final CellElementAttribute CELLGUIATTR = new CellElementAttribute("cellGUIAttr");
    private static final CellElementAttribute CELLEXPANDATTR = new CellElementAttribute("cellExpandAttr");
    private static final CellElementAttribute MAP = new CellElementAttribute("map");
    private static final CellElementAttribute NAME = new CellElementAttribute("name");
    private static final CellElementAttribute HYPERLINKMAP = new CellElementAttribute("hyperlinkMap");
    private static final CellElementAttribute HIGHLIGHTGROUP = new CellElementAttribute("highlightGroup");
    private static final CellElementAttribute BARCODEATTR = new CellElementAttribute("barcodeAttr");
    private static final CellElementAttribute CELLGROUPATTR = new CellElementAttribute("cellGroupAttr");
    private static final CellElementAttribute CELLWRITEATTR = new CellElementAttribute("cellWriteAttr");
    private static final CellElementAttribute SCRIPT = new CellElementAttribute("script");
    private static final CellElementAttribute NOTE = new CellElementAttribute("note");
    private static final CellElementAttribute PAGE = new CellElementAttribute("page");
  
    /**
     * Bit flags packed into the Integer stored under PAGE. A cell with no PAGE entry reads as
     * repeat on and every other flag off, so each setter that first creates the entry adds REPEAT
     * to keep that default; setPageAfterRow(true) on a fresh cell stores 2 + 1 = 3.
     */
    private static final int REPEAT = 0x1;
    private static final int AFTER_ROW = 0x2;
    private static final int BEFORE_ROW = 0x04;
    private static final int AFTER_COLUMN = 0x08;
    private static final int BEFORE_COLUMN = 0x10;
    private static final int REPAGE = 0x20;
    
    /**
     * Grid position of the top-left corner. readXML clamps the c and r attributes to at least 0,
     * but the older Location element is read unclamped.
     */
    protected int column = 0;
    protected int row = 0;
    /**
     * Number of columns and rows the cell covers, 1 for an unmerged cell. readXML raises cs and rs
     * below 1 to 1, while the constructors and Location accept any value.
     */
    protected int columnSpan = 1;
    protected int rowSpan = 1;
    /**
     * Transient so that default serialization skips it; writeObject and readObject carry it by
     * hand after the other fields, wrapping images on the way.
     */
    private transient Object value = null;
    /**
     * Shared style instance; it may be set to null, and getStyle then restores DEFAULT_STYLE on
     * the next read.
     */
    private Style style = Style.DEFAULT_STYLE;
	// cell的属性信息, 将其独立出来是因为这些属性不常用, 而且就算使用也不会全部用上, 所以独立出单元格本身能节省内存.
    private EasyMap optionalAttributes = EasyMap.EMPTY_ATTR;
        
    /**
     * Kept apart from optionalAttributes and not touched by the XML or painting code here. clone
     * deep-copies it through DataUtils.cloneMap, while lightClone and deriveCellElement share the
     * same map with the source.
     */
    private Map attributes = null;  // cell的数据属性信息
	
    /**
     * 创建一个空的 CellElement 对象.
     */
    public CellElement() {
        // Delegates down the constructor chain, ending at the five-argument form with a 1x1 span.
        this(0, 0);
    }
    
    /**
     * 在(c, r)处创建一个空的 CellElement 对象.
     * 
     * @param c 所在列
     * @param r 所在行
     */
    public CellElement(int c, int r) {
        // Passes an empty string as the value rather than null.
        this(c, r, "");
    }
    
    /**
     * 在(c, r)处创建以value为值的 CellElement 对象.
     * 
     * @param c 所在列
     * @param r 所在行
     * @param value 单元格值
     */
    public CellElement(int c, int r, Object value) {
        this(c, r, 1, 1, value);
    }
    
    /**
     * 在(c, r)处创建一个宽为columnSpan, 高为rowSpan, 值为value的单元格.
     * 
     * @param c 所在列
     * @param r 所在行
     * @param columnSpan 列跨度
     * @param rowSpan 行跨度
     * @param value 单元格值, 可以为任意类型
     */
    public CellElement(int c, int r, int columnSpan, int rowSpan, Object value) {
        // Arguments are stored unchecked, so negative positions or spans below 1 are kept as
        // given.
        this.row = r;
        this.column = c;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
                
        setValue(value);
    }
    
    /**
     * 返回所属列号.
     * 
     * @return 列号
     */
    public int getColumn() { return column; }
    
    /**
     * 返回所属行号.
     * 
     * @return 行号. 
     */
    public int getRow() { return row; }
    
    /**
     * 返回合并的列数.
     * 
     * @return 描述合并的列数
     */
    public int getColumnSpan() { return columnSpan; }
    
    /**
     * 返回合并的行数.
     * 
     * @return 描述合并的行数
     */
    public int getRowSpan() { return rowSpan; }
    
    /**
     * 返回cell的名字. 主要用于表元的引用.
     * 
     * @return cell的名字.
     */
    public String getName() {
        // Returns null when no name is set, including while the cell still uses the shared empty
        // attribute map.
        return (String)optionalAttributes.get(NAME);
    }
    
    /**
     * Passing null removes the entry; on the shared empty map remove does nothing, so no map is
     * allocated. Any other value first replaces the shared EMPTY_ATTR sentinel with a cell-owned
     * EasyMap, because the sentinel's put throws UnsupportedOperationException. Every
     * optional-attribute setter below follows this same pattern.
     */
    public void setName(String name) {
        if (name == null) {
            optionalAttributes.remove(NAME);
        } else {
            if (optionalAttributes == EasyMap.EMPTY_ATTR) {
                optionalAttributes = new EasyMap();
            }
            optionalAttributes.put(NAME, name);
        }
    }
    
    /**
     * 返回cell的执行值.
     * 
     * @return cell的执行值.
     */
    public Object getValue() { return value; }
    
    /**
     * 设置cell的执行值.
     * 
     * @param value cell的执行值.
     */
    public void setValue(Object value) { this.value = value; }
    
    /**
     * 得到此单元格关联的属性信息.
     * 
     * @return 属性列表
     */
    public Map getAttributes() { return attributes; }
    
    /**
     * Stores the caller's map by reference.
     */
    public void setAttributes(Map attributes) { this.attributes = attributes; }
    
    /**
     * 返回单元格的样式信息.
     * 
     * @return 单元格的样式
     */
    public Style getStyle() {
        // Lazily repairs a null style, so the painting and sizing methods never see null.
        if (style == null) {
            style = Style.DEFAULT_STYLE;
        }
        return style;
    }
    
    /**
     * Accepts null; getStyle substitutes DEFAULT_STYLE on read.
     */
    public void setStyle(Style newStyle) { this.style = newStyle; }
    
    /**
     * 返回超链名字和超链的关系数组.
     * Map的格式 links[hyperlinkName, hyperlink].
     * 
     * @return 链接名和超链的关系数组
     */
    public Map getHyperlinkMap() { 
        // Keys are hyperlink names; a legacy single Hyperlink element from XML is stored under the
        // key Default.
        return (Map)optionalAttributes.get(HYPERLINKMAP);
    }
    
    /**
     * Stored by reference; clone rebuilds it as a ListMap of cloned Hyperlink values, while
     * lightClone and deriveCellElement share it.
     */
    public void setHyperlinkMap(Map hyperlinkMap) {
        if (hyperlinkMap == null) {
            optionalAttributes.remove(HYPERLINKMAP);
        } else {
            if (optionalAttributes == EasyMap.EMPTY_ATTR) {
                optionalAttributes = new EasyMap();
            }
            optionalAttributes.put(HYPERLINKMAP, hyperlinkMap);
        }
    }

    /**
     * 返回高亮组.
     * 
     * @return 高亮组
     */
    public HighlightGroup getHighlightGroup() {
        // writeXML omits the group when it is empty, so an empty group does not survive an XML
        // round trip.
        return (HighlightGroup)optionalAttributes.get(HIGHLIGHTGROUP);
    }

    public void setHighlightGroup(HighlightGroup hg) {
        if (hg == null) {
            optionalAttributes.remove(HIGHLIGHTGROUP);
        } else {
            if (optionalAttributes == EasyMap.EMPTY_ATTR) {
                optionalAttributes = new EasyMap();
            }
            optionalAttributes.put(HIGHLIGHTGROUP, hg);
        }
    }
    
    /**
     * 获取Map数据集支持.
     * 
     * @return Map数据集.
     */
    public Map getMap() {
        // From XML this is either a NameMap built from a name attribute or an instance of the
        // class named in a class attribute.
        return (Map)optionalAttributes.get(MAP);
    }

    public void setMap(Map map) {
        if (map == null) {
            optionalAttributes.remove(MAP);
        } else {
            if (optionalAttributes == EasyMap.EMPTY_ATTR) {
                optionalAttributes = new EasyMap();
            }
            optionalAttributes.put(MAP, map);
        }
    }
    
    /**
     * 获取CellElement的二维码或条形码信息.
     * 
     * @return 二维码或条形码属性.
     */
    public BarcodeAttr getBarcodeAttr(){
    	// paintString uses this only when the formatted text consists solely of digits.
    	return (BarcodeAttr)optionalAttributes.get(BARCODEATTR);
    }
    
    public void setBarcodeAttr(BarcodeAttr attr) {
        if (attr == null) {
            optionalAttributes.remove(BARCODEATTR);
        } else {
            if (optionalAttributes == EasyMap.EMPTY_ATTR) {
                optionalAttributes = new EasyMap();
            }
            optionalAttributes.put(BARCODEATTR, attr);
        }
    }
    
    /**
     * 获取Cell的正文相关的属性.
     * 
     * @returnCell的正文相关的属性.
     */
    public CellGUIAttr getCellGUIAttr(){
        // readDesignAttributes creates and stores one on demand before changing visibility,
        // background printing, tooltip or editor settings.
        return (CellGUIAttr)optionalAttributes.get(CELLGUIATTR);
    }

    /**
     * readXML stores the attribute first and then reads the cell editor definition nested in the
     * CellGUIAttr element.
     */
    public void setCellGUIAttr(CellGUIAttr attr){
        if (attr == null) {
            optionalAttributes.remove(CELLGUIATTR);
        } else {
            if (optionalAttributes == EasyMap.EMPTY_ATTR) {
                optionalAttributes = new EasyMap();
            }
            optionalAttributes.put(CELLGUIATTR, attr);
        }
    }           
    
    /**
     * 获取单元分组属性.
     * 
     * @returnCell的分群属性.
     */
    public CellGroupAttr getCellGroupAttr() {
        // readDesignAttributes creates one when the legacy isSuppressIfDuplicated flag is true and
        // turns on vertical merging of equal cells.
        return (CellGroupAttr)optionalAttributes.get(CELLGROUPATTR);
    }

    /**
     * 设置单元分组属性.
     * @param attr 分群属性.
     */
    public void setCellGroupAttr(CellGroupAttr attr) {
        if (attr == null) {
            optionalAttributes.remove(CELLGROUPATTR);
        } else {
            if (optionalAttributes == EasyMap.EMPTY_ATTR) {
                optionalAttributes = new EasyMap();
            }
            optionalAttributes.put(CELLGROUPATTR, attr);
        }
    } 
        
    /**
     * 扩展属性.
     * 
     * @return 扩展属性
     */
    public CellExpandAttr getCellExpandAttr(){
        // Its direction decides the arrow that paintString puts in front of DSColumn and
        // ExpandSerial text: 0 gives a down arrow, 1 a right arrow.
        return (CellExpandAttr)optionalAttributes.get(CELLEXPANDATTR);
    }

    /**
     * readXML fills this from either the Expand element or the older CellExpandAttr element;
     * whichever comes later in the document wins.
     */
    public void setCellExpandAttr(CellExpandAttr attr){
        if (attr == null) {
            optionalAttributes.remove(CELLEXPANDATTR);
        } else {
            if (optionalAttributes == EasyMap.EMPTY_ATTR) {
                optionalAttributes = new EasyMap();
            }
            optionalAttributes.put(CELLEXPANDATTR, attr);
        }
    }   
    
    /**
     * 获取Cell的编辑相关的属性设置.
     * 
     * @return Cell的编辑相关的属性
     */
    public CellWriteAttr getCellWriteAttr(){
        return (CellWriteAttr)optionalAttributes.get(CELLWRITEATTR);
    }

    public void setCellWriteAttr(CellWriteAttr attr){
        if (attr == null) {
            optionalAttributes.remove(CELLWRITEATTR);
        } else {
            if (optionalAttributes == EasyMap.EMPTY_ATTR) {
                optionalAttributes = new EasyMap();
            }
            optionalAttributes.put(CELLWRITEATTR, attr);
        }
    }           
            
    /**
     * 获得该对象是否在列后面进行分页.
     * 
     * @return 该对象是否在列后面进行分页.
     */
    public boolean isPageAfterColumn() {
        // Reads the AFTER_COLUMN bit (8) of the PAGE flags; a stored 9 gives true, and a missing
        // entry gives false.
        Object p = optionalAttributes.get(PAGE);
        if (p == null) {
            return false;
        }
        int n = ((Integer)p).intValue();
        return (n & AFTER_COLUMN) != 0;
    }

    /**
     * 设置此对象是否在列后进行分页.
     * 
     * @param b 是否在列后面分页.
     */
    public void setPageAfterColumn(boolean b) {
        // There are three cases. With no PAGE entry, true creates it as AFTER_COLUMN + REPEAT (9)
        // so repeat stays on, and false changes nothing because the flag already reads false. With
        // an entry, true ORs the bit in and false masks it out, leaving the other flags as they
        // were. For example, a stored 11 (8|2|1) becomes 3 after setPageAfterColumn(false).
        Integer q = (Integer)optionalAttributes.get(PAGE);
        if (q == null) {
            if (b) {
                if (optionalAttributes == EasyMap.EMPTY_ATTR) {
                    optionalAttributes = new EasyMap();
                }
                optionalAttributes.put(PAGE, new Integer(AFTER_COLUMN + REPEAT));
            }
        } else if (b) {
            optionalAttributes.put(PAGE, new Integer(q.intValue() | AFTER_COLUMN));
        } else {
            optionalAttributes.put(PAGE, new Integer(q.intValue() & (~AFTER_COLUMN)));
        }
    }
    
    /**
     * 获得该对象是否在行后面进行分页.
     * 
     * @return 该对象是否在行后面进行分页
     */
    public boolean isPageAfterRow() {
        // Same test on the AFTER_ROW bit (2).
        Object p = optionalAttributes.get(PAGE);
        if (p == null) {
            return false;
        }
        int n = ((Integer)p).intValue();
        return (n & AFTER_ROW) != 0;
    }

    /**
     * 设置此对象是否在行后分页.
     * 
     * @param b 是否在行后面分页.
     */
    public void setPageAfterRow(boolean b) {
        // Same three-way update as setPageAfterColumn with AFTER_ROW; a fresh cell set to true
        // stores 2 + 1 = 3.
        Integer q = (Integer)optionalAttributes.get(PAGE);
        if (q == null) {
            if (b) {
                if (optionalAttributes == EasyMap.EMPTY_ATTR) {
                    optionalAttributes = new EasyMap();
                }
                optionalAttributes.put(PAGE, new Integer(AFTER_ROW + REPEAT));
            }
        } else if (b) {
            optionalAttributes.put(PAGE, new Integer(q.intValue() | AFTER_ROW));
        } else {
            optionalAttributes.put(PAGE, new Integer(q.intValue() & (~AFTER_ROW)));
        }
    }
    
    /**
     * 获得该对象是否在列前进行分页.
     * 
     * @return 该对象是否在列前进行分页
     */
    public boolean isPageBeforeColumn() {
        // Tests the BEFORE_COLUMN bit (16).
        Object p = optionalAttributes.get(PAGE);
        if (p == null) {
            return false;
        }
        int n = ((Integer)p).intValue();
        return (n & BEFORE_COLUMN) != 0;
    }

    /**
     * 设置此对象是否在列前进行分页.
     * 
     * @param b 是否在列前分页. 
     */
    public void setPageBeforeColumn(boolean b) {
        // A fresh cell set to true stores 16 + 1 = 17.
        Integer q = (Integer)optionalAttributes.get(PAGE);
        if (q == null) {
            if (b) {
                if (optionalAttributes == EasyMap.EMPTY_ATTR) {
                    optionalAttributes = new EasyMap();
                }
                optionalAttributes.put(PAGE, new Integer(BEFORE_COLUMN + REPEAT));
            }
        } else if (b) {
            optionalAttributes.put(PAGE, new Integer(q.intValue() | BEFORE_COLUMN));
        } else {
            optionalAttributes.put(PAGE, new Integer(q.intValue() & (~BEFORE_COLUMN)));
        }
    }
    
    /**
     * 获得该对象是否在行前进行分页.
     * 
     * @return 该对象是否在行前进行分页
     */
    public boolean isPageBeforeRow() {
        // Tests the BEFORE_ROW bit (4).
        Object p = optionalAttributes.get(PAGE);
        if (p == null) {
            return false;
        }
        int n = ((Integer)p).intValue();
        return (n & BEFORE_ROW) != 0;
    }

    
    /**
     * 设置对行前分页.
     * 
     * @param b 是否在行前分页. 
     */
    public void setPageBeforeRow(boolean b) {
        // A fresh cell set to true stores 4 + 1 = 5; an existing 5 set to false becomes 1, keeping
        // repeat on.
        Integer q = (Integer)optionalAttributes.get(PAGE);
        if (q == null) {
            if (b) {
                if (optionalAttributes == EasyMap.EMPTY_ATTR) {
                    optionalAttributes = new EasyMap();
                }
                optionalAttributes.put(PAGE, new Integer(BEFORE_ROW + REPEAT));
            }
        } else if (b) {
            optionalAttributes.put(PAGE, new Integer(q.intValue() | BEFORE_ROW));
        } else {
            optionalAttributes.put(PAGE, new Integer(q.intValue() & (~BEFORE_ROW)));
        }
    }
    
    
    /**
     * 是否在分页处重新计算对象.
     * 
     * @return 是否在分页处重新计算对象.
     */
    public boolean isRepage() {
        // Tests the REPAGE bit (32); a missing entry reads as false.
        Object p = optionalAttributes.get(PAGE);
        if (p == null) {
            return false;
        }
        int n = ((Integer)p).intValue();
        return (n & REPAGE) != 0;
    }
    
    /**
     * 设置在分页处重新计算对象.
     * @param b 是否在分页时重新计算
     */
    public void setRepage(boolean b) {
        // A fresh cell set to true stores 32 + 1 = 33, keeping repeat on.
        Integer q = (Integer)optionalAttributes.get(PAGE);
        if (q == null) {
            if (b) {
                if (optionalAttributes == EasyMap.EMPTY_ATTR) {
                    optionalAttributes = new EasyMap();
                }
                optionalAttributes.put(PAGE, new Integer(REPAGE + REPEAT));
            }
        } else if (b) {
            optionalAttributes.put(PAGE, new Integer(q.intValue() | REPAGE));
        } else {
            optionalAttributes.put(PAGE, new Integer(q.intValue() & (~REPAGE)));
        }
    }
    
    
    /**
     * 在分页处是否重复此对象, 如标题等.
     * 
     * @return 在分页处是否重复标题等
     */
    public boolean isRepeat() {
        // Unlike the other flags, a missing PAGE entry reads as true here, so a cell repeats
        // unless repeat has been cleared explicitly; a stored 0 or 2 reads false.
        Object p = optionalAttributes.get(PAGE);
        if (p == null) {
            return true;
        }
        int n = ((Integer)p).intValue();
        return (n & REPEAT) != 0;
    }

    /**
     * 设置是否在分页处重复该对象.
     * 
     * @param b 是否在分页时重复此对象.
     */
    public void setRepeat(boolean b) {
        // This mirrors the other setters because the default is on. With no entry, only false
        // needs storing, as 0, and true allocates nothing. With an entry, the REPEAT bit is set or
        // cleared, so a stored 9 becomes 8 for false.
        Integer q = (Integer)optionalAttributes.get(PAGE);
        if (q == null) {
            if (!b) {
                if (optionalAttributes == EasyMap.EMPTY_ATTR) {
                    optionalAttributes = new EasyMap();
                }
                optionalAttributes.put(PAGE, new Integer(0));
            }
        } else if (b) {
            optionalAttributes.put(PAGE, new Integer(q.intValue() | REPEAT));
        } else {
            optionalAttributes.put(PAGE, new Integer(q.intValue() & (~REPEAT)));
        }
    }
    
    /**
     * 返回脚本.
     * 
     * @return 脚本
     */
    public String getScript(){
        // Null when unset; writeXML skips a null or empty script.
        return (String)optionalAttributes.get(SCRIPT);
    }
    
    /**
     * 设置脚本.
     * 
     * @param script 脚本
     */
    public void setScript(String script) {
        if (script == null) {
            optionalAttributes.remove(SCRIPT);
        } else {
            if (optionalAttributes == EasyMap.EMPTY_ATTR) {
                optionalAttributes = new EasyMap();
            }
            optionalAttributes.put(SCRIPT, script);
        }
    }
    
    /**
     * 得到单元格的批注
     * 
     * @return 批注值
     * @see Note
     */
    public Note getNote() {
        // May come from a Note element directly under the cell or from one nested in
        // DesignAttributes.
        return (Note)optionalAttributes.get(NOTE);
    }

    /**
     * 设置单元格的批注.
     * 
     * @param note 与本单元格相关的批注
     * @see Note
     */
    public void setNote(Note note) {
        // Null removes the entry, which readXML relies on when a note class cannot be loaded.
        if (note == null) {
            optionalAttributes.remove(NOTE);
        } else {
            if (optionalAttributes == EasyMap.EMPTY_ATTR) {
                optionalAttributes = new EasyMap();
            }
            optionalAttributes.put(NOTE, note);
        }
    }

    /**
     * 在Graphics上从(x, y)位置画此单元格
     * 
     * @param g Graphics on which painter draws.
     * @param x Painter 的起始横坐标
     * @param y Painter 的起始维坐标
     */
    public void paintContent(Graphics g, double x, double y) {
        // The background is painted before the null check, so a cell with no value still shows its
        // style background.
        Style style = getStyle();
        PaintUtil.paintBackground(g, x, y, style);
        if (this.value == null) {
            return;
        }
        // Strings and numbers go through paintString so they pick up the style's format and any
        // barcode attribute.
        if (this.value instanceof String || this.value instanceof Number) {
            paintString(g, x, y);
        } else if (value instanceof Image) {
            // Image values are drawn with the style's image layout at coordinates truncated to
            // int.
            GraphHelper.paintImage(g, (int)x, (int)y, (Image)value,
                                    style, style.getImageLayout(), -1, -1);
        } else if (value instanceof UploadedImage) {
            // An UploadedImage is unwrapped to its Image and drawn the same way.
            GraphHelper.paintImage(g, (int)x, (int)y, ((UploadedImage)value).getImage(),
                        style, style.getImageLayout(), -1, -1);
        } else if (value instanceof DSColumn || value instanceof ExpandSerial) {
            // Data column and expand serial values are drawn as text so paintString can prefix the
            // expansion arrow.
            paintString(g, x, y);
        } else if (value instanceof Painter) {
            ((Painter)value).paint(g, x, y, style);
        } else {
            // Any remaining value type falls back to its text form.
            paintString(g, x, y);
        }
    }
    
    /**
     * Formats the value into text, adds an expansion arrow for values that expand, then draws the
     * text either as a barcode or as styled text.
     */
    private void paintString(Graphics g, double x, double y) {
        Graphics2D g2d = (Graphics2D)g;
        Object value = getValue();
        Style style = getStyle();
        // The style's format decides how numbers and other values become text.
        String str = PaintUtil.valueToText(value, style.getFormat());
        
        // 扩展方向只在显示时体现, 不记录到value中
        CellExpandAttr expandAttr = getCellExpandAttr();
        // Only DSColumn and ExpandSerial values get the arrow, and it lives only in the drawn
        // string, never in value.
        if (expandAttr != null && (this.value instanceof DSColumn || this.value instanceof ExpandSerial)) {
            // Direction 0 prefixes U+2193, a down arrow, and 1 prefixes U+2192, a right arrow; any
            // other direction leaves the text unchanged.
            if (expandAttr.getDirection() == 0) {
                str = "\u2193" + str;
            } else if (expandAttr.getDirection() == 1) {
                str = "\u2192" + str;
            }
        }
         
        BarcodeAttr barcodeAttr;
        // The barcode path needs a barcode attribute and text made of one or more digits only. An
        // arrow prefix makes the text fail this test, so a DSColumn shown as a down arrow followed
        // by 123 is drawn as plain text even when a barcode attribute is set.
        if ((barcodeAttr = getBarcodeAttr()) != null && str.matches("\\d+")) {
            PaintUtil.paintBarcode(g2d, x, y, str, style, barcodeAttr);
        } else {
            PaintUtil.paintCellStyleString(g2d, x, y, str, style);
        }
    }
    
    /**
     * 在Graphics上从(x, y)位置画单元格的边框.
     * 
     * @param g Graphics on which painter draws.
     * @param x Painter 的起始横坐标.
     * @param y Painter 的起始维坐标.
     */
    public void paintBorder(Graphics g, double x, double y) {
        // Borders come only from the style and do not depend on the value.
        PaintUtil.paintBorder(g, x, y, getStyle());
    }
    
    /**
     * 返回单元格的preferredWidth.
     * 
     * @param columnSpan 列跨度
     * 
     * @return 单元格的.preferredWidth
     */
    public double getPreferredWidth(int columnSpan) {
        // A Formula is measured by its computed result rather than by the formula object.
        Object value = getValue();
        if (value instanceof Formula) {
            value = ((Formula)value).getResult();
        }
        Style style = getStyle();
        String s = PaintUtil.valueToText(value, style.getFormat());

        // Width is the rendered text width in the style's font plus 4, so text measuring 36 gives
        // 40.
        return GraphHelper.getFontMetrics(style.getFRFont()).stringWidth(s) + 4;
    }

    /**
     * 返回单元格的preferredHeight
     * 
     * @param width 单元格当前绘图区的宽度
     * 
     * @return 单元格的preferredHeight
     */
    public double getPreferredHeight(int width) {
        // Height depends on the given drawing width and is computed by PaintUtil from this whole
        // cell.
        return PaintUtil.analyzeCellElementPreferredHeight(this, width);
    }
    
    /**
     * 基于另一个单元格创建新的单元格，位置参考目标位置.
     *
     * @param column 列
     * @param row 行
     * 
     * @return 基于另一个单元格创建新的单元格
     */
    public CellElement deriveCellElement(int column, int row) {
        try {
            // Shallow copy: value, style, optionalAttributes and attributes are shared with this
            // cell, and only the position changes; the spans are kept.
            CellElement cellElement = (CellElement)super.clone();
            cellElement.row = row;
            cellElement.column = column;
            return cellElement;
        } catch  (CloneNotSupportedException e) {
            // Cloneable is implemented, so Object.clone does not throw here; the checked exception
            // is only wrapped as unchecked.
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Same shallow copy as the two-argument form, but also replaces both spans; the attribute maps
     * stay shared with the source.
     */
    public CellElement deriveCellElement(int column, int row, int columnSpan, int rowSpan) {
        try {
            CellElement cellElement = (CellElement)super.clone();
            cellElement.row = row;
            cellElement.column = column;
            cellElement.rowSpan = rowSpan;
            cellElement.columnSpan = columnSpan;
            return cellElement;
        } catch  (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
            
    /**
     * Read XML
     * 
     * @param cellElementTag CellElement XML Tag. 
     */
    public void readXML(Element cellElementTag) {
        
        // The cell tag's attributes are read first and its children afterwards, so a Location
        // child overrides c, r, cs and rs.
        String tempString = null;
        
        if ((tempString = BaseUtils.getAttrValue(cellElementTag, "c")) != null) {
            // Negative indexes are clamped to 0 and spans below 1 are raised to 1; a non-numeric
            // attribute throws NumberFormatException.
            column = Math.max(Integer.parseInt(tempString), 0);
        }

        if ((tempString = BaseUtils.getAttrValue(cellElementTag, "r")) != null) {
            row = Math.max(Integer.parseInt(tempString), 0);
        }

        if ((tempString = BaseUtils.getAttrValue(cellElementTag, "cs")) != null) {
            columnSpan = Math.max(Integer.parseInt(tempString), 1);
        }

        if ((tempString = BaseUtils.getAttrValue(cellElementTag, "rs")) != null) {
            rowSpan = Math.max(Integer.parseInt(tempString), 1);
        }

        if ((tempString = BaseUtils.getAttrValue(cellElementTag, "s")) != null) {
            // The s attribute is an index into the style list bound to the current thread, so that
            // list must be set up for this thread before reading.
            setStyle((SynchronizedStyleList.getSynchronizedStyleList(Thread.currentThread())).getStyle(Integer.parseInt(tempString)));
        }

        NodeList childNodes = cellElementTag.getChildNodes();

        // Children are handled in document order, so when two elements set the same attribute the
        // later one wins.
        for (int i = 0; i < childNodes.getLength(); i++) {

            Node node = childNodes.item(i);
            if (node instanceof Element) {
                Element child = (Element)node;
                String name = child.getNodeName();
                // O is the short form of Object; the value reader also receives this cell.
                if ("Object".equals(name) ||
                        name.equals("O")) {
                    // read Object.
                    setValue(ReportXMLUtils.readObject(child, true, this));
                } else if (name.equals("Name")) {
                    // read Name
                    if ((tempString = BaseUtils.getElementValue(child)) != null) {
                        // Applied only when the element has text; otherwise any earlier name is
                        // kept.
                        setName(tempString);
                    }
                } else if ("Style".equals(name) ||
                        name.equals("CellStyle")) {
                    // read Style
                    setStyle(ReportXMLUtils.readStyle(child));
                } else if ("HyperlinkMap".equals(name)) {
                    // read HyperlinkMap
                    setHyperlinkMap(ReportXMLUtils.readHyperlinkMap(child));
                } else if ("HighlightList".equals(name)) {
                    // read HighlightList
                    setHighlightGroup(ReportXMLUtils.readHighlightList(child));
                } else if ("Expand".equals(name)) {
                    // read Expand
                    CellExpandAttr expandAttr = new CellExpandAttr();
                    expandAttr.readXML(child);
                    setCellExpandAttr(expandAttr);
                } else if ("BarcodeAttr".equals(name)) {
                	// read BarcodeAttr
                	BarcodeAttr barAttr = new BarcodeAttr();
                	barAttr.readXML(child);
                	setBarcodeAttr(barAttr);
                } else if ("CellGUIAttr".equals(name)) {
                    // read CellGUIAttr
                    CellGUIAttr guiAttr = new CellGUIAttr();
                    guiAttr.readXML(child);
                    // Stored before the nested cell editor definition is read, and that reader is
                    // given this cell as its target.
                    setCellGUIAttr(guiAttr);
                    // 现在cellEditor在cellGUIAttr下面
                    ReportXMLUtils.readCellEditorDefInCellGUIAttr(child, this);
                } else if ("CellGroupAttr".equals(name)) {
                    //read CellGroupAttr
                    CellGroupAttr groupAttr = new CellGroupAttr();
                    groupAttr.readXML(child);
                    setCellGroupAttr(groupAttr);
                } else if ("CellWriteAttr".equals(name)) {
                    // read CellWriteAttr
                    CellWriteAttr writeAttr = new CellWriteAttr();
                    writeAttr.readXML(child);
                    setCellWriteAttr(writeAttr);
                } else if ("Map".equals(name) || "MapFactory".equals(name)) {
                    // read MapFactory
                    if ((tempString = BaseUtils.getAttrValue(child, "name")) != null) {
                        // A name attribute yields a NameMap; the class attribute is tried only
                        // when no name is present.
                        setMap(new NameMap(tempString));
                    } else if ((tempString = BaseUtils.getAttrValue(child, "class")) != null) {
                        Map map;
                        try {
                            // The class is loaded through FRCoreContext and created with its
                            // no-argument constructor. Any failure aborts the whole read as a
                            // RuntimeException, unlike note and editor failures, which are only
                            // logged.
                            map = (Map)FRCoreContext.classForName(tempString).newInstance();
                        } catch (Exception e) {
                            throw new RuntimeException(e.getMessage(), e);
                        }
                        // An XMLable map reads its own content from the element.
                        if (map != null && map instanceof XMLable) {
                            ((XMLable)map).readXML(child);
                        }
                        if (map != null) {
                            setMap(map);
                        }
                    }
                } else if ("CellAttr".equals(name)) {
                    // read CellAttr
                    if ((tempString = BaseUtils.getAttrValue(child, "pageAfterColumn")) != null) {
                            // Boolean.valueOf gives true only for the text true, ignoring case;
                            // any other text clears the flag.
                            setPageAfterColumn(Boolean.valueOf(tempString).booleanValue());
                    } 

                    if ((tempString = BaseUtils.getAttrValue(child, "pageAfterRow")) != null) {
                            setPageAfterRow(Boolean.valueOf(tempString).booleanValue());
                    } 

                    if ((tempString = BaseUtils.getAttrValue(child, "pageBeforeColumn")) != null) {
                            setPageBeforeColumn(Boolean.valueOf(tempString).booleanValue());
                    } 

                    if ((tempString = BaseUtils.getAttrValue(child, "pageBeforeRow")) != null) {
                            setPageBeforeRow(Boolean.valueOf(tempString).booleanValue());
                    } 

                    if ((tempString = BaseUtils.getAttrValue(child, "repage")) != null) {
                            setRepage(Boolean.valueOf(tempString).booleanValue());
                    } 

                    // repeat is applied last. With pageAfterRow true and repeat false, the flags
                    // become 3 and then 3 with REPEAT masked out, leaving 2.
                    if ((tempString = BaseUtils.getAttrValue(child, "repeat")) != null) {
                            setRepeat(Boolean.valueOf(tempString).booleanValue());
                    } 
                } else if ("Note".equals(name)) {
                    // read Note
                    Note note = null;
                    // Without a class attribute, or if loading fails, note stays null and
                    // setNote(null) removes any earlier note. If the instance is created but its
                    // readXML throws, the partly read note is still stored.
                    if ((tempString = BaseUtils.getAttrValue(child, "class")) != null) {
                        try {
                            note = (Note)FRCoreContext.classForName(tempString).newInstance();
                            note.readXML(child);
                        } catch (Exception e) {
                            FRCoreContext.log(e);
                        }
                    }
                    setNote(note);
                } else if ("Script".equals(name)) {
                    // read Script
                    if ((tempString = BaseUtils.getElementValue(child)) != null) {
                        setScript(tempString);
                    }
                } else if ("CellExpandAttr".equals(name)) {
                    // read CellExpandAttr
                    CellExpandAttr expandAttr = new CellExpandAttr();
                    // The older expansion format goes through a separate reader but produces the
                    // same CellExpandAttr type.
                    ReportXMLUtils.readOldCellExpandAttr(child, expandAttr);
                    setCellExpandAttr(expandAttr);
                } else if ("Hyperlink".equals(name)) {
                    // read Hyperlink, same as HyperlinkMap
                    Map hyperlinkMap = new ListMap();
                    // A single legacy hyperlink becomes a one-entry map under the name Default.
                    hyperlinkMap.put("Default", ReportXMLUtils.readHyperlink(child));
                    setHyperlinkMap(hyperlinkMap);
                } else if ("DesignAttributes".equals(name)) {
                    // Older design settings are translated into GUI, group and note attributes.
                    readDesignAttributes(child);
                } else if ("Location".equals(name)) {
                    // read Location
                    if ((tempString = BaseUtils.getAttrValue(child, "column")) != null) {
                        // Location values are stored without the clamping applied to the tag
                        // attributes; the long attribute names take precedence over the short ones
                        // when both are present.
                        column = Integer.parseInt(tempString);
                    } else if ((tempString = BaseUtils.getAttrValue(child, "c")) != null) {
                        column = Integer.parseInt(tempString);
                    }
                    
                    if ((tempString = BaseUtils.getAttrValue(child, "row")) != null) {
                        row = Integer.parseInt(tempString);
                    } else if ((tempString = BaseUtils.getAttrValue(child, "r")) != null) {
                        row = Integer.parseInt(tempString);
                    }
                    
                    if ((tempString = BaseUtils.getAttrValue(child, "columnSpan")) != null) {
                        columnSpan = Integer.parseInt(tempString);
                    } else if ((tempString = BaseUtils.getAttrValue(child, "columnCount")) != null) {
                        columnSpan = Integer.parseInt(tempString);
                    }
                    
                    if ((tempString = BaseUtils.getAttrValue(child, "rowSpan")) != null) {
                        rowSpan = Integer.parseInt(tempString);
                    } else if ((tempString = BaseUtils.getAttrValue(child, "rowCount")) != null) {
                        rowSpan = Integer.parseInt(tempString);
                    }
                }
            }
        }
        
        // An ImagePainter value is unwrapped after all children are read: its layout moves into a
        // derived style and the plain image becomes the value. This runs after any Style child, so
        // the painter's layout overrides that style's image layout.
        if (value != null && value instanceof ImagePainter) {
            ImagePainter ip = (ImagePainter)value;
            setStyle(getStyle().deriveImageLayout(ip.getLayout()));
            value = ip.getImage();
        }
    } //readXML ends

    /**
     * Write XML
     * 
     * @param writer XML Write
     */
    public void writeXML(PrintWriter writer) {
        // Only child elements are emitted, in a fixed order, starting with the value when it is
        // non-null.
        if(getValue() != null) {
            ReportXMLUtils.writeObject(writer, getValue());
        }

        if (getName() != null) {
            // The name is wrapped in CDATA so markup characters in it need no escaping.
            writer.print("<Name><![CDATA[");
            writer.print(getName());
            writer.print("]]></Name>");
        }

        if (getHyperlinkMap() != null) {
            ReportXMLUtils.writeHyperlinkMap(writer, getHyperlinkMap());
        }

        // Empty highlight groups are skipped.
        if (getHighlightGroup() != null && getHighlightGroup().size() > 0) {
            ReportXMLUtils.writeHighlighList(writer, getHighlightGroup());
        }

        if (getBarcodeAttr() != null) {
        	getBarcodeAttr().writeXML(writer);
        }

        if (getCellGUIAttr() != null) {
            getCellGUIAttr().writeXML(writer);
        }
        
        if (getCellGroupAttr() != null) {
            getCellGroupAttr().writeXML(writer);
        }

        if (getCellExpandAttr() != null) {
            getCellExpandAttr().writeXML(writer);
        }
        if (getCellWriteAttr() != null) {
            getCellWriteAttr().writeXML(writer);
        }
        if (getMap() != null) {
            DataXMLUtils.writeXMLMap(writer, getMap());
        }
        
        // Flags are written only when they differ from their defaults, which matches the reading
        // side: the page and repage flags only when true, and repeat only when false. A cell with
        // no PAGE entry therefore writes no CellAttr element.
        StringBuffer cellAttr = new StringBuffer();
        if (isPageAfterColumn()) {
            cellAttr.append(" pageAfterColumn=\"").append(isPageAfterColumn()).append("\"");
        }
        if (isPageAfterRow()) {
            cellAttr.append(" pageAfterRow=\"").append(isPageAfterRow()).append("\"");
        }
        if (isPageBeforeColumn()) {
            cellAttr.append(" pageBeforeColumn=\"").append(isPageBeforeColumn()).append("\"");
        }
        if (isPageBeforeRow()) {
            cellAttr.append(" pageBeforeRow=\"").append(isPageBeforeRow()).append("\"");
        }
        if (isRepage()) {
            cellAttr.append(" repage=\"").append(isRepage()).append("\"");
        }
        if (!isRepeat()) {
            cellAttr.append(" repeat=\"").append(isRepeat()).append("\"");
        }
        if (cellAttr.length() > 0) {
            // Each collected attribute begins with a space, so the attributes join directly after
            // the tag name.
            writer.print("<CellAttr" + cellAttr.toString() + " />");
        }
        if (getNote() != null) {
            // The note's class name is recorded so readXML can recreate the same type
            // reflectively.
            writer.println("<Note class=\"" + getNote().getClass().getName() + "\">");
            getNote().writeXML(writer);
            writer.println("</Note>");
        }
        String script = getScript();
        if (script != null && script.length() > 0) {
            writer.print("<Script><![CDATA[" + script + "]]></Script>");
        }
    }

    /**
     * Must read in the order writeObject wrote: default fields first, then the value object. A
     * wrapped image is unwrapped back to a plain Image, and a null value leaves the transient
     * field null.
     */
    private void readObject(ObjectInputStream s)
            throws ClassNotFoundException, IOException {
        s.defaultReadObject();
        Object value = s.readObject();
        if (value != null) {
            if (value instanceof ImageSerializable) {
                this.value = ((ImageSerializable)value).getImage();
            } else {
                this.value = value;
            }
        }
    }

    private void writeObject(ObjectOutputStream s)
            throws IOException {
        s.defaultWriteObject();
        // Images are wrapped in ImageSerializable; every other value is written as is and must
        // itself be serializable for the write to succeed.
        if (value != null && value instanceof Image) {
            s.writeObject(new ImageSerializable((Image)value));
        } else {
            s.writeObject(value);
        }
    }

    /**
     * 浅克隆
     * @return 复制新对象
     */
    public Object lightClone() {
        // Shallow copy except for the value: a Formula or Painter value is cloned so the copy can
        // be evaluated or painted on its own. The optionalAttributes map and the attributes map
        // are the same objects as in the source, so a setter on either cell that puts into a
        // non-empty EasyMap changes both cells.
        try {
            CellElement lightCellElement = (CellElement)super.clone();
            if (getValue() != null) {
                if (getValue() instanceof Formula) {
                    lightCellElement.setValue(((Formula)getValue()).clone());
                }
                if (getValue() instanceof Painter) {
                    lightCellElement.setValue(((Painter)getValue()).clone());
                }
            }
            return lightCellElement;
        } catch(CloneNotSupportedException exc) {
            FRCoreContext.log(exc);
            // Returns null instead of throwing when cloning fails.
            return null;
        }
    }

    /**
     * 深克隆
     * @return 复制新对象
     */
    public Object clone() throws CloneNotSupportedException {
        // Starts from a shallow copy, then replaces the mutable parts with copies.
        CellElement cellElement = (CellElement)super.clone();
        //复制 Formula Painter;
        if (getValue() != null) {
            if (getValue() instanceof Formula) {
                cellElement.setValue(((Formula)getValue()).clone());
            } else if (getValue() instanceof Painter) {
                cellElement.setValue(((Painter)getValue()).clone());
            }
        }

        //复制 optionalAttributes
        cellElement.optionalAttributes = EasyMap.EMPTY_ATTR;

        // The copy was reset to the empty sentinel, so the setters below give it a fresh EasyMap;
        // each attribute with its own clone method is cloned.
        if (getBarcodeAttr() != null) {
            cellElement.setBarcodeAttr((BarcodeAttr)getBarcodeAttr().clone());
        }
        if (getCellExpandAttr() != null) {
            cellElement.setCellExpandAttr((CellExpandAttr)getCellExpandAttr().clone());
        }
        if (getCellGroupAttr() != null) {
            cellElement.setCellGroupAttr((CellGroupAttr)getCellGroupAttr().clone());
        }
        if (getCellGUIAttr() != null) {
            cellElement.setCellGUIAttr((CellGUIAttr)getCellGUIAttr().clone());
        }
        if (getCellWriteAttr() != null) {
            cellElement.setCellWriteAttr((CellWriteAttr)getCellWriteAttr().clone());
        }
        if (getHighlightGroup() != null) {
            cellElement.setHighlightGroup((HighlightGroup)getHighlightGroup().clone());
        }
        // Hyperlinks are copied into a new ListMap, with each Hyperlink cloned and each key
        // converted to a string.
        if (getHyperlinkMap() != null) {
            Map hyperlinkMap = getHyperlinkMap();
            Map hyperlinkMapCopy = new ListMap();
            for (Iterator iterator = hyperlinkMap.keySet().iterator(); iterator.hasNext();) {
                String key = iterator.next() + "";
                hyperlinkMapCopy.put(key, ((Hyperlink)hyperlinkMap.get(key)).clone());
            }
            cellElement.setHyperlinkMap(hyperlinkMapCopy);
        }
        if (getMap() != null) {
            cellElement.setMap(DataUtils.cloneMap(this.getMap()));
        }
        // Name, script and style are shared rather than copied; strings are immutable, and the
        // style is reused as it is.
        if (getName() != null) {
            cellElement.setName(getName());
        }
        if (getNote() != null) {
            cellElement.setNote((Note)this.getNote().clone());
        }
        if (getScript() != null) {
            cellElement.setScript(getScript());
        }
        if (getStyle() != null) {
            cellElement.setStyle(getStyle());
        }
        // The PAGE Integer is immutable and so is shared; a new EasyMap is created only if no
        // earlier setter has made one.
        if (optionalAttributes.get(PAGE) != null) {
            if (cellElement.optionalAttributes == EasyMap.EMPTY_ATTR) {
                cellElement.optionalAttributes = new EasyMap();
            }
            cellElement.optionalAttributes.put(PAGE, this.optionalAttributes.get(PAGE));
        }

        // Unlike the shallow copy paths, the data attributes are copied through
        // DataUtils.cloneMap.
        if (getAttributes() != null) {
            cellElement.attributes = DataUtils.cloneMap(this.getAttributes());
        }
        return cellElement;
    }
    
    public String toString() {
        // For an unmerged cell at column 2, row 3 this gives CE[2,3,1,1].
        return "CE[" + getColumn() + "," + getRow() + "," 
               + getColumnSpan() + "," + getRowSpan() +"]";
    }

    /**
     * 读取设计属性, 存入CellGUIAttr, CellGroupAttr和批注中.
     *
     * @param xmlElement 设计属性节点
     */
    private void readDesignAttributes(Element xmlElement) {
        // Ensures that a GUI attribute exists and is stored first, so later changes act on the
        // stored object.
        CellGUIAttr guiAttr = getCellGUIAttr();
        if (guiAttr == null) {
            guiAttr = new CellGUIAttr();
            setCellGUIAttr(guiAttr);
        }
        
        String hideOnDesign = null;
        // hideOnDesign and hideOnPrint both set the same visible flag, inverted; when both are
        // present, hideOnPrint is read second and decides.
        if ((hideOnDesign = BaseUtils.getAttrValue(xmlElement, "hideOnDesign")) != null) {
            guiAttr.setVisible(!Boolean.valueOf(hideOnDesign).booleanValue());
        }
        String hideOnPrint = null;
        if ((hideOnPrint = BaseUtils.getAttrValue(xmlElement, "hideOnPrint")) != null) {
            guiAttr.setVisible(!Boolean.valueOf(hideOnPrint).booleanValue());
        }
        String hideBackground = null;
        // hideBackgroundOnPrint sets printBackground to its inverse, and a printBackground
        // attribute, read afterwards, overrides it.
        if ((hideBackground = BaseUtils.getAttrValue(xmlElement, "hideBackgroundOnPrint")) != null) {
            guiAttr.setPrintBackground(!Boolean.valueOf(hideBackground).booleanValue());
        }
        String printBackground = null;
        if ((printBackground = BaseUtils.getAttrValue(xmlElement, "printBackground")) != null) {
            guiAttr.setPrintBackground(Boolean.valueOf(printBackground).booleanValue());
        }
        String isSuppressIfDuplicatedText = null;
        // Only a true value has an effect, enabling vertical merging of equal cells; false leaves
        // any group attribute untouched.
        if ((isSuppressIfDuplicatedText = BaseUtils.getAttrValue(xmlElement, "isSuppressIfDuplicated")) != null) {
            boolean isSuppress = Boolean.valueOf(isSuppressIfDuplicatedText).booleanValue();
            if (isSuppress) {
                CellGroupAttr groupAttr = getCellGroupAttr();
                if (groupAttr == null) {
                    groupAttr = new CellGroupAttr();
                    setCellGroupAttr(groupAttr);
                }
                
                groupAttr.setMergeSameCellsVertically(isSuppress);
            }
        }

        String tempString = null;
        NodeList childNodes = xmlElement.getChildNodes();

        for (int i = 0; i < childNodes.getLength(); i++) {
            Node node = childNodes.item(i);
            if (node instanceof Element) {
                Element child = (Element)node;
                String name = child.getNodeName();
                if (name.equals("ToolTipText")) {
                    if ((tempString = BaseUtils.getElementValue(child)) != null) {
                        guiAttr.setTooltipText(tempString);
                    }
                } else if (name.equals("CellInputControl")) {
                    // Type 1 becomes a number editor that allows no decimal places, so only digits
                    // are accepted; other types are ignored.
                    if ((tempString = BaseUtils.getAttrValue(child, "type")) != null &&
                        Integer.parseInt(tempString) == 1) { //只取数字

                        NumberCellEditorDef def = new NumberCellEditorDef();
                        def.setMaxDecimalLength(0);
                        guiAttr.setCellEditorDef(def);
                    }
                } else if (name.equals("CellEditorDef")) {
                    CellEditorDef def = null;
                    // A missing or failing class leaves def null, which is still stored and clears
                    // any editor set earlier, such as one from CellInputControl.
                    if ((tempString = BaseUtils.getAttrValue(child, "class")) != null) {
                        try {
                            def = (CellEditorDef)FRCoreContext.classForName(tempString).newInstance();
                            def.readXML(child);
                        } catch (Exception e) {
                            FRCoreContext.log(e);
                        }
                    }
                    guiAttr.setCellEditorDef(def);
                } else if (name.equals("Note")) {
                    Note note = null;
                    if ((tempString = BaseUtils.getAttrValue(child, "class")) != null) {
                        try {
                            // Uses the same reflective note loading as readXML.
                            note = (Note)com.fr.base.core.FRCoreContext.classForName(tempString).newInstance();
                            note.readXML(child);
                        } catch (Exception e) {
                            FRCoreContext.log(e);
                        }
                    }
                    setNote(note);
                }
            }
        }
    }

    
    /**
     * Identity key for EasyMap. The constructor records each instance in a static list and takes
     * its position as idx. readResolve swaps a deserialized copy for the registered instance with
     * that idx, so keys stay canonical across serialization.
     */
    private static final class CellElementAttribute implements Serializable {
        private static final long serialVersionUID = 6783784688480538373L;

        /**
         * Registry shared by all keys and unrelated to the CellElement.attributes field; its size
         * at construction becomes the next index.
         */
        private static List attributes = new ArrayList();

        /**
         * Stored as a byte to match EasyMap.keyArray; the twelve keys use 0 to 11.
         */
        private byte idx;
        private String name;

        public CellElementAttribute(String name) {
            this.name = name;
            idx = (byte)attributes.size();
            attributes.add(this);
        }

        public String toString() {
            return name;
        }
        
        private Object readResolve() throws InvalidObjectException{
            return attributes.get(idx);
        }
    }
    
    /**
     * 轻量Map,支持对CellElement attributes的快速访问.
     */
    private static class EasyMap implements Serializable, Cloneable{

        /**
         * Maps CellElementAttribute keys to values with two parallel arrays that grow one slot at
         * a time and are searched linearly.
         */
        private static final long serialVersionUID = -4670506674032047134L;

        /**
         * Shared empty instance used by every cell that has no optional attributes. It answers
         * null to every get and ignores remove, but put throws, so callers must replace it with a
         * new EasyMap before storing. Its readResolve returns the shared instance after
         * deserialization, so the identity checks against EMPTY_ATTR still hold.
         */
        private static EasyMap EMPTY_ATTR = new EasyMap(){
            public Object get(CellElementAttribute key) {
                return null;
            }
            
            public void put(CellElementAttribute key, Object value) {
                throw new UnsupportedOperationException();
            }
            
            public void remove(CellElementAttribute key) {
            }
            
            private Object readResolve() throws InvalidObjectException{
                return EMPTY_ATTR;
            }
        };
        
        /**
         * keyArray[i] holds the idx of the key whose value is valArray[i]; the two arrays always
         * have the same length.
         */
        private byte[] keyArray = new byte[0];
        private Object[] valArray = new Object[0];
        
        /**
         * Linear search by idx; returns null both for an absent key and for a removed one.
         */
        public Object get(CellElementAttribute key) {
            int kl = keyArray.length;
            for (int i = 0; i < kl; i++) {
                if (keyArray[i] == key.idx) {
                    return valArray[i];
                }
            }
            return null;
        }
        
        /**
         * Overwrites the slot of an existing key; otherwise grows both arrays by one and writes
         * into the new last slot. Putting three new keys into an empty map gives lengths 1, 2 and
         * 3.
         */
        public void put(CellElementAttribute key, Object value) {
            int k = -1;
            int kl = keyArray.length;
            for (int i = 0; i < kl; i++) {
                if (keyArray[i] == key.idx) {
                    k = i;
                    break;
                }
            }
            if (k == -1) {
                ensureCapacity(keyArray.length + 1);
                k = keyArray.length - 1;
            
            }
            keyArray[k] = key.idx;
            valArray[k] = value;
        }
        
        /**
         * Clears only the value. The key and its slot stay, so a later put for the same key reuses
         * that slot, and the arrays never shrink.
         */
        public void remove(CellElementAttribute key) {
            int kl = keyArray.length;
            for (int i = 0; i < kl; i++) {
                if (keyArray[i] == key.idx) {
                    valArray[i] = null;
                }
            }
        }
        
        /**
         * Copies both arrays into new ones of length cap when they are shorter; put always asks
         * for exactly one more slot.
         */
        private void ensureCapacity(int cap) {
            if (keyArray.length < cap) {
                byte[] oldKeyArray = keyArray;
                keyArray = new byte[cap];
                System.arraycopy(oldKeyArray, 0, keyArray, 0, oldKeyArray.length);
                Object[] oldValArray = valArray;
                valArray = new Object[cap];
                System.arraycopy(oldValArray, 0, valArray, 0, oldValArray.length);
            }
        }
    }

}
