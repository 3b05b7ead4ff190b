package com.gluonhq.charm.glisten.layout.layer;

import com.gluonhq.charm.glisten.layout.Layer;

import java.util.function.Function;

/**
 * Function adapter that forwards the captured view and a Layer argument to
 * PopupView.createHideTransition. Non-Layer arguments fail the cast.
 */
final class PopupViewHideTransitionFactory implements Function {
    private final PopupView view;

    private PopupViewHideTransitionFactory(PopupView popupView) {
        this.view = popupView;
    }

    public static Function lambdaFactory$(PopupView popupView) {
        return new PopupViewHideTransitionFactory(popupView);
    }

    @Override
    public Object apply(Object value) {
        return PopupView.createHideTransition(this.view, (Layer) value);
    }
}
