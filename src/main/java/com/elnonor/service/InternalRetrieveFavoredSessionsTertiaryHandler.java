package com.elnonor.service;

import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableObject;

import javafx.event.EventHandler;

/**
 * Carries the service and a string observable object; every event is forwarded with both, with no
 * state check here.
 */
final class InternalRetrieveFavoredSessionsTertiaryHandler implements EventHandler<ConnectStateEvent> {

    private final ElnonorService service;
    private final GluonObservableObject<String> object;

    private InternalRetrieveFavoredSessionsTertiaryHandler(ElnonorService service, GluonObservableObject<String> object) {
        this.service = service;
        this.object = object;
    }

    public static EventHandler<ConnectStateEvent> create(ElnonorService service, GluonObservableObject<String> object) {
        return new InternalRetrieveFavoredSessionsTertiaryHandler(service, object);
    }

    @Override
    public void handle(ConnectStateEvent event) {
        ElnonorService._lambda$internalRetrieveFavoredSessions$36(service, object, event);
    }
}
