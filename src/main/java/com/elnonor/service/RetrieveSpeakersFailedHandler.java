/*
 * Adapts a ConnectStateEvent handler to a static ElnonorService call that receives the service and
 * speaker list fixed at creation. The event is not filtered here.
 */
package com.elnonor.service;

import com.elnonor.model.Speaker;
import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableList;

import javafx.event.EventHandler;

/**
 * Like the primary speakers handler but routed to
 * ElnonorService.onSpeakersFailed; the list reference is held, not copied.
 */
final class RetrieveSpeakersFailedHandler implements EventHandler<ConnectStateEvent> {

    private final ElnonorService service;
    private final GluonObservableList<Speaker> list;

    private RetrieveSpeakersFailedHandler(ElnonorService service, GluonObservableList<Speaker> list) {
        this.service = service;
        this.list = list;
    }

    /**
     * Returns a new handler per call. Keep the returned reference if it must be removed later,
     * since another instance will not match.
     */
    public static EventHandler<ConnectStateEvent> create(ElnonorService service, GluonObservableList<Speaker> list) {
        return new RetrieveSpeakersFailedHandler(service, list);
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        ElnonorService.onSpeakersFailed(service, list, evt);
    }
}
