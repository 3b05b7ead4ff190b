/*
 * Raw-typed event handler that casts each event to a Glisten LifecycleEvent and passes it, with
 * the captured service, to ElnonorService.onLogOutDialogHidden.
 */
package com.elnonor.service;

import com.gluonhq.charm.glisten.control.LifecycleEvent;

import javafx.event.Event;
import javafx.event.EventHandler;

final class LogOutDialogHiddenHandler implements EventHandler {

    private final ElnonorService service;

    private LogOutDialogHiddenHandler(ElnonorService service) {
        this.service = service;
    }

    public static EventHandler lambdaFactory$(ElnonorService service) {
        return new LogOutDialogHiddenHandler(service);
    }

    @Override
    public void handle(Event event) {
        // Registering this handler for events that are not LifecycleEvent makes this cast throw
        // ClassCastException.
        ElnonorService.onLogOutDialogHidden(service, (LifecycleEvent) event);
    }
}
