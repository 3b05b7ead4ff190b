package com.gluonhq.charm.glisten.layout.layer;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

/**
 * InvalidationListener that passes each invalidated observable, together with the captured view,
 * to PopupView.access$lambda$2.
 */
final class PopupView$$Lambda$3 implements InvalidationListener {
    private final PopupView view;

    private PopupView$$Lambda$3(PopupView popupView) {
        this.view = popupView;
    }

    public static InvalidationListener lambdaFactory$(PopupView popupView) {
        return new PopupView$$Lambda$3(popupView);
    }

    @Override
    public void invalidated(Observable observable) {
        PopupView.access$lambda$2(this.view, observable);
    }
}
