package com.elnonor.views;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.ZoomEvent;

final class ExhibitionMapZoomChangeHandler implements EventHandler {
    private final ExhibitionMapPresenter presenter;

    private ExhibitionMapZoomChangeHandler(ExhibitionMapPresenter presenter) {
        this.presenter = presenter;
    }

    public static EventHandler lambdaFactory$(ExhibitionMapPresenter presenter) {
        return new ExhibitionMapZoomChangeHandler(presenter);
    }

    @Override
    public void handle(Event event) {
        // A null event passes the cast and reaches pinch as null; other non-ZoomEvent
        // events throw ClassCastException.
        ExhibitionMapPresenter.pinch(presenter, (ZoomEvent) event);
    }
}
