/*
 * Holds one validation rule: a comparison expression, the message to show when it fails, a type of
 * SUCCESS, ERROR or WARNING, and slots where callers store the evaluated result, the result of
 * each side and the cells each side depends on. setExpression splits the expression at its first
 * recognised comparison operator into left and right parts. Everything else is plain storage apart
 * from getSheetColumnRows, which merges both sides' cells, and toString, which formats the rule
 * for display.
 */
package com.fr.report.write;

import com.fr.base.Inter;
import com.fr.base.SheetColumnRow;
import com.fr.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ValueVerifier implements Cloneable, Serializable {
	
	/**
	 * Type codes used by getType and setType; toString labels each one and prints the message only
	 * for ERROR and WARNING.
	 */
	public static final int SUCCESS = 0;
	public static final int ERROR = 1;
	public static final int WARNING = 2;
	
	// 表达式.
	private String expression = "";
	private String leftExpression = null;
	private String rightExpression = null;
	// 类型：成功/错误/警告.
	private int type = ERROR;	
	private String message = "";
	private Object result;
	private Object leftResult;
	private Object rightResult;
	
	private SheetColumnRow[] leftSheetColumnRows;
	private SheetColumnRow[] rightSheetColumnRows;
	
	/**
	 * A verifier made with no arguments has an empty expression and message, no left or right
	 * parts, and type ERROR.
	 */
	public ValueVerifier() {
	}
	
	/**
	 * 构造函数
	 * @param expression String 验证的表达式
	 * @param message String 验证错误时提示的信息
	 */
	public ValueVerifier(String expression, String message) {
		// Going through setExpression rather than assigning the field means the left and right
		// parts are split out at construction.
		setExpression(expression);
		setMessage(message);
	}
	
	/**
	 * 获取表达式.
	 * @return 验证的表达式.
	 */
	public String getExpression() {
		return this.expression;
	}
	
	/**
	 * 设置表达式.
	 * @param expression String
	 */
	public void setExpression(String expression) {		
		this.expression = expression;
		// 设置预判定的左右表达式.
		String[] split = new String[] {">=", "<=", "==", "!=", ">", "<", "="};
		// The two-character operators come before the single characters they contain, so an
		// expression like A1>=10 is split on >= and not on > or =. Only a split giving exactly two
		// parts is accepted, and if no operator gives one, the left and right expressions keep
		// their earlier values.
		String[] arr;
		for (int i = 0; i < split.length; i++) {
			if ((arr = Utils.splitString(this.expression, split[i])) != null
					&& arr.length == 2) {
				this.leftExpression = arr[0];
				this.rightExpression= arr[1];
				// "="统一作为"=="处理.
				if ("=".equals(split[i])) {
					// A single = is stored as ==, so A1=5 becomes the expression A1==5, rebuilt
					// from its two sides.
					this.expression = leftExpression + "==" + rightExpression;
				}
				break;
			}
		}
	}
	
	/**
	 * 获取验证类型.
	 * @return ValueVerifier的验证类型.
	 */
	public int getType() {
		return this.type;
	}
	
	/**
	 * 设置验证类型.
	 * @param type 验证类型(SUCCESS,ERROR,WARNING).
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * 获取验证信息.
	 * @return ValueVerifier的验证信息.
	 */
	public String getMessage() {
		return this.message;
	}
	
	/**
	 * 设置验证信息.
	 * @param msg 验证信息.
	 */
	public void setMessage(String msg) {
		this.message = msg;
	}

	/**
	 * @return Returns the leftExpression.
	 */
	public String getLeftExpression() {
		return leftExpression;
	}

	/**
	 * @param leftExpression The leftExpression to set.
	 */
	public void setLeftExpression(String leftExpression) {
		this.leftExpression = leftExpression;
	}

	/**
	 * @return Returns the rightExpression.
	 */
	public String getRightExpression() {
		return rightExpression;
	}

	/**
	 * @param rightExpression The rightExpression to set.
	 */
	public void setRightExpression(String rightExpression) {
		this.rightExpression = rightExpression;
	}
	
	/**
	 * 获取运行的结果
	 * @return 运行的结果
	 */
	public Object getResult() {
		return this.result;
	}
	
	/**
	 * 设置运行的结果
	 * @param result Object
	 */
	public void setResult(Object result) {
		this.result = result;
	}
	
	/**
	 * 获取左表达式的结果.
	 * @return 左表达式的结果.
	 */
	public Object getLeftResult() {
		return this.leftResult;
	}
	
	/**
	 * 设置左表达式的结果.
	 * @param leftResult 左表达式的结果.
	 */
	public void setLeftResult(Object leftResult) {
		this.leftResult = leftResult;
	}
	
	/**
	 * 获取右表达式的结果.
	 * @return 右表达式的结果.
	 */
	public Object getRightResult() {
		return this.rightResult;
	}
	
	/**
	 * 设置右表达式的结果.
	 * @param rightResult 右表达式的结果.
	 */
	public void setRightResult(Object rightResult) {
		this.rightResult = rightResult;
	}
	
	/**
	 * 依赖的左边单元格.
	 * @return SheetColumnRow[] 
	 */
	public SheetColumnRow[] getLeftSheetColumnRows() {
		return this.leftSheetColumnRows;
	}
	
	/**
	 * 左边单元格.
	 * @param scrs SheetColumnRow[] 
	 */
	public void setLeftSheetColumnRows(SheetColumnRow[] scrs) {
		this.leftSheetColumnRows = scrs;
	}
	
	/**
	 * 依赖的右边单元格.
	 * @return SheetColumnRow[] 
	 */
	public SheetColumnRow[] getRightSheetColumnRows() {
		return this.rightSheetColumnRows;
	}
	
	/**
	 * 右边单元格.
	 * @param scrs SheetColumnRow[] 
	 */
	public void setRightSheetColumnRows(SheetColumnRow[] scrs) {
		this.rightSheetColumnRows = scrs;
	}
	
	/**
	 * 所有依赖的单元格.
	 * @return SheetColumnRow[] 
	 */
	public SheetColumnRow[] getSheetColumnRows() {
		// Returns the left cells followed by the right ones in one new array; a null or empty side
		// adds nothing, so the result can be empty but is never null.
		List list = new ArrayList();
		SheetColumnRow[] scrs;
		if (((scrs = getLeftSheetColumnRows()) != null) && scrs.length > 0) {
			for (int i = 0; i < scrs.length; i++) {
				list.add(scrs[i]);
			}
		}
		if (((scrs = getRightSheetColumnRows()) != null) && scrs.length > 0) {
			for (int i = 0; i < scrs.length; i++) {
				list.add(scrs[i]);
			}
		}
		scrs = new SheetColumnRow[list.size()];
		list.toArray(scrs);
		return scrs;
	}
	
	/**
	 * 转化成字符串.
	 * @return 字符串表示
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		// A SUCCESS entry prints only its label and expression and returns early, while ERROR and
		// WARNING also print the message, giving "[label] Expression: A1>0  Message: text" with
		// localised words. A type outside the three constants gets an empty label but still shows
		// the message.
		if (getType() == ValueVerifier.SUCCESS) {
			sb.append(Inter.getLocText("Success"));
			sb.append("]");
			sb.append(" ");
			sb.append(Inter.getLocText("Expression"));
			sb.append(": ");
			sb.append(this.expression);
			return sb.toString();
		} else if (getType() == ValueVerifier.ERROR) {
			sb.append(Inter.getLocText("Error"));
		} else if (getType() == ValueVerifier.WARNING) {
			sb.append(Inter.getLocText("Warning"));
		}
		sb.append("]");
		sb.append(" ");
		sb.append(Inter.getLocText("Expression"));
		sb.append(": ");
		sb.append(this.expression);
		sb.append("  ");
		sb.append(Inter.getLocText("Message"));
		sb.append(": ");
		sb.append(this.message);
		
		return sb.toString();
	}
	
	/**
	 * 克隆.
	 * @return 克隆的对象
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		// The copy is shallow: it shares the result objects and the cell arrays with this
		// verifier.
		return super.clone();
	} 
}
