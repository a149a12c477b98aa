/*
 * Builds the Swing panel that edits a report's parameter window settings: whether the window
 * shows, delayed playing, popup or embedded position, and an optional user-defined form laid out
 * on a worksheet. The constructor builds the controls, a parameter list with duplicate names
 * removed, and a ParameterJWorkSheet with a formatting toolbar. Every check box, selection and
 * data listener ends in checkEnabled, which switches the panes and toolbar actions on or off.
 * Parameters reach the sheet by double click or by drag and drop through the nested drag source,
 * transferable and drop target. populate copies a ReportParameterAttr into the controls and update
 * writes them back; both return at once on null.
 */
package com.fr.design.dialog;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.GUICoreUtils;
import com.fr.cell.CellSelection;
import com.fr.cell.Grid;
import com.fr.cell.JWorkSheet;
import com.fr.cell.ReportPane;
import com.fr.cell.event.ReportDataChangeEvent;
import com.fr.cell.event.ReportDataChangeListener;
import com.fr.design.actions.ToolbarActionManager;
import com.fr.design.actions.UpdateAction;
import com.fr.design.actions.edit.MergeCellAction;
import com.fr.design.actions.edit.UnmergeCellAction;
import com.fr.design.actions.format.BorderAction;
import com.fr.design.actions.format.StyleAction;
import com.fr.design.actions.format.style.AlignmentCenterAction;
import com.fr.design.actions.format.style.AlignmentLeftAction;
import com.fr.design.actions.format.style.AlignmentRightAction;
import com.fr.design.actions.format.style.ReportFontBoldAction;
import com.fr.design.actions.format.style.ReportFontForegroundAction;
import com.fr.design.actions.format.style.ReportFontItalicAction;
import com.fr.design.actions.format.style.ReportFontNameAction;
import com.fr.design.actions.format.style.ReportFontSizeAction;
import com.fr.design.actions.format.style.ReportFontUnderlineAction;
import com.fr.design.actions.format.style.StyleBackgroundAction;
import com.fr.design.actions.report.ReportBackgroundAction;
import com.fr.design.config.SeparatorDef;
import com.fr.design.config.ToolBarDef;
import com.fr.design.core.ParameterJWorkSheet;
import com.fr.design.gui2.editor.ParameterCellEditor;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.ReportParameterAttr;
import com.fr.report.parameter.DefaultParameter;
import com.fr.report.parameter.Parameter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class ParameterWindowPane extends JPanel {
    private JCheckBox showWindowCheckBox;
    private JCheckBox delayPlayingCheckBox;
    private JPanel definitionPane;
    private JRadioButton popupRadioButton;
    private JRadioButton embedRadioButton;
    private JCheckBox userDefineWindowCheckBox;
    private JPanel winDesignPane;
    /**
     * Holds the Parameter objects themselves, not their names, so the renderer, the double-click
     * handler and the drag source can read each one back as a Parameter.
     */
    JList parameterList;
    /**
     * Package-visible so the static ParameterDropTarget can reach it through its stored outer-pane
     * reference. The double-click listener also reads it when a click happens, so it can be
     * assigned after that listener is built.
     */
    JWorkSheet jWorkSheet;
    /**
     * Collects every UpdateAction on the toolbar so that checkEnabled can refresh them together.
     * It stays null until the toolbar is built near the end of the constructor.
     */
    private ToolbarActionManager toolbarActionManager;

    public ParameterWindowPane(Parameter[] parameters) {
        this.setLayout(new BorderLayout());
        JPanel upContentPlane = new JPanel();
        this.add(upContentPlane, BorderLayout.NORTH);

        upContentPlane.setLayout(new BorderLayout());
        upContentPlane.setBorder(BorderFactory.createEmptyBorder(6, 2, 2, 2));
        showWindowCheckBox = new JCheckBox(Inter.getLocText("ParameterD-Show_Parameter_Window"));
        upContentPlane.add(showWindowCheckBox, BorderLayout.WEST);
        // This box switches the whole definition pane, which also contains the design pane.
        showWindowCheckBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                checkEnabled();
            }

        });

        // This box has no listener. Only populate and update read or set it.
        delayPlayingCheckBox = new JCheckBox(Inter.getLocText("ParameterD-Delay_Playing"));
        upContentPlane.add(delayPlayingCheckBox, BorderLayout.EAST);

        definitionPane = new JPanel();
        this.add(definitionPane, BorderLayout.CENTER);
        definitionPane.setLayout(new BorderLayout());

        JPanel posJPanel = new JPanel();
        definitionPane.add(posJPanel, BorderLayout.NORTH);
        posJPanel.setLayout(new GridLayout(1,3));
        posJPanel.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Position")));

        // The group keeps the two position buttons exclusive. Popup starts selected, matching
        // position 0 in populate and update, so in the dialog one of them is always selected.
        ButtonGroup buttonGroup = new ButtonGroup();
        popupRadioButton = new JRadioButton(Inter.getLocText("Popup"), true);
        posJPanel.add(GUICoreUtils.createFlowPane(popupRadioButton, FlowLayout.CENTER));
        buttonGroup.add(popupRadioButton);

        embedRadioButton = new JRadioButton(Inter.getLocText("Embed"));
        posJPanel.add(GUICoreUtils.createFlowPane(embedRadioButton, FlowLayout.CENTER));
        buttonGroup.add(embedRadioButton);

        JPanel centerContentPlane = new JPanel();
        definitionPane.add(centerContentPlane, BorderLayout.CENTER);
        centerContentPlane.setLayout(new BorderLayout());
        centerContentPlane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("ParameterD-Interface")));

        userDefineWindowCheckBox = new JCheckBox(Inter.getLocText("Utils-User_Definition"));
        centerContentPlane.add(userDefineWindowCheckBox, BorderLayout.NORTH);
        // This box decides whether the design pane with the list, toolbar and sheet is enabled.
        userDefineWindowCheckBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                checkEnabled();
            }

        });

        winDesignPane = new JPanel();
        centerContentPlane.add(winDesignPane, BorderLayout.CENTER);
        winDesignPane.setLayout(new BorderLayout());

        // list each parameter name only once
        DefaultListModel listModel = new DefaultListModel();
        // Keeps only the first parameter with each name by comparing it with every earlier entry.
        // For example, the names a, b, a give a list of a and b, and the a shown is the first
        // object. A null or empty array leaves the list empty.
        if (parameters != null && parameters.length > 0) {
            for (int i = 0; i < parameters.length; i++) {
                boolean canAdd = true;
                for (int j = 0; j < i; j++) {
                    if (parameters[i].getName().equals(parameters[j].getName())) {
                        canAdd = false;
                        break;
                    }
                }
                if (canAdd) {
                    listModel.addElement(parameters[i]);
                }
            }
        }
        // The list model stores the Parameter objects and not strings, which the renderer and the
        // drop code rely on.
        parameterList = new JList(listModel);
        JPanel parameterPane = new JPanel();
        parameterPane.setLayout(new BorderLayout());
        parameterPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Parameters")));
        JScrollPane parameterJSP = new JScrollPane(parameterList);
        parameterPane.add(parameterJSP, BorderLayout.CENTER);
        JTextArea parameterTextArea = new JTextArea(4, 4);
        parameterTextArea.setLineWrap(true);
        parameterTextArea.setEditable(false);
        parameterTextArea.setText(Inter.getLocText("ParameterD-Des1") + ".");
        parameterPane.add(new JScrollPane(parameterTextArea), BorderLayout.SOUTH);
        // The preferred size of 150 by 200 is set on the scroll pane. That fixes the width of the
        // list column in the west of the design pane.
        parameterJSP.setPreferredSize(new Dimension(150, 200));
        winDesignPane.add(parameterPane, BorderLayout.WEST);

        // parameters can be dragged from the list onto the sheet
        new ParameterDragSource(this, parameterList, DnDConstants.ACTION_COPY);

        // Without this renderer the list would show each Parameter's toString. Here a Parameter
        // shows its name and the parameter icon, and any other value keeps the default rendering.
        parameterList.setCellRenderer(new DefaultListCellRenderer() {

            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value instanceof Parameter) {
                    setText(((Parameter) value).getName());
                    setIcon(BaseUtils.readIcon("/com/fr/design/images/m_report/parameter.png"));
                }

                return this;
            }

        });
        // double click puts the selected parameter into the edited cell
        parameterList.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                // A single click only selects the entry. It takes two or more clicks to write to
                // the sheet.
                if (e.getClickCount() < 2) {
                    return;
                }
                Object selectObject = parameterList.getSelectedValue();
                if (selectObject != null && selectObject instanceof Parameter) {
                    CellSelection cellSelection = jWorkSheet.getCellSelection();
                    // If the sheet has no selection, the handler falls back to a one-cell
                    // selection at column 0, row 0, so the parameter goes into the top-left cell.
                    if (cellSelection == null) {
                        cellSelection = new CellSelection(0, 0, 1, 1);
                    }
                    Report report = jWorkSheet.getReport();
                    // The target is the selection's edit cell. If no CellElement exists there yet,
                    // one is created at that column and row and added to the report before the
                    // value is set.
                    CellElement cellElement = report.getCellElement(cellSelection.getEditColumn(), cellSelection.getEditRow());
                    if (cellElement == null) {
                        cellElement = new CellElement(cellSelection.getEditColumn(), cellSelection.getEditRow());
                        report.addCellElement(cellElement);
                    }
                    // The Parameter object itself becomes the cell value. Firing the data change
                    // then reaches the listener below, which runs checkEnabled later on the event
                    // thread.
                    cellElement.setValue(selectObject);
                    jWorkSheet.fireReportDataChanged();
                }
            }

        });

        jWorkSheet = new ParameterJWorkSheet();
        winDesignPane.add(jWorkSheet, BorderLayout.CENTER);
        // Registers the parameter editor for both Parameter and DefaultParameter, so cells holding
        // either type are edited with ParameterCellEditor.
        jWorkSheet.getGrid().setDefaultCellEditor(Parameter.class, new ParameterCellEditor());
        jWorkSheet.getGrid().setDefaultCellEditor(DefaultParameter.class, new ParameterCellEditor());
        ToolBarDef toolBarDef = new ToolBarDef();

        // Each action receives the sheet through setReportPane before it is added, so it works on
        // this sheet's selection. Separators split the toolbar into groups: font, style flags,
        // alignment, merging, style and border, and colours.
        ReportFontNameAction reportFontNameAction = new ReportFontNameAction();
        reportFontNameAction.setReportPane(jWorkSheet);
        toolBarDef.addItem(reportFontNameAction);
        ReportFontSizeAction reportFontSizeAction = new ReportFontSizeAction();
        reportFontSizeAction.setReportPane(jWorkSheet);
        toolBarDef.addItem(reportFontSizeAction);
        toolBarDef.addItem(SeparatorDef.DEFAULT);

        ReportFontBoldAction reportFontBoldAction = new ReportFontBoldAction();
        reportFontBoldAction.setReportPane(jWorkSheet);
        toolBarDef.addItem(reportFontBoldAction);
        ReportFontItalicAction reportFontItalicAction = new ReportFontItalicAction();
        reportFontItalicAction.setReportPane(jWorkSheet);
        toolBarDef.addItem(reportFontItalicAction);
        ReportFontUnderlineAction reportFontUnderlineAction = new ReportFontUnderlineAction();
        reportFontUnderlineAction.setReportPane(jWorkSheet);
        toolBarDef.addItem(reportFontUnderlineAction);
        toolBarDef.addItem(SeparatorDef.DEFAULT);

        AlignmentLeftAction leftAlignAction = new AlignmentLeftAction("pa");
        leftAlignAction.setReportPane(jWorkSheet);
        toolBarDef.addItem(leftAlignAction);
        AlignmentCenterAction centerAlignAction = new AlignmentCenterAction("pa");
        centerAlignAction.setReportPane(jWorkSheet);
        toolBarDef.addItem(centerAlignAction);
        AlignmentRightAction rightAlignAction = new AlignmentRightAction("pa");
        rightAlignAction.setReportPane(jWorkSheet);
        toolBarDef.addItem(rightAlignAction);
        toolBarDef.addItem(SeparatorDef.DEFAULT);

        MergeCellAction mergeCellAction = new MergeCellAction();
        mergeCellAction.setReportPane(jWorkSheet);
        toolBarDef.addItem(mergeCellAction);
        UnmergeCellAction unmergeCellAction = new UnmergeCellAction();
        unmergeCellAction.setReportPane(jWorkSheet);
        toolBarDef.addItem(unmergeCellAction);
        toolBarDef.addItem(SeparatorDef.DEFAULT);

        StyleAction styleAction = new StyleAction();
        styleAction.setReportPane(jWorkSheet);
        toolBarDef.addItem(styleAction);
        BorderAction borderAction = new BorderAction();
        borderAction.setReportPane(jWorkSheet);
        toolBarDef.addItem(borderAction);
        toolBarDef.addItem(SeparatorDef.DEFAULT);

        StyleBackgroundAction styleBackgroundAction = new StyleBackgroundAction();
        styleBackgroundAction.setReportPane(jWorkSheet);
        toolBarDef.addItem(styleBackgroundAction);
        ReportFontForegroundAction reportFontForegroundAction = new ReportFontForegroundAction();
        reportFontForegroundAction.setReportPane(jWorkSheet);
        toolBarDef.addItem(reportFontForegroundAction);
        toolBarDef.addItem(SeparatorDef.DEFAULT);

        ReportBackgroundAction reportBackgroundAction = new ReportBackgroundAction();
        toolBarDef.addItem(reportBackgroundAction);

        // createJToolBar makes the bar and updateToolBar fills it from the definition's items.
        // Both steps are needed before the bar is placed in the north of the design pane.
        JToolBar jToolBar = toolBarDef.createJToolBar();
        toolBarDef.updateToolBar(jToolBar);
        winDesignPane.add(jToolBar, BorderLayout.NORTH);

        // Only items that are UpdateAction instances are registered. Separators and any other
        // items are skipped by the instanceof test.
        toolbarActionManager = new ToolbarActionManager();
        for (int i = 0,
                len = toolBarDef.getItemCount(); i < len; i++) {
            Object obj = toolBarDef.getItem(i);
            if (obj instanceof UpdateAction) {
                UpdateAction action = (UpdateAction)obj;
                toolbarActionManager.registerAction(action);
            }
        }

        // Selection changes reach checkEnabled through invokeLater. The refresh then runs after
        // the current event finishes, so the toolbar actions see the completed selection.
        jWorkSheet.addPropertyChangeListener("cellSelection", new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        checkEnabled();
                    }

                });
            }

        });
        // Selecting a float element also changes what the toolbar actions apply to, so it triggers
        // the same deferred refresh.
        jWorkSheet.addPropertyChangeListener("selectedFloatElement", new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        checkEnabled();
                    }

                });
            }

        });
        // Data changes, including those fired by double click and drop, refresh the action states
        // in the same deferred way.
        jWorkSheet.addReportDataChangeListener(new ReportDataChangeListener() {

            public void reportDataChanged(ReportDataChangeEvent e) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        checkEnabled();
                    }

                });
            }

        });

        // the sheet accepts dropped parameters
        new ParameterDropTarget(this, jWorkSheet);

        // Sets the initial enabling. The show-window box starts unselected, so the definition pane
        // starts disabled until populate or the user turns it on.
        this.checkEnabled();
    }

    /**
     * Enables the panes and toolbar actions according to the check boxes.
     */
    private void checkEnabled() {
        // This runs first because the user-define box sits inside the definition pane. When this
        // call disables that box, the isEnabled test below fails and the design pane is disabled
        // too.
        GUICoreUtils.setEnabled(definitionPane, showWindowCheckBox.isSelected());

        if (userDefineWindowCheckBox.isEnabled() && userDefineWindowCheckBox.isSelected()) {
            GUICoreUtils.setEnabled(winDesignPane, true);
            // The toolbar actions are refreshed only while the design pane is enabled, so their
            // enabled states follow the sheet's current selection. The refresh is skipped while
            // the manager is still null.
            if (toolbarActionManager != null) {
                toolbarActionManager.update();
            }
        } else {
            GUICoreUtils.setEnabled(winDesignPane, false);
        }
    }

    public void populate(ReportParameterAttr parameterAttr) {
        if (parameterAttr == null) {
            return;
        }

        showWindowCheckBox.setSelected(parameterAttr.isShowWindow());
        delayPlayingCheckBox.setSelected(parameterAttr.isDelayPlaying());

        // Position 0 selects popup and 1 selects embed. Any other value leaves the radio buttons
        // as they were.
        int position = parameterAttr.getWindowPosition();
        if (position == 0) {
            popupRadioButton.setSelected(true);
        } else if (position == 1) {
            embedRadioButton.setSelected(true);
        }
        userDefineWindowCheckBox.setSelected(parameterAttr.isUserDefineWindow());

        // A null parameter form keeps the report the sheet already shows. Otherwise the sheet
        // switches to the stored form.
        if (parameterAttr.getParameterForm() != null) {
            jWorkSheet.setReport(parameterAttr.getParameterForm());
        }

        // Enabling is recalculated after the check boxes are set, because setSelected fires no
        // action events.
        this.checkEnabled();
    }

    public void update(ReportParameterAttr parameterAttr) {
        if (parameterAttr == null) {
            return;
        }

        parameterAttr.setShowWindow(showWindowCheckBox.isSelected());
        parameterAttr.setDelayPlaying(delayPlayingCheckBox.isSelected());
        // Because popup starts selected inside the button group, one of these branches runs in
        // normal use, and the position is written as 0 or 1.
        if (popupRadioButton.isSelected()) {
            parameterAttr.setWindowPosition(0);
        } else if (embedRadioButton.isSelected()) {
            parameterAttr.setWindowPosition(1);
        }
        parameterAttr.setUserDefineWindow(userDefineWindowCheckBox.isSelected());

        // The sheet's worksheet is stored as the parameter form whether or not the user-defined
        // box is selected.
        parameterAttr.setParameterForm(jWorkSheet.getWorkSheet());
    }

    /**
     * Starts dragging the selected parameter out of the list.
     */
    static class ParameterDragSource extends DragSourceAdapter implements DragGestureListener {

        /**
         * The recognizer and startDrag use this one DragSource. The stored outer pane is needed
         * because ParameterTransferable is an inner class, created through
         * parameterWindowPane.new.
         */
        private DragSource source;
        private final ParameterWindowPane parameterWindowPane;
        public ParameterDragSource(ParameterWindowPane parameterPane, JList sourceList, int dragAction) {
            parameterWindowPane = parameterPane;

            // Registers this object as the gesture listener on the list for the given action. The
            // constructor receives ACTION_COPY.
            source = new DragSource();
            source.createDefaultDragGestureRecognizer(sourceList, dragAction, this);
        }

        /**
         * A drag starts only when the gesture comes from a JList whose selected value is a
         * Parameter. It uses the copy-drop cursor and this adapter as the source listener.
         */
        public void dragGestureRecognized(DragGestureEvent dge) {
            Component component = dge.getComponent();
            if (component instanceof JList) {
                Object selectObject = ((JList) component).getSelectedValue();
                if (selectObject != null && selectObject instanceof Parameter) {
                    source.startDrag(dge, DragSource.DefaultCopyDrop, parameterWindowPane.new ParameterTransferable(
                            (Parameter) selectObject), this);
                }
            }
        }

    }

    /**
     * Carries a parameter during drag and drop.
     */
    class ParameterTransferable implements Transferable {
        /**
         * A single flavor whose representation class is Parameter. DataFlavor equality compares
         * MIME type and representation class, so the flavors of separate instances still match
         * each other.
         */
        private DataFlavor parameterDataFlavor = new DataFlavor(Parameter.class, "Parameter");
        private DataFlavor[] flavors = { parameterDataFlavor };
        private Parameter parameter;

        public ParameterTransferable(Parameter parameter) {
            this.parameter = parameter;
        }

        public DataFlavor[] getTransferDataFlavors() {
            return flavors;
        }

        /**
         * Any other flavor returns null rather than throwing UnsupportedFlavorException.
         */
        public Object getTransferData(DataFlavor flavor) {
            if (flavor.equals(parameterDataFlavor)) {
                return this.parameter;
            }

            return null;
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            if (flavor.equals(parameterDataFlavor)) {
                return true;
            }

            return false;
        }

    }

    /**
     * Puts a dropped parameter into the cell under the cursor.
     */
    static class ParameterDropTarget extends DropTargetAdapter {

        /**
         * The report pane is the parameter sheet passed by the outer constructor. The drop code
         * reads the sheet through parameterWindowPane instead.
         */
        private ReportPane reportPane;
        private final ParameterWindowPane parameterWindowPane;
        public ParameterDropTarget(ParameterWindowPane parameterPane, ReportPane reportPane) {
            parameterWindowPane = parameterPane;
            this.reportPane = reportPane;

            // The drop target is registered on the grid, not the sheet. That is why dragOver can
            // cast the context component to Grid.
            new DropTarget(reportPane.getGrid(), this);
        }

        public void dragEnter(DropTargetDragEvent dtde) {
            // Accepts whatever action the drag brings in. The flavor is checked only at drop time.
            dtde.acceptDrag(dtde.getDropAction());
        }

        /**
         * Selects the cell under the cursor while dragging.
         */
        public void dragOver(DropTargetDragEvent dtde) {
            Point p = dtde.getLocation();

            // Pressing the mouse at the cursor moves the sheet's selection to the cell under it.
            // drop later reads the edit cell from that selection, so this is what decides where
            // the parameter lands.
            Grid grid = (Grid) dtde.getDropTargetContext().getComponent();
            grid.doMousePress(p.getX(), p.getY());

            dtde.acceptDrag(dtde.getDropAction());
        }

        /**
         * Scans the offered flavors and acts on the first one the transferable supports. If none
         * is supported, the drop is rejected.
         */
        public void drop(DropTargetDropEvent dtde) {
            try {
                Transferable transfer = dtde.getTransferable();
                DataFlavor[] flavors = transfer.getTransferDataFlavors();
                for (int i = 0; i < flavors.length; i++) {
                    DataFlavor flavor = flavors[i];
                    if (transfer.isDataFlavorSupported(flavor)) {
                        dtde.acceptDrop(dtde.getDropAction());

                        Object obj = transfer.getTransferData(flavor);
                        // Non-Parameter data is accepted and completed without changing the sheet.
                        // A Parameter is written to the edit cell, creating the CellElement if it
                        // is missing, just as in the double-click handler.
                        if (obj instanceof Parameter) {
                            Report report = parameterWindowPane.jWorkSheet.getReport();
                            CellSelection cellSelection = parameterWindowPane.jWorkSheet.getCellSelection();
                            CellElement cellElement = report.getCellElement(cellSelection.getEditColumn(), cellSelection
                                    .getEditRow());
                            if (cellElement == null) {
                                cellElement = new CellElement(cellSelection.getEditColumn(), cellSelection
                                        .getEditRow());
                                report.addCellElement(cellElement);
                            }
                            cellElement.setValue(obj);
                            parameterWindowPane.jWorkSheet.fireReportDataChanged();
                        }

                        // The drop is reported as successful and the method returns, so later
                        // flavors are never examined.
                        dtde.dropComplete(true);
                        return;
                    }
                }
                dtde.rejectDrop();
            } catch (Exception e) {
                dtde.rejectDrop();
                FRCoreContext.log(e);
            }
        }

    }

}
