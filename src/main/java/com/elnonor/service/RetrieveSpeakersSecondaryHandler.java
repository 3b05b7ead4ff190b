package com.elnonor.service;

import com.elnonor.model.Speaker;
import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableList;

import javafx.event.EventHandler;

/**
 * Like the primary speakers handler but routed to
 * ElnonorService._lambda$retrieveSpeakersInternal$24; the list reference is held, not copied.
 */
final class RetrieveSpeakersSecondaryHandler implements EventHandler<ConnectStateEvent> {

    private final ElnonorService service;
    private final GluonObservableList<Speaker> list;

    private RetrieveSpeakersSecondaryHandler(ElnonorService service, GluonObservableList<Speaker> list) {
        this.service = service;
        this.list = list;
    }

    public static EventHandler<ConnectStateEvent> create(ElnonorService service, GluonObservableList<Speaker> list) {
        return new RetrieveSpeakersSecondaryHandler(service, list);
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        ElnonorService._lambda$retrieveSpeakersInternal$24(service, list, evt);
    }
}
