/*
 * Panel for choosing per-series styles of a chart descriptor, working on a private copy. populate
 * copies every style except index 0 into styleHash as clones. The combo box picks a series, the
 * label previews the style kept for it, and the Edit button opens OtherStyleDialog to set, change
 * or drop that style. udpate writes the copy back: it clears the map ChartUtil returns for the
 * descriptor, restores style 0 and, only while the panel is enabled, stores each hashed style. The
 * nested dialog and tabbed pane show at most one editor tab, chosen by the exact class of the
 * style.
 */
package com.fr.design.gui2.chart;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.core.GUICoreUtils;
import com.fr.chart.ChartDescriptor;
import com.fr.chart.core.ChartUtil;
import com.fr.chart.style.AreaChartStyle;
import com.fr.chart.style.BarChartStyle;
import com.fr.chart.style.ChartStyle;
import com.fr.chart.style.LineChartStyle;
import com.fr.dialog.BaseDialog;
import com.fr.dialog.core.BasePane;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class OtherStylesPane extends BasePane {
    /**
     * Maps a series index (Integer) to this panel's own ChartStyle copy; an absent key means that
     * series has no style.
     */
    private Hashtable styleHash;
    private IntComboBox indexComboBox;
    private JLabel styleViewLabel;


    /**
     * Static prototypes shared by every OtherStyleDialog as its non-null combo entries.
     */
    static ChartStyle OtherStyleArray[] = {new BarChartStyle(), new LineChartStyle(), new AreaChartStyle()};

    public OtherStylesPane() {
        styleHash = new Hashtable();
        initComponents();
    }

    ActionListener editActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // The cast requires the panel to sit inside a JDialog; a Frame ancestor fails here
            // with ClassCastException.
            OtherStyleDialog osd = new OtherStyleDialog(OtherStylesPane.this, (JDialog) SwingUtilities.getWindowAncestor(OtherStylesPane.this));

            // Passes null when the selected series has no entry yet.
            osd.populate((ChartStyle) styleHash.get(new Integer(indexComboBox.getSelectedInt())));
            osd.setVisible(true);
            // Only a return value of 0 changes styleHash; any other value leaves the copy as it
            // was.
            if (osd.getReturnValue() == 0) {
                ChartStyle cs = osd.update();
                // Choosing the empty entry returns null, which removes any existing entry for this
                // index.
                int si = indexComboBox.getSelectedInt();
                if (cs != null) {
                    styleHash.put(new Integer(si), cs);
                } else {
                    styleHash.remove(new Integer(si));
                }
                updateStyleViewLabel();
            }
        }
    };

    protected void initComponents() {
        this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                Inter.getLocText("ChartF-Other_Styles") + ":"));
        this.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));

        this.add(new JLabel(Inter.getLocText("ChartF-Series_Index") + ":"));
        indexComboBox = new IntComboBox();

        for (int i = 1; i < 36; i++) {
            indexComboBox.addItem(new Integer(i));
        }

        this.add(indexComboBox);
        // Keeps the preview label in step with the selected series.
        indexComboBox.addItemListener(indexItemListener);
        this.add(new JLabel(" "));

        styleViewLabel = new JLabel();
        this.add(styleViewLabel);
        this.add(new JLabel(" "));
        JButton editButton = new JButton(Inter.getLocText("Edit"));
        editButton.setMnemonic('E');
        this.add(editButton);
        editButton.addActionListener(editActionListener);
    }

    public void populate(ChartDescriptor cd) {
        Map smap = ChartUtil.getChartStyleMap(cd);
        Set s = smap.keySet();
        for (Iterator si = s.iterator(); si.hasNext(); ) {
            Integer i = (Integer) si.next();
            // Key 0 is skipped because udpate restores it separately and it is never edited here.
            // Entries are added on top of whatever styleHash already holds.
            if (i.intValue() != 0) {
                try {
                    // Cloned so edits in this panel do not reach the descriptor's objects until
                    // udpate runs. A clone failure is rethrown as an unchecked exception.
                    styleHash.put(i, ((ChartStyle) smap.get(i)).clone());
                } catch (CloneNotSupportedException e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
            }
        }
        updateStyleViewLabel();
    }

    public void udpate(ChartDescriptor cd) {
        Map smap = ChartUtil.getChartStyleMap(cd);
        // Style 0 is read before the map is cleared so it can be put back afterwards.
        ChartStyle cs0 = (ChartStyle) smap.get(new Integer(0));

        smap.clear();
        if (cs0 != null) {
            cd.setChartStyle(0, cs0);
        }
        // When the panel is disabled, no per-series style from styleHash is written back; only
        // style 0 is restored.
        if (isEnabled()) {
            Enumeration e = styleHash.keys();
            while (e.hasMoreElements()) {
                Integer i = (Integer) e.nextElement();
                // Stores the objects held in styleHash without cloning, so the descriptor and this
                // panel then share them.
                cd.setChartStyle(i.intValue(), (ChartStyle) styleHash.get(i));
            }
        }
    }


    ItemListener indexItemListener = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            updateStyleViewLabel();
        }
    };

    /**
     * The check compares exact classes, so a subclass of one of the three styles matches no branch
     * and leaves the label's previous text and icon in place.
     */
    private void updateStyleViewLabel() {
        int idx = indexComboBox.getSelectedInt();
        ChartStyle cs = (ChartStyle) styleHash.get(new Integer(idx));
        if (cs == null) {
            styleViewLabel.setIcon(null);
            styleViewLabel.setText(Inter.getLocText("ChartF-No_Style"));
        } else {
            Class csc = cs.getClass();
            // The Class is looked up by name on first use and then cached in the static field.
            if (csc.equals(barChartStyleClass == null ? barChartStyleClass = loadClass("com.fr.chart.style.BarChartStyle")
                    : barChartStyleClass)) {
                styleViewLabel.setText(Inter.getLocText("ChartF-Column"));
                styleViewLabel.setIcon(BaseUtils.readIcon("/com/fr/design/gui2/images/chart/columnStyle.png"));
            } else if (csc.equals(lineChartStyleClass == null ? lineChartStyleClass = loadClass("com.fr.chart.style.LineChartStyle")
                    : lineChartStyleClass)) {
                styleViewLabel.setText(Inter.getLocText("ChartF-Line"));
                styleViewLabel.setIcon(BaseUtils.readIcon("/com/fr/design/gui2/images/chart/lineStyle.png"));
            } else if (csc.equals(areaChartStyleClass == null ? areaChartStyleClass = loadClass("com.fr.chart.style.AreaChartStyle")
                    : areaChartStyleClass)) {
                styleViewLabel.setText(Inter.getLocText("ChartF-Area"));
                styleViewLabel.setIcon(BaseUtils.readIcon("/com/fr/design/gui2/images/chart/areaStyle.png"));
            }
        }
        this.revalidate();
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no try
     * block.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class barChartStyleClass;
    static Class lineChartStyleClass;
    static Class areaChartStyleClass;

    /**
     * Tabbed pane that shows a single tab for the given style: a label for null, the inherited
     * bar, line or area pane for an exact class match, and no tab at all for any other class.
     */
    static class SimpleStyleDefineTabbedPane extends StyleDefineTabbedPane {
        private final OtherStylesPane stylesPane;

        SimpleStyleDefineTabbedPane(OtherStylesPane stylesPane) {
            this.stylesPane = stylesPane;
        }

        public void ajustTabbedPane(ChartStyle chartStyle) {
            // All tabs are removed first, so each call rebuilds the pane from scratch.
            this.removeAll();
            if (chartStyle == null) {
                this.addTab(Inter.getLocText("ChartF-No_Style"), new JLabel(Inter.getLocText("ChartF-No_Style")));
            } else if (chartStyle.getClass().equals(barChartStyleClass == null ? barChartStyleClass =
                    loadClass("com.fr.chart.style.BarChartStyle") : barChartStyleClass)) {
                this.addTab(Inter.getLocText("ChartF-Column"), getBarPane());
            } else if (chartStyle.getClass().equals(lineChartStyleClass == null ? lineChartStyleClass =
                    loadClass("com.fr.chart.style.LineChartStyle") : lineChartStyleClass)) {
                this.addTab(Inter.getLocText("ChartF-Line"), getLineStylePane());
            } else if (chartStyle.getClass().equals(areaChartStyleClass == null ? areaChartStyleClass =
                    loadClass("com.fr.chart.style.AreaChartStyle") : areaChartStyleClass)) {
                this.addTab(Inter.getLocText("ChartF-Area"), getAreaStylePane());
            }
            this.revalidate();
        }
    }

    /**
     * Modal editor for one series. The combo chooses either no style or one of the three
     * prototypes, and the tabbed pane below is rebuilt to edit that choice.
     */
    static class OtherStyleDialog extends BaseDialog {
        StyleComboBox otehrStyleComboBox;
        StyleDefineTabbedPane styleDefineTabbedPane;
        /**
         * A new combo choice rebuilds the tabs and fills them from the chosen prototype.
         */
        ItemListener otherStyleItemListener = new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                ChartStyle cs = otehrStyleComboBox.getSelectedStyle();
                styleDefineTabbedPane.ajustTabbedPane(cs);
                styleDefineTabbedPane.populate(cs);
            }
        };
        private final OtherStylesPane stylesPane;

        public OtherStyleDialog(OtherStylesPane stylesPane, Frame owner) {
            super(owner);
            this.stylesPane = stylesPane;
            initComponents();
        }

        public OtherStyleDialog(OtherStylesPane stylesPane, Dialog owner) {
            super(owner);
            this.stylesPane = stylesPane;
            initComponents();
        }

        protected void initComponents() {
            super.initComponents();
            JPanel contentPane = (JPanel) getContentPane();
            JPanel northPane = new JPanel();
            contentPane.add(northPane, BorderLayout.NORTH);
            northPane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 2));
            northPane.add(new JLabel(Inter.getLocText("Style") + ":"));
            otehrStyleComboBox = new StyleComboBox();
            northPane.add(otehrStyleComboBox);
            // The leading null entry is the empty choice, which makes update return null.
            otehrStyleComboBox.addItem(null);
            for (int i = 0; i < OtherStyleArray.length; i++) {
                otehrStyleComboBox.addItem(OtherStyleArray[i]);
            }
            otehrStyleComboBox.addItemListener(otherStyleItemListener);

            styleDefineTabbedPane = new SimpleStyleDefineTabbedPane(stylesPane);
            contentPane.add(styleDefineTabbedPane, BorderLayout.CENTER);
            contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);
            setTitle(Inter.getLocText("Style"));

            setModal(true);
            setSize(480, 480);
            GUICoreUtils.setWindowCenter(this.getOwner(), this);
        }

        protected boolean isShowHelpButton() {
            return false;
        }

        public void populate(ChartStyle cs) {
            otehrStyleComboBox.setSelectedStyle(cs);
            // Explicit rebuild so the tabs match cs even when selecting it fires no item event.
            styleDefineTabbedPane.ajustTabbedPane(cs);
            styleDefineTabbedPane.populate(cs);
            styleDefineTabbedPane.revalidate();
        }

        public ChartStyle update() {
            ChartStyle selectedStyle = otehrStyleComboBox.getSelectedStyle();
            if (selectedStyle == null) {
                return null;
            }
            // A non-null choice is handed to the tab pane, whose update produces the style that
            // the Edit handler stores.
            return styleDefineTabbedPane.update(selectedStyle);
        }
    }
}
