package com.elnonor.service;

import com.gluonhq.connect.ConnectStateEvent;

import javafx.event.Event;
import javafx.event.EventHandler;

/**
 * Stateless, so every call to lambdaFactory$ returns the same shared instance.
 */
final class RetrieveVoteTextsFailureHandler implements EventHandler {

    private static final RetrieveVoteTextsFailureHandler INSTANCE = new RetrieveVoteTextsFailureHandler();

    private RetrieveVoteTextsFailureHandler() {}

    public static EventHandler lambdaFactory$() {
        return INSTANCE;
    }

    @Override
    public void handle(Event event) {
        // Events other than ConnectStateEvent fail the cast.
        ElnonorService.onRetrieveVoteTextsFailure((ConnectStateEvent) event);
    }

}
