package com.elnonor.service;

import com.gluonhq.connect.ConnectStateEvent;

import javafx.event.Event;
import javafx.event.EventHandler;

/**
 * Stateless singleton: repeated lambdaFactory$ calls return the same instance, so any returned
 * reference identifies this handler.
 */
final class RetrieveVoteTextsDoneHandler implements EventHandler {

    private static final RetrieveVoteTextsDoneHandler INSTANCE = new RetrieveVoteTextsDoneHandler();

    private RetrieveVoteTextsDoneHandler() {}

    public static EventHandler lambdaFactory$() {
        return INSTANCE;
    }

    @Override
    public void handle(Event event) {
        ElnonorService.onRetrieveVoteTextsDone((ConnectStateEvent) event);
    }
}
