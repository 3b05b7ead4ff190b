package com.gluonhq.charm.glisten.layout.layer;

import com.gluonhq.charm.glisten.layout.Layer;

import java.util.function.Function;

/**
 * Function adapter that passes a Layer to the captured view's createTransition. A non-Layer
 * argument fails the cast.
 */
final class PopupView$$Lambda$1 implements Function {
    private final PopupView view;

    private PopupView$$Lambda$1(PopupView popupView) {
        this.view = popupView;
    }

    public static Function lambdaFactory$(PopupView popupView) {
        return new PopupView$$Lambda$1(popupView);
    }

    @Override
    public Object apply(Object value) {
        return this.view.createTransition((Layer) value);
    }
}
