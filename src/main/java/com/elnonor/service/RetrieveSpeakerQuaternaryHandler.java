package com.elnonor.service;

import com.elnonor.model.Speaker;
import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableObject;

import javafx.event.EventHandler;

/**
 * No state or null check here; the event and captured values are passed on as they are.
 */
final class RetrieveSpeakerQuaternaryHandler implements EventHandler<ConnectStateEvent> {

    private final ElnonorService service;
    private final GluonObservableObject<Speaker> object;

    private RetrieveSpeakerQuaternaryHandler(ElnonorService service, GluonObservableObject<Speaker> object) {
        this.service = service;
        this.object = object;
    }

    public static EventHandler<ConnectStateEvent> create(ElnonorService service, GluonObservableObject<Speaker> object) {
        return new RetrieveSpeakerQuaternaryHandler(service, object);
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        ElnonorService._lambda$retrieveSpeaker$30(service, object, evt);
    }
}
