/*
 * Paints the panel and all its children through an alpha composite, so the whole subtree shows at
 * the stored alpha. setAlpha stores the value, clears the opaque flag while alpha is between 0 and
 * 1, and installs a TranslucentRepaintManager as the current repaint manager. That manager sends
 * child repaints up to this panel, and paint then applies the alpha to the whole panel.
 */
package com.fr.design.docking.impl.ui.translucent;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.RepaintManager;

public class TranslucentPanel extends JPanel {
    private float alpha = 1.0f;
    private boolean oldOpaque;

    public TranslucentPanel() {
    }

    public TranslucentPanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
    }

    public TranslucentPanel(LayoutManager layout) {
        super(layout);
    }

    public TranslucentPanel(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
    }
    
    @Override
    public void paint(Graphics graphics) {
        Graphics2D g2 = (Graphics2D) graphics;
        Composite composite = g2.getComposite();
        // SRC_OVER with alpha 0.5 blends every pixel that super.paint draws at half strength over
        // what is already behind it.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha()));
        super.paint(g2);
        // Restoring the composite leaves the shared Graphics as it was for whatever paints after
        // this panel.
        g2.setComposite(composite);
    }
    
    public boolean isServiceAvailable() {
        return true;
    }

    public void setAlphaModeRatio(Component component, float ratio) {
        setAlpha(ratio);
    }

    public boolean isAlphaModeEnabled(Component component) {
        return true;
    }

    public void setAlpha(float alpha) {
        if (this.alpha != alpha) {
            float oldAlpha = this.alpha;
            this.alpha = alpha;
            if (alpha > 0 && alpha < 1) {
                // The flag is saved only when leaving full opacity, so going from 0.8 to 0.5 keeps
                // the value saved at 1.
                if (oldAlpha == 1) {
                    // save old opaque mode and switch to non-opaque
                    oldOpaque = isOpaque();
                    setOpaque(false);
                }

                RepaintManager repaintManager = RepaintManager.currentManager(this);
                // The current manager is replaced only when it is not already a translucent one,
                // so later calls reuse the installed instance.
                if (!(repaintManager instanceof TranslucentRepaintManager)) {
                    RepaintManager.setCurrentManager(new TranslucentRepaintManager());
                }
            } else {
                // Values of 0 or below, or above 1, also land here; opacity comes back only at
                // exactly 1 and only if the panel was opaque before.
                if (alpha == 1 && oldOpaque) {
                    setOpaque(true);
                }
            }
            firePropertyChange("alpha", oldAlpha, alpha);
            repaint();
        }
    }

    public float getAlpha() {
        return alpha;
    }
}
