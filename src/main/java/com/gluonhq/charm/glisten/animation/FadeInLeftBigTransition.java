package com.gluonhq.charm.glisten.animation;

import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Slides the node in from the left, by its width; with fade its opacity goes from 0 to 1.
 */
public class FadeInLeftBigTransition extends SlideTransition {

    public FadeInLeftBigTransition(Node node, boolean fade, Duration duration) {
        super(node, true, fade, duration, -1, 0);
    }
}
