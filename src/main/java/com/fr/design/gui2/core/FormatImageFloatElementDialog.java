/*
 * Edits an image float element in a dialog. A factory picks the owner type, one image tab is added
 * to the tabbed pane, and populate and update copy values between a FloatElement and the form.
 * Each direction runs the inherited method first and then the inner pane, which handles border,
 * size and the image. The inner pane is created only in initTabbedPane, so that must have run
 * before populate or update is called; otherwise imagePane is still null.
 */
package com.fr.design.gui2.core;

import com.fr.base.Inter;
import com.fr.base.Style;
import com.fr.base.core.BaseCoreConstants;
import com.fr.cell.core.DoubleDimension2D;
import com.fr.cell.core.JNumberField;
import com.fr.cell.core.LayoutFactory;
import com.fr.dialog.core.BasePane;
import com.fr.dialog.core.ColorSelectionPane;
import com.fr.dialog.core.LineComboBox;
import com.fr.dialog.core.headerfooter.ImagePane;
import com.fr.report.FloatElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class FormatImageFloatElementDialog extends AbstractFormatFloatElementDialog {
	private FormatImagePane imagePane;
	
	/**
	 * 根据父窗口的类型创建对话框
	 */
	public static FormatImageFloatElementDialog showWindow(Window win){
		// Any owner that is not a Frame is cast to Dialog, so a Window of another kind throws
		// ClassCastException, while null fails the instanceof test and reaches the Dialog
		// constructor as null.
		if(win instanceof Frame)
			return new FormatImageFloatElementDialog((Frame)win);
		else
			return new FormatImageFloatElementDialog((Dialog)win);
	}
	
	/**
	 * 构造函数
	 * @param frame 父对话框
	 */
	private FormatImageFloatElementDialog(Frame frame){
		super(frame);
		
		initComponents();
	}
	
	/**
	 * 构造函数
	 * @param dialog 父对话框
	 */
	private FormatImageFloatElementDialog(Dialog dialog){
		super(dialog);
		
		initComponents();
	}
	
	/**
	 * 初始化对话框组件
	 */
	protected void initComponents(){
		super.initComponents();
		
		setTitle(Inter.getLocText("Image"));
	}
	
	/**
	 * 往tabbedpane中添加需要显示的pane
	 */
	public void initTabbedPane(JTabbedPane tabbedPane){
		// Kept in a field because populate and update delegate to it; the field stays null until
		// this method runs.
		imagePane = new FormatImagePane(this);
		tabbedPane.addTab(Inter.getLocText("Image"), imagePane);
	}
	
	/**
	 * 载入图片参数
	 * @param floatElement 悬浮元素
	 * @param image 图片
	 */
	public void populate(FloatElement floatElement, Image image){
		// A null element leaves the whole form untouched, including the preview, even when an
		// image is passed.
		if(floatElement == null) return;
		
		super.populate(floatElement);
		// The preview shows the image argument, not anything read from the element, and it is
		// filled after the inherited populate.
		imagePane.populate(floatElement, image);
	}
	
	/**
	 * 更新悬浮元素
	 * @param floatElement 悬浮元素
	 */
	public void update(FloatElement floatElement){
		if(floatElement == null) return;
		
		super.update(floatElement);
		// The inner pane writes size, border and value after the inherited update has run.
		imagePane.update(floatElement);
	}
	
	/**
	 * 图片
	 */
	static class FormatImagePane extends BasePane {

		private ColorSelectionPane colorSelectionPane;
		private LineComboBox lineCombo;
		private JNumberField widthNumberField;
		private JNumberField heightNumberField;
		/**
		 * Preview of the image; what it returns on update becomes the element's value.
		 */
		private ImagePane imagePane;
		
		// 父对话框
		private final FormatImageFloatElementDialog formatDialog;
		
		/**
		 * 构造函数
		 * @param formatDialog 对话框
		 */
		public FormatImagePane(FormatImageFloatElementDialog formatDialog){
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
			// Vertical stacking puts the border group above the size group, and the image preview
			// fills the centre area below them.
			northPane.setLayout(new BoxLayout(northPane, BoxLayout.Y_AXIS));
			
			JPanel borderPane = new JPanel();
			northPane.add(borderPane);
			borderPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Border")));
			// One row and two columns, with colour on the left and line style on the right.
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
			// Eight columns set the preferred width of the field, not a limit on the value typed.
			widthNumberField.setColumns(8);
			heightNumberField = new JNumberField();
			heightNumberField.setColumns(8);
			sizePane.add(createCenterFlowPane(Inter.getLocText("Width") + ":", widthNumberField));
			sizePane.add(createCenterFlowPane(Inter.getLocText("Height")+ ":", heightNumberField));
			
			JPanel centerPane = createCenterPane();
			centerPane.setLayout(LayoutFactory.createBorderLayout());
			
			imagePane = new ImagePane();
			centerPane.add(imagePane, BorderLayout.CENTER);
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
		 * 载入图片
		 * @param floatElement 悬浮元素
		 * @param image 图片
		 */
		public void populate(FloatElement floatElement, Image image){
			if(floatElement == null) return;
			
			// The border is shown from the style's top border.
			Style style = floatElement.getStyle();
			// Bottom, left and right are not read, so an element with mixed sides shows only its
			// top side here.
			colorSelectionPane.setColor(style.getBorderTopColor());
			lineCombo.setSelectedLineStyle(style.getBorderTop());
			// The fields start from the element's current size, so an untouched dialog writes the
			// same size back.
			widthNumberField.setValue(floatElement.getSize().getWidth());
			heightNumberField.setValue(floatElement.getSize().getHeight());
			imagePane.populate(image);
		}

		public void update(FloatElement floatElement){
			if(floatElement == null) return;

			// The typed numbers are used as entered, e.g. 120.5 and 80 give a 120.5 by 80
			// DoubleDimension2D.
			floatElement.setSize(new DoubleDimension2D(widthNumberField.getValue(), heightNumberField.getValue()));
			// The chosen border goes to all four sides.
			int lineStyle = lineCombo.getSelectedLineStyle();
			Color color = colorSelectionPane.getColor();
			// Since populate read only the top side, an element with a thin red top and no bottom
			// comes back thin red on every side after one round trip; deriveBorder returns a style
			// that is then set on the element.
			floatElement.setStyle(floatElement.getStyle().deriveBorder(lineStyle, color, lineStyle, color, lineStyle, color, lineStyle, color));
			// The value is replaced on every update with what the preview returns, whether or not
			// a new image was chosen.
			floatElement.setValue(imagePane.update());
		}
	}
}
