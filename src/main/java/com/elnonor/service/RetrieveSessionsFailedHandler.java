/*
 * Carries a service, a session list and a list change listener from create to
 * ElnonorService.onSessionsFailed, calling it once per ConnectStateEvent handled.
 */
package com.elnonor.service;

import com.elnonor.model.Session;
import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableList;

import javafx.collections.ListChangeListener;
import javafx.event.EventHandler;

final class RetrieveSessionsFailedHandler implements EventHandler<ConnectStateEvent> {

    private final ElnonorService service;
    private final GluonObservableList<Session> list;
    /**
     * A listener captured alongside the list. This class neither attaches nor removes it; it only
     * passes the same object on with every event.
     */
    private final ListChangeListener<Session> listener;

    private RetrieveSessionsFailedHandler(ElnonorService service, GluonObservableList<Session> list, ListChangeListener<Session> listener) {
        this.service = service;
        this.list = list;
        this.listener = listener;
    }

    public static EventHandler<ConnectStateEvent> create(ElnonorService service, GluonObservableList<Session> list, ListChangeListener<Session> listener) {
        return new RetrieveSessionsFailedHandler(service, list, listener);
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        ElnonorService.onSessionsFailed(service, list, listener, evt);
    }
}
