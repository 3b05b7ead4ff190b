package com.gluonhq.charm.glisten.animation;

import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Slides the node up and out, by its height; with fade its opacity goes from 1 to 0.
 */
public class FadeOutUpBigTransition extends SlideTransition {

    public FadeOutUpBigTransition(Node node, boolean fade, Duration duration) {
        super(node, false, fade, duration, 0, -1);
    }
}
