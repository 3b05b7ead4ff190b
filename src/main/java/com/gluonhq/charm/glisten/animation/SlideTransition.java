package com.gluonhq.charm.glisten.animation;

import javafx.animation.Transition;
import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Moves a node in from, or out to, one side by its own width or height, and fades its opacity
 * along when asked. With no side it only fades.
 */
class SlideTransition extends Transition {

    private final Node node;
    private final boolean in;
    private final boolean fade;
    private final int dx;
    private final int dy;

    /**
     * @param dx -1 for the left side, 1 for the right, 0 for neither
     * @param dy -1 for the top side, 1 for the bottom, 0 for neither
     */
    SlideTransition(Node node, boolean in, boolean fade, Duration duration, int dx, int dy) {
        this.node = node;
        this.in = in;
        this.fade = fade;
        this.dx = dx;
        this.dy = dy;
        setCycleDuration(duration);
    }

    @Override
    protected void interpolate(double frac) {
        // 1 is fully away at the side, 0 is in place.
        final double away = in ? 1 - frac : frac;
        node.setTranslateX(dx * away * node.getLayoutBounds().getWidth());
        node.setTranslateY(dy * away * node.getLayoutBounds().getHeight());
        if (fade) {
            node.setOpacity(1 - away);
        }
    }
}
