package com.elnonor.service;

import com.elnonor.model.Speaker;
import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableObject;

import javafx.event.EventHandler;

/**
 * Routed to ElnonorService._lambda$retrieveSpeaker$28; the object reference is held as given and
 * never replaced.
 */
final class RetrieveSpeakerSecondaryHandler implements EventHandler<ConnectStateEvent> {

    private final ElnonorService service;
    private final GluonObservableObject<Speaker> object;

    private RetrieveSpeakerSecondaryHandler(ElnonorService service, GluonObservableObject<Speaker> object) {
        this.service = service;
        this.object = object;
    }

    public static EventHandler<ConnectStateEvent> create(ElnonorService service, GluonObservableObject<Speaker> object) {
        return new RetrieveSpeakerSecondaryHandler(service, object);
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        ElnonorService._lambda$retrieveSpeaker$28(service, object, evt);
    }
}
