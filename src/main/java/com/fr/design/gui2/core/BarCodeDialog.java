/*
 * Builds a modal dialog for defining barcode attributes, with a live preview. On the right it has
 * a type combo, width and height spinners, a show-text checkbox and a sample-data text area; the
 * preview panel fills the centre. Every control change goes through repaintPreviewBarCode. That
 * method rebuilds a BarcodeAttr through update, asks BarCodeUtils for a BarcodeImpl for the sample
 * text and hands it to the preview; any exception is shown as red error text instead. populate
 * loads an existing BarcodeAttr into the controls, and update reads the controls back into a fresh
 * BarcodeAttr.
 */
package com.fr.design.gui2.core;

import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.core.LayoutFactory;
import com.fr.dialog.BaseDialog;
import com.fr.report.cellElement.BarcodeAttr;
import com.fr.report.core.barcode.BarCodeUtils;
import com.fr.report.core.barcode.BarcodeImpl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class BarCodeDialog extends BaseDialog {
	
	private BarCodePreviewPane barCodePreviewPane; //条形码预览
	private JComboBox typeComboBox; //条形码类型
	private JSpinner barWidthSpinner; //条形码宽度
	private JSpinner barHeightSpinner; //条形码高度
	private JCheckBox drawingTextCheckBox; //显示文本
	private TextPane testTextPane; //测试面板

	/**
	 * Picks the constructor by the parent's runtime type: a Frame goes to the Frame constructor
	 * and anything else is cast to Dialog.
	 */
	public static BarCodeDialog showWindow(Window parent) {
		if(parent instanceof Frame) {
			return new BarCodeDialog((Frame)parent);
		}
		return new BarCodeDialog((Dialog)parent);
	}

	protected BarCodeDialog(Frame parent) {
		super(parent);
		initComponents();
	}

	protected BarCodeDialog(Dialog parent) {
		super(parent);
		initComponents();
	}

	protected void initComponents() {
		super.initComponents();
		JPanel contentPane = (JPanel)getContentPane();
		
		JPanel centerPane = new JPanel();
		contentPane.add(centerPane, BorderLayout.CENTER);
		centerPane.setLayout(new BorderLayout(4, 0));
		
		JPanel previewPane = new JPanel();
		centerPane.add(previewPane, BorderLayout.CENTER);
		previewPane.setLayout(LayoutFactory.createBorderLayout());
        previewPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), Inter.getLocText("Preview")));
		
		barCodePreviewPane = new BarCodePreviewPane(); //条形码预览
        previewPane.add(barCodePreviewPane, BorderLayout.CENTER);
		
		JPanel eastPane = new JPanel();
		centerPane.add(eastPane, BorderLayout.EAST);
		eastPane.setLayout(LayoutFactory.createBorderLayout());
		// Fixes the east column's preferred width at 200 pixels and keeps whatever height the
		// layout computes.
		eastPane.setPreferredSize(new Dimension(200, eastPane.getPreferredSize().height));
		
		JPanel controlPane = new JPanel();
		eastPane.add(controlPane, BorderLayout.NORTH);
		
		// Three rows: the type label, the type combo and the data label; the data text area itself
		// goes in eastPane's centre.
		controlPane.setLayout(new GridLayout(3, 1, 0, 0));
        controlPane.add(new JLabel(Inter.getLocText("Type")));
		// populate and update treat the selected index, not the item, as the barcode type, so the
		// order of this array must match the type codes.
		typeComboBox = new JComboBox(BarCodeUtils.getAllSupportedBarCodeTypeArray());
		controlPane.add(typeComboBox);
		typeComboBox.setRenderer(new DefaultListCellRenderer() {

			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Integer items are shown by their type name; any other item keeps the default
				// toString text.
				if(value instanceof Integer) {
					setText(BarCodeUtils.getBarCodeTypeName(((Integer)value).intValue()));
				}
				return this;
			}

		});
		// One selection change fires both a deselect and a select event, so the preview is rebuilt
		// twice. Each rebuild reads the current controls, so both give the same result.
		typeComboBox.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent evt) {
				repaintPreviewBarCode();
			}

		});
		
		controlPane.add(new JLabel(Inter.getLocText("Data")));

		testTextPane = new TextPane();
		eastPane.add(testTextPane, BorderLayout.CENTER);
		// Set before the document listener is attached, so this default sample does not trigger a
		// preview rebuild during construction.
		testTextPane.setText("123456789");
		// Typing into a plain text area only produces insert and remove events, so changedUpdate
		// is left empty.
		testTextPane.addDocumentListener(new DocumentListener() {

			public void changedUpdate(DocumentEvent e) {
			}

			public void insertUpdate(DocumentEvent e) {
				repaintPreviewBarCode();
			}

			public void removeUpdate(DocumentEvent e) {
				repaintPreviewBarCode();
			}

		});
		
		JPanel referencePane = new JPanel();
		referencePane.setLayout(new GridLayout(3, 1));
		eastPane.add(referencePane, BorderLayout.SOUTH);
		
		referencePane.add(new JLabel(" ")); //占位符
		
		JPanel widthHeightPane = new JPanel();
		referencePane.add(widthHeightPane);
		widthHeightPane.setLayout(new GridLayout(1, 2));

		JPanel barWidthPane = new JPanel();
		widthHeightPane.add(barWidthPane);
		barWidthPane.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 1));
		barWidthPane.add(new JLabel(Inter.getLocText("Width")+":"));
		// The no-argument model starts at Integer 0, with no bounds and a step of 1, so getValue
		// always yields an Integer, which update casts to.
		barWidthSpinner = new JSpinner(new SpinnerNumberModel());
		barWidthPane.add(barWidthSpinner);
		((JSpinner.DefaultEditor)barWidthSpinner.getEditor()).getTextField().setColumns(2);
		barWidthSpinner.addChangeListener(new ChangeListener() {
			
			public void stateChanged(ChangeEvent evt) {
				repaintPreviewBarCode();
			}
			
		});
		
		JPanel barHeightPane = new JPanel();
		widthHeightPane.add(barHeightPane);
		barHeightPane.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 1));
		barHeightPane.add(new JLabel(Inter.getLocText("Height")+":"));
		barHeightSpinner = new JSpinner(new SpinnerNumberModel());
		barHeightPane.add(barHeightSpinner);
		((JSpinner.DefaultEditor)barHeightSpinner.getEditor()).getTextField().setColumns(2);

		barHeightSpinner.addChangeListener(new ChangeListener() {
			
			public void stateChanged(ChangeEvent evt) {
				repaintPreviewBarCode();
			}
			
		});
		
		drawingTextCheckBox = new JCheckBox(Inter.getLocText("BarCodeD-Drawing_Text"));
		drawingTextCheckBox.setSelected(true);
		referencePane.add(drawingTextCheckBox);
		// A checkbox ChangeListener also fires on rollover and press, not only on selection, so
		// one click can rebuild the preview several times with the same result.
		drawingTextCheckBox.addChangeListener(new ChangeListener() {
			
			public void stateChanged(ChangeEvent evt) {
				repaintPreviewBarCode();
			}
			
		});

		contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);
		
		setTitle(Inter.getLocText("BarCodeD-Define_BarCode"));
		setModal(true);
		setSize(480, 320);
		GUIUtils.centerWindow(this);
	}
	
	/**
	 * Called by every control listener and at the end of populate. The preview receives either a
	 * BarcodeImpl or an error string, never null.
	 */
	private void repaintPreviewBarCode() {
		try {
			// The attributes come only from the controls; the sample text is passed to
			// BarCodeUtils separately and is never stored in the BarcodeAttr.
			BarcodeAttr ba = update();
			BarcodeImpl barCodeImpl = BarCodeUtils.getBarcodeImpl(ba, testTextPane.getText());
			barCodePreviewPane.setObject(barCodeImpl);
		} catch (Exception e) {
			barCodePreviewPane.setObject(Inter.getLocText("Error")+": "+e.getMessage());
		}
	}
	
	public void populate(BarcodeAttr barcodeAttr, Object value) {
		// A null barcodeAttr is replaced by a default BarcodeAttr, so the controls still receive
		// values.
		if(barcodeAttr == null) barcodeAttr = new BarcodeAttr();

		// Each setter below fires its listener, so intermediate previews mix new and old values.
		// The final repaintPreviewBarCode call makes the shown preview match all fields.
		typeComboBox.setSelectedIndex(barcodeAttr.getType());
		// Wrapping the value in Integer keeps the spinner value an Integer for the cast in update.
		barWidthSpinner.setValue(new Integer(barcodeAttr.getBarWidth()));
		barHeightSpinner.setValue(new Integer(barcodeAttr.getBarHeight()));
		drawingTextCheckBox.setSelected(barcodeAttr.isDrawingText());
		// The sample is replaced only when the whole string is digits: "4711" is used, while "A12"
		// leaves the previous sample in place.
		if(value != null && value.toString().matches("\\d+")) {
			testTextPane.setText(value.toString());
		}

		repaintPreviewBarCode();
	}
	
	/**
	 * Returns a new BarcodeAttr on every call; the type is the combo's selected index, which is -1
	 * when nothing is selected.
	 */
	public BarcodeAttr update() {
		BarcodeAttr barcodeAttr = new BarcodeAttr();

		barcodeAttr.setType(typeComboBox.getSelectedIndex());
		barcodeAttr.setBarWidth(((Integer)barWidthSpinner.getValue()).intValue());
		barcodeAttr.setBarHeight(((Integer)barHeightSpinner.getValue()).intValue());
		barcodeAttr.setDrawingText(drawingTextCheckBox.isSelected());

		return barcodeAttr;
	}
	
	/**
	 * Performs no checks, so every state of the dialog is accepted.
	 */
	public void checkValid() throws Exception {
	}
	
	/**
	 * Wraps a three-row text area in a scroll pane with an empty 25-pixel strip to its right,
	 * exposing only the text and document listeners.
	 */
	private static class TextPane extends JPanel {

		private JTextArea currentTextField;
		
		public TextPane() {
			setLayout(new BorderLayout());
			
			JPanel tfPane = new JPanel();
			tfPane.setLayout(new BorderLayout(2, 0));
			
			currentTextField = new JTextArea(3, 1);
			tfPane.add(new JScrollPane(currentTextField), BorderLayout.CENTER);
			
			JPanel lsPane = new JPanel();
			tfPane.add(lsPane, BorderLayout.EAST);
			lsPane.setLayout(new BorderLayout());
			// The strip takes the text area's preferred height so that it lines up with the text
			// rows.
			lsPane.setPreferredSize(new Dimension(25, currentTextField.getPreferredSize().height));
			
			add(tfPane, BorderLayout.CENTER);
		}
		
		public String getText() {
			return currentTextField.getText();
		}
		
		public void setText(String text) {
			currentTextField.setText(text);
		}
		
		public void addDocumentListener(DocumentListener dl) {
			currentTextField.getDocument().addDocumentListener(dl);
		}
		
	}
	
	/**
	 * Draws whatever it was last given: a BarcodeImpl centred in the panel, any other object as
	 * wrapped red text, and nothing for null.
	 */
	private static class BarCodePreviewPane extends JPanel {

		private Object obj;

		public BarCodePreviewPane() {
			setBackground(Color.white);
		}
		
		public void setObject(Object obj) {
			this.obj = obj;
			// Requests a repaint so that the new object appears without waiting for another paint
			// event.
			GUICoreUtils.repaint(this);
		}
		
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			
			if(obj == null) return;
			
			if(obj instanceof BarcodeImpl) {
				BarcodeImpl barCodeImpl = (BarcodeImpl)obj;
				Dimension dimension = getSize();
				// Centres the barcode by halving the leftover space: in a 280x200 panel, a 200x80
				// barcode is drawn at (40, 60). A barcode larger than the panel gets a negative
				// offset and is clipped on both sides.
				barCodeImpl.draw((Graphics2D)g, (int)(dimension.getWidth() - barCodeImpl.getWidth())/2, (int)(dimension.getHeight() - barCodeImpl.getHeight())/2);
			} else {
				Graphics2D g2d = (Graphics2D)g;
				g2d.setPaint(Color.RED);
				
				Map<TextAttribute, Float> map = new HashMap<TextAttribute, Float>();
				map.put(TextAttribute.SIZE, new Float(14f));
				AttributedCharacterIterator paragraph = new AttributedString(obj.toString(), map).getIterator();
		        int paragraphStart = paragraph.getBeginIndex();
		        int paragraphEnd = paragraph.getEndIndex();
		        
		        FontRenderContext frc = new FontRenderContext(null, false, false);
		        LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(paragraph, frc);
		        // Lines wrap at the current panel width, so the text reflows whenever the panel is
		        // resized.
		        float breakWidth = getSize().width;
		        float drawPosY = 0;
		        lineMeasurer.setPosition(paragraphStart);
		        // Each pass takes as much text as fits within breakWidth, steps down by the ascent
		        // to reach the baseline and draws. It then steps down by descent plus leading to
		        // reach the top of the next line.
		        while (lineMeasurer.getPosition() < paragraphEnd) {
		            TextLayout layout = lineMeasurer.nextLayout(breakWidth);

		            drawPosY += layout.getAscent();
		            float drawPosX;
		            if (layout.isLeftToRight()) {
		                drawPosX = 0;
		            } else {
		                // Right-to-left lines are aligned to the right edge instead of the left.
		                drawPosX = breakWidth - layout.getAdvance();
		            }

		            layout.draw(g2d, drawPosX, drawPosY);
		            drawPosY += layout.getDescent() + layout.getLeading();
		        }
			}
		}

	}
	
}
