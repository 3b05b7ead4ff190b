/*
 * Forwards a connection-state event to ElnonorService.onSessionStoreState together with the
 * Session and GluonObservableObject captured at creation, with no service instance involved.
 */
package com.elnonor.service;

import com.elnonor.model.Session;
import com.gluonhq.connect.ConnectStateEvent;
import com.gluonhq.connect.GluonObservableObject;

import javafx.event.Event;
import javafx.event.EventHandler;

final class SessionStoreHandler implements EventHandler {

    private final Session session;
    private final GluonObservableObject object;

    private SessionStoreHandler(Session session, GluonObservableObject object) {
        this.session = session;
        this.object = object;
    }

    public static EventHandler lambdaFactory$(Session session, GluonObservableObject object) {
        return new SessionStoreHandler(session, object);
    }

    @Override
    public void handle(Event event) {
        // Any event that is not a ConnectStateEvent throws ClassCastException here, before
        // onSessionStoreState runs.
        ElnonorService.onSessionStoreState(session, object, (ConnectStateEvent) event);
    }

}
