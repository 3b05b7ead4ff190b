/*
 * Stand-in for the com.gluonhq.charm.down library, which can't be had here: the device service.
 */
package com.gluonhq.charm.down.plugins;

/**
 * Describes the device the program runs on.
 */
public interface DeviceService {

    /**
     * @return an identifier of the device that stays the same across runs
     */
    String getUuid();

    /**
     * @return the model of the device
     */
    String getModel();

    /**
     * @return the name of the platform of the device
     */
    String getPlatform();

    /**
     * @return the version of the platform of the device
     */
    String getVersion();
}
