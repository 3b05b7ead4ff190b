package com.gluonhq.charm.glisten.animation;

import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Fades the node in, its opacity going from 0 to 1 in 300 ms.
 */
public class FadeInTransition extends SlideTransition {

    public FadeInTransition(Node node) {
        super(node, true, true, Duration.millis(300), 0, 0);
    }
}
