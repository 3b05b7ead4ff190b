package com.elnonor.service;

import com.elnonor.model.Session;
import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableList;

import javafx.collections.ListChangeListener;
import javafx.event.EventHandler;

/**
 * Holds the same three references as the primary handler; each create() call makes a separate
 * instance, equal only to itself.
 */
final class RetrieveSessionsSecondaryHandler implements EventHandler<ConnectStateEvent> {

    private final ElnonorService service;
    private final GluonObservableList<Session> list;
    private final ListChangeListener<Session> listener;

    private RetrieveSessionsSecondaryHandler(ElnonorService service, GluonObservableList<Session> list, ListChangeListener<Session> listener) {
        this.service = service;
        this.list = list;
        this.listener = listener;
    }

    public static EventHandler<ConnectStateEvent> create(ElnonorService service, GluonObservableList<Session> list, ListChangeListener<Session> listener) {
        return new RetrieveSessionsSecondaryHandler(service, list, listener);
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        // Any filtering by state happens in the target method.
        ElnonorService._lambda$retrieveSessionsInternal$22(service, list, listener, evt);
    }
}
