/*
 * Casts each event to a Glisten LifecycleEvent and passes it, with the session presenter held in
 * arg$1, to SessionPresenter.showBackButton.
 */
package com.elnonor.views;

import com.gluonhq.charm.glisten.control.LifecycleEvent;

import javafx.event.Event;
import javafx.event.EventHandler;

final class SessionBackButtonHandler implements EventHandler {
    /**
     * The presenter given to lambdaFactory$; it is fixed for this handler's life.
     */
    private final SessionPresenter arg$1;

    private SessionBackButtonHandler(SessionPresenter sessionPresenter) {
        this.arg$1 = sessionPresenter;
    }

    public static EventHandler lambdaFactory$(SessionPresenter sessionPresenter) {
        return new SessionBackButtonHandler(sessionPresenter);
    }

    public void handle(Event event) {
        SessionPresenter.showBackButton(this.arg$1, (LifecycleEvent) event);
    }
}
