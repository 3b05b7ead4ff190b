package com.gluonhq.charm.glisten.application;

import javafx.scene.layout.Region;

/**
 * The device's status bar strip at the top of the {@link GlassPane}. A desktop window has none,
 * so its node stays empty.
 */
class StatusBar {

    final Region view = new Region();

    StatusBar() {
        view.getStyleClass().add("status-bar");
    }
}
