package com.gluonhq.charm.glisten.animation;

import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Slides the node up into place from below, by its height; with fade its opacity goes from 0 to 1.
 */
public class FadeInUpBigTransition extends SlideTransition {

    public FadeInUpBigTransition(Node node, boolean fade, Duration duration) {
        super(node, true, fade, duration, 0, 1);
    }
}
