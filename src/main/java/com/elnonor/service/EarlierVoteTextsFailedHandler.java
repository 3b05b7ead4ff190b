/*
 * Put by retrieveVoteTexts on the retrieval for an earlier score once a newer one starts, so that
 * its failure is only logged.
 */
package com.elnonor.service;

import com.gluonhq.connect.ConnectStateEvent;

import javafx.event.Event;
import javafx.event.EventHandler;

final class EarlierVoteTextsFailedHandler implements EventHandler {

    /**
     * Holds no state, so one instance serves every retrieval.
     */
    private static final EarlierVoteTextsFailedHandler INSTANCE = new EarlierVoteTextsFailedHandler();

    private EarlierVoteTextsFailedHandler() {}

    public static EventHandler lambdaFactory$() {
        return INSTANCE;
    }

    @Override
    public void handle(Event event) {
        ElnonorService.onEarlierVoteTextsFailed((ConnectStateEvent) event);
    }

}
