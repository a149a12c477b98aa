/*
 * Editor for a PieChartStyle: a 3D flag with a preview image, label and percentage visibility, the
 * percentage format, and border drawing and color. populate keeps the given style object and
 * copies its fields into the widgets. update writes the widget values into that same object and
 * returns it, so callers get the edited instance. The constructor populates a fresh PieChartStyle,
 * so update has an object to write into even before any outside populate.
 */
package com.fr.design.gui2.chart;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.cell.core.LayoutFactory;
import com.fr.chart.style.PieChartStyle;
import com.fr.design.gui.FormatTextField;
import com.fr.design.gui2.core.FormatDialog;
import com.fr.dialog.core.BasePane;
import com.fr.dialog.core.ColorSelectionPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class PieStylePane extends BasePane{
    /**
     * The style being edited; update mutates it in place and returns it.
     */
    private PieChartStyle pieStyle;

    private JLabel previewLabel;
    private JCheckBox is3DCheckBox;

    private JCheckBox isShowLabelsCheckBox;
    private JCheckBox isShowPercentagesCheckBox;

    private FormatTextField percentagesFormatTextField;

    private JCheckBox isDrawBorderCheckBox;
    private ColorSelectionPane borderLineColorSelectionPane;

    public PieStylePane() {
        initComponents();
    }

    protected void initComponents() {
        setLayout(LayoutFactory.createBorderLayout());
        JPanel northPane = createNorthPane();
        northPane.setLayout(new BoxLayout(northPane, BoxLayout.Y_AXIS));

        /*  START:类别、选项 */
        JPanel  typePane = new JPanel();
        northPane.add(typePane);
        typePane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                Inter.getLocText("Type")));
        typePane.setLayout(new GridLayout(1,2));
        previewLabel = new JLabel();
        previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
        typePane.add(previewLabel);
        JPanel optionPane  = new JPanel();
        typePane.add(optionPane);
        optionPane.setLayout(LayoutFactory.createBorderLayout());

        is3DCheckBox  = new JCheckBox(Inter.getLocText("3D"));
        optionPane.add(is3DCheckBox);
        // Toggling 3D swaps the preview image through repaintPreviewLabel.
        is3DCheckBox.addItemListener(typeItemListener);
        /*  END */

        /*  START:Options(选项) */
        JPanel  optionsPane = new JPanel();
        northPane.add(optionsPane);
        optionsPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                Inter.getLocText("Options")));
        // Two rows: the two visibility checkboxes, then the format row.
        optionsPane.setLayout(new GridLayout(2,1,0,0));

        JPanel  labelPane = new JPanel();
        optionsPane.add(labelPane);
        labelPane.setLayout(new GridLayout(1,2,0,0));
        isShowLabelsCheckBox = new JCheckBox(Inter.getLocText("ChartF-Show_Labels"));
        labelPane.add(this.createCenterFlowPane(null , isShowLabelsCheckBox));
        isShowPercentagesCheckBox = new JCheckBox(Inter.getLocText("ChartF-Show_Percentages"));
        labelPane.add(this.createCenterFlowPane(null , isShowPercentagesCheckBox));

        JPanel  formatPane = new JPanel();
        optionsPane.add(formatPane);
        formatPane.setLayout(new FlowLayout(FlowLayout.LEFT,2,0));
        formatPane.add(new JLabel(Inter.getLocText("Format")+":"));
        percentagesFormatTextField = new FormatTextField(16);
        formatPane.add(percentagesFormatTextField);
        JButton formatButton = new JButton(Inter.getLocText("Edit"));
        formatButton.setMnemonic('E');
        formatPane.add(formatButton);
        // Matches the button's height to the text field's preferred height plus 2 pixels and keeps
        // the button's own preferred width; a 20-pixel field gives a 22-pixel button.
        formatButton.setPreferredSize(new Dimension(formatButton.getPreferredSize().width,percentagesFormatTextField.getPreferredSize().height + 2));
        formatButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                FormatDialog fd = FormatDialog.showWindow(SwingUtilities.getWindowAncestor(PieStylePane.this));
                // Seeds the dialog with the format currently in the field.
                fd.populate(percentagesFormatTextField.getFormat());
                fd.setVisible(true);
                // Only a return value of 0 copies the edited format back; any other value leaves
                // the field as it was.
                if(fd.getReturnValue() == 0){
                    percentagesFormatTextField.setFormat(fd.update());
                }
            }
        });
        /*  END */

        /*  START:Border */
        JPanel  borderPane = new JPanel();                  //边框
        northPane.add(borderPane);
        borderPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                Inter.getLocText("Border")));
        borderPane.setLayout(new GridLayout(1,2));
        isDrawBorderCheckBox = new JCheckBox(Inter.getLocText("ChartF-Draw_Border"));
        borderPane.add(this.createCenterFlowPane(null , isDrawBorderCheckBox));

        borderLineColorSelectionPane = new ColorSelectionPane(120);
        // Black is only a starting value; the populate call below replaces it with the new style's
        // border color.
        borderLineColorSelectionPane.setColor(Color.black);
        borderPane.add(this.createCenterFlowPane(Inter.getLocText("Color") + ":" , borderLineColorSelectionPane));
        /*  END */

        isDrawBorderCheckBox.setSelected(true);

        // Overrides the defaults set above with a new PieChartStyle's values and gives pieStyle a
        // non-null object for update.
        populate(new PieChartStyle());

        // An item event fires only when the 3D state changes, so if populate left the box
        // unchanged no event would set the icon; this call sets it.
        this.repaintPreviewLabel();
    }

    private JPanel createCenterFlowPane(String labelString , JComponent comp){
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        if (labelString != null && labelString.length() > 0) {
            jPanel.add(new JLabel(labelString));
        }
        jPanel.add(comp);
        return jPanel;
    }

    ItemListener typeItemListener = new  ItemListener(){
        public void itemStateChanged(ItemEvent evt) {
            repaintPreviewLabel();
        }
    };

    /**
     * Chooses one of two bundled images from the 3D checkbox alone; the other options do not
     * affect the preview.
     */
    private void repaintPreviewLabel(){
        Image image = null;
        if(is3DCheckBox.isSelected()){
            image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/pieStyle_3_N.png");
        }else{
            image = BaseUtils.readImage("/com/fr/design/gui2/images/chart/pieStyle_N.png");
        }
        previewLabel.setIcon(new ImageIcon(image));
    }

    public void populate(PieChartStyle pieStyle){
        this.pieStyle = pieStyle;

        this.is3DCheckBox.setSelected(pieStyle.is3D());

        this.isShowLabelsCheckBox.setSelected(pieStyle.isShowLabels());
        this.isShowPercentagesCheckBox.setSelected(pieStyle.isShowPercentages());
        this.percentagesFormatTextField.setFormat(pieStyle.getPercentagesFormat());

        this.isDrawBorderCheckBox.setSelected(pieStyle.isDrawBorder());
        this.borderLineColorSelectionPane.setColor(pieStyle.getBorderLineColor());
    }

    public PieChartStyle update(){
        this.pieStyle.set3D(this.is3DCheckBox.isSelected());

        this.pieStyle.setShowLabels(this.isShowLabelsCheckBox.isSelected());
        this.pieStyle.setShowPercentages(this.isShowPercentagesCheckBox.isSelected());
        this.pieStyle.setPercentagesFormat(this.percentagesFormatTextField.getFormat());

        this.pieStyle.setDrawBorder(this.isDrawBorderCheckBox.isSelected());
        this.pieStyle.setBorderLineColor(this.borderLineColorSelectionPane.getColor());
        return this.pieStyle;
    }
}
