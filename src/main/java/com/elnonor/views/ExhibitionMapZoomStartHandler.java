/*
 * Casts each event to ZoomEvent and forwards it, with the presenter bound at creation, to
 * ExhibitionMapPresenter.startPinch, which records the scale a pinch begins from.
 */
package com.elnonor.views;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.ZoomEvent;

final class ExhibitionMapZoomStartHandler implements EventHandler {
    private final ExhibitionMapPresenter presenter;

    private ExhibitionMapZoomStartHandler(ExhibitionMapPresenter presenter) {
        this.presenter = presenter;
    }

    public static EventHandler lambdaFactory$(ExhibitionMapPresenter presenter) {
        return new ExhibitionMapZoomStartHandler(presenter);
    }

    @Override
    public void handle(Event event) {
        // The presenter registers this handler for ZOOM_STARTED only, so the cast holds.
        ExhibitionMapPresenter.startPinch(presenter, (ZoomEvent) event);
    }
}
