package com.gluonhq.charm.glisten.layout.layer;

import com.gluonhq.charm.glisten.layout.Layer;

import java.util.function.Function;

/**
 * Function adapter that passes a Layer to the captured view's createShowTransition. A non-Layer
 * argument fails the cast.
 */
final class PopupViewShowTransitionFactory implements Function {
    private final PopupView view;

    private PopupViewShowTransitionFactory(PopupView popupView) {
        this.view = popupView;
    }

    public static Function lambdaFactory$(PopupView popupView) {
        return new PopupViewShowTransitionFactory(popupView);
    }

    @Override
    public Object apply(Object value) {
        return this.view.createShowTransition((Layer) value);
    }
}
