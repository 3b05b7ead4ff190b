package com.gluonhq.charm.glisten.layout.layer;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;

/**
 * EventHandler that forwards events to PopupView.onAction. Any event that is not an
 * ActionEvent fails the cast.
 */
final class PopupViewActionHandler implements EventHandler {
    private final PopupView view;

    private PopupViewActionHandler(PopupView popupView) {
        this.view = popupView;
    }

    public static EventHandler lambdaFactory$(PopupView popupView) {
        return new PopupViewActionHandler(popupView);
    }

    @Override
    public void handle(Event event) {
        PopupView.onAction(this.view, (ActionEvent) event);
    }
}
