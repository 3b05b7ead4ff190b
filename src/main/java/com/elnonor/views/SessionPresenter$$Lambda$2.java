package com.elnonor.views;

import com.gluonhq.charm.glisten.control.LifecycleEvent;

import javafx.event.Event;
import javafx.event.EventHandler;

final /* synthetic */ class SessionPresenter$$Lambda$2 implements EventHandler {
    private final SessionPresenter arg$1;

    private SessionPresenter$$Lambda$2(SessionPresenter sessionPresenter) {
        this.arg$1 = sessionPresenter;
    }

    public static EventHandler lambdaFactory$(SessionPresenter sessionPresenter) {
        return new SessionPresenter$$Lambda$2(sessionPresenter);
    }

    /**
     * The event is cast to LifecycleEvent, so attaching this handler to another event type throws
     * ClassCastException.
     */
    public void handle(Event event) {
        SessionPresenter._lambda$initialize$1(this.arg$1, (LifecycleEvent) event);
    }
}
