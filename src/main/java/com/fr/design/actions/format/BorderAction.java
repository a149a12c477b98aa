/*
 * Lets the user set the line style and colour of chosen borders on the selected float element or
 * on every cell of the cell selection. executeAction picks the starting style, fills the modal
 * BorderDialog through populate, shows it, and on OK passes each element's style through
 * applyBorder with flags that say which of its sides lie on the selection's edge. The dialog's
 * combo box, colour pane and six check boxes are the state shared between populate, the preset
 * buttons and applyBorder, so populate must run before setVisible, and applyBorder only after the
 * dialog closes. update only narrows the enabled state set by ActionUtils, never widens it.
 */
package com.fr.design.actions.format;

import com.fr.base.BaseUtils;
import com.fr.base.GUIUtils;
import com.fr.base.Inter;
import com.fr.base.Style;
import com.fr.base.core.BaseCoreConstants;
import com.fr.cell.CellSelection;
import com.fr.cell.ReportPane;
import com.fr.design.actions.UndoableAction;
import com.fr.design.actions.core.ActionUtils;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.core.ColorSelectionPane;
import com.fr.dialog.core.LineComboBox;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * 边框的Action: sets the borders of the selected cells, or of the selected float element.
 */
public class BorderAction extends UndoableAction {
    public BorderAction() {
        this.setName(Inter.getLocText("M_Format-Border") + "...");
        this.setMnemonic('B');
        this.setSmallIcon(BaseUtils.readIcon("/com/fr/design/images/m_format/border.png"));
    }

    /**
     * The dialog starts from the top border of the edit cell (or float element). On OK each ticked
     * border gets the line style and colour chosen: the outer ones on the edges of the selection,
     * the inner ones between its cells. Borders not ticked are kept.
     */
    public boolean executeAction(EventObject event) {
        ReportPane reportPane = this.getReportPane();
        if (reportPane == null) {
            return false;
        }
        Report report = reportPane.getReport();
        FloatElement floatElement = reportPane.getSelectedFloatElement();
        CellSelection cs = reportPane.getCellSelection();
        // A float element and a cell selection can both be absent; only then is there nothing to
        // edit.
        if (floatElement == null && cs == null) {
            return false;
        }

        Style editStyle;
        // When a float element is selected it wins over the cell selection, both here and when the
        // borders are applied.
        if (floatElement != null) {
            editStyle = floatElement.getStyle();
        } else {
            // An empty position has no CellElement, so DEFAULT_STYLE supplies the starting
            // borders.
            CellElement editCell = report.getCellElement(cs.getEditColumn(), cs.getEditRow());
            editStyle = editCell == null ? Style.DEFAULT_STYLE : editCell.getStyle();
        }

        // The dialog is parented to the window holding the report pane, so it centres and blocks
        // over it.
        BorderDialog dialog = BorderDialog.showWindow(SwingUtilities.getWindowAncestor(reportPane));
        // Passing false for a float element disables the inner boxes.
        dialog.populate(editStyle, floatElement == null);
        // The dialog is modal, so this call returns only after it closes, and the controls can
        // then be read.
        dialog.setVisible(true);
        // Only return value 0 leads on to the changes; any other value leaves the report
        // untouched.
        if (dialog.getReturnValue() != 0) {
            return false;
        }

        if (floatElement != null) {
            // A float element is a selection of one, so all four flags are true and only the outer
            // boxes are consulted.
            floatElement.setStyle(dialog.applyBorder(floatElement.getStyle(), true, true, true, true));
            return true;
        }

        // Both bounds are exclusive: a selection at row 2 with row span 3 covers rows 2, 3 and 4,
        // so lastRow is 5.
        int lastRow = cs.getRow() + cs.getRowSpan();
        int lastColumn = cs.getColumn() + cs.getColumnSpan();
        for (int row = cs.getRow(); row < lastRow; row++) {
            for (int column = cs.getColumn(); column < lastColumn; column++) {
                CellElement ce = report.getCellElement(column, row);
                if (ce == null) {
                    // Empty positions get a new cell so the border has a style to live in.
                    ce = new CellElement(column, row);
                    report.addCellElement(ce, false);
                } else if (ce.getColumn() != column || ce.getRow() != row) {
                    // a position covered by a merged cell, handled at the merged cell's own
                    continue;
                }
                // A side counts as an edge when the cell starts on the first row or column, or
                // when its span reaches the exclusive bound; >= also catches a merged cell that
                // sticks out. Example: rows 2 to 4 (lastRow 5), a merged cell at row 3 with span 3
                // gives 3+3=6>=5, so its bottom takes the bottom box, not the inner horizontal
                // one.
                ce.setStyle(dialog.applyBorder(ce.getStyle(),
                        ce.getRow() == cs.getRow(),
                        ce.getRow() + ce.getRowSpan() >= lastRow,
                        ce.getColumn() == cs.getColumn(),
                        ce.getColumn() + ce.getColumnSpan() >= lastColumn));
            }
        }
        return true;
    }

    /**
     * Disables the action as well when there is no pane, or when neither a cell selection nor a
     * float element is selected.
     */
    public void update() {
        ActionUtils.checkContainReportEnabled(this);
        if (this.isEnabled()) {
            ReportPane reportPane = this.getReportPane();
            if (reportPane == null
                    || (reportPane.getCellSelection() == null && reportPane.getSelectedFloatElement() == null)) {
                this.setEnabled(false);
            }
        }
    }

    /**
     * Line style, colour, and which borders to set.
     */
    static class BorderDialog extends BaseDialog {
        /**
         * Its choices come from StrikeLineStyleArray; its selected style goes to every border
         * applyBorder sets.
         */
        private LineComboBox lineComboBox;
        private ColorSelectionPane colorSelectionPane;
        /**
         * The four outer boxes apply on the edges of the selection; the two inner ones below apply
         * to sides between cells.
         */
        private JCheckBox topCheckBox;
        private JCheckBox bottomCheckBox;
        private JCheckBox leftCheckBox;
        private JCheckBox rightCheckBox;
        private JCheckBox innerHorizontalCheckBox;
        private JCheckBox innerVerticalCheckBox;

        /**
         * Any window that is not a Frame is taken as a Dialog.
         */
        static BorderDialog showWindow(Window window) {
            if (window instanceof Frame) {
                return new BorderDialog((Frame) window);
            }
            return new BorderDialog((Dialog) window);
        }

        private BorderDialog(Frame parent) {
            super(parent);
            initComponents();
        }

        private BorderDialog(Dialog parent) {
            super(parent);
            initComponents();
        }

        /**
         * The line panel goes north, the border panel (a check box grid with the preset buttons
         * under it) in the centre, and the control buttons south.
         */
        protected void initComponents() {
            super.initComponents();
            JPanel contentPane = (JPanel) getContentPane();

            JPanel linePane = new JPanel(new FlowLayout(FlowLayout.LEFT));
            contentPane.add(linePane, BorderLayout.NORTH);
            linePane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Line") + ":"));
            linePane.add(new JLabel(Inter.getLocText("Style") + ":"));
            lineComboBox = new LineComboBox(BaseCoreConstants.StrikeLineStyleArray);
            linePane.add(lineComboBox);
            linePane.add(new JLabel(Inter.getLocText("Color") + ":"));
            colorSelectionPane = new ColorSelectionPane(80);
            linePane.add(colorSelectionPane);

            JPanel borderPane = new JPanel(new BorderLayout(0, 4));
            contentPane.add(borderPane, BorderLayout.CENTER);
            borderPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Border") + ":"));

            // The grid fills row by row: top and bottom, then left and right, then inner
            // horizontal and inner vertical.
            JPanel checkPane = new JPanel(new GridLayout(3, 2, 4, 4));
            borderPane.add(checkPane, BorderLayout.CENTER);
            topCheckBox = new JCheckBox(Inter.getLocText("Top"));
            bottomCheckBox = new JCheckBox(Inter.getLocText("Bottom"));
            leftCheckBox = new JCheckBox(Inter.getLocText("Left"));
            rightCheckBox = new JCheckBox(Inter.getLocText("Right"));
            innerHorizontalCheckBox = new JCheckBox(Inter.getLocText("Border-Inner_Horizontal"));
            innerVerticalCheckBox = new JCheckBox(Inter.getLocText("Border-Inner_Vertical"));
            checkPane.add(topCheckBox);
            checkPane.add(bottomCheckBox);
            checkPane.add(leftCheckBox);
            checkPane.add(rightCheckBox);
            checkPane.add(innerHorizontalCheckBox);
            checkPane.add(innerVerticalCheckBox);

            // Presets: "none" ticks every border with no line, so all are removed.
            JPanel presetPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
            borderPane.add(presetPane, BorderLayout.SOUTH);
            JButton noneButton = new JButton(Inter.getLocText("None"));
            noneButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    lineComboBox.setSelectedLineStyle(0);
                    setOuter(true);
                    setInner(true);
                }
            });
            presetPane.add(noneButton);
            JButton outlineButton = new JButton(Inter.getLocText("Border-Outline"));
            outlineButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Outline ticks only the four outer boxes; the line style and colour stay as
                    // they are.
                    setOuter(true);
                    setInner(false);
                }
            });
            presetPane.add(outlineButton);
            JButton insideButton = new JButton(Inter.getLocText("Border-Inside"));
            insideButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Inside ticks only the inner boxes, leaving the outer borders of the
                    // selection as they were.
                    setOuter(false);
                    setInner(true);
                }
            });
            presetPane.add(insideButton);

            contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

            setTitle(Inter.getLocText("M_Format-Border"));
            // Modality is what lets executeAction read the controls right after setVisible
            // returns.
            setModal(true);
            setSize(400, 280);
            GUIUtils.centerWindow(this);
        }

        private void setOuter(boolean selected) {
            topCheckBox.setSelected(selected);
            bottomCheckBox.setSelected(selected);
            leftCheckBox.setSelected(selected);
            rightCheckBox.setSelected(selected);
        }

        private void setInner(boolean selected) {
            innerHorizontalCheckBox.setSelected(selected);
            innerVerticalCheckBox.setSelected(selected);
        }

        /**
         * A float element has no inner borders, so those boxes are off for it.
         */
        void populate(Style style, boolean hasInner) {
            // A top border of 0, the style the none preset uses, is shown as 1, so the dialog
            // opens on a drawn line: 0 shows 1, 2 shows 2.
            int lineStyle = style.getBorderTop();
            lineComboBox.setSelectedLineStyle(lineStyle == 0 ? 1 : lineStyle);
            Color color = style.getBorderTopColor();
            // A missing colour shows as black.
            colorSelectionPane.setColor(color == null ? Color.black : color);
            // Whatever the element had, the dialog opens with every outer box ticked and every
            // inner box clear.
            setOuter(true);
            setInner(false);
            // The presets can still tick these boxes while disabled, but for a float element
            // applyBorder gets all edges true and never reads them.
            innerHorizontalCheckBox.setEnabled(hasInner);
            innerVerticalCheckBox.setEnabled(hasInner);
        }

        /**
         * The style with the ticked borders set; the flags tell which sides of the element lie on
         * the edge of the selection, where the outer boxes apply instead of the inner ones.
         */
        Style applyBorder(Style style, boolean topEdge, boolean bottomEdge, boolean leftEdge, boolean rightEdge) {
            // The style and colour are read once, so every border set in this call gets the same
            // values.
            int lineStyle = lineComboBox.getSelectedLineStyle();
            Color color = colorSelectionPane.getColor();
            // An inner line between two cells is set twice: as the bottom of the upper cell and as
            // the top of the lower one, both through the inner horizontal box.
            if (topEdge ? topCheckBox.isSelected() : innerHorizontalCheckBox.isSelected()) {
                // The result is reassigned, so each later derive builds on the borders already set
                // here.
                style = style.deriveBorderTop(lineStyle, color);
            }
            if (bottomEdge ? bottomCheckBox.isSelected() : innerHorizontalCheckBox.isSelected()) {
                style = style.deriveBorderBottom(lineStyle, color);
            }
            if (leftEdge ? leftCheckBox.isSelected() : innerVerticalCheckBox.isSelected()) {
                style = style.deriveBorderLeft(lineStyle, color);
            }
            if (rightEdge ? rightCheckBox.isSelected() : innerVerticalCheckBox.isSelected()) {
                style = style.deriveBorderRight(lineStyle, color);
            }
            return style;
        }
    }
}
