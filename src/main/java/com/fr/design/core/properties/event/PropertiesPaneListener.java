/*
 * Base for the property listeners: it receives property changes from the properties pane, keeps
 * only those named TableAttribute.PropChangeName, and delegates them to the subclass's
 * propertyPaneChange. When that reports a change, it tells the report pane its data changed,
 * records an undo step, and queues a focus request back to the report pane.
 */
package com.fr.design.core.properties.event;

import com.fr.base.core.ComparatorUtils;
import com.fr.cell.ReportPane;
import com.fr.design.core.properties.PropertiesPane;
import com.fr.design.core.properties.TableAttribute;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

/**
 * 单元格属性的Listener
 */

public abstract class PropertiesPaneListener implements PropertyChangeListener {
    /**
     * 单元格属性面板
     */
    private PropertiesPane propertiesPane;

    /**
     * 构造
     *
     * @param propertiesPane 面板
     */
    public PropertiesPaneListener(PropertiesPane propertiesPane) {
        this.propertiesPane = propertiesPane;
    }

    /**
     * 属性变化
     *
     * @param event 事件
     */
    public void propertyChange(final PropertyChangeEvent event) {
        // Events with any other property name are ignored before any subclass code runs.
        if (!ComparatorUtils.equals(TableAttribute.PropChangeName, event.getPropertyName()))
            return;

        final ReportPane reportPane = getPropertiesPane().getReportPane();
        // Without a report pane there is nothing to edit; subclasses check again because they
        // fetch the pane themselves.
        if (reportPane == null)
            return;

        boolean refresh = propertyPaneChange(event);
        if (refresh) {
            reportPane.fireReportDataChanged();
            reportPane.undoRecord();

            // invokeLater defers the focus request until the current event dispatch has finished
            // rather than running it inside this handler.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    reportPane.requestFocus();
                }
            });
        }
    }

    /**
     * Applies the event to the report; returning true triggers the refresh, undo record and focus
     * request in propertyChange.
     */
    public abstract boolean propertyPaneChange(PropertyChangeEvent event);

    public PropertiesPane getPropertiesPane() {
        return propertiesPane;
    }

    /**
     * Replacing the pane changes which report pane later events are applied to.
     */
    public void setPropertiesPane(PropertiesPane propertiesPane) {
        this.propertiesPane = propertiesPane;
    }
}
