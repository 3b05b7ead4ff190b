/*
 * Action handler of the Speakers button that createBottomNavigation builds; it keeps that
 * navigation's presenter and session, and showSpeakersPane sets the view's centre to avatars of
 * the session's speakers.
 */
package com.elnonor.views;

import com.elnonor.model.Session;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;

final class SessionSpeakersHandler implements EventHandler {
    private final SessionPresenter arg$1;
    private final Session arg$2;

    private SessionSpeakersHandler(SessionPresenter sessionPresenter, Session session) {
        this.arg$1 = sessionPresenter;
        this.arg$2 = session;
    }

    public static EventHandler lambdaFactory$(SessionPresenter sessionPresenter, Session session) {
        return new SessionSpeakersHandler(sessionPresenter, session);
    }

    /**
     * The cast means only an ActionEvent may arrive; another event type throws ClassCastException.
     */
    public void handle(Event event) {
        SessionPresenter.showSpeakersPane(this.arg$1, this.arg$2, (ActionEvent) event);
    }
}
