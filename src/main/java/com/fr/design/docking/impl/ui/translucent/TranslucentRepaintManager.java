/*
 * Moves a component's dirty rectangle up to the outermost TranslucentPanel ancestor that has alpha
 * below 1 or is not opaque. That panel then repaints as a whole through its alpha composite,
 * instead of the child repainting on its own.
 */
package com.fr.design.docking.impl.ui.translucent;

import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

public class TranslucentRepaintManager extends RepaintManager {
    @Override
    public void addDirtyRegion(final JComponent component, int dirtyX, int dirtyY, int dirtyWidth, int dirtyHeight) {
        JComponent candidate = component;
        Rectangle dirtyRegion = getDirtyRegion(component);
        // The redirect happens only when the component has no pending dirty region yet.
        if (dirtyRegion.width == 0 && dirtyRegion.height == 0) {
            // redirect the dirty region to the outermost translucent ancestor so it gets repainted as a whole
            int x = component.getX();
            int y = component.getY();
            Container parent = component.getParent();
            while (true) {
                if (!(parent instanceof JComponent)) break;
                // A hidden or peerless ancestor means nothing is on screen, so the repaint request
                // is dropped.
                if (!parent.isVisible() || parent.getPeer() == null) return;

                if (parent instanceof TranslucentPanel) {
                    if ((((TranslucentPanel) parent).getAlpha() < 1 || !parent.isOpaque())) {
                        // This converts to the panel's coordinates: a child at (10,5) with dirty
                        // origin (2,3) becomes (12,8).
                        dirtyX += x;
                        dirtyY += y;
                        x = y = 0;
                        candidate = (JComponent) parent;
                    }
                }
                // The offsets add up ancestor positions so that a higher translucent panel gets
                // correct coordinates.
                x += parent.getX();
                y += parent.getY();
                parent = parent.getParent();
            }
        }

        super.addDirtyRegion(candidate, dirtyX, dirtyY, dirtyWidth, dirtyHeight);
    }
}
