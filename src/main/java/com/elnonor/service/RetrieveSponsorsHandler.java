/*
 * Passes each connect state event to the static ElnonorService.onSponsorsFailed.
 */
package com.elnonor.service;

import com.gluonhq.connect.ConnectStateEvent;

import javafx.event.EventHandler;

final class RetrieveSponsorsHandler implements EventHandler<ConnectStateEvent> {

    private static final RetrieveSponsorsHandler instance = new RetrieveSponsorsHandler();

    private RetrieveSponsorsHandler() {

    }

    /**
     * Returns the single shared instance every time, because the handler carries no state.
     */
    public static EventHandler<ConnectStateEvent> create() {
        return instance;
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        ElnonorService.onSponsorsFailed(evt);
    }
}
