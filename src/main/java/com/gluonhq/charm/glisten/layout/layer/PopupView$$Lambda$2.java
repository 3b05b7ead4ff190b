package com.gluonhq.charm.glisten.layout.layer;

import com.gluonhq.charm.glisten.layout.Layer;

import java.util.function.Function;

/**
 * Function adapter that forwards the captured view and a Layer argument to
 * PopupView.access$lambda$1. Non-Layer arguments fail the cast.
 */
final class PopupView$$Lambda$2 implements Function {
    private final PopupView view;

    private PopupView$$Lambda$2(PopupView popupView) {
        this.view = popupView;
    }

    public static Function lambdaFactory$(PopupView popupView) {
        return new PopupView$$Lambda$2(popupView);
    }

    @Override
    public Object apply(Object value) {
        return PopupView.access$lambda$1(this.view, (Layer) value);
    }
}
