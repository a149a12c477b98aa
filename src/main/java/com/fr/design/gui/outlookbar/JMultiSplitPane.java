/*
 * Stacks up to two JSplitComponent panels vertically and remembers where the divider sat. The
 * first component added becomes the only child. The second is wrapped with the first in a new
 * vertical JSplitPane, ordered by priority, with the divider restored from DesignerEnvManager.
 * Later additions replace the top or bottom slot instead of nesting deeper. Removing a panel
 * collapses the split pane back to the remaining panel and saves the divider location under this
 * pane's type, so a LEFT and a RIGHT instance each keep their own stored position.
 */
package com.fr.design.gui.outlookbar;

import com.fr.cell.core.LayoutFactory;
import com.fr.design.env.DesignerEnvManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

public class JMultiSplitPane  extends JComponent {
    /**
     * Only SwingConstants.LEFT and RIGHT select a stored divider location; with any other value,
     * adds and removes neither read nor save it.
     */
    private int type = SwingConstants.LEFT;
    public JMultiSplitPane(int type) {
        this.setLayout(LayoutFactory.createBorderLayout());
        setType(type);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Every branch looks only at child 0, and these methods keep that child as either a lone
     * JSplitComponent or a JSplitPane holding two of them.
     */
    public void addSplitComponent(JSplitComponent comp) {
        // comp is first comp;
        if (this.getComponentCount() <= 0) {
            this.add(comp);
            this.validate();
        } else {
            // If have comps
            Component existComp = this.getComponent(0);
            if (existComp instanceof JSplitPane) {
                addInnerSplitComponent((JSplitPane) existComp, comp);
            } else if (existComp instanceof JSplitComponent) {
                JSplitPane newPane;
                JSplitComponent exComponent = (JSplitComponent) existComp;
                // The lower priority goes on top, and on a tie the component already shown stays
                // on top; for example, existing 2 and new 1 puts the new one on top.
                if (exComponent.getPriority() <= comp.getPriority()) {
                    newPane = createNewSplitPane(exComponent, comp);
                } else
                    newPane = createNewSplitPane(comp, exComponent);

                // Building the JSplitPane re-parents the existing component out of this pane, as
                // Swing does when a component is added elsewhere, so adding newPane leaves a
                // single child.
                this.add(newPane);
                this.validate();

                // The divider is set only after validate has laid out the new pane; the value read
                // is the one stored for this type, such as the location saved by
                // removeInnerSplitComponent.
                DesignerEnvManager envManager = DesignerEnvManager.getEnvManager();
                if (getType() == SwingConstants.LEFT) {
                    newPane.setDividerLocation(envManager.getLeftDivderLocation());
                } else if (getType() == SwingConstants.RIGHT) {
                    newPane.setDividerLocation(envManager.getRightDivderLocation());
                }
            }
        }
    }

    /**
     * Swaps one slot of a full split pane rather than nesting a third panel. A component whose
     * priority is below the top's replaces the top; otherwise it replaces the bottom, whatever the
     * bottom's priority (top 1, bottom 3, new 2 replaces the bottom). The displaced panel's toggle
     * button is deselected and the panel leaves the pane. Both slots are cast to JSplitComponent,
     * so any other component there fails the cast.
     */
    private void addInnerSplitComponent(JSplitPane originSplitPane, JSplitComponent addComponent) {
        JSplitComponent topSplitComponent = (JSplitComponent) originSplitPane.getTopComponent();
        JSplitComponent bottomSplitComponent = (JSplitComponent) originSplitPane.getBottomComponent();

        // The location is captured before the swap so that the swap does not lose it.
        int dividerLocation = originSplitPane.getDividerLocation();

        if (addComponent.getPriority() < topSplitComponent.getPriority()) {
            topSplitComponent.getToggleButton().setSelected(false);
            originSplitPane.setTopComponent(null);
            originSplitPane.setTopComponent(addComponent);
        } else {
            bottomSplitComponent.getToggleButton().setSelected(false);
            originSplitPane.setBottomComponent(null);
            originSplitPane.setBottomComponent(addComponent);
        }

        originSplitPane.validate();
        // Only a positive saved location is reapplied; otherwise the pane keeps the location that
        // validate produced.
        if (dividerLocation > 0)
            originSplitPane.setDividerLocation(dividerLocation);
    }

    /**
     * The pane has no border and no one-touch arrows, and a minimum height of 16 pixels; its
     * children are redrawn continuously while the divider is dragged.
     */
    private JSplitPane createNewSplitPane(JSplitComponent topSplitComponent,
                                          JSplitComponent bottomSplitComponent) {
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topSplitComponent, bottomSplitComponent);
        splitPane.setOneTouchExpandable(false);
        splitPane.setBorder(null);
        splitPane.setMinimumSize(new Dimension(0, 16));
        splitPane.setContinuousLayout(true);
        return splitPane;
    }

    /**
     * For a split pane, only an exact match on its top or bottom is removed. A lone child is
     * removed whatever comp is passed. With no children nothing happens.
     */
    public void removeComponent(JComponent comp) {
        if (this.getComponentCount() > 0) {
            Component component = this.getComponent(0);
            if (component instanceof JSplitPane)
                removeInnerSplitComponent((JSplitPane) component, comp);
            else {
                this.removeAll();
                this.validate();
            }
        }
    }

    /**
     * Slots are compared by identity. When comp is in neither slot, nothing changes and no
     * location is saved. Otherwise the divider location is stored for this pane's type, and the
     * split pane is replaced by the other slot's component. addSplitComponent reads that location
     * back when a second panel returns.
     */
    private void removeInnerSplitComponent(JSplitPane removeComponent, JComponent comp) {
    	Component afterRemoveComponent = null;

        Component topComp= removeComponent.getTopComponent();
        Component bottomComp = removeComponent.getBottomComponent();

        if (bottomComp==comp)
        	afterRemoveComponent=topComp;
        else if (topComp==comp)
        	afterRemoveComponent=bottomComp;

        if(afterRemoveComponent!=null){
            DesignerEnvManager envManager = DesignerEnvManager.getEnvManager();
            if (getType() == SwingConstants.LEFT) {
                envManager.setLeftDivderLocation(removeComponent.getDividerLocation());
            } else if (getType() == SwingConstants.RIGHT) {
                envManager.setRightDivderLocation(removeComponent.getDividerLocation());
            }

            // The parent is this pane, since the split pane was its child 0; adding the remaining
            // component also takes it out of the discarded split pane.
            Container parent = removeComponent.getParent();
            parent.remove(removeComponent);
            parent.add(afterRemoveComponent);
            parent.validate();
        }
    }
}
