/*
 * Connect state handler that hands each event, with the service and the speaker list given to
 * create, to ElnonorService.onPastSpeakersRetrieved.
 */
package com.elnonor.service;

import com.elnonor.model.Speaker;
import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableList;

import javafx.event.EventHandler;

final class RetrievePastSpeakersSucceededHandler implements EventHandler<ConnectStateEvent> {

    private final ElnonorService service;
    /**
     * The speaker list the event concerns; the handler neither reads nor changes it, and only
     * passes it along.
     */
    private final GluonObservableList<Speaker> list;

    private RetrievePastSpeakersSucceededHandler(ElnonorService service, GluonObservableList<Speaker> list) {
        this.service = service;
        this.list = list;
    }

    public static EventHandler<ConnectStateEvent> create(ElnonorService service, GluonObservableList<Speaker> list) {
        return new RetrievePastSpeakersSucceededHandler(service, list);
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        ElnonorService.onPastSpeakersRetrieved(service, list, evt);
    }
}
