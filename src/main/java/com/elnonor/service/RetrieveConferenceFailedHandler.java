/*
 * Keeps a service, an observable conference object and an id string from create. On each
 * ConnectStateEvent it passes all three and the event to ElnonorService.onConferenceFailed without
 * reading them.
 */
package com.elnonor.service;

import com.elnonor.model.Conference;
import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableObject;

import javafx.event.EventHandler;

/**
 * Holds the same captured values as the primary handler but forwards to
 * ElnonorService.onConferenceFailed.
 */
final class RetrieveConferenceFailedHandler implements EventHandler<ConnectStateEvent> {

    private final ElnonorService service;
    /**
     * The conference holder whose request the events report on.
     */
    private final GluonObservableObject<Conference> object;
    /**
     * The id given with the holder; it is forwarded unchanged and never checked here.
     */
    private final String id;

    private RetrieveConferenceFailedHandler(ElnonorService service, GluonObservableObject<Conference> object, String id) {
        this.service = service;
        this.object = object;
        this.id = id;
    }

    public static EventHandler<ConnectStateEvent> create(ElnonorService service, GluonObservableObject<Conference> object, String id) {
        return new RetrieveConferenceFailedHandler(service, object, id);
    }

    @Override
    public void handle(ConnectStateEvent evt) {
        ElnonorService.onConferenceFailed(service, object, id, evt);
    }
}
