/*
 * Wraps a static ElnonorService call as a ConnectStateEvent handler, pairing each event with the
 * service and speaker object captured by create().
 */
package com.elnonor.service;

import com.elnonor.model.Speaker;
import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableObject;

import javafx.event.EventHandler;

/**
 * No state or null check here; the event and captured values are passed on as they are.
 */
final class RetrieveUnlistedSpeakerFailedHandler implements EventHandler<ConnectStateEvent> {

    private final ElnonorService service;
    private final GluonObservableObject<Speaker> object;

    private RetrieveUnlistedSpeakerFailedHandler(ElnonorService service, GluonObservableObject<Speaker> object) {
        this.service = service;
        this.object = object;
    }

    /**
     * Outside this class, this is the only way to build the handler, as the constructor is
     * private. A new instance comes back per call, so removal needs this exact reference.
     */
    public static EventHandler<ConnectStateEvent> create(ElnonorService service, GluonObservableObject<Speaker> object) {
        return new RetrieveUnlistedSpeakerFailedHandler(service, object);
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        ElnonorService.onUnlistedSpeakerFailed(service, object, evt);
    }
}
