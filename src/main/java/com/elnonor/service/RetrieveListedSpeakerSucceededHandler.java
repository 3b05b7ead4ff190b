/*
 * Adapts a ConnectStateEvent handler into a static ElnonorService.onListedSpeakerRetrieved call.
 * Outside this class, create() is the only way in, and the two values it captures stay fixed for
 * the handler's life.
 */
package com.elnonor.service;

import com.elnonor.model.Speaker;
import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableObject;

import javafx.event.EventHandler;

/**
 * Binds the service to one speaker object and forwards every connect state event for it.
 */
final class RetrieveListedSpeakerSucceededHandler implements EventHandler<ConnectStateEvent> {

    private final ElnonorService service;
    private final GluonObservableObject<Speaker> object;

    private RetrieveListedSpeakerSucceededHandler(ElnonorService service, GluonObservableObject<Speaker> object) {
        this.service = service;
        this.object = object;
    }

    public static EventHandler<ConnectStateEvent> create(ElnonorService service, GluonObservableObject<Speaker> object) {
        return new RetrieveListedSpeakerSucceededHandler(service, object);
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        // No filtering by event state happens here, so the target gets each event this handler
        // receives.
        ElnonorService.onListedSpeakerRetrieved(service, object, evt);
    }
}
