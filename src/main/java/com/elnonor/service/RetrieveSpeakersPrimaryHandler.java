package com.elnonor.service;

import com.elnonor.model.Speaker;
import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableList;

import javafx.event.EventHandler;

/**
 * Pairs the service with the speaker list it was created for and forwards every connect state
 * event to the target.
 */
final class RetrieveSpeakersPrimaryHandler implements EventHandler<ConnectStateEvent> {

    private final ElnonorService service;
    private final GluonObservableList<Speaker> list;

    private RetrieveSpeakersPrimaryHandler(ElnonorService service, GluonObservableList<Speaker> list) {
        this.service = service;
        this.list = list;
    }

    public static EventHandler<ConnectStateEvent> create(ElnonorService service, GluonObservableList<Speaker> list) {
        return new RetrieveSpeakersPrimaryHandler(service, list);
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        ElnonorService._lambda$retrieveSpeakersInternal$23(service, list, evt);
    }
}
