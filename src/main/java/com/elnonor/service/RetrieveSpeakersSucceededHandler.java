/*
 * Hands every ConnectStateEvent it receives, with the service and speaker list captured by create,
 * to ElnonorService.onSpeakersRetrieved.
 */
package com.elnonor.service;

import com.elnonor.model.Speaker;
import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableList;

import javafx.event.EventHandler;

final class RetrieveSpeakersSucceededHandler implements EventHandler<ConnectStateEvent> {

    private final ElnonorService service;
    private final GluonObservableList<Speaker> list;

    private RetrieveSpeakersSucceededHandler(ElnonorService service, GluonObservableList<Speaker> list) {
        this.service = service;
        this.list = list;
    }

    /**
     * Returns a fresh handler each time, so two registrations are two distinct objects, each bound
     * to its own list.
     */
    public static EventHandler<ConnectStateEvent> create(ElnonorService service, GluonObservableList<Speaker> list) {
        return new RetrieveSpeakersSucceededHandler(service, list);
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        ElnonorService.onSpeakersRetrieved(service, list, evt);
    }
}
