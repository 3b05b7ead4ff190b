/*
 * Stateless handler that casts each event to ConnectStateEvent and sends it to the static
 * ElnonorService.onVoteFailed.
 */
package com.elnonor.service;

import com.gluonhq.connect.ConnectStateEvent;

import javafx.event.Event;
import javafx.event.EventHandler;

final class VoteTalkFailedHandler implements EventHandler {

    private static final VoteTalkFailedHandler INSTANCE = new VoteTalkFailedHandler();

    private VoteTalkFailedHandler() {}

    public static EventHandler lambdaFactory$() {
        // Every call returns the same shared instance, which works because the handler has no
        // fields.
        return INSTANCE;
    }

    @Override
    public void handle(Event event) {
        ElnonorService.onVoteFailed((ConnectStateEvent) event);
    }
}
