/*
 * Stateless handler that casts each event to ConnectStateEvent and passes it to the static
 * ElnonorService.onVoteSent; other event types throw ClassCastException.
 */
package com.elnonor.service;

import com.gluonhq.connect.ConnectStateEvent;

import javafx.event.Event;
import javafx.event.EventHandler;

final class VoteTalkSucceededHandler implements EventHandler {

    /**
     * One shared instance is enough because nothing is captured.
     */
    private static final VoteTalkSucceededHandler INSTANCE = new VoteTalkSucceededHandler();

    private VoteTalkSucceededHandler() {}

    public static EventHandler lambdaFactory$() {
        return INSTANCE;
    }

    @Override
    public void handle(Event event) {
        ElnonorService.onVoteSent((ConnectStateEvent) event);
    }
}
