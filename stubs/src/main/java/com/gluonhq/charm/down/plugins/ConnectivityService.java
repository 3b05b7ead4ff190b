/*
 * Stand-in for the com.gluonhq.charm.down library, which can't be had here: the connectivity
 * service.
 */
package com.gluonhq.charm.down.plugins;

import javafx.beans.property.ReadOnlyBooleanProperty;

/**
 * Tells whether the device is connected to a network.
 */
public interface ConnectivityService {

    /**
     * @return a property that is true while the device is connected
     */
    ReadOnlyBooleanProperty connectedProperty();

    /**
     * @return true while the device is connected
     */
    boolean isConnected();
}
