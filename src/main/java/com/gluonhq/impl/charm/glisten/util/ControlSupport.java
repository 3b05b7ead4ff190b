package com.gluonhq.impl.charm.glisten.util;

import javafx.scene.control.Control;

/**
 * Platform support installed on a control.
 */
public final class ControlSupport {

    private ControlSupport() {
    }

    /**
     * Installs the platform's support on the control. A desktop needs none.
     */
    public static void install(Control control) {
    }
}
