package com.gluonhq.charm.glisten.animation;

import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Fades the node out, its opacity going from 1 to 0 in 300 ms.
 */
public class FadeOutTransition extends SlideTransition {

    public FadeOutTransition(Node node) {
        super(node, false, true, Duration.millis(300), 0, 0);
    }
}
