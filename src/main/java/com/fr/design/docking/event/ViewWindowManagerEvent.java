package com.fr.design.docking.event;

import com.fr.design.docking.impl.FRDockingViewWindow;
import com.fr.design.docking.impl.FRDockingViewWindowGroup;
import com.fr.design.docking.impl.FRDockingViewWindowManager;

import java.util.EventObject;

/**
 * ViewWindowManagerEvent is the event thrown by a ViewWindowManager about
 * one of its ViewWindows or FRDockingViewWindowGroups.
 */
public class ViewWindowManagerEvent extends EventObject {

    /**
     * 写字节流用
     */
	private static final long serialVersionUID = 1719383277615714309L;

    /**
     * Represent different type of Event.
     */
    public static class ActionId {

        private final int actionId;

        /**
         * ViewWindow registered.
         */
        public static final ActionId TOOL_REGISTERED = new ActionId(0);

        /**
         * ViewWindow unregistered.
         */
        public static final ActionId TOOL_UNREGISTERED = new ActionId(1);

        /**
         * ViewWindowGroup added.
         */
        public static final ActionId GROUP_ADDED = new ActionId(2);

        /**
         * ViewWindowGroup removed.
         */
        public static final ActionId GROUP_REMOVED = new ActionId(3);

        /**
         * (private) default constructor
         */
        private ActionId(int actionId) {
            this.actionId = actionId;
        }

        /**
         * Keep this name as spelled, because equals calls it.
         */
        public int getAcitonId() {
            return actionId;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null) {
                return false;
            }

            // An exact class match is required, so this never equals an ActionId from
            // ViewWindowGroupEvent, even with the same number.
            if (this.getClass() != o.getClass()) {
                return false;
            }

            ActionId id = (ActionId)o;

            return (this.actionId == id.getAcitonId());
        }
    }

    private final ActionId actionId;
    /**
     * Each constructor sets exactly one of these two fields, and the other stays null. Callers
     * check the action id to know which getter to use.
     */
    private transient FRDockingViewWindow viewWindow = null;
    private transient FRDockingViewWindowGroup viewWindowGroup = null;

    /**
     * ViewWindowManagerEvent about ViewWindows.
     * 
     * @param viewWindowManager
     *            the source of this event.
     * @param actionId
     *            the Event's identifier.
     * @param viewWindow
     *            the ViewWindow concerned.
     */
    public ViewWindowManagerEvent(FRDockingViewWindowManager viewWindowManager, ActionId actionId, FRDockingViewWindow viewWindow) {

        // EventObject rejects a null source with IllegalArgumentException. actionId and viewWindow
        // are stored without checks.
        super(viewWindowManager);

        this.actionId = actionId;
        this.viewWindow = viewWindow;
    }

    /**
     * ViewWindowManagerEvent about FRDockingViewWindowGroups.
     * 
     * @param viewWindowManager
     *            the source of this event.
     * @param actionId
     *            the Event's identifier.
     * @param viewWindowGroup
     *            the ViewWindowGroup concerned.
     */
    public ViewWindowManagerEvent(FRDockingViewWindowManager viewWindowManager, ActionId actionId, FRDockingViewWindowGroup viewWindowGroup) {

        // A bare null third argument matches both constructors and will not compile. Cast it to
        // FRDockingViewWindowGroup or FRDockingViewWindow.
        super(viewWindowManager);

        this.actionId = actionId;
        this.viewWindowGroup = viewWindowGroup;
    }

    public ActionId getId() {
        return actionId;
    }

    /**
     * This returns null for events built with a group.
     */
    public FRDockingViewWindow getViewWindow() {
        return viewWindow;
    }

    /**
     * This returns null for events built with a window.
     */
    public FRDockingViewWindowGroup getViewWindowGroup() {
        return viewWindowGroup;
    }
}
