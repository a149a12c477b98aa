/*
 * Edits a shape float element in a dialog with two tabs, one for border and size and one for
 * background. populate and update move values between a FloatElement and the form in a fixed
 * order: the inherited method, then the shape pane, then the background pane. Both tab panes are
 * created only in initTabbedPane, so it must have run before either method is called, or their
 * fields are still null.
 */
package com.fr.design.gui2.core;

import com.fr.base.Inter;
import com.fr.base.Style;
import com.fr.base.core.BaseCoreConstants;
import com.fr.cell.core.DoubleDimension2D;
import com.fr.cell.core.JNumberField;
import com.fr.cell.core.LayoutFactory;
import com.fr.dialog.core.BackgroundPane;
import com.fr.dialog.core.BasePane;
import com.fr.dialog.core.ColorSelectionPane;
import com.fr.dialog.core.LineComboBox;
import com.fr.report.FloatElement;
import com.fr.report.painter.shape.ShapePainter;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class FormatShapeFloatElementDialog extends AbstractFormatFloatElementDialog {
	private ShapePane shapePane;
	private BackgroundPane backgroundPane;
	
	/**
	 * 根据父窗口的类型创建对话框
	 */
	public static FormatShapeFloatElementDialog showWindow(Window win){
		// Any owner that is not a Frame is cast to Dialog, so another Window kind throws
		// ClassCastException, and null is passed on as a null Dialog.
		if(win instanceof Frame)
			return new FormatShapeFloatElementDialog((Frame)win);
		else
			return new FormatShapeFloatElementDialog((Dialog)win);
	}
	
	/**
	 * 构造函数
	 * @param frame 父对话框
	 */
	private FormatShapeFloatElementDialog(Frame frame){
		super(frame);
		
		initComponents();
	}
	
	/**
	 * 构造函数
	 * @param dialog 父对话框
	 */
	private FormatShapeFloatElementDialog(Dialog dialog){
		super(dialog);
		
		initComponents();
	}
	
	/**
	 * 初始化对话框组件
	 */
	protected void initComponents(){
		super.initComponents();
		
		setTitle(Inter.getLocText("Shape"));
	}
	
	/**
	 * 往tabbedpane中添加需要显示的pane
	 */
	public void initTabbedPane(JTabbedPane tabbedPane){
		// Both panes are stored because populate and update reach them later; the order of addTab
		// is the order the tabs appear.
		shapePane = new ShapePane(this);
		backgroundPane = new BackgroundPane();
		
		tabbedPane.addTab(Inter.getLocText("Shape"), shapePane);
		tabbedPane.addTab(Inter.getLocText("Background"), backgroundPane);
	}
	
	/**
	 * 载入形状参数
	 * @param floatElement 形状参数
	 * @param shapePainter 形状
	 */
	public void populate(FloatElement floatElement, ShapePainter shapePainter){
		// A null element returns before either tab is filled.
		if(floatElement == null) return;
		
		super.populate(floatElement);
		shapePane.populate(floatElement);
		// The background tab is filled from the style's background alone; border and size come
		// from the shape pane.
		backgroundPane.populate(floatElement.getStyle().getBackground());
	}
	
	/**
	 * 更新形状
	 * @param floatElement 形状参数
	 * @param shapePainter 形状
	 */
	public void update(FloatElement floatElement, ShapePainter shapePainter){
		if(floatElement == null) return;
		
		super.update(floatElement);
		
		// The shape pane sets a style with the new border before the next line calls getStyle
		// again, so the background is derived from that updated style and the border change is
		// kept.
		shapePane.update(floatElement);
		// deriveBackground returns a new style that replaces the element's style; because each
		// step starts from the current style, earlier changes carry over.
		floatElement.setStyle(floatElement.getStyle().deriveBackground(backgroundPane.update()));
	}
	
	/**
	 * 形状
	 */
	static class ShapePane extends BasePane {

		private ColorSelectionPane colorSelectionPane;
		private LineComboBox lineCombo;
		private JNumberField widthNumberField;
		private JNumberField heightNumberField;
		
		// 父对话框
		private final FormatShapeFloatElementDialog formatDialog;
		
		/**
		 * 构造函数
		 * @param formatDialog 对话框
		 */
		public ShapePane(FormatShapeFloatElementDialog formatDialog){
			this.formatDialog = formatDialog;
			
			initComponents();
		}
		
		/**
		 * 初始化界面
		 */
		protected void initComponents() {
			setBorder(BorderFactory.createEmptyBorder(4, 2, 0, 0));
			setLayout(LayoutFactory.createBorderLayout());
			
			JPanel northPane = createNorthPane();
			// Vertical stacking puts the border group above the size group; this pane adds nothing
			// to a centre area.
			northPane.setLayout(new BoxLayout(northPane, BoxLayout.Y_AXIS));
			
			JPanel borderPane = new JPanel();
			northPane.add(borderPane);
			borderPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Border")));
			// One row and two columns: colour on the left, line style on the right.
			borderPane.setLayout(new GridLayout(1, 2));
			
			colorSelectionPane = new ColorSelectionPane(80);
			borderPane.add(createCenterFlowPane(Inter.getLocText("Color") + ":", colorSelectionPane));
			
			// The choices come from BaseCoreConstants.StrikeLineStyleArray, and the chosen entry
			// is read back as an int style.
			lineCombo = new LineComboBox(BaseCoreConstants.StrikeLineStyleArray);
			borderPane.add(createCenterFlowPane(Inter.getLocText("Style") + ":", lineCombo));
			
			JPanel sizePane = new JPanel();
			northPane.add(sizePane);
			sizePane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Size")));
			sizePane.setLayout(new GridLayout(1, 2));
			
			widthNumberField = new JNumberField();
			// Eight columns set the preferred width of each size field, not a limit on its value.
			widthNumberField.setColumns(8);
			heightNumberField = new JNumberField();
			heightNumberField.setColumns(8);
			sizePane.add(createCenterFlowPane(Inter.getLocText("Width") + ":", widthNumberField));
			sizePane.add(createCenterFlowPane(Inter.getLocText("Height")+ ":", heightNumberField));
		}
		
		/*
		 * 创建带有FlowLayout.CENTER的面板
		 * @param label 标签
		 * @param jcomponent 组件
		 */
		private JPanel createCenterFlowPane(String label, JComponent jcomponent){
			JPanel jpane = new JPanel();
			// Label and control sit side by side, centred in their grid cell.
			jpane.setLayout(new FlowLayout(FlowLayout.CENTER));
			jpane.add(new JLabel(label));
			jpane.add(jcomponent);
			
			return jpane;
		}
			
		/**
		 * 载入形状
		 * @param floatElement 形状参数
		 */
		public void populate(FloatElement floatElement){
			// The border is shown from the style's top border; the size from the element's size.
			if(floatElement == null) return;
			
			Style style = floatElement.getStyle();
			// Only the top colour and style are read, so an element whose sides differ shows just
			// its top side.
			colorSelectionPane.setColor(style.getBorderTopColor());
			lineCombo.setSelectedLineStyle(style.getBorderTop());
			widthNumberField.setValue(floatElement.getSize().getWidth());
			heightNumberField.setValue(floatElement.getSize().getHeight());
		}

		public void update(FloatElement floatElement){
			if(floatElement == null) return;

			// The typed numbers become the size as entered, e.g. 200 and 50 give a 200 by 50
			// DoubleDimension2D.
			floatElement.setSize(new DoubleDimension2D(widthNumberField.getValue(), heightNumberField.getValue()));
			// The chosen border goes to all four sides.
			int lineStyle = lineCombo.getSelectedLineStyle();
			Color color = colorSelectionPane.getColor();
			// Because populate read only the top side, a shape with a dashed blue top and a plain
			// bottom ends up dashed blue on all four sides once update runs.
			floatElement.setStyle(floatElement.getStyle().deriveBorder(lineStyle, color, lineStyle, color, lineStyle, color, lineStyle, color));
		}
	}
}
