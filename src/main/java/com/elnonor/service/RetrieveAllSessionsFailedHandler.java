/*
 * Forwards each ConnectStateEvent it handles, together with the service given to create, to
 * ElnonorService.onAllSessionsFailed; it keeps no other state.
 */
package com.elnonor.service;

import com.gluonhq.connect.ConnectStateEvent;

import javafx.event.EventHandler;

final class RetrieveAllSessionsFailedHandler implements EventHandler<ConnectStateEvent> {

    private final ElnonorService service;

    private RetrieveAllSessionsFailedHandler(ElnonorService service) {
        this.service = service;
    }

    /**
     * Each call builds a new handler bound to the given service.
     */
    public static EventHandler<ConnectStateEvent> create(ElnonorService service) {
        return new RetrieveAllSessionsFailedHandler(service);
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        ElnonorService.onAllSessionsFailed(service, evt);
    }
}
