package com.elnonor.service;

import com.gluonhq.connect.ConnectStateEvent;

import javafx.event.EventHandler;

/**
 * Holds only the service, yet create() still returns a new instance each time, unlike the
 * stateless shared handlers.
 */
final class InternalRetrieveFavoredSessionsSecondaryHandler implements EventHandler<ConnectStateEvent> {

    private final ElnonorService service;

    private InternalRetrieveFavoredSessionsSecondaryHandler(ElnonorService service) {
        this.service = service;
    }

    public static EventHandler<ConnectStateEvent> create(ElnonorService service) {
        return new InternalRetrieveFavoredSessionsSecondaryHandler(service);
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        ElnonorService._lambda$internalRetrieveFavoredSessions$35(service, evt);
    }
}
