/*
 * Stand-in for the com.gluonhq.charm.down library, which can't be had here: the connectivity
 * service on the desktop.
 */
package com.gluonhq.charm.down.plugins.desktop;

import com.gluonhq.charm.down.plugins.ConnectivityService;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;

/**
 * A desktop is taken to be connected until {@link #setConnected(boolean)} switches it off.
 */
public class DesktopConnectivityService implements ConnectivityService {

    private final ReadOnlyBooleanWrapper connected = new ReadOnlyBooleanWrapper(true);

    @Override
    public ReadOnlyBooleanProperty connectedProperty() {
        return connected.getReadOnlyProperty();
    }

    @Override
    public boolean isConnected() {
        return connected.get();
    }

    /**
     * Switches the connection on or off.
     *
     * @param value true for connected
     */
    public void setConnected(boolean value) {
        connected.set(value);
    }
}
