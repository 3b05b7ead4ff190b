/*
 * Relays each change notification of a session list to ElnonorService.onFavoredSessionsChanged,
 * together with the service that create was given.
 */
package com.elnonor.service;

import com.elnonor.model.Session;

import javafx.collections.ListChangeListener;

final class FavoredSessionsChangeListener implements ListChangeListener<Session> {

    /**
     * Set once at creation and passed on every call.
     */
    private final ElnonorService service;

    private FavoredSessionsChangeListener(ElnonorService service) {
        this.service = service;
    }

    public static ListChangeListener<Session> create(ElnonorService service) {
        return new FavoredSessionsChangeListener(service);
    }

    @Override
    public void onChanged(Change<? extends Session> c) {
        ElnonorService.onFavoredSessionsChanged(service, c);
    }
}
