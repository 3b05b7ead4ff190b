/*
 * Put on the retrieval for an earlier score when another score is asked for, so texts arriving
 * late are logged instead of overwriting the items.
 */
package com.elnonor.service;

import com.gluonhq.connect.ConnectStateEvent;

import javafx.event.Event;
import javafx.event.EventHandler;

final class EarlierVoteTextsSucceededHandler implements EventHandler {

    private static final EarlierVoteTextsSucceededHandler INSTANCE = new EarlierVoteTextsSucceededHandler();

    private EarlierVoteTextsSucceededHandler() {}

    public static EventHandler lambdaFactory$() {
        return INSTANCE;
    }

    @Override
    public void handle(Event event) {
        // The retrieval raises ConnectStateEvents, which the raw handler type needs cast.
        ElnonorService.onEarlierVoteTextsRetrieved((ConnectStateEvent) event);
    }
}
