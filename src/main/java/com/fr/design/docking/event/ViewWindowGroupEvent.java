package com.fr.design.docking.event;

import com.fr.design.docking.impl.FRDockingViewWindow;
import com.fr.design.docking.impl.FRDockingViewWindowGroup;
import com.fr.design.docking.impl.FRDockingViewWindowManager;

import java.util.EventObject;

/**
 * 当tool或状态栏发生增加或减少或显示或关闭时触发的Event
 */
public class ViewWindowGroupEvent extends EventObject {

    /**
     * 写字节流用
     */
	private static final long serialVersionUID = -6028203866456501444L;

    /**
     * Action Type
     */
    public static class ActionId {

        /**
         * Ids compare by this int value, and only the four constants below can be created.
         */
        private final int actionId;

        /**
         * ViewWindow added.
         */
        public static final ActionId TOOL_ADDED = new ActionId(0);

        /**
         * ViewWindow removed.
         */
        public static final ActionId TOOL_REMOVED = new ActionId(1);

        /**
         * ViewWindowGroup displayed.
         */
        public static final ActionId GROUP_SHOWED = new ActionId(2);

        /**
         * ViewWindowGroup hided.
         */
        public static final ActionId GROUP_HIDED = new ActionId(3);

        /**
         * Default (private) constructor.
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
            // ViewWindowManagerEvent, even with the same number.
            if (this.getClass() != o.getClass()) {
                return false;
            }

            ActionId id = (ActionId)o;

            return (this.actionId == id.getAcitonId());
        }
    }

    /**
     * This is not checked for null.
     */
    private  ActionId actionId;
    /**
     * Group and window are transient. They are not written when the event is serialized and read
     * back as null.
     */
    private transient FRDockingViewWindowGroup viewWindowGroup;
    private transient FRDockingViewWindow viewWindow;

    /**
     * A constructor of ViewWindowGroupEvent without a ViewWindow.
     * 
     * @param viewWindowManager
     *            the event's source.
     * @param actionId
     *            the ActionID of the event.
     * @param viewWindowGroup
     *            the ViewWindowGroup concerned, must not be null.
     * @throws IllegalArgumentException if the viewWindowGroup param is null.
     */
    public ViewWindowGroupEvent(FRDockingViewWindowManager viewWindowManager,
            ActionId actionId, FRDockingViewWindowGroup viewWindowGroup) {

        // EventObject rejects a null source with IllegalArgumentException, so a null manager fails
        // here, before the group check.
        super(viewWindowManager);

        if (viewWindowGroup == null) {
            throw new IllegalArgumentException("null viewWindowGroup");
        }

        this.actionId = actionId;
        // A null window marks this as a group-only event, such as GROUP_SHOWED or GROUP_HIDED.
        this.viewWindow = null;
        this.viewWindowGroup = viewWindowGroup;
    }

    /**
     * A constructor of ViewWindowGroupEvent with a ViewWindow.
     * 
     * @param viewWindowManager
     *            the event's source.
     * @param actionId
     *            the ActionID of the event.
     * @param viewWindowGroup
     *            the ViewWindowGroup concerned, must not be null.
     * @param viewWindow
     *            the ViewWindow concerned by this event.
     * @throws IllegalArgumentException if the viewWindowGroup param is null.
     */
    public ViewWindowGroupEvent(FRDockingViewWindowManager viewWindowManager,
            ActionId actionId, FRDockingViewWindowGroup viewWindowGroup,
            FRDockingViewWindow viewWindow) {

        super(viewWindowManager);

        if (viewWindowGroup == null) {
            throw new IllegalArgumentException("null viewWindowGroup");
        }

        this.actionId = actionId;
        this.viewWindowGroup = viewWindowGroup;
        // The window is not checked and may be null, so getViewWindow can still return null.
        this.viewWindow = viewWindow;
    }

    public ActionId getId() {
        return actionId;
    }

    /**
     * @return the FRDockingViewWindowGroup concerned by this event.
     */
    public FRDockingViewWindowGroup getViewWindowGroup() {
        return viewWindowGroup;
    }

    /**
     * @return the FRDockingViewWindow concerned by this event, or null if none.
     */
    public FRDockingViewWindow getViewWindow() {
        return viewWindow;
    }
}
