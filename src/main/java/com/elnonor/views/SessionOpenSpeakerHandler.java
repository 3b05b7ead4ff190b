/*
 * Action handler bound to a single speaker. It casts each event to ActionEvent and passes it, with
 * the speaker, to the static SessionPresenter.openSpeaker; it holds no presenter.
 */
package com.elnonor.views;

import com.elnonor.model.Speaker;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;

final class SessionOpenSpeakerHandler implements EventHandler {
    private final Speaker arg$1;

    private SessionOpenSpeakerHandler(Speaker speaker) {
        this.arg$1 = speaker;
    }

    public static EventHandler lambdaFactory$(Speaker speaker) {
        return new SessionOpenSpeakerHandler(speaker);
    }

    public void handle(Event event) {
        SessionPresenter.openSpeaker(this.arg$1, (ActionEvent) event);
    }
}
