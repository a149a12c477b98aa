/*
 * Builds a panel where the user picks one of seven cell editor kinds with radio buttons and sets
 * that kind's options, converting a CellEditorDef into panel state and back. populate selects the
 * radio button that matches the definition's runtime type, copies its settings into fields or
 * controls, and then calls checkEnabled so only the chosen kind's detail controls are active. The
 * Define and Format buttons open modal dialogs that edit panel state: a number definition, a
 * key/value map shared by the ComboBox, CheckBoxField and RadioField kinds, and a date pattern
 * string. update reads which radio button is selected and builds a definition from that state.
 */
package com.fr.design.core;

import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.design.dialog.MapSelectDialog;
import com.fr.design.gui2.core.FormatDialog;
import com.fr.dialog.BaseDialog;
import com.fr.report.cellElement.CellEditorDef;
import com.fr.report.cellElement.CheckBoxFieldCellEditorDef;
import com.fr.report.cellElement.ComboBoxCellEditorDef;
import com.fr.report.cellElement.DateCellEditorDef;
import com.fr.report.cellElement.FileCellEditorDef;
import com.fr.report.cellElement.NumberCellEditorDef;
import com.fr.report.cellElement.RadioFieldCellEditorDef;
import com.fr.report.cellElement.TextCellEditorDef;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * State outlives changes of the selected kind: comboBoxMap, dateFormatText and numberCellEditorDef
 * are kept when the user switches away and back, so earlier values survive. The text row's
 * settings live directly in its controls instead.
 */
public class CellEditorDefPane extends JPanel {
         private JRadioButton textEditorRadioButton; //文本输入
         private RegexpComboBox regexComboBox;  //正则表达式
         private JTextField errorMessageTextField; //错误提示信息
         private  JCheckBox allowBlankCheckBox; //支持空值
         private JRadioButton numberEditorRadioButton; //数字输入
         private JButton numberDefineButton; //数字输入定义
         private JRadioButton comboBoxEditorRadioButton; //ComboBox输入
         private JButton comboBoxDefineButton; //ComboBox定义
         private JRadioButton dateEditorRadioButton; //日期输入
         private JButton dateDefineButton; //日期格式
         private JRadioButton fileEditorRadioButton; //文件输入
         private JRadioButton checkBoxFieldEditorRadioButton; //多选字段输入
         private JButton checkBoxFieldDefineButton; //多选字段输入定义
         private JRadioButton radioFieldEditorRadioButton; //单选字段输入
         private JButton radioFieldDefineButton; //单选字段输入定义
         /**
          * One map serves the ComboBox, CheckBoxField and RadioField kinds alike. populate fills
          * it from whichever of those definitions arrives, and update passes this same field to
          * setMap for whichever of them is selected. It is null until set.
          */
         private Map comboBoxMap;//ComboBox的文本串和实际串的映射表
         /**
          * Pattern text for SimpleDateFormat. It is replaced only by populate with a date
          * definition, by setDateFormatText, or when the format dialog returns a SimpleDateFormat.
          */
         private String dateFormatText = "MM/dd/yyyy"; //日期格式
         /**
          * Null until populate receives a number definition, or a Define click or update creates
          * one. populate keeps the caller's instance, so edits from the number dialog are written
          * into that same object.
          */
         private NumberCellEditorDef numberCellEditorDef; //数字输入定义
         /**
          * Shared by all seven radio buttons, so any user change of selection re-runs checkEnabled
          * and moves the enabled state to the new kind's controls.
          */
         private ActionListener radioActionListener = new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        CellEditorDefPane.this.checkEnabled();
                    }
        };

        /**
         * Lays out the seven editor rows top to bottom in the order Text, File, Number, ComboBox,
         * Date, CheckBoxField, RadioField. It groups their radio buttons so only one can be
         * selected, with Text selected at start, and wires each detail button to its dialog.
         */
        public CellEditorDefPane() {
                    JPanel editorTypePane;
                    this.setLayout(new BorderLayout());
                    editorTypePane = new JPanel();
                    this.add(editorTypePane, BorderLayout.CENTER);
                    // The seven grid rows match the seven row panels added below; 4 and 1 are the
                    // horizontal and vertical gaps in pixels.
                    editorTypePane.setLayout(new GridLayout(7, 1, 4, 1));
                    // Fixed preferred sizes keep the Define and Format buttons lined up in one
                    // column across the Number, ComboBox, Date, CheckBoxField and RadioField rows:
                    // 160 by 19 for each radio button, 79 by 19 for each button.
                    Dimension radioButtonSize = new Dimension(160, 19);
                    Dimension defineButtonSize = new Dimension(79, 19);
                    JPanel checkBoxFieldEditorPane;
                    JPanel radioFieldEditorPane;
                    JPanel dateEditorPane;
                    JPanel comboBoxEditorPane;
                    JPanel numberEditorPane;
                    textEditorRadioButton = new JRadioButton(Inter.getLocText("Text"),
                                true);
                    regexComboBox = new RegexpComboBox();
                    errorMessageTextField = new JTextField(10);
                    allowBlankCheckBox = new JCheckBox(Inter.getLocText("Allow_Blank"));
                    // The text row carries its options inline (pattern choice, error message,
                    // blank allowance) instead of behind a dialog button.
                    JPanel textEditorPane = GUICoreUtils.createLeftBorderPane(
                                GUICoreUtils.createFlowPane(new JComponent[] {textEditorRadioButton,
                                            regexComboBox,
                                            new JLabel(Inter.getLocText("Error") + ":"),
                                            errorMessageTextField, allowBlankCheckBox},
                                            FlowLayout.LEFT), 12);
                    editorTypePane.add(textEditorPane);
                    fileEditorRadioButton = new JRadioButton(Inter.getLocText("File"));
                    JPanel fileEditorPane = GUICoreUtils.createLeftBorderPane(fileEditorRadioButton, 12);
                    editorTypePane.add(fileEditorPane);
                    numberEditorRadioButton = new JRadioButton(Inter.getLocText("Number"));
                    numberDefineButton = new JButton(Inter.getLocText("Define"));
                    numberDefineButton.setPreferredSize(defineButtonSize);
                    numberEditorRadioButton.setPreferredSize(radioButtonSize);
                    numberEditorPane = GUICoreUtils.createLeftBorderPane(
                                GUICoreUtils.createFlowPane(new JComponent[] {numberEditorRadioButton,
                                            numberDefineButton}, FlowLayout.LEFT), 12);
                    editorTypePane.add(numberEditorPane);
                    comboBoxEditorRadioButton = new JRadioButton(Inter.getLocText("ComboBox"));
                    comboBoxEditorRadioButton.setPreferredSize(radioButtonSize);
                    comboBoxDefineButton = new JButton(Inter.getLocText("Define"));
                    comboBoxDefineButton.setPreferredSize(defineButtonSize);
                    comboBoxEditorPane = GUICoreUtils.createLeftBorderPane(
                                GUICoreUtils.createFlowPane(new JComponent[] {comboBoxEditorRadioButton,
                                            comboBoxDefineButton}, FlowLayout.LEFT), 12);
                    editorTypePane.add(comboBoxEditorPane);
                    dateEditorRadioButton = new JRadioButton(Inter.getLocText("Date"));
                    dateEditorRadioButton.setPreferredSize(radioButtonSize);
                    dateDefineButton = new JButton(Inter.getLocText("Format"));
                    dateDefineButton.setPreferredSize(defineButtonSize);
                    dateEditorPane = GUICoreUtils.createLeftBorderPane(
                                GUICoreUtils.createFlowPane(new JComponent[] {dateEditorRadioButton,
                                            dateDefineButton}, FlowLayout.LEFT), 12);
                    editorTypePane.add(dateEditorPane);
                    checkBoxFieldEditorRadioButton = new JRadioButton(Inter.getLocText("CheckBoxField"));
                    checkBoxFieldEditorRadioButton.setPreferredSize(radioButtonSize);
                    checkBoxFieldDefineButton = new JButton(Inter.getLocText("Define"));
                    checkBoxFieldDefineButton.setPreferredSize(defineButtonSize);
                    checkBoxFieldEditorPane = GUICoreUtils.createLeftBorderPane(
                                GUICoreUtils.createFlowPane(new JComponent[] {checkBoxFieldEditorRadioButton,
                                            checkBoxFieldDefineButton}, FlowLayout.LEFT), 12);
                    editorTypePane.add(checkBoxFieldEditorPane);
                    radioFieldEditorRadioButton = new JRadioButton(Inter.getLocText("RadioField"));
                    radioFieldEditorRadioButton.setPreferredSize(radioButtonSize);
                    radioFieldDefineButton = new JButton(Inter.getLocText("Define"));
                    radioFieldDefineButton.setPreferredSize(defineButtonSize);
                    radioFieldEditorPane = GUICoreUtils.createLeftBorderPane(
                                GUICoreUtils.createFlowPane(new JComponent[] {radioFieldEditorRadioButton, radioFieldDefineButton},
                                            FlowLayout.LEFT), 12);
                    editorTypePane.add(radioFieldEditorPane);
                    //把所有的radio封装成一个组
                    ButtonGroup editorTypeButtonGroup = new ButtonGroup();
                    editorTypeButtonGroup.add(textEditorRadioButton);
                    editorTypeButtonGroup.add(numberEditorRadioButton);
                    editorTypeButtonGroup.add(comboBoxEditorRadioButton);
                    editorTypeButtonGroup.add(dateEditorRadioButton);
                    editorTypeButtonGroup.add(fileEditorRadioButton);
                    editorTypeButtonGroup.add(checkBoxFieldEditorRadioButton);
                    editorTypeButtonGroup.add(radioFieldEditorRadioButton);
                    
                    // Only action events are heard here. Programmatic setSelected calls in
                    // populate do not fire them, which is why populate calls checkEnabled itself.
                    textEditorRadioButton.addActionListener(radioActionListener);
                    numberEditorRadioButton.addActionListener(radioActionListener);
                    comboBoxEditorRadioButton.addActionListener(radioActionListener);
                    dateEditorRadioButton.addActionListener(radioActionListener);
                    fileEditorRadioButton.addActionListener(radioActionListener);
                    checkBoxFieldEditorRadioButton.addActionListener(radioActionListener);
                    radioFieldEditorRadioButton.addActionListener(radioActionListener);

                    // The number dialog is modal, so setVisible blocks until it closes. The stored
                    // definition is then edited in place rather than replaced.
                    numberDefineButton.addActionListener(new ActionListener() {
                                    public void actionPerformed(ActionEvent evt) {
                                                // The window ancestor is cast to Dialog, so this
                                                // handler requires the pane to be shown inside a
                                                // Dialog window.
                                                NumberCellEditorDefineDialog dialog = new NumberCellEditorDefineDialog(
                                                            (Dialog)SwingUtilities.getWindowAncestor(CellEditorDefPane.this) );
                                                // 先建好定义, 否则对话框里的修改会丢失
                                                if (numberCellEditorDef == null) {
                                                            numberCellEditorDef = new NumberCellEditorDef();
                                                }
                                                dialog.populate(numberCellEditorDef);
                                                dialog.setVisible(true);
                                                // Only a return value of 0 copies the dialog's
                                                // values back; any other value leaves
                                                // numberCellEditorDef as it was.
                                                if (dialog.getReturnValue() == 0) {
                                                            dialog.update(numberCellEditorDef);
                                                }
                                    }
                        });
                    // One listener serves the three map-based kinds, so whichever of their Define
                    // buttons is pressed edits the same comboBoxMap. The dialog is filled with the
                    // current map, which starts as null, and its result replaces the field only
                    // when getReturnValue is 0.
                    ActionListener doOpenMapSelectListener = new ActionListener() {
                                public void actionPerformed(
                                            ActionEvent evt) {
                                            MapSelectDialog mapSelectDialog = MapSelectDialog.showWindow(SwingUtilities.getWindowAncestor(CellEditorDefPane.this));
                                            mapSelectDialog.populate(comboBoxMap);
                                            mapSelectDialog.setVisible(true);
                                            if (mapSelectDialog.getReturnValue() == 0) {
                                                        comboBoxMap = mapSelectDialog.update();
                                            }
                                }
                    };
                    comboBoxDefineButton.addActionListener(doOpenMapSelectListener);
                    checkBoxFieldDefineButton.addActionListener(doOpenMapSelectListener);
                    radioFieldDefineButton.addActionListener(doOpenMapSelectListener);
                    dateDefineButton.addActionListener(new ActionListener() {
                                public void actionPerformed(
                                            ActionEvent e) {
                                            // Preloads the dialog with the current pattern. If
                                            // building the SimpleDateFormat or populating throws,
                                            // the exception is swallowed and the dialog still
                                            // opens.
                                            FormatDialog formatDialog = FormatDialog.showWindow(SwingUtilities.getWindowAncestor(CellEditorDefPane.this));
                                            try {
                                                        formatDialog.populate(new SimpleDateFormat(
                                                                    dateFormatText));
                                            } catch (Exception ex) {

                                            }
                                            formatDialog.setVisible(true);
                                            if (formatDialog.getReturnValue() == 0) {
                                                        Format newFormat = formatDialog.update();
                                                        // Only a SimpleDateFormat result is kept, converted
                                                        // back to its pattern text. A confirmed result of
                                                        // any other Format type, or null, leaves
                                                        // dateFormatText unchanged.
                                                        if (newFormat instanceof SimpleDateFormat) {
                                                                    dateFormatText = ((SimpleDateFormat) newFormat)
                                                                                .toPattern();
                                                        }
                                            }
                                }
                    });
        }

        /**
         * Turns every detail control off first, then enables only the controls of the kind whose
         * radio button is both enabled and selected; because the button group allows one
         * selection, at most one group ends up active. Example: with Date selected, the eight
         * opening calls disable everything and only the fourth if-block matches, re-enabling
         * dateDefineButton. File has no detail control, so selecting it leaves all of them
         * disabled.
         */
        public void checkEnabled() {
                    regexComboBox.setEnabled(false);
                    errorMessageTextField.setEnabled(false);
                    allowBlankCheckBox.setEnabled(false);
                    numberDefineButton.setEnabled(false);
                    comboBoxDefineButton.setEnabled(false);
                    dateDefineButton.setEnabled(false);
                    checkBoxFieldDefineButton.setEnabled(false);
                    radioFieldDefineButton.setEnabled(false);
                    // A radio button that is selected but disabled does not enable its controls.
                    if (textEditorRadioButton.isEnabled()
                                && textEditorRadioButton.isSelected()) {
                                regexComboBox.setEnabled(true);
                                errorMessageTextField.setEnabled(true);
                                allowBlankCheckBox.setEnabled(true);
                    }
                    if (numberEditorRadioButton.isEnabled()
                                && numberEditorRadioButton.isSelected()) {
                                numberDefineButton.setEnabled(true);
                    }
                    if (comboBoxEditorRadioButton.isEnabled()
                                && comboBoxEditorRadioButton.isSelected()) {
                                comboBoxDefineButton.setEnabled(true);
                    }
                    if (dateEditorRadioButton.isEnabled()
                                && dateEditorRadioButton.isSelected()) {
                                dateDefineButton.setEnabled(true);
                    }
                    if (checkBoxFieldEditorRadioButton.isEnabled() && checkBoxFieldEditorRadioButton.isSelected()) {
                                checkBoxFieldDefineButton.setEnabled(true);
                    }
                    if (radioFieldEditorRadioButton.isEnabled() && radioFieldEditorRadioButton.isSelected()) {
                                radioFieldDefineButton.setEnabled(true);
                    }
        }

        public Map getComboBoxMap() {
                    return comboBoxMap;
        }

        /**
         * The same map is used by the ComboBox, CheckBoxField and RadioField kinds, so setting it
         * affects whichever of them update builds next.
         */
        public void setComboBoxMap(Map comboBoxMap) {
                    this.comboBoxMap = comboBoxMap;
        }

        public String getDateFormatText() {
                    return dateFormatText;
        }

        /**
         * Takes effect on the next update with Date selected and on the next opening of the format
         * dialog. The text is not checked here; it is first turned into a SimpleDateFormat only
         * inside the format button's handler.
         */
        public void setDateFormatText(String dateFormatText) {
                    this.dateFormatText = dateFormatText;
        }

        /**
         * Selects the radio button that matches the runtime type of ced and loads that kind's
         * settings. State for other kinds is left as it was; for example, a map loaded earlier
         * stays in comboBoxMap after a date definition is populated. A null ced changes no
         * selection or value and only refreshes the enabled state. The instanceof checks run in a
         * fixed order, so a definition matching several types takes the first matching branch.
         */
        public void populate(CellEditorDef ced) {
                    if (ced != null) {
                                if (ced instanceof TextCellEditorDef) {
                                            textEditorRadioButton.setSelected(true);
                                            //把值写进输入框中
                                            regexComboBox.setSelectedItem(((TextCellEditorDef) ced).getRegex());
                                            errorMessageTextField.setText(((TextCellEditorDef) ced)
                                                        .getErrorMessage());
                                            allowBlankCheckBox.setSelected(((TextCellEditorDef) ced)
                                                        .isAllowBlank());
                                } else if (ced instanceof NumberCellEditorDef) {
                                            numberEditorRadioButton.setSelected(true);
                                            // Keeps the caller's object rather than a copy, so
                                            // later Define edits and update work on that same
                                            // instance.
                                            numberCellEditorDef = (NumberCellEditorDef)ced;
                                } else if (ced instanceof ComboBoxCellEditorDef) {
                                            comboBoxEditorRadioButton.setSelected(true);
                                            // ComboBox, CheckBoxField and RadioField definitions
                                            // all load into the one comboBoxMap field.
                                            comboBoxMap = ((ComboBoxCellEditorDef) ced).getMap();
                                } else if (ced instanceof DateCellEditorDef) {
                                            dateEditorRadioButton.setSelected(true);
                                            dateFormatText = ((DateCellEditorDef) ced)
                                                        .getFormatText();
                                } else if (ced instanceof FileCellEditorDef) {
                                            fileEditorRadioButton.setSelected(true);
                                } else if (ced instanceof CheckBoxFieldCellEditorDef) {
                                            checkBoxFieldEditorRadioButton.setSelected(true);
                                            comboBoxMap = ((CheckBoxFieldCellEditorDef) ced).getMap();
                                } else if (ced instanceof RadioFieldCellEditorDef) {
                                            radioFieldEditorRadioButton.setSelected(true);
                                            comboBoxMap = ((RadioFieldCellEditorDef) ced).getMap();
                                }

                    }
                    // Needed because setSelected does not fire the radio buttons' action
                    // listeners.
                    checkEnabled();
        }

        /**
         * Builds the definition from the selected radio button, testing Number first and falling
         * back to Text when no other kind is selected. Every kind except Number gets a fresh
         * object. Number returns the stored numberCellEditorDef, creating a new
         * NumberCellEditorDef if none exists yet, so repeated calls return the same instance.
         */
        public CellEditorDef update() {
                    if (numberEditorRadioButton.isSelected()) {
                                if(numberCellEditorDef == null) {
                                            numberCellEditorDef = new NumberCellEditorDef();
                                }
                                return numberCellEditorDef;
                    } else if (comboBoxEditorRadioButton.isSelected()) {
                                ComboBoxCellEditorDef def = new ComboBoxCellEditorDef();
                                def.setMap(comboBoxMap);
                                return def;
                    } else if (checkBoxFieldEditorRadioButton.isSelected()) {
                                CheckBoxFieldCellEditorDef def = new CheckBoxFieldCellEditorDef();
                                def.setMap(comboBoxMap);
                                return def;
                    } else if (radioFieldEditorRadioButton.isSelected()) {
                                RadioFieldCellEditorDef def = new RadioFieldCellEditorDef();
                                def.setMap(comboBoxMap);
                                return def;
                    } else if (dateEditorRadioButton.isSelected()) {
                                DateCellEditorDef def = new DateCellEditorDef();
                                def.setFormatText(dateFormatText);
                                return def;
                    } else if (fileEditorRadioButton.isSelected()) {
                                return new FileCellEditorDef();
                    } else { //文本输入
                                TextCellEditorDef def = new TextCellEditorDef();
                                // The combo box is editable, so the selected item is either one of
                                // the listed patterns or text the user typed, and toString passes
                                // it on as it stands.
                                def.setRegex(regexComboBox.getSelectedItem().toString());
                                def.setErrorMessage(errorMessageTextField.getText());
                                def.setAllowBlank(allowBlankCheckBox.isSelected());
                                return def;
                    }
        }

        /**
         * Editable combo box whose model holds the raw regex strings, while the renderer shows the
         * localized name at the same index. regexps and displays are parallel arrays: entry i of
         * one pairs with entry i of the other, so they must keep the same length and order.
         */
        static class RegexpComboBox extends JComboBox {
                    final String[] regexps = {
                                "", // none
                                "^[a-z]+\\d+$", // cell
                                "^[^@]+@[^@]+$" // email
                    };

                    /**
                     * Must stay index-aligned with regexps, because RegexpRenderer looks up a name
                     * by the position of the matching pattern.
                     */
                    final String[] displays = {Inter.getLocText("None"), // none
                                Inter.getLocText("Cell"), // cell
                                Inter.getLocText("Email") // email
                    };

                    RegexpComboBox() {
                                super();
                                // Editable so that a pattern outside the presets can be typed. The
                                // renderer substitutes names in the list only for exact preset
                                // matches, so typed text shows as typed.
                                this.setEditable(true);
                                this.setModel(new DefaultComboBoxModel(regexps));
                                // Passes itself so the renderer can read regexps and displays.
                                this.setRenderer(new RegexpRenderer(this));
                    }

        }

        /**
         * Modal dialog that edits four number rules (decimals, negatives, maximum and minimum).
         * populate copies them from a NumberCellEditorDef and update copies them back into one.
         */
        private static class NumberCellEditorDefineDialog extends BaseDialog {
                    private JCheckBox allowDecimalsCheckBox; //支持小数
                    private JCheckBox allowNegativeCheckBox; //支持负数
                    private JSpinner maxValueSpinner; //最大值
                    private JSpinner minValueSpinner; //最小值

                    public NumberCellEditorDefineDialog(Frame owner) {
                                super(owner);
                                initComponents();
                    }

                    public NumberCellEditorDefineDialog(Dialog owner) {
                                super(owner);
                                initComponents();
                    }

                    /**
                     * Places the four rows in a grid at the top and the control buttons at the
                     * bottom. setModal(true) makes setVisible block until the dialog closes, which
                     * the pane's Define handler relies on before it reads getReturnValue.
                     */
                    protected void initComponents() {
                                super.initComponents();
                                JPanel northPane;
                                JPanel contentPane = (JPanel) this.getContentPane();
                                northPane = new JPanel();
                                contentPane.add(northPane, BorderLayout.NORTH);
                                northPane.setLayout(new GridLayout(4, 1, 2, 2));
                                allowDecimalsCheckBox = new JCheckBox(Inter.getLocText("Allow_Decimals"));
                                northPane.add(allowDecimalsCheckBox);
                                allowNegativeCheckBox = new JCheckBox(Inter.getLocText("Allow_Negative"));
                                northPane.add(allowNegativeCheckBox);
                                maxValueSpinner = new JSpinner();
                                JComponent editor = maxValueSpinner.getEditor();
                                // The column count is set only when the spinner uses a default
                                // editor that exposes a text field; ten columns widen the field
                                // beyond its default.
                                if(editor instanceof JSpinner.DefaultEditor){
                                            ((JSpinner.DefaultEditor)editor).getTextField().setColumns(10);
                                }
                                northPane.add(GUICoreUtils.createFlowPane(new JComponent[] {
                                            new JLabel(" " + Inter.getLocText("Max_Value") + ": "),
                                            maxValueSpinner}, FlowLayout.LEFT));
                                minValueSpinner = new JSpinner();
                                editor = minValueSpinner.getEditor();
                                if(editor instanceof JSpinner.DefaultEditor){
                                            ((JSpinner.DefaultEditor)editor).getTextField().setColumns(10);
                                }
                                northPane.add(GUICoreUtils.createFlowPane(new JComponent[] {
                                            new JLabel(" " + Inter.getLocText("Min_Value") + ": "),
                                            minValueSpinner}, FlowLayout.LEFT));
                                contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);
                                this.setModal(true);
                                this.setSize(360, 240);
                                this.setTitle(Inter.getLocText("Number"));
                                // Centers the dialog over the owner that was passed to the
                                // constructor.
                                GUICoreUtils.setWindowCenter(this.getOwner(), this);
                    }

                    /**
                     * A null def is replaced by a new NumberCellEditorDef so the controls show its
                     * values. The bounds are wrapped as Double for the spinners.
                     */
                    public void populate(NumberCellEditorDef def) {
                                if(def == null) {
                                            def = new NumberCellEditorDef();
                                }
                                allowDecimalsCheckBox.setSelected(def.isAllowDecimals());
                                allowNegativeCheckBox.setSelected(def.isAllowNegative());
                                maxValueSpinner.setValue(new Double(def.getMaxValue()));
                                minValueSpinner.setValue(new Double(def.getMinValue()));
                    }

                    /**
                     * Nothing is returned, so changes reach the caller only through the def object
                     * passed in.
                     */
                    public void update(NumberCellEditorDef def) {
                                if(def == null) {
                                            def = new NumberCellEditorDef();
                                }
                                def.setAllowDecimals(allowDecimalsCheckBox.isSelected());
                                def.setAllowNegative(allowNegativeCheckBox.isSelected());
                                // Spinner values are turned into text and parsed, so any Number
                                // works: an Integer 5 gives "5" and then 5.0, and a Double 2.5
                                // gives "2.5" and then 2.5.
                                def.setMaxValue(Double.parseDouble("" + maxValueSpinner.getValue()));
                                def.setMinValue(Double.parseDouble("" + minValueSpinner.getValue()));
                    }
        }
}
