package com.gluonhq.charm.glisten.animation;

import javafx.animation.Transition;
import javafx.util.Duration;

/**
 * Changes nothing. It still lasts one millisecond, because an animation of no length never runs
 * and so never reports that it stopped.
 */
public class NoTransition extends Transition {

    public NoTransition() {
        setCycleDuration(Duration.millis(1));
    }

    @Override
    protected void interpolate(double frac) {
    }
}
