/*
 * Listens to a String observable value. On each change it passes four things to
 * ElnonorService.loadConference: the service captured at creation, the observable, and the old and
 * new values.
 */
package com.elnonor.service;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Same shape as the other string listener but routed to ElnonorService.loadConference.
 */
final class LoadConferenceListener implements ChangeListener<String> {

    /**
     * Fixed at creation, so every change is handled for the same service.
     */
    private final ElnonorService service;

    private LoadConferenceListener(ElnonorService service) {
        this.service = service;
    }

    public static ChangeListener<String> create(ElnonorService service) {
        return new LoadConferenceListener(service);
    }

    @Override
    public void changed(ObservableValue<? extends String> obs, String oldValue, String newValue) {
        ElnonorService.loadConference(service, obs, oldValue, newValue);
    }
}
