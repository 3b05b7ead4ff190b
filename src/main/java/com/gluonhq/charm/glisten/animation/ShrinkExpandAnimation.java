package com.gluonhq.charm.glisten.animation;

import javafx.animation.Transition;
import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Grows a node from nothing to its full size, or shrinks it to nothing, around its center.
 */
public class ShrinkExpandAnimation extends Transition {

    private final Node node;
    private final boolean expand;

    public ShrinkExpandAnimation(Node node, boolean expand) {
        this.node = node;
        this.expand = expand;
        setCycleDuration(Duration.millis(200));
    }

    @Override
    protected void interpolate(double frac) {
        final double scale = expand ? frac : 1 - frac;
        node.setScaleX(scale);
        node.setScaleY(scale);
    }
}
