/*
 * Adapts a ConnectStateEvent handler into a static ElnonorService.onUnlistedSpeakerRetrieved call,
 * carrying the service and speaker object captured at creation.
 */
package com.elnonor.service;

import com.elnonor.model.Speaker;
import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableObject;

import javafx.event.EventHandler;

/**
 * Each create() call returns a fresh handler, so two handlers for the same object are still
 * distinct.
 */
final class RetrieveUnlistedSpeakerSucceededHandler implements EventHandler<ConnectStateEvent> {

    /**
     * Final, so every event goes out with the service and object given at creation.
     */
    private final ElnonorService service;
    private final GluonObservableObject<Speaker> object;

    private RetrieveUnlistedSpeakerSucceededHandler(ElnonorService service, GluonObservableObject<Speaker> object) {
        this.service = service;
        this.object = object;
    }

    public static EventHandler<ConnectStateEvent> create(ElnonorService service, GluonObservableObject<Speaker> object) {
        return new RetrieveUnlistedSpeakerSucceededHandler(service, object);
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        // No state check here, so the target sees every event delivered to this handler.
        ElnonorService.onUnlistedSpeakerRetrieved(service, object, evt);
    }
}
