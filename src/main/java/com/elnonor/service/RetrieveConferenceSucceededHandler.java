/*
 * Captures a service, an observable conference object and an id at creation, then passes each
 * ConnectStateEvent with all three to ElnonorService.onConferenceRetrieved. The fields are final,
 * so one handler always reports for the same request.
 */
package com.elnonor.service;

import com.elnonor.model.Conference;
import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableObject;

import javafx.event.EventHandler;

final class RetrieveConferenceSucceededHandler implements EventHandler<ConnectStateEvent> {

    private final ElnonorService service;
    private final GluonObservableObject<Conference> object;
    private final String id;

    private RetrieveConferenceSucceededHandler(ElnonorService service, GluonObservableObject<Conference> object, String id) {
        this.service = service;
        this.object = object;
        this.id = id;
    }

    /**
     * Returns a new instance per call, so handlers for different ids stay apart.
     */
    public static EventHandler<ConnectStateEvent> create(ElnonorService service, GluonObservableObject<Conference> object, String id) {
        return new RetrieveConferenceSucceededHandler(service, object, id);
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        ElnonorService.onConferenceRetrieved(service, object, id, evt);
    }
}
