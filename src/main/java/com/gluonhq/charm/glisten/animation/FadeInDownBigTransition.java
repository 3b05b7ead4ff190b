package com.gluonhq.charm.glisten.animation;

import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Slides the node down into place from above, by its height; with fade its opacity goes from 0 to 1.
 */
public class FadeInDownBigTransition extends SlideTransition {

    public FadeInDownBigTransition(Node node, boolean fade, Duration duration) {
        super(node, true, fade, duration, 0, -1);
    }
}
