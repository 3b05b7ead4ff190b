package com.gluonhq.charm.glisten.animation;

import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Slides the node down and out, by its height; with fade its opacity goes from 1 to 0.
 */
public class FadeOutDownBigTransition extends SlideTransition {

    public FadeOutDownBigTransition(Node node, boolean fade, Duration duration) {
        super(node, false, fade, duration, 0, 1);
    }

    /**
     * Slides out in 400 ms.
     */
    public FadeOutDownBigTransition(Node node, boolean fade) {
        this(node, fade, Duration.millis(400));
    }
}
