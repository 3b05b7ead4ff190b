/*
 * Stand-in for the com.gluonhq.connect library, which can't be had here: the state that observable
 * objects and lists keep alike.
 */
package com.gluonhq.connect;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.event.EventHandler;

/**
 * Holds the state, exception, initialized flag and handlers of one observable, and calls the
 * handler of a new state on the thread that set it.
 */
final class ConnectStateSupport {

    final ReadOnlyObjectWrapper<ConnectState> state = new ReadOnlyObjectWrapper<>(ConnectState.READY);
    final SimpleBooleanProperty initialized = new SimpleBooleanProperty();
    Throwable exception;
    EventHandler<ConnectStateEvent> onSucceeded;
    EventHandler<ConnectStateEvent> onFailed;

    ConnectStateSupport(GluonObservable owner) {
        state.addListener((observable, oldState, newState) -> {
            if (newState == ConnectState.SUCCEEDED && onSucceeded != null) {
                onSucceeded.handle(new ConnectStateEvent(owner, ConnectStateEvent.CONNECT_STATE_SUCCEEDED));
            } else if (newState == ConnectState.FAILED && onFailed != null) {
                onFailed.handle(new ConnectStateEvent(owner, ConnectStateEvent.CONNECT_STATE_FAILED));
            }
        });
    }
}
