package com.elnonor.service;

import com.elnonor.model.Session;
import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableList;

import javafx.event.EventHandler;

/**
 * Binds the service to one session list; each event, whatever its state, goes to
 * ElnonorService._lambda$internalRetrieveFavoredSessions$34.
 */
final class InternalRetrieveFavoredSessionsPrimaryHandler implements EventHandler<ConnectStateEvent> {

    private final ElnonorService service;
    private final GluonObservableList<Session> list;

    private InternalRetrieveFavoredSessionsPrimaryHandler(ElnonorService service, GluonObservableList<Session> list) {
        this.service = service;
        this.list = list;
    }

    /**
     * Returns a new handler per call, with the list fixed at creation.
     */
    public static EventHandler<ConnectStateEvent> create(ElnonorService service, GluonObservableList<Session> list) {
        return new InternalRetrieveFavoredSessionsPrimaryHandler(service, list);
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        ElnonorService._lambda$internalRetrieveFavoredSessions$34(service, list, evt);
    }
}
