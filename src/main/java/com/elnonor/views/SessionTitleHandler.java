/*
 * SHOWING handler that initialize registers once per presenter; each time the view shows,
 * showTitle puts the shown session's title on the app bar, and does nothing before any session is
 * shown.
 */
package com.elnonor.views;

import com.gluonhq.charm.glisten.control.LifecycleEvent;

import javafx.event.Event;
import javafx.event.EventHandler;

final class SessionTitleHandler implements EventHandler {
    private final SessionPresenter arg$1;

    private SessionTitleHandler(SessionPresenter sessionPresenter) {
        this.arg$1 = sessionPresenter;
    }

    public static EventHandler lambdaFactory$(SessionPresenter sessionPresenter) {
        return new SessionTitleHandler(sessionPresenter);
    }

    public void handle(Event event) {
        SessionPresenter.showTitle(this.arg$1, (LifecycleEvent) event);
    }
}
