package com.elnonor.views;

import com.elnonor.model.Speaker;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;

final /* synthetic */ class SessionPresenter$$Lambda$11 implements EventHandler {
    private final Speaker arg$1;

    private SessionPresenter$$Lambda$11(Speaker speaker) {
        this.arg$1 = speaker;
    }

    public static EventHandler lambdaFactory$(Speaker speaker) {
        return new SessionPresenter$$Lambda$11(speaker);
    }

    /**
     * Casting to ActionEvent fails with ClassCastException if this handler receives any other
     * event type.
     */
    public void handle(Event event) {
        SessionPresenter._lambda$null$12(this.arg$1, (ActionEvent) event);
    }
}
