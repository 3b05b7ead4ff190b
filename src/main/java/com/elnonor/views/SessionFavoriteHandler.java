/*
 * Action handler bound to one session presenter and one session. Each event is cast to ActionEvent
 * and passed with both to SessionPresenter.openFavoritePane.
 */
package com.elnonor.views;

import com.elnonor.model.Session;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;

final class SessionFavoriteHandler implements EventHandler {
    private final SessionPresenter arg$1;
    /**
     * The session this handler acts for; each handler keeps the one it was built with.
     */
    private final Session arg$2;

    private SessionFavoriteHandler(SessionPresenter sessionPresenter, Session session) {
        this.arg$1 = sessionPresenter;
        this.arg$2 = session;
    }

    public static EventHandler lambdaFactory$(SessionPresenter sessionPresenter, Session session) {
        return new SessionFavoriteHandler(sessionPresenter, session);
    }

    public void handle(Event event) {
        SessionPresenter.openFavoritePane(this.arg$1, this.arg$2, (ActionEvent) event);
    }
}
