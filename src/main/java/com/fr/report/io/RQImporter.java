/*
 * Converts a RAQ report definition into a WorkSheet. generateReport reads a ReportDefine from the
 * stream and passes it to convertoFineReport. That method first records each dataset name, parsing
 * inline datasets into EmbeddedTableData through convertBuildInData, and then walks every grid
 * cell. A cell with only an expression becomes either a Formula or a DSColumn, depending on
 * whether isFormula finds a recorded dataset name in it, so the names must be gathered before the
 * cell loop. Each kept cell then gets its span, its column width and a Style from
 * createStyleFromCell, which uses createStyleBoderLine for borders; the static string helpers do
 * the splitting and replacing that the inline-data parser needs.
 */
package com.fr.report.io;

import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.painter.core.Column;
import com.fr.report.painter.core.DSColumn;
import com.fr.util.Utils;
import com.runqian.base.module.DataSetConfig;
import com.runqian.base.module.DataSetConfigs;
import com.runqian.report.cellset.CellPropertyDefine;
import com.runqian.report.usermodel.Env;
import com.runqian.report.usermodel.ReportDefine;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingConstants;

/**
 * RAQ是润乾报表的文件格式，相当于FR的cpt格式。该类是将润乾的RAQ格式转化成FR的cpt格式。
 */

public class RQImporter extends AbstractImporter{
	/**
	 * 是否启动调试模式，这样能打印一些有助于分析bug的信息
	 */
	private boolean debug = true;
	
	/**
	 * 数据集的名字列表
	 */
	private List tableDataNameList = null;

	/**
	 * RAQImporter的构造函数。
	 * @param file 要导入的RAQ报表文件对象
	 * @throws FileNotFoundException 如果没有找到文件，抛出该例外
	 */
	public RQImporter(File file) throws FileNotFoundException{
		// The stream is opened here, so a missing file raises FileNotFoundException before any
		// parsing starts.
		this(new FileInputStream(file));
	}
	

	/**
	 * RAQImporter的构造函数。
	 * @param in 要导入的RAQ报表文件流
	 */
	public RQImporter(InputStream in){
		super(in);
		// The list starts empty and is only appended to by convertoFineReport; a second conversion
		// on the same instance appends the names again.
		tableDataNameList = new ArrayList();
		tableDataNameList.clear();
	}

	/**
	 * 将RAQ文件转换为FR的cpt文件
	 * @return 转换后的FR的cpt报表对象
	 */
	public Report generateReport(){
		ReportDefine define = null;
		try{
			// Any exception while reading the definition is printed and turned into a null result
			// rather than rethrown, so callers must check for null.
			define = new ReportDefine(getInputStream());
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}

		return convertoFineReport(define);
	}
	
	/**
	 * 将润乾报表的报表定义ReportDefine转化为而FR的WorkSheet对象。
	 * @param define 润乾报表的报表定义ReportDefine
	 * @return 转换后的FR报表对象
	 */
	private Report convertoFineReport(ReportDefine define){
		CellElement ce = null;
		Object value = null;
		String exp = null;
		Report ws = null;
		DataSetConfig dsc = null;
		String[] dsnames = null;

		DataSetConfigs dscs = define.getDataSetConfigs();
		Env env = new Env(define);
		
		// The three report-type branches are empty, so every report type goes through the same
		// conversion below.
		int reportType = define.getReportType();
		if (reportType == CellPropertyDefine.CRT_GRID){
			//TODO:matrix
		} else if (reportType == CellPropertyDefine.CRT_CROSS){
			//TODO:cross			
		} else if (reportType == CellPropertyDefine.CRT_COMPLEX){
			//TODO:complex			
		}
		
		ws = new WorkSheet();

		env.getDBType();
		// The connection, macro and parameter maps are only walked to print their values when
		// debug is on; nothing from them reaches the sheet.
		Map connNameList = env.getConnections();
		if (connNameList != null){
			Iterator keyIt = connNameList.keySet().iterator();
			if (keyIt != null){
				while (keyIt.hasNext()) {
					Object element = connNameList.get(keyIt.next());
					if (element != null && debug) {
				          System.out.println("Connection found: " + element.toString());
					}
				}   
			}
		}

		// Names are collected here, before the cell loop, because isFormula tells formulas from
		// dataset columns by searching each expression for a collected name followed by a dot.
		dsnames = dscs.getDataSetNames();
		for (int i=0; i<dsnames.length; i++){
			dsc = dscs.get(dsnames[i]);
			value = null;
			// add the dataset name into tableDataNameList
			tableDataNameList.add(dsc.getName());

			// if the data of the dataset defines in the RAQ file (built-in data?)
			if (dsc.getSQLType() == 8){
				EmbeddedTableData td = new EmbeddedTableData ();
				convertBuildInData(dsc, td);
				ws.putTableData (dsc.getName (), td);
			}
			
			if (dsc != null && debug){
          		System.out.println("DataSetCofig found: " + dsc.toString());
          		System.out.println("name: " + dsc.getName());
          		System.out.println("data source name: " + dsc.getDataSourceName());
          		System.out.println("begin row: " + dsc.getBeginRow());
          		System.out.println("end row: " + dsc.getEndRow());
          		System.out.println("SQL: " + dsc.getSQL());
          		System.out.println("SQL type: " + dsc.getSQLType());
          		System.out.println("SQL type name: " + DataSetConfig.getSqlTypeName(dsc.getSQLType()));
          		System.out.println("SQL parameters: " + dsc.getSqlArguments().toString());
          		String[] sqlParms = dsc.getSqlArguments();
          		int parmsLength = sqlParms.length;
          		for (int k=0; k<parmsLength; k++){
	          		System.out.println("SQL parameter " + k + ": " + sqlParms[k]);
          		}
        		System.out.println("Info of this DataSetConfig object ended.");				
			}
		}
		
		Map macrosList = env.getMacrosMap();
		if (macrosList != null){
			Iterator keyIt = macrosList.keySet().iterator();
			if (keyIt != null){
				while (keyIt.hasNext()) {
					Object element = macrosList.get(keyIt.next());
					if (element != null && debug) {
				          System.out.println("Macro found: " + element.toString());
					}
				}   
			}
		}

		
		Map parmsList = env.getParamsMap();
		if (parmsList != null){
			Iterator keyIt = parmsList.keySet().iterator();
			if (keyIt != null){
				while (keyIt.hasNext()) {
					Object element = parmsList.get(keyIt.next());
					if (element != null && debug) {
				          System.out.println("Parameter found: " + element.toString());
					}
				}   
			}
		}
		
		int rows = define.getRowCount();
		int cols = define.getColCount();
		
		// Every row and column of the grid is visited; a cell with neither a value nor an
		// expression is skipped entirely and gets no width or style.
		for(int i=0; i<rows; i++){
			for(int j=0; j<cols; j++){
				value = define.getValue(i, j);
				exp = define.getExp(i, j, (short) 4102);
		
				if (value != null || exp != null){
					// The cell is placed one column and one row before the loop indices, and so is
					// the column width below.
					ce = new CellElement (j - 1, i - 1, value);
					
					// A literal value wins: when both a value and an expression exist, the
					// expression is ignored.
					if (value != null){
						ce.setValue (value);
					} else if (exp == null) {
						;
					} else {
						if(debug)
				          System.out.println("An expression found:\" " + exp + "\"");

						// The ten added spaces are stripped again together with the leading spaces
						// of exp, so refinedExp is exp without its leading space characters.
						String refinedExp = delExpPreSpace("          " + exp);
						
						if(debug)
				          System.out.println("Refined expression is:\" " + refinedExp + "\"");
						exp = refinedExp;

						if (isFormula(exp)){
							// process formula
							String fmlexp = Utils.replaceAllString(exp, "{}", "");
							ce.setValue(new Formula(fmlexp));
						} else {
							int pointStartIndex = -1;
							int brketStartIndex = -1;
							int brketEndIndex = -1;
							String dsName = null;
							String columnName = null;
							String columnOpType = null;
							DSColumn dscol = new DSColumn ();
							
							// Reaching this branch means isFormula found a name followed by a dot,
							// so the text has a dot. For "ds1.group(region)" the dot is at 3 and
							// the brackets at 9 and 16, giving dataset ds1, operation group,
							// column region and type 1; "ds1.name" has no bracket and gives column
							// name with type 0.
							pointStartIndex = exp.indexOf(".");
							brketStartIndex = exp.indexOf("(");
							brketEndIndex = exp.indexOf(")");
							if (brketStartIndex == -1){
								//dataset with no operation
								if(debug) System.out.println("This dataset query has no bracket.");
								dsName = exp.substring(0, pointStartIndex);
								columnName = exp.substring(pointStartIndex + 1);
								dscol.setDSName(dsName.trim ());
								dscol.setColumn(Column.createColumn(columnName.trim()));
								dscol.setType(0);
							} else{
								// dataset with operation
								dsName = exp.substring(0, pointStartIndex);
								columnOpType = exp.substring(pointStartIndex + 1, brketStartIndex);
								columnName = exp.substring(brketStartIndex+1, brketEndIndex);
								dscol.setDSName(dsName.trim ());
								dscol.setColumn(Column.createColumn(columnName.trim()));
								// Any operation other than group or select prints an error and
								// leaves the DSColumn type as constructed.
								if (columnOpType.equalsIgnoreCase("group")) {
									dscol.setType (1);
								} else if (columnOpType.equalsIgnoreCase("select")) {
									dscol.setType (2);
								} else {
									// OK..., it's not supported yet?
									System.out.println("Error: unsupported expression found of RAQ file when converting.");
								}
							}
							ce.setValue(dscol);
							
							// set expand attributes
							CellExpandAttr cea = ce.getCellExpandAttr();
							// A cell without expand attributes gets a new one, so the direction
							// below can always be set.
							if (cea == null) {
								cea = new CellExpandAttr();
							}

							// Vertical and default expansion both map to direction 0, horizontal
							// to 1, and any other value to 2. The cast throws ClassCastException
							// if the property is not an Integer.
							value = (Integer) define.getValue(i, j, (short) 4501);
							if(value == CellPropertyDefine.CEX_VERTICAL 
								|| value == CellPropertyDefine.CEX_DEFAULT)
								cea.setDirection(0);
							else if (value == CellPropertyDefine.CEX_HORIZONTAL)
								cea.setDirection (1);
							else
				             	cea.setDirection(2);
							
							ce.setCellExpandAttr(cea);
						}  
					}

					// cell element with lenth > 1 (span cells)
					value = define.getValue(i, j, (short) 4103);
					// The span text has the form startRow,startCol-endRow,endCol; "2,3-4,5" gives
					// 5 - 3 + 1 = 3 columns and 4 - 2 + 1 = 3 rows. A part that is not an integer
					// makes new Integer throw NumberFormatException, which ends the whole
					// conversion.
					span: if (value != null){
						String strValue = (String)value;
						int point = strValue.indexOf ('-');
						if (point == -1) {
							// A span without its separators is ignored, and the cell is still
							// given its width and style and added to the sheet.
							break span;
						}
						String firstPoint = strValue.substring (0, point);
						String secondPoint = strValue.substring (point + 1);
						
						point = firstPoint.indexOf (',');
						if (point == -1) {
							break span;
						}
						int startRow = new Integer(firstPoint.substring(0, point)).intValue();
						int startCol = new Integer(firstPoint.substring(point + 1)).intValue();
						
						point = secondPoint.indexOf (',');
						if (point == -1) {
							break span;
						}
						int endRow = new Integer(secondPoint.substring(0, point)).intValue();
						int endCol = new Integer(secondPoint.substring(point + 1)).intValue();

						// The cell keeps its position, and deriveCellElement receives the column
						// count before the row count.
						ce = ce.deriveCellElement (ce.getColumn(), ce.getRow(), endCol - startCol + 1, endRow - startRow + 1);
					}
					
					// process width of the cell
					value = define.getValue(i, j, (short) 2101);
					// The width goes to column j - 1, matching the shifted cell; a later cell in
					// the same column overwrites an earlier width.
					if((value != null) && ws != null){
						ws.setColumnWidth(j - 1, ((Integer)value).intValue());
					}

					// process style of the cell
					ce.setStyle(createStyleFromCell(define, i, j));
              		ws.addCellElement(ce, false);
				}
			}
		}
		return ws;
	}

	/**
	 * 从润乾报表源文件的某个cell获取对应的FR报表样式		
	 * @return 根据某个RAQ报表单元格样式转换后返回了FR报表样式
	 */
	private Style createStyleFromCell(ReportDefine define, int i, int j){
		Style style = Style.getInstance();
		FRFont font = null;
		Object value = null;
		String fontName = "";
		int fontStyle = 0;
		int fontSize = 12;

		value = define.getValue(i, j, (short) 4301);
		// A missing font property gives the name "null", because string concatenation turns null
		// into that text.
		fontName = "" + value;
		
		// The two flags add 1 and 2, which match java.awt.Font.BOLD and Font.ITALIC, so both true
		// gives 3; anything that is not Boolean true adds nothing.
		value = define.getValue(i, j, (short) 4304);
		if((value instanceof Boolean) && (((Boolean)value).booleanValue()))
			fontStyle += 1;
		
		value = define.getValue(i, j, (short) 4305);
		if((value instanceof Boolean) && (((Boolean)value).booleanValue())) 
			fontStyle += 2;

		value = define.getValue(i, j, (short) 4302);
		// The size stays 12 unless the property is an Integer.
		if(value instanceof Integer) 
			fontSize = ((Integer)value).intValue();

		font = FRFont.getInstance(fontName + "", fontStyle, fontSize);
	 
		// set the font of the cell
		value = define.getValue(i, j, (short) 4306);
		// Underline and foreground colour are applied to the FRFont before it goes into the style,
		// because deriveFRFont takes the finished font.
		if ((value instanceof Boolean) && (((Boolean)value).booleanValue())) 
			font = font.applyUnderline(1);

		value = define.getValue(i, j, (short) 4303);
		// new Color(int) takes the low 24 bits as RGB and makes an opaque colour.
		if(value instanceof Integer) 
			font = font.applyForeground(new Color(((Integer)value).intValue()));

		style = style.deriveFRFont(font);
	 
		// Process borders of the cell
		Integer bottomBS = CellPropertyDefine.CBS_NONE; // CBS means the Cell Border Style
		// Each side defaults to no border, width 1 and no colour; a property of the wrong type
		// keeps the default rather than failing.
		float bottomBW = 1;
		value = define.getValue(i, j, (short) 4410);
		if (value instanceof Integer){
			bottomBS = (Integer) value;
		} 
		
		value = define.getValue(i, j, (short) 4411);
		if (value instanceof Float){
			bottomBW = ((Float) value).floatValue();
		}
		
		value = define.getValue(i, j, (short) 4412);
		Integer bottomBC = (value instanceof Integer) ? (Integer) value : null;

		Integer leftBS = CellPropertyDefine.CBS_NONE;
		float leftBW = 1;
		value = define.getValue(i, j, (short) 4401);
		if (value instanceof Integer){
			leftBS = (Integer) value;
		}
		
		value = define.getValue(i, j, (short) 4402);
		if (value instanceof Float){
			leftBW = ((Float) value).floatValue();
		}

		value = define.getValue(i, j, (short) 4403);
		Integer leftBC = (value instanceof Integer) ? (Integer) value : null;

		Integer topBS = CellPropertyDefine.CBS_NONE;
		float topBW = 1;
		value = define.getValue(i, j, (short) 4407);
		if (value instanceof Integer){
			topBS = (Integer) value;
		}
		
		value = define.getValue(i, j, (short) 4408);
		if (value instanceof Float){
			topBW = ((Float) value).floatValue();
		}
		
		value = define.getValue(i, j, (short) 4409);
		Integer topBC = (value instanceof Integer) ? (Integer) value : null;
		
		Integer rightBS = CellPropertyDefine.CBS_NONE;
		float rightBW = 1;
		value = define.getValue(i, j, (short) 4404);
		if (value instanceof Integer){
			rightBS = (Integer) value;
		}
		
		value = define.getValue(i, j, (short) 4405);
		if (value instanceof Float){
			rightBW = ((Float) value).floatValue();
		}
		
		value = define.getValue(i, j, (short) 4406);
		Integer rightBC = (value instanceof Integer) ? (Integer) value : null;
		
		// A side without its own colour keeps the colour already in style.
		style = style.deriveBorder(
			createStyleBoderLine(topBW, topBS),
			((topBC instanceof Integer) ?  new Color(topBC.intValue()) : style.getBorderTopColor()),   // top line
			createStyleBoderLine(bottomBW, bottomBS),
			((bottomBC instanceof Integer) ? new Color(bottomBC.intValue()) : style.getBorderBottomColor()),   // bottom line
			createStyleBoderLine(leftBW, leftBS),
			((leftBC instanceof Integer) ? new Color(leftBC.intValue()) : style.getBorderLeftColor()),   // left line
			createStyleBoderLine(rightBW, rightBS),
			((rightBC instanceof Integer) ? new Color(rightBC.intValue()) : style.getBorderRightColor())); // right line

		// Process alignment
		value = define.getValue(i, j, (short) 4201);
		// Values that match none of the three constants leave the horizontal alignment unchanged;
		// the same holds for the vertical alignment below.
		if(value instanceof Integer){
			Integer align = (Integer) value;
			
			if (align == CellPropertyDefine.CA_CENTER){
				style = style.deriveHorizontalAlignment(SwingConstants.CENTER);
			} else if (align == CellPropertyDefine.CA_LEFT){
				style = style.deriveHorizontalAlignment(SwingConstants.LEFT);
			} else if (align == CellPropertyDefine.CA_RIGHT){
				style = style.deriveHorizontalAlignment(SwingConstants.RIGHT);
			}
		}

		value = define.getValue(i, j, (short) 4202);
		if(value instanceof Integer){
			Integer valign = (Integer) value;
			
			if (valign == CellPropertyDefine.CVA_BOTTOM){
				style = style.deriveVerticalAlignment(SwingConstants.BOTTOM);
			} else if (valign == CellPropertyDefine.CVA_MIDDLE){
				style = style.deriveVerticalAlignment(SwingConstants.CENTER);
			} else if (valign == CellPropertyDefine.CVA_TOP){
				style = style.deriveVerticalAlignment(SwingConstants.TOP);
			}
		}
		
		// Process background color
		value = define.getValue(i, j, (short) 4413);			
		// Color.WHITE.getRGB() is -1 (opaque white), so only that exact integer skips the
		// background and leaves the default.
		if((value instanceof Integer) && (((Integer)value).intValue()!=Color.WHITE.getRGB()))
			style = style.deriveBackground(
					ColorBackground.getInstance(
						new Color(((Integer)value).intValue())));
     
		return style;
	} 
	
	/**
	 * 根据润乾报表样式返回FR的样式。
	 * @param lineWidth 线的宽度
	 * @param lineStyle 线的样式
	 * @return FR样式对象
	 */
	private int createStyleBoderLine(float lineWidth, Integer lineStyle){
		// Widths fall into bands: up to 0 gives 0; above 0 up to 1 gives the thin value; above 1
		// up to 2 gives a second value; above 2 gives 5. A solid border of width 1.5 gives 2, a
		// dotted border of width 2 gives 12, and a dashed border of width 0.5 gives 3.
		int returnLS = 0; // default line style
		// lineStyle must not be null; createStyleFromCell always passes at least CBS_NONE.
		if (CellPropertyDefine.CBS_NONE.intValue () == lineStyle.intValue ()){
			returnLS = 0;

		} else if (CellPropertyDefine.CBS_SOLID.intValue () == lineStyle.intValue ()){
			returnLS = 1; // solid line, 1-pixel line

			if (lineWidth <= 0){
				returnLS = 0;
			} else if (lineWidth > 0 && lineWidth <= 1){
				returnLS = 1;
			} else if (lineWidth > 1 && lineWidth <= 2){
				returnLS = 2;
			} else{
				returnLS = 5;
			}
		} else if (CellPropertyDefine.CBS_DOTTED.intValue () == lineStyle.intValue ()){
			returnLS = 7;
			
			if (lineWidth <= 0){
				returnLS = 0;
			} else if (lineWidth > 0 && lineWidth <= 1){
				returnLS = 7;
			} else if (lineWidth > 1 && lineWidth <= 2){
				returnLS = 12;
			} else{
				returnLS = 5;
			}
			
		} else if (CellPropertyDefine.CBS_DASHED.intValue () == lineStyle.intValue ()){
			returnLS = 3;
			
			if (lineWidth <= 0){
				returnLS = 0;
			} else if (lineWidth > 0 && lineWidth <= 1){
				returnLS = 3;
			} else if (lineWidth > 1 && lineWidth <= 2){
				returnLS = 8;
			} else{
				returnLS = 5;
			}
		} else if (CellPropertyDefine.CBS_DOUBLE.intValue () == lineStyle.intValue ()){
			// Double borders give 6 whatever their width; an unrecognised style keeps 0.
			returnLS = 6;
		}
	  	
		return returnLS;
	}

	
	/**
	 * 判断是否是润乾报表的公式查询。（如果单元格对象通过类似“名字.列名”查询数据库也被视为公式）
	 * @param text 待检查的公式
	 * @return 如果是公式返回true，否则返回false
	 */
	private boolean isFormula(String text){
		// A name followed by a dot counts anywhere in the text, even at the end of a longer word:
		// with the name ds, "myds.x" matches. With no names collected, every expression is a
		// formula.
		int length = tableDataNameList.size();
		
		for(int i=0; i<length;i++){
			String value = (String)tableDataNameList.get(i);
			
			if(debug) 
				System.out.println("Judging formula " + text + " with name "+ value + " of length " + value.length());
			
			if (text.indexOf(value + ".") != -1){
				if(debug) System.out.println(text + " is not a formula but a dataset quiry.");
				return false;
			}
		}
		if(debug) System.out.println(text + " is a formula.");
		return true;
	}
	
	/**
	 * 测试dataset的导入情况
	 */
	private void testEmbeddedTableData(EmbeddedTableData td) {
		// Prints each row as values each followed by a comma; a row holding a and b prints "row 0:
		// a, b, ".
		System.out.println("Testing embedded table data: ");
		
		int testRow = td.getRowCount();
		int testCol = td.getColumnCount();
		
		for(int x = 0; x < testRow; x++){
			System.out.print("row " + x + ": ");
			for(int y = 0; y < testCol; y++){
				System.out.print(td.getValueAt(x, y) + ", ");
			}
			System.out.println("");
		}
	}

	/**
	 * 针对RAQ报表内部的数据集，将其导入到FR的WorkSheet中
	 */
	private void convertBuildInData(DataSetConfig dsc, EmbeddedTableData td) {
		// The SQL text is cut at fixed offsets. Each part starts one character after its key, the
		// first two parts end two characters before the next key, and the last part ends one
		// character before the end. For types="A" data="B" names="C" the keys sit at 0, 10 and 19,
		// giving A, B and C. All three keys must be present in this order, or substring throws.
		String sql = dsc.getSQL ();
		int transPoint1 = sql.indexOf ("types=");
		int transPoint2 = sql.indexOf ("data=");
		int transPoint3 = sql.indexOf ("names=");
		
		String typeStringList = sql.substring (transPoint1 + (new String ("types=")).length () + 1, transPoint2 - 2);
		String dataStringList = sql.substring (transPoint2 + (new String ("data=")).length () + 1, transPoint3 - 2);
		String nameStringList = sql.substring (transPoint3 + (new String ("names=")).length () + 1, sql.length () - 1);
		
		if (debug){
			System.out.println ("SQL type string: " + typeStringList);
			System.out.println ("SQL data string: " + dataStringList);
			System.out.println ("SQL name string: " + nameStringList);
		}

		// The separators are the two-character texts backslash-t and backslash-n, not tab and
		// newline characters. typeList must have at least as many entries as nameList.
		String[] nameList = splitString (nameStringList, "\\t");
		String[] typeList = splitString (typeStringList, "\\t");
		for (int i = 0; i < nameList.length; i ++){
			if (debug){
				System.out.println ("Add column with name " + nameList[i] + " of type " + typeList[i]);
			}
			// Both branches add a String column, so every column is String whatever its type entry
			// says.
			if (typeList[i].equals (new String ("19"))){
				td.addColumn (nameList[i], classForName ("java.lang.String"));
			} else {
				td.addColumn (nameList[i], classForName ("java.lang.String"));
			}
		}
		
		// These two lines print to standard error whether or not debug is on.
		System.err.println("oldData=" + dataStringList);
		
		// Removes every backslash followed by a double quote before the rows are split.
		String dataStringListTemp = replaceAllString(dataStringList, "\\\"", "");
		System.err.println("newData=" + dataStringListTemp);
		
		String[] dataList = splitString (dataStringListTemp, "\\n");
		
		if (debug){
			System.out.println ("Rows of the dataset after spliting: ");
			for (int i = 0; i < dataList.length; i ++){
				System.out.println (i + ": " + dataList[i]);
			}
		}
		
		for (int x = 0; x < dataList.length; x ++){
			// Each row is split on backslash-t and stored as a list of strings; the number of
			// cells is not checked against the number of columns.
			String[] dataRow = splitString (dataList[x], "\\t");
			ArrayList data = new ArrayList();
			data.clear();
			for(int y = 0; y < dataRow.length; y ++){
				if(debug)
					System.out.println("(" + x + ", " + y + "): " + dataRow[y]);
				data.add(dataRow[y]);
			}
			td.addRow (data);
		}
		
		if(debug){
			// log what's in td when everything is done
			testEmbeddedTableData(td);
		}
		
		// Note here dsc must NOT be null object
		if (dsc == null){
			return;
		}
	}

	
	/**
	 * 由于RAQ即使是formula，如果不是正常的人眼看过去按照逻辑来走的话，也并不是像我们想象的
	 * “={XX sheet.num}”，而是相当于多了一些回车符或者空格。并且是放在公式开头的。我们的目标
	 * 是将开头的空格去掉。
	 * @param str 待处理的字符串
	 * @return 去掉开头空格后的字符串
	 */
	private String delExpPreSpace(String str){
		// start switches to 1 at the first character that is not a space and never switches back,
		// so only leading space characters are dropped and tabs or line breaks stay. "  =A1 "
		// becomes "=A1 ", and a string of only spaces becomes empty.
		int start = 0;
		StringBuffer sb = new StringBuffer();

		if(debug)
          System.out.println("Parameter obtained:\" " + str + "\"" + ", initial buffer is\"" + sb + "\"" + ", note that ascii code of space is " + 32 + "");

		for (int i=0; i<str.length(); i ++){
			if(debug)
			  System.out.println("Current char is " + str.charAt(i) + " of ascii code " + (int)str.charAt(i));
			  
			if (start == 0){
				if (str.charAt(i) != ' ') {
					start = 1;
				}
			}
			if (start == 1){
			    sb.append (str.charAt (i));
			}
		}
       
		return new String (sb);
	}
	
	
	/**
	 * @see splitString(String str, String strSplit)
	 */
	public static String[] splitString(String str, char splitKey){
		// The char becomes a one-character String separator.
		return splitString(str, splitKey + "");
	}
   
	
	/**
	 * parse long string to String array with splitKey
	 */
	public static String[] splitString(String str, String splitKey){
		int i = 0;
		List list = null;
		String newStr = null;
		String[] returnStr = null;
		// Null or empty input gives a zero-length array rather than one empty element.
		if (str == null || str.length()==0) {
			return new String[0];
		} else {
			list = new ArrayList();
		}
		newStr = str;
		i = newStr.indexOf(splitKey);
		// Pieces between separators are kept, including empty ones: with separator ",", the text
		// "a,,b," gives a, an empty piece, b and another empty piece.
		while (i >= 0) {
          list.add(newStr.substring(0, i));
          newStr = newStr.substring(i+splitKey.length());
          i = newStr.indexOf(splitKey);
       }
	   
	   list.add(newStr);
       returnStr = new String[list.size()];
       list.toArray(returnStr);
       return returnStr;
	}
   

	/**
	 * 用另外一个字符串替换所有某个特定的字符串。
	 * @param str 原始的字符串
	 * @param s 要替换的特定字符串
	 * @param newS 用于替换的新的字符串
	 * @return 针对原来字符串替换后的新字符串对象
	 */
    public static String replaceAllString(String str, String s, String newS){
		// A negative limit selects the replace-all branch of the four-argument version.
		return replaceAllString(str, s, newS, -1);
    }

	
	/**
	 * 用另外一个字符串替换某个特定字符串，替换的范围由替换次数决定。
	 * @param str 原始的字符串
	 * @param s 要替换的特定字符串
	 * @param newS 用于替换的新的字符串
	 * @param times 要替换的次数限制
	 * @return 针对原来字符串替换后的新字符串对象
	 */
	public static String replaceAllString(String str, String s, String newS, int times){
	 	int i = 0;
	 	int j = 0;
	 	StringBuffer tempResult = null;
	 	
	 	// Null or empty str is returned unchanged.
	 	if(str == null || str.length() <= 0)
	 		return str;
	   
	 	tempResult = new StringBuffer();
	 	i = str.indexOf(s);
	 	
	 	// With times of zero or more, only the occurrence numbered times (counting from 1) is
	 	// replaced and every other occurrence is copied back. So replaceAllString("x-y-z", "-",
	 	// "+", 2) gives "x-y+z", and times 0 replaces nothing.
	 	if(times < 0){
	 		while (i >= 0){
	    		tempResult.append(str.substring(0, i));
	    		tempResult.append(newS);
	    		str = str.substring(i + s.length());
	    		i = str.indexOf(s);
	    	}
	   		tempResult.append(str);
	   		
	   	}else{
			while (i >= 0){
	    		j ++;
	    		tempResult.append(str.substring(0, i));
	    		if(j == times){
	     			tempResult.append(newS);
	     			
	    		}else{
	     			tempResult.append(s);
	    		}
	    		str = str.substring(i + s.length());
	    		i = str.indexOf(s);
	    	}
	   		tempResult.append(str);
	  	}
	   
	  return tempResult.toString();
	}
   

	/**
	 * Performs the same replace-all on a StringBuffer and returns a new buffer, or the argument
	 * itself when it is null or empty.
	 */
	public static StringBuffer replaceAllStringBuffer(StringBuffer str, String s, String newS){
		int i = 0;
		String temStr = null;
		StringBuffer tempResult = null;
	   
	 	if(str == null || str.length() <= 0)
	 		return str;
		temStr = str.toString();
		tempResult = new StringBuffer();
		i = temStr.indexOf(s);
		while (i >= 0){
	    	tempResult.append(temStr.substring(0, i));
	    	tempResult.append(newS);
	    	temStr = temStr.substring(i+s.length());
	    	i = temStr.indexOf(s);
	    }
	    tempResult.append(temStr);
	    return tempResult;
	}
   

	/**
	 * A missing class is rethrown as NoClassDefFoundError, an Error, so callers need no
	 * checked-exception handling.
	 */
	static Class classForName(String c) {
        try {
            return java.lang.Class.forName(c);
        } catch (ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
   
}
