/*
 * Turns each ConnectStateEvent into a static ElnonorService call that also gets the service and
 * speaker object captured at creation. Outside this class, create() is the only way to build one,
 * since the constructor is private.
 */
package com.elnonor.service;

import com.elnonor.model.Speaker;
import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableObject;

import javafx.event.EventHandler;

/**
 * Routed to ElnonorService.onListedSpeakerFailed; the object reference is held as given and
 * never replaced.
 */
final class RetrieveListedSpeakerFailedHandler implements EventHandler<ConnectStateEvent> {

    private final ElnonorService service;
    private final GluonObservableObject<Speaker> object;

    private RetrieveListedSpeakerFailedHandler(ElnonorService service, GluonObservableObject<Speaker> object) {
        this.service = service;
        this.object = object;
    }

    /**
     * Returns a fresh instance per call, so removing it later needs this exact reference.
     */
    public static EventHandler<ConnectStateEvent> create(ElnonorService service, GluonObservableObject<Speaker> object) {
        return new RetrieveListedSpeakerFailedHandler(service, object);
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        ElnonorService.onListedSpeakerFailed(service, object, evt);
    }
}
