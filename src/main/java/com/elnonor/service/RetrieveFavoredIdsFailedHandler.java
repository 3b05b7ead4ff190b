/*
 * Adapts a ConnectStateEvent handler into a call to a static ElnonorService method, passing along
 * the service captured when the handler was built.
 */
package com.elnonor.service;

import com.gluonhq.connect.ConnectStateEvent;

import javafx.event.EventHandler;

/**
 * Service-only handler; each event goes on unfiltered to
 * ElnonorService.onFavoredIdsFailed.
 */
final class RetrieveFavoredIdsFailedHandler implements EventHandler<ConnectStateEvent> {

    private final ElnonorService service;

    private RetrieveFavoredIdsFailedHandler(ElnonorService service) {
        this.service = service;
    }

    /**
     * Builds a new handler on every call, so removing it later needs the returned reference.
     */
    public static EventHandler<ConnectStateEvent> create(ElnonorService service) {
        return new RetrieveFavoredIdsFailedHandler(service);
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        ElnonorService.onFavoredIdsFailed(service, evt);
    }
}
