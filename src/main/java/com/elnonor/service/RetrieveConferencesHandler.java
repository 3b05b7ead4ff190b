/*
 * Forwards each connect state event to the static ElnonorService.onConferencesFailed and holds no
 * state of its own.
 */
package com.elnonor.service;

import com.gluonhq.connect.ConnectStateEvent;

import javafx.event.EventHandler;

final class RetrieveConferencesHandler implements EventHandler<ConnectStateEvent> {

    private static final RetrieveConferencesHandler instance = new RetrieveConferencesHandler();

    private RetrieveConferencesHandler() {

    }

    /**
     * Returns the same shared instance on every call, since the handler has no fields to keep
     * apart.
     */
    public static EventHandler<ConnectStateEvent> create() {
        return instance;
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        ElnonorService.onConferencesFailed(evt);
    }
}
