/*
 * Stand-in for the com.gluonhq.connect library, which can't be had here: the event an observable
 * fires when its data source succeeds or fails.
 */
package com.gluonhq.connect;

import javafx.event.Event;
import javafx.event.EventType;

/**
 * Fired by a {@link GluonObservable} when its state becomes {@link ConnectState#SUCCEEDED} or
 * {@link ConnectState#FAILED}.
 */
public class ConnectStateEvent extends Event {

    public static final EventType<ConnectStateEvent> ANY = new EventType<>(Event.ANY, "CONNECT_STATE");
    public static final EventType<ConnectStateEvent> CONNECT_STATE_SUCCEEDED = new EventType<>(ANY, "CONNECT_STATE_SUCCEEDED");
    public static final EventType<ConnectStateEvent> CONNECT_STATE_FAILED = new EventType<>(ANY, "CONNECT_STATE_FAILED");

    public ConnectStateEvent(GluonObservable source, EventType<ConnectStateEvent> eventType) {
        super(source, null, eventType);
    }

    /**
     * @return the observable whose state changed
     */
    @Override
    public GluonObservable getSource() {
        return (GluonObservable) super.getSource();
    }
}
