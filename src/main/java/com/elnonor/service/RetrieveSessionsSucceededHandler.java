/*
 * Counterpart of the failure handler for the same request shape. It holds a service, a session
 * list and a list change listener, and forwards each ConnectStateEvent with them to
 * ElnonorService.onSessionsRetrieved.
 */
package com.elnonor.service;

import com.elnonor.model.Session;
import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableList;

import javafx.collections.ListChangeListener;
import javafx.event.EventHandler;

final class RetrieveSessionsSucceededHandler implements EventHandler<ConnectStateEvent> {

    private final ElnonorService service;
    private final GluonObservableList<Session> list;
    /**
     * This class never attaches this listener to the list; it only hands the same reference on
     * with each event.
     */
    private final ListChangeListener<Session> listener;

    private RetrieveSessionsSucceededHandler(ElnonorService service, GluonObservableList<Session> list, ListChangeListener<Session> listener) {
        this.service = service;
        this.list = list;
        this.listener = listener;
    }

    public static EventHandler<ConnectStateEvent> create(ElnonorService service, GluonObservableList<Session> list, ListChangeListener<Session> listener) {
        return new RetrieveSessionsSucceededHandler(service, list, listener);
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        ElnonorService.onSessionsRetrieved(service, list, listener, evt);
    }
}
