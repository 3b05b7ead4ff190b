/*
 * Stand-in for the com.gluonhq.charm.down library, which can't be had here: the display service
 * on the desktop.
 */
package com.gluonhq.charm.down.plugins.desktop;

import com.gluonhq.charm.down.plugins.DisplayService;

/**
 * A desktop window is treated as a phone's display, never as a tablet's.
 */
public class DesktopDisplayService implements DisplayService {

    @Override
    public boolean isTablet() {
        return false;
    }
}
