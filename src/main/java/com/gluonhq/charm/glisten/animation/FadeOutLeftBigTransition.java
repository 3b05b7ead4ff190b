package com.gluonhq.charm.glisten.animation;

import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Slides the node out to the left, by its width; with fade its opacity goes from 1 to 0.
 */
public class FadeOutLeftBigTransition extends SlideTransition {

    public FadeOutLeftBigTransition(Node node, boolean fade, Duration duration) {
        super(node, false, fade, duration, -1, 0);
    }
}
