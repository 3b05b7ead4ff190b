/*
 * Action handler of the Vote button; openVotePane shows a sign-in prompt, records it as the
 * waiting centre, then asks the service to authenticate with a SessionVotePaneRunnable for the
 * same presenter and session.
 */
package com.elnonor.views;

import com.elnonor.model.Session;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;

final class SessionVoteHandler implements EventHandler {
    private final SessionPresenter arg$1;
    private final Session arg$2;

    private SessionVoteHandler(SessionPresenter sessionPresenter, Session session) {
        this.arg$1 = sessionPresenter;
        this.arg$2 = session;
    }

    public static EventHandler lambdaFactory$(SessionPresenter sessionPresenter, Session session) {
        return new SessionVoteHandler(sessionPresenter, session);
    }

    public void handle(Event event) {
        SessionPresenter.openVotePane(this.arg$1, this.arg$2, (ActionEvent) event);
    }
}
