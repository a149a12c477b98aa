/*
 * Base for a panel that JMultiSplitPane can stack. Each panel carries a priority that decides top
 * or bottom placement, a toggle button that is deselected when the panel is pushed out, and a
 * title bar. The title bar shows a label and a minimize button over a solid background whose
 * colour follows a focused or unfocused state. Its FocusHandler switches that state, and
 * addMinimizeListener passes button clicks to the caller.
 */
package com.fr.design.gui.outlookbar;

import com.fr.base.BaseUtils;
import com.fr.cell.core.LayoutFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public abstract class JSplitComponent extends JComponent {

    /**
     * Null until setToggleButton is called; JMultiSplitPane calls setSelected(false) on it when
     * this panel is displaced.
     */
    private JToggleButton toggleButton;
    /**
     * Defaults to 0; JMultiSplitPane places the lower value on top.
     */
    private int priority;
    /**
     * Created with this panel as its owner as soon as the panel is constructed; setInnerTitlePane
     * can replace it.
     */
    private InnerTitlePane innerTitlePane = new InnerTitlePane(this);

    public JToggleButton getToggleButton() {
        return toggleButton;
    }


    public void setToggleButton(JToggleButton toggleButton) {
        this.toggleButton = toggleButton;
    }


    public int getPriority() {
        return priority;
    }


    public void setPriority(int priority) {
        this.priority = priority;
    }


    public InnerTitlePane getInnerTitlePane() {
        return innerTitlePane;
    }


    public void setInnerTitlePane(InnerTitlePane innerTitlePane) {
        this.innerTitlePane = innerTitlePane;
    }


    public static class InnerTitlePane extends JPanel {
        private JLabel titleLabel;
        private JButton minimizeButton;
        private GradientPaint gradient;
        private FocusHandler focusHandler;
        private Color focusColor;
        private Color unFocusColor;

        private final JSplitComponent splitComponent;

        public InnerTitlePane(final JSplitComponent splitComponent) {
            this.splitComponent = splitComponent;

            titleLabel = new JLabel();
            focusHandler = new FocusHandler();
            focusColor = new Color(109, 139, 202);
            unFocusColor = new Color(190, 186, 176);

            setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            setLayout(LayoutFactory.createBorderLayout());
            titleLabel.setForeground(Color.white);
            titleLabel.setBorder(BorderFactory.createEmptyBorder(1, 2, 0, 0));
            add(titleLabel, BorderLayout.CENTER);
            minimizeButton = new JButton(BaseUtils.readIcon("/com/fr/design/images/minimize.gif"));
            minimizeButton.setPreferredSize(new Dimension(14, 10));
            minimizeButton.setToolTipText("Minimize");
            minimizeButton.setOpaque(false);

            add(minimizeButton, BorderLayout.EAST);
            // Starting unfocused assigns a gradient, so paintComponent has one to fill with from
            // the first paint.
            this.setTitleFocused(false);
        }

        /**
         * Fills the title background with the current gradient.
         */
        public void paintComponent(Graphics g) {
            // Fills the whole area with the stored gradient; nothing is drawn while gradient is
            // null.
            Graphics2D g2d = (Graphics2D) g;

            if (gradient != null) {
                g2d.setPaint(gradient);
                g2d.fillRect(0, 0, getSize().width, getSize().height);
            }
        }

        /**
         * Changes the title of the SplitComponent.
         *
         * @param title the title text
         */
        public void setTitle(String title, Color color) {
            // The colour passed here replaces the white foreground set in the constructor.
            titleLabel.setForeground(color);
            titleLabel.setText(title);
        }

        public void addMinimizeListener(ActionListener l) {
            minimizeButton.addActionListener(l);
        }

        /**
         * @param focused whether the title is shown as focused
         */
        public void setTitleFocused(boolean focused) {
            // Both ends of the gradient use the same colour, so the fill is solid. The end point
            // is taken from the size at the moment of the call, which is still 0 by 0 when the
            // constructor calls this.
            if (focused)
                gradient = new GradientPaint(0.0F, 0.0F, focusColor,
                        getSize().width, getSize().height, this.focusColor, false);
            else
                gradient = new GradientPaint(0.0F, 0.0F, unFocusColor, getSize().width,
                        getSize().height, this.unFocusColor, false);
            repaint();
        }

        /**
         * @return FocusHandler
         */
        public FocusHandler getFocusHandler() {
            return focusHandler;
        }

        /**
         * Takes effect once added to a component as a FocusListener: gaining focus paints the
         * focused colour and losing it paints the unfocused one.
         */
        class FocusHandler implements FocusListener {
            public void focusGained(FocusEvent evt) {
                setTitleFocused(true);

            }

            public void focusLost(FocusEvent evt) {
                setTitleFocused(false);
            }
        }

    }
}
