package com.elnonor.service;

import com.gluonhq.connect.ConnectStateEvent;

import javafx.event.EventHandler;

/**
 * Service-only handler; each event goes on unfiltered to
 * ElnonorService._lambda$internalRetrieveFavoredSessions$37.
 */
final class InternalRetrieveFavoredSessionsQuaternaryHandler implements EventHandler<ConnectStateEvent> {

    private final ElnonorService service;

    private InternalRetrieveFavoredSessionsQuaternaryHandler(ElnonorService service) {
        this.service = service;
    }

    public static EventHandler<ConnectStateEvent> create(ElnonorService service) {
        return new InternalRetrieveFavoredSessionsQuaternaryHandler(service);
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        ElnonorService._lambda$internalRetrieveFavoredSessions$37(service, evt);
    }
}
