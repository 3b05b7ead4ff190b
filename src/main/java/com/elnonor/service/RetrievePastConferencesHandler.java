/*
 * Relays each connect state event unchanged to the static ElnonorService.onPastConferencesFailed.
 */
package com.elnonor.service;

import com.gluonhq.connect.ConnectStateEvent;

import javafx.event.EventHandler;

final class RetrievePastConferencesHandler implements EventHandler<ConnectStateEvent> {

    private static final RetrievePastConferencesHandler instance = new RetrievePastConferencesHandler();

    private RetrievePastConferencesHandler() {

    }

    /**
     * Hands out one shared instance on every call, because the handler has no fields and sharing
     * it among registrations changes nothing.
     */
    public static EventHandler<ConnectStateEvent> create() {
        return instance;
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        ElnonorService.onPastConferencesFailed(evt);
    }
}
