/*
 * A Swing pane for building formulas, made of a variables tree, a functions tree and a grid of
 * operator buttons. All three send text to the abstract applyText hook that subclasses implement.
 * populate must run before the trees hold real content. It clears both tree roots and rebuilds the
 * variable nodes from the report, its formula parameters, the server's global parameters and an
 * optional column list. At the same time it registers each variable name with the pane's
 * Calculator. One mouse listener and one renderer are shared by both trees; their nodes carry
 * either TextUserObject (inserted text plus shown text) or TextFolderUserObject (label plus icon).
 */
package com.fr.design.gui2.core;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GraphHelper;
import com.fr.cell.core.LayoutFactory;
import com.fr.dialog.core.BasePane;
import com.fr.report.Report;
import com.fr.report.core.ColumnNameClass;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.web.config.ServerConfigManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * 公式界面
 */
public abstract class FormulaDefinePane extends BasePane {

	/**
	 * Only double (or more) clicks act, and they use the tree's current selection rather than the
	 * clicked point. Text is inserted only when the selected node holds a TextUserObject, so
	 * folder nodes and clicks with no selection do nothing.
	 */
	private MouseListener applyTextMouseListener = new MouseAdapter() {
		public void mouseClicked(MouseEvent evt) {
			if (evt.getClickCount() >= 2) {
				Object source = evt.getSource();
				if (source instanceof JTree) {
					JTree tree = (JTree) source;
					TreePath selectPath = tree.getSelectionPath();
					if (selectPath != null) {
						// The cast relies on every node being a DefaultMutableTreeNode, as
						// populate builds them.
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectPath.getLastPathComponent();
						Object userObject = node.getUserObject();

						if (userObject != null && userObject instanceof TextUserObject) {
							applyText(((TextUserObject) userObject).getText());
						}
					}
				}
			}
		}
	};

	/**
	 * The super call sets the default colours and selection state before the text and icon are
	 * replaced. A TextUserObject leaf shows its display text with no icon, for example "abs(x)"
	 * while a double-click inserts "abs()". A folder with children appends its child count, for
	 * example "Math - [23]". Any other user object keeps the default rendering.
	 */
	private DefaultTreeCellRenderer applyTreeCellRenderer = new DefaultTreeCellRenderer() {
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Object userObject = node.getUserObject();
			if (userObject instanceof TextUserObject) {
				setIcon(null);
				TextUserObject textObject = (TextUserObject) userObject;
				setText(textObject.getDisplayText());
			} else if (userObject instanceof TextFolderUserObject) {
				TextFolderUserObject textFolderObject = (TextFolderUserObject) userObject;
				if (leaf) {
					setText(textFolderObject.getText());
				} else {
					setText(new StringBuffer().append(textFolderObject.getText()).append(" - [").append(node.getChildCount()).append("]").toString());
				}
				setIcon(textFolderObject.getIcon());
			}

			return this;
		}
	};

	/**
	 * The listener and renderer fields are already set here, because field initializers run before
	 * the constructor body. A subclass override of initComponents runs before the subclass's own
	 * field initializers.
	 */
	public FormulaDefinePane() {
		initComponents();
	}

	protected void initComponents() {
		// Variables and functions share the centre in a 1x2 grid, and the operator panel sits to
		// the east.
		this.setLayout(new BorderLayout(2, 0));
		this.setPreferredSize(new Dimension(200, 200));

		JPanel variableAndFunctionPane = new JPanel();
		this.add(variableAndFunctionPane, BorderLayout.CENTER);
		variableAndFunctionPane.setLayout(new GridLayout(1, 2, 2, 0));

		JPanel variablePane = new JPanel();
		variableAndFunctionPane.add(variablePane);
		variablePane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Variables")));
		variablePane.setLayout(LayoutFactory.createBorderLayout());

		// Until populate runs, the no-argument JTree shows its built-in sample nodes under the
		// hidden root.
		variablesTree = new JTree();
		variablePane.add(new JScrollPane(variablesTree), BorderLayout.CENTER);

		variablesTree.setRootVisible(false);
		variablesTree.setShowsRootHandles(true);
		variablesTree.addMouseListener(applyTextMouseListener);
		variablesTree.setCellRenderer(applyTreeCellRenderer);

		JPanel functionPane = new JPanel();
		variableAndFunctionPane.add(functionPane);
		functionPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("FormulaD-Functions")));
		functionPane.setLayout(LayoutFactory.createBorderLayout());

		functionsTree = new JTree();
		functionPane.add(new JScrollPane(functionsTree), BorderLayout.CENTER);

		functionsTree.setRootVisible(false);
		functionsTree.setShowsRootHandles(true);
		functionsTree.addMouseListener(applyTextMouseListener);
		functionsTree.setCellRenderer(applyTreeCellRenderer);

		JPanel operatePane = new JPanel();
		this.add(operatePane, BorderLayout.EAST);
		operatePane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("FormulaD-Operations")));
		operatePane.setLayout(LayoutFactory.createBorderLayout());

		JPanel panel = new JPanel();
		operatePane.add(panel, BorderLayout.NORTH);
		panel.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		// 加一堆按钮
		JPanel horizontalPane = null;
		// A new row starts every four operators. The 14 operators give rows starting at indices 0,
		// 4, 8 and 12, and the last row holds only "||" and "!".
		for (int i = 0; i < operateTextArray.length; i++) {
			if (i % 4 == 0) {
				horizontalPane = new JPanel();
				panel.add(horizontalPane);
				horizontalPane.setLayout(new FlowLayout(FlowLayout.CENTER));
			}

			if (horizontalPane != null) {
				horizontalPane.add(new OperateButton(this, operateTextArray[i]));
			}
		}
	}

	/**
	 * 返回公式计算器
	 *
	 * @return 公式计算器
	 */
	public Calculator getCalculator() {
		// The calculator holds the variables that populate registered.
		return calculator;
	}

	/**
	 * 更新
	 *
	 * @param report 当前选择的报表
	 */
	public void populate(Report report) {
		// Same as the two-argument form with no column list, so no column folder is built.
		populate(report, null);
	}
	
	/**
	 * 更新
	 *
	 * @param report 当前选择的报表
	 * @param nameClassArray 数据列
	 */
	public void populate(Report report, List nameClassArray) {
		// 先设变量
		DefaultTreeModel variablesTreeModel = (DefaultTreeModel) variablesTree.getModel();
		DefaultMutableTreeNode variablesRootNode = ((DefaultMutableTreeNode) variablesTreeModel.getRoot());

		// Clearing the root keeps repeated populate calls from piling up nodes from earlier
		// reports.
		variablesRootNode.removeAllChildren();

		DefaultMutableTreeNode varRoot = new DefaultMutableTreeNode(new TextFolderUserObject(Inter.getLocText("Variables"), BaseUtils.readIcon("/com/fr/design/images/dialog/variable.png")));
		variablesRootNode.add(varRoot);

		// curReport is always listed, even when the report has no parameters.
		DefaultMutableTreeNode curReportNode = new DefaultMutableTreeNode(new TextUserObject("curReport"));
		varRoot.add(curReportNode);

		try {
			this.calculator.setCurrentReport((Report) report.clone());
		} catch (Exception e) {
			FRCoreContext.log(e);
		}

		// Parameters become a folder beside varRoot, not inside it, and the folder appears only
		// when there is at least one parameter. Each name gets a "$" prefix, so parameter "year"
		// becomes "$year". The name is set in the calculator with its current value, and a failure
		// for one parameter is logged without stopping the loop.
		Parameter[] parameterArray = report.getFormulaParameters();
		if (parameterArray != null && parameterArray.length > 0) {
			DefaultMutableTreeNode paraRoot = new DefaultMutableTreeNode(new TextFolderUserObject(Inter.getLocText("Parameter"), BaseUtils.readIcon("/com/fr/design/images/dialog/parameter.gif")));
			variablesRootNode.add(paraRoot);
			for (int i = 0; i < parameterArray.length; i++) {
				String parameter = new StringBuffer().append("$").append(parameterArray[i].getName()).toString();
				paraRoot.add(new DefaultMutableTreeNode(new TextUserObject(parameter)));
				try {
					this.calculator.set(parameter, parameterArray[i].getValue());
				} catch (Exception e) {
					FRCoreContext.log(e);
				}
			}
		}

		// Global parameters are read from a new ServerConfigManager on each call and use the same
		// "$" prefix. Every list element is cast to Parameter.
		List globeParameters = new ServerConfigManager().getGlobeParameters();

		// globe
		if (globeParameters != null && globeParameters.size() > 0) {
			DefaultMutableTreeNode globeRoot = new DefaultMutableTreeNode(new TextFolderUserObject(Inter.getLocText("Utils-Global_Parameters"), BaseUtils.readIcon("/com/fr/design/images/dialog/parameter.gif")));
			variablesRootNode.add(globeRoot);
			for (int i = 0; i < globeParameters.size(); i++) {
				String globeParameter = new StringBuffer().append("$").append(((Parameter) globeParameters.get(i)).getName()).toString();
				globeRoot.add(new DefaultMutableTreeNode(new TextUserObject(globeParameter)));
				try {
					this.calculator.set(globeParameter, ((Parameter) globeParameters.get(i)).getValue());
				} catch (Exception e) {
					FRCoreContext.log(e);
				}
			}
		}

		if (nameClassArray != null && nameClassArray.size() > 0) {
			DefaultMutableTreeNode tableDataRoot = new DefaultMutableTreeNode(new TextFolderUserObject(Inter.getLocText("Group"), BaseUtils.readIcon("/com/fr/design/images/dialog/table.png")));
			variablesRootNode.add(tableDataRoot);

			for (int i = 0; i < nameClassArray.size(); i++) {
				ColumnNameClass nameClass = (ColumnNameClass) nameClassArray.get(i);
				tableDataRoot.add(new DefaultMutableTreeNode(new TextUserObject(nameClass.getColumnName())));
				try {
					// Each Class object is loaded once through classForName and then cached in its
					// static field for later comparisons.
					if (nameClass.getColumnClass().equals(byteClass == null ? (byteClass = classForName("java.lang.Byte")) : byteClass)) {
						calculator.set(nameClass.getColumnName(), new Byte((byte) 0));
					} else if (nameClass.getColumnClass().equals(doubleClass == null ? (doubleClass = classForName("java.lang.Double")) : doubleClass)) {
						calculator.set(nameClass.getColumnName(), new Double(0.0));
					} else if (nameClass.getColumnClass().equals(floatClass == null ? (floatClass = classForName("java.lang.Float")) : floatClass)) {
						calculator.set(nameClass.getColumnName(), new Float((float) 0.0));
					} else if (nameClass.getColumnClass().equals(integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass)) {
						calculator.set(nameClass.getColumnName(), new Integer(0));
					} else if (nameClass.getColumnClass().equals(longClass == null ? (longClass = classForName("java.lang.Long")) : longClass)) {
						calculator.set(nameClass.getColumnName(), new Long(0));
					} else if (nameClass.getColumnClass().equals(shortClass == null ? (shortClass = classForName("java.lang.Short")) : shortClass)) {
						calculator.set(nameClass.getColumnName(), new Short((short) 0));
					} else if (nameClass.getColumnClass().equals(bigDecimalClass == null ? (bigDecimalClass = classForName("java.math.BigDecimal")) : bigDecimalClass)) {
						calculator.set(nameClass.getColumnName(), new BigDecimal(0.0));
					} else if (nameClass.getColumnClass().equals(bigIntegerClass == null ? (bigIntegerClass = classForName("java.math.BigInteger")) : bigIntegerClass)) {
						calculator.set(nameClass.getColumnName(), new BigInteger("100"));
					} else {
						calculator.set(nameClass.getColumnName(), nameClass.getColumnClass().newInstance());
					}
				} catch (Exception e) {
					FRCoreContext.log(e);
				}
			}
		}

		// The nodes were changed directly, so reload is needed for the view to see the new
		// structure. getRowCount grows as rows expand, so the loop also reaches rows revealed by
		// earlier expansions.
		variablesTreeModel.reload();
		//展开所有结点.
		for (int i = 0; i < variablesTree.getRowCount(); i++) {
			variablesTree.expandRow(i);
		}

		DefaultTreeModel functionsTreeModel = (DefaultTreeModel) functionsTree.getModel();
		DefaultMutableTreeNode functionsRootNode = ((DefaultMutableTreeNode) functionsTreeModel.getRoot());

		// The functions tree is rebuilt on every call from the same three static tables, each
		// shown under the same function icon.
		functionsRootNode.removeAllChildren();

		addFunctionNode(functionsRootNode, "Math", BaseUtils.readIcon("/com/fr/design/images/dialog/function.gif"), mathTextArray);
		addFunctionNode(functionsRootNode, "String", BaseUtils.readIcon("/com/fr/design/images/dialog/function.gif"), stringTextArray);
		addFunctionNode(functionsRootNode, "Date", BaseUtils.readIcon("/com/fr/design/images/dialog/function.gif"), dateTextArray);
		functionsTreeModel.reload(functionsRootNode);
	}

	/**
	 * Receives the text to insert from both trees' double-clicks and from the operator buttons.
	 */
	protected abstract void applyText(String text);

	/**
	 * Each pair must have at least two elements: [0] is the inserted text and [1] is the shown
	 * label. For example, {"atan2()", "atan2(x1, x2)"} shows the signature but inserts "atan2()".
	 */
	private void addFunctionNode(DefaultMutableTreeNode functionsRootNode, String functionName, Icon icon, String[][] functionArray) {
		DefaultMutableTreeNode functionRoot = new DefaultMutableTreeNode(new TextFolderUserObject(functionName, icon));
		functionsRootNode.add(functionRoot);
		for (int i = 0; i < functionArray.length; i++) {
			String[] functionTextPair = functionArray[i];
			functionRoot.add(new DefaultMutableTreeNode(new TextUserObject(functionTextPair[0], functionTextPair[1])));
		}
	}

	/**
	 * A missing class is rethrown as NoClassDefFoundError, an Error. The catch (Exception) blocks
	 * in populate therefore do not catch it.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	/**
	 * An inner class, so each instance is tied to a pane. The one-argument constructor uses the
	 * same string both to insert and to show.
	 */
	class TextUserObject {

		private String text;
		private String displayText;

		public TextUserObject(String text) {
			this(text, text);
		}

		public TextUserObject(String text, String displayText) {
			this.text = text;
			this.displayText = displayText;
		}

		public String getText() {
			return text;
		}

		public String getDisplayText() {
			return displayText;
		}
	}

	class TextFolderUserObject {
		private String text;
		private Icon icon;

		public TextFolderUserObject(String text, Icon icon) {
			this.text = text;
			this.icon = icon;
		}

		public String getText() {
			return text;
		}

		public Icon getIcon() {
			return icon;
		}
	}

	/**
	 * The button is built with no label and paints its operator itself, at a fixed 28x28 preferred
	 * size. Clicking it passes the operator to the owning pane's applyText.
	 */
	static class OperateButton extends JButton implements ActionListener {

		private String text;
		private final FormulaDefinePane pane;

		public OperateButton(FormulaDefinePane pane, String text) {
			super();
			this.pane = pane;
			this.text = "";
			this.text = text;
			this.addActionListener(this);
		}

		public Dimension getPreferredSize() {
			return new Dimension(28, 28);
		}

		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			Dimension size = this.getSize();
			FontMetrics fontMetrics = GraphHelper.getFontMetrics(g.getFont());
			// x centres the string's width. y places the baseline so the text box is vertically
			// centred: with height 28, font height 16 and ascent 12, y = 6 + 12 = 18.
			GraphHelper.drawString(g, text, (size.getWidth() - fontMetrics.stringWidth(text)) / 2, (size.height - fontMetrics.getHeight()) / 2 + fontMetrics.getAscent());
		}

		public void actionPerformed(ActionEvent evt) {
			pane.applyText(text);
		}

	}

	/**
	 * One calculator per pane. populate only adds or overwrites names in it.
	 */
	private Calculator calculator = new Calculator();

	/**
	 * Each row is {inserted text, shown label}. Repeated inserted text in these tables, such as
	 * the two "indexOf()" rows, gives leaves that insert the same text but show different
	 * signatures.
	 */
	static String[][] mathTextArray = {
			{"abs()", "abs(x)"},
			{"acos()", "acos(x)"},
			{"asin()", "asin(x)"},
			{"atan()", "atan(x)"},
			{"atan2()", "atan2(x1, x2)"},
			{"ceil()", "ceil(x)"},
			{"cos()", "cos(x)"},
			{"exp()", "exp(x)"},
			{"floor()", "floor(x)"},
			{"log()", "log(x)"},
			{"max()", "max(x1, x2)"},
			{"min()", "min(x1, x2)"},
			{"pow()", "pow(x1, x2)"},
			{"random()", "random()"},
			{"rint()", "rint(x)"},
			{"round()", "round(x)"},
			{"sin()", "sin(x)"},
			{"sqrt()", "sqrt(x)"},
			{"tan()", "tan(x)"},
			{"toDegrees()", "toDegrees(x)"},
			{"toRadians()", "toRadians(x)"},
			{"truncate()", "truncate(x)"},
			{"IEEEremainder()", "IEEEremainder(x1, x2)"},
	};

	/**Const String Values*/
	static String[][] stringTextArray = {
			{"charAt()", "char charAt(int index)"},
			{"compareTo()", "int compareTo(String anotherString)"},
			{"compareToIgnoreCase()", "int compareToIgnoreCase(String anotherString)"},
			{"concat()", "String concat(String str)"},
			{"endsWith()", "boolean endsWith(String suffix)"},
			{"equals()", "boolean equals(Object)"},
			{"equalsIgnoreCase()", "boolean equalsIgnoreCase(String anotherString)"},
			{"indexOf()", "int indexOf(int ch)"},
			{"indexOf()", "int indexOf(String str)"},
			{"lastIndexOf()", "int lastIndexOf(int ch)"},
			{"lastIndexOf()", "int lastIndexOf(String str)"},
			{"length()", "int length()"},
			{"matches()", "boolean matches(String regex)"},
			{"replace()", " String replace(char oldChar, char newChar)"},
			{"replaceAllString()", "String replaceAllString(String regex, String replacement)"},
			{"replaceFirst()", "String replaceFirst(String regex, String replacement)"},
			{"splitString()", "String[] splitString(String regex)"},
			{"splitString()", "String[] splitString(String regex, int limit)"},
			{"startsWith()", "boolean startsWith(String prefix)"},
			{"startsWith()", "boolean startsWith(String prefix, int toffset)"},
			{"substring()", "String substring(int beginIndex)"},
			{"substring()", "String substring(int beginIndex, int endIndex)"},
			{"toLowerCase()", "String toLowerCase()"},
			{"toUpperCase()", "String toUpperCase()"},
			{"trim()", "String trim()"},
	};

	/**  Date const*/
	static String[][] dateTextArray = {
			{"after()", "boolean after(Date when)"},
			{"before()", "boolean before(Date when)"},
			{"compareTo()", "int compareTo(Date anotherDate)"},
			{"equals()", "boolean equals(Object obj)"},
			{"getYear()", "int getYear()"},
			{"getMonth()", "int getMonth()"},
			{"getDate()", "int getDate()"},
			{"getDay()", "int getDay()"},
			{"getHours()", "int getHours()"},
			{"getMinutes()", "int getMinutes()"},
			{"getSeconds()", "int getSeconds()"},
			{"getTimezoneOffset()", "int getTimezoneOffset()"},
			{"toGMTString()", "String toGMTString()"},
			{"toLocaleString()", "String toLocaleString()"},
	};

	/**
	 * These symbols serve both as the button faces and as the inserted text.
	 */
	static String[] operateTextArray = {"+", "-", "*", "/", "%", "!=", "==", "<", "<=", ">", ">=", "&&", "||", "!"};

	/**
	 * Assigned in initComponents, which populate depends on having run first.
	 */
	private JTree variablesTree;
	private JTree functionsTree;

	/**
	 * Class caches used by populate. They stay null until a column list reaches the matching
	 * comparison.
	 */
	static Class byteClass;
	static Class doubleClass;
	static Class floatClass;
	static Class integerClass;
	static Class longClass;
	static Class shortClass;
	static Class bigDecimalClass;
	static Class bigIntegerClass;
}
