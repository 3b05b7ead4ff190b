/*
 * Casts each incoming event to ConnectStateEvent and passes it, with the service captured at
 * creation, to ElnonorService.onRefreshFavorites; an event of another type throws
 * ClassCastException.
 */
package com.elnonor.service;

import com.gluonhq.connect.ConnectStateEvent;

import javafx.event.Event;
import javafx.event.EventHandler;

final class RefreshFavoritesHandler implements EventHandler {

    private final ElnonorService service;

    private RefreshFavoritesHandler(ElnonorService service) {
        this.service = service;
    }

    public static EventHandler lambdaFactory$(ElnonorService service) {
        return new RefreshFavoritesHandler(service);
    }

    @Override
    public void handle(Event event) {
        ElnonorService.onRefreshFavorites(service, (ConnectStateEvent) event);
    }
}
