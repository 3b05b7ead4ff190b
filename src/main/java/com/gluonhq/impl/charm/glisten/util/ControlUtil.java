package com.gluonhq.impl.charm.glisten.util;

import javafx.scene.control.Control;

/**
 * Platform set-up of a new control.
 */
public final class ControlUtil {

    private ControlUtil() {
    }

    /**
     * Sets up the control for the platform. A desktop needs nothing.
     */
    public static void setup(Control control) {
    }
}
