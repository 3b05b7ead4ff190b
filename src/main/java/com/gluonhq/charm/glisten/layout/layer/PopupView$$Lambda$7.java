package com.gluonhq.charm.glisten.layout.layer;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;

/**
 * EventHandler that forwards events to PopupView.access$lambda$6. Any event that is not an
 * ActionEvent fails the cast.
 */
final class PopupView$$Lambda$7 implements EventHandler {
    private final PopupView view;

    private PopupView$$Lambda$7(PopupView popupView) {
        this.view = popupView;
    }

    public static EventHandler lambdaFactory$(PopupView popupView) {
        return new PopupView$$Lambda$7(popupView);
    }

    @Override
    public void handle(Event event) {
        PopupView.access$lambda$6(this.view, (ActionEvent) event);
    }
}
