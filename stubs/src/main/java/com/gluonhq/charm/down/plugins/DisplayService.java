/*
 * Stand-in for the com.gluonhq.charm.down library, which can't be had here: the display service.
 */
package com.gluonhq.charm.down.plugins;

/**
 * Describes the display of the device.
 */
public interface DisplayService {

    /**
     * @return true when the display is the size of a tablet's
     */
    boolean isTablet();
}
