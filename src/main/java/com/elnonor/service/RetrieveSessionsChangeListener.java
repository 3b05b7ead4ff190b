/*
 * Adapts ElnonorService.onSessionsChanged to a ListChangeListener of Session, passing the service
 * captured at creation along with each change.
 */
package com.elnonor.service;

import com.elnonor.model.Session;

import javafx.collections.ListChangeListener;

final class RetrieveSessionsChangeListener implements ListChangeListener<Session> {

    private final ElnonorService service;

    private RetrieveSessionsChangeListener(ElnonorService service) {
        this.service = service;
    }

    public static ListChangeListener<Session> create(ElnonorService service) {
        return new RetrieveSessionsChangeListener(service);
    }


    @Override
    public void onChanged(Change<? extends Session> c) {
        // The change is passed on unread, so its cursor is still before the first sub-change.
        ElnonorService.onSessionsChanged(service, c);
    }
}
