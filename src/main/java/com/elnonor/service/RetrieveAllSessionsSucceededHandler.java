/*
 * Neither captured reference changes after create, so every event for one request refers to the
 * same list object. The handler itself checks no state and reads nothing from the list.
 */
package com.elnonor.service;

import com.elnonor.model.Session;
import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableList;

import javafx.event.EventHandler;

/**
 * Binds the service to one session list; each event, whatever its state, goes to
 * ElnonorService.onAllSessionsRetrieved.
 */
final class RetrieveAllSessionsSucceededHandler implements EventHandler<ConnectStateEvent> {

    private final ElnonorService service;
    /**
     * The list the events concern; it is passed along, not read here.
     */
    private final GluonObservableList<Session> list;

    private RetrieveAllSessionsSucceededHandler(ElnonorService service, GluonObservableList<Session> list) {
        this.service = service;
        this.list = list;
    }

    public static EventHandler<ConnectStateEvent> create(ElnonorService service, GluonObservableList<Session> list) {
        return new RetrieveAllSessionsSucceededHandler(service, list);
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        ElnonorService.onAllSessionsRetrieved(service, list, evt);
    }
}
