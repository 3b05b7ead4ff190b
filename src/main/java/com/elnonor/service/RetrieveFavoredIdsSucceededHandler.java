/*
 * Passes each ConnectStateEvent, along with the service and the observable String object fixed at
 * creation, to ElnonorService.onFavoredIdsRetrieved.
 */
package com.elnonor.service;

import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableObject;

import javafx.event.EventHandler;

final class RetrieveFavoredIdsSucceededHandler implements EventHandler<ConnectStateEvent> {

    private final ElnonorService service;
    /**
     * The String holder that the events report on; it is handed on as is, and its value is never
     * read here.
     */
    private final GluonObservableObject<String> object;

    private RetrieveFavoredIdsSucceededHandler(ElnonorService service, GluonObservableObject<String> object) {
        this.service = service;
        this.object = object;
    }

    public static EventHandler<ConnectStateEvent> create(ElnonorService service, GluonObservableObject<String> object) {
        return new RetrieveFavoredIdsSucceededHandler(service, object);
    }

    @Override
    public void handle(ConnectStateEvent event) {
        ElnonorService.onFavoredIdsRetrieved(service, object, event);
    }
}
