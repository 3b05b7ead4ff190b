/*
 * Bridges a ConnectStateEvent to a static ElnonorService call, passing along the service and
 * speaker list captured when create() built the handler.
 */
package com.elnonor.service;

import com.elnonor.model.Speaker;
import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableList;

import javafx.event.EventHandler;

/**
 * Forwards events without checking their state; the service and list are fixed once in the
 * constructor.
 */
final class RetrievePastSpeakersFailedHandler implements EventHandler<ConnectStateEvent> {

    private final ElnonorService service;
    private final GluonObservableList<Speaker> list;

    private RetrievePastSpeakersFailedHandler(ElnonorService service, GluonObservableList<Speaker> list) {
        this.service = service;
        this.list = list;
    }

    /**
     * Each call makes a distinct instance, so two handlers for the same list are not equal, and
     * removal needs the returned reference.
     */
    public static EventHandler<ConnectStateEvent> create(ElnonorService service, GluonObservableList<Speaker> list) {
        return new RetrievePastSpeakersFailedHandler(service, list);
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        ElnonorService.onPastSpeakersFailed(service, list, evt);
    }
}
