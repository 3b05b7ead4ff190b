/*
 * Routes each handled event, cast to ZoomEvent, to the static ExhibitionMapPresenter.endPinch,
 * together with the presenter bound by lambdaFactory$.
 */
package com.elnonor.views;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.ZoomEvent;

final class ExhibitionMapZoomEndHandler implements EventHandler {
    private final ExhibitionMapPresenter presenter;

    private ExhibitionMapZoomEndHandler(ExhibitionMapPresenter presenter) {
        this.presenter = presenter;
    }

    public static EventHandler lambdaFactory$(ExhibitionMapPresenter presenter) {
        return new ExhibitionMapZoomEndHandler(presenter);
    }

    @Override
    public void handle(Event event) {
        // Events other than ZoomEvent throw ClassCastException here instead of reaching endPinch.
        ExhibitionMapPresenter.endPinch(presenter, (ZoomEvent) event);
    }
}
