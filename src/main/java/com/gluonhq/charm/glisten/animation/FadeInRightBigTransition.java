package com.gluonhq.charm.glisten.animation;

import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Slides the node in from the right, by its width; with fade its opacity goes from 0 to 1.
 */
public class FadeInRightBigTransition extends SlideTransition {

    public FadeInRightBigTransition(Node node, boolean fade, Duration duration) {
        super(node, true, fade, duration, 1, 0);
    }
}
