package com.gluonhq.charm.glisten.control;

import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Node;

/**
 * Fired on a View or a Layer as it is shown and hidden: SHOWING and SHOWN, then HIDING and
 * HIDDEN.
 */
public class LifecycleEvent extends Event {

    public static final EventType<LifecycleEvent> SHOWING = new EventType<>(Event.ANY, "LIFECYCLE_SHOWING");
    public static final EventType<LifecycleEvent> SHOWN = new EventType<>(Event.ANY, "LIFECYCLE_SHOWN");
    public static final EventType<LifecycleEvent> HIDING = new EventType<>(Event.ANY, "LIFECYCLE_HIDING");
    public static final EventType<LifecycleEvent> HIDDEN = new EventType<>(Event.ANY, "LIFECYCLE_HIDDEN");

    public LifecycleEvent(Node source, EventType<LifecycleEvent> eventType) {
        super(source, source, eventType);
    }
}
