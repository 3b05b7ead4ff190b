package com.elnonor.service;

import com.gluonhq.connect.ConnectStateEvent;

import javafx.event.Event;
import javafx.event.EventHandler;

/**
 * Stateless; every lambdaFactory$ call returns the same INSTANCE.
 */
final class VoteTalkDoneHandler implements EventHandler {

    private static final VoteTalkDoneHandler INSTANCE = new VoteTalkDoneHandler();

    private VoteTalkDoneHandler() {}

    public static EventHandler lambdaFactory$() {
        return INSTANCE;
    }

    @Override
    public void handle(Event event) {
        // Non-ConnectStateEvent events fail the cast.
        ElnonorService.onVoteTalkDone((ConnectStateEvent) event);
    }
}
