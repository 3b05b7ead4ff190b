/*
 * Lets the service react to the device's connection: the ElnonorService constructor adds it to the
 * connected property when a connectivity service exists, and a change to connected reloads the
 * chosen conference.
 */
package com.elnonor.service;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Boolean ChangeListener that hands every change, with its service, to
 * ElnonorService.onConnectivityChanged.
 */
final class ConnectivityChangeListener implements ChangeListener<Boolean> {

    /**
     * The service whose chosen conference is reloaded; the constructor registers one listener per
     * service.
     */
    private final ElnonorService service;

    private ConnectivityChangeListener(ElnonorService service) {
        this.service = service;
    }

    public static ChangeListener<Boolean> create(ElnonorService service) {
        return new ConnectivityChangeListener(service);
    }

    @Override
    public void changed(ObservableValue<? extends Boolean> obs, Boolean oldValue, Boolean newValue) {
        ElnonorService.onConnectivityChanged(service, obs, oldValue, newValue);
    }
}
