/*
 * Calls SessionPresenter.showInfoPane with the presenter in arg$1, the session in arg$2 and each
 * event cast to ActionEvent.
 */
package com.elnonor.views;

import com.elnonor.model.Session;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;

final class SessionInfoHandler implements EventHandler {
    private final SessionPresenter arg$1;
    private final Session arg$2;

    private SessionInfoHandler(SessionPresenter sessionPresenter, Session session) {
        this.arg$1 = sessionPresenter;
        this.arg$2 = session;
    }

    public static EventHandler lambdaFactory$(SessionPresenter sessionPresenter, Session session) {
        return new SessionInfoHandler(sessionPresenter, session);
    }

    public void handle(Event event) {
        // An event of any type other than ActionEvent makes this cast throw ClassCastException.
        SessionPresenter.showInfoPane(this.arg$1, this.arg$2, (ActionEvent) event);
    }
}
